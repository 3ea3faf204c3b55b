/*
 * Creates pages by reflection through the class's no-argument constructor, only on the main thread
 * and only when the class and activity are non-null; otherwise null is returned. Creation sets
 * activity before calling onCreate, and createWithContainer then adds the page's view to a
 * container. Any exception is logged rather than thrown.
 */
package com.tormelin.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

/**
 * 配置页构造工厂
 */
public class PageFactory {
    private PageFactory() {
    }

    /**
     * 创建配置页
     *
     * @param cls           配置页
     * @param activity      配置页绑定的页面
     * @param savedInstance 被结束后保存的实例信息
     */
    public static BasePage create(Class<? extends BasePage> cls, Activity activity,
                                  Bundle savedInstance) {
        BasePage page = null;
        // 在主线程中构造
        if (cls != null & AppUtil.isMainThread() && activity != null) {
            try {
                // newInstance needs an accessible no-argument constructor; if it throws, page
                // stays null, but if onCreate or attachView throws, the already created page is
                // still returned.
                page = cls.newInstance();
                if (page != null) {
                    page.activity = activity;
                    page.onCreate(savedInstance);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return page;
    }

    /**
     * 创建配置页并将其View绑定到容器view中
     *
     * @param cls           配置页
     * @param activity      配置页绑定的页面
     * @param savedInstance 被结束后保存的实例信息
     * @param containerView 容器view
     */
    public static BasePage createWithContainer(Class<? extends BasePage> cls, Activity activity,
                                               Bundle savedInstance, ViewGroup containerView) {
        BasePage page = null;
        // 在主线程中构造
        if (cls != null & AppUtil.isMainThread() && activity != null
                && containerView != null) {
            try {
                page = cls.newInstance();
                if (page != null) {
                    page.activity = activity;
                    page.onCreate(savedInstance);
                    attachView(page, containerView);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return page;
    }

    /**
     * 将配置页的view绑定到容器view中
     */
    public static void attachView(BasePage page, ViewGroup containerView) {
        // page must be non-null; a null view or container is skipped silently, and the view fills
        // the container with MATCH_PARENT in both directions.
        if (page.getView() != null && containerView != null) {
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerView.addView(page.getView(), params);
        }
    }
}
