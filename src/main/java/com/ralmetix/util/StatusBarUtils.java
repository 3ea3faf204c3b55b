/*
 * Applies status bar and top bar adjustments to an activity by calling static methods on helper
 * classes that are looked up by name at runtime. Reflection failures are printed, and the rest of
 * that method's reflective work is skipped. The resolved helper class and the two queried sizes
 * live in static fields shared by every activity. applyTopBarStyle also restyles the bar's
 * children from resources looked up by name when ThemeManager reports a skin enabled.
 */
package com.ralmetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.ralmetix.app.res.ids.ResourceIds;
import com.tormelin.skin.ThemeManager;

public class StatusBarUtils {
	public static final String SMART_BAR_CLASS = "com.tormelin.common.SmartBarUtils";
	public static final String SET_TRANSLUCENT_METHOD = "setTranslucentStatus";
	public static final String PADDING_TOP_METHOD = "getNavigationBarPaddingTop";
	public static final String NAV_HEIGHT_METHOD = "getNavigationBarHeight";

	private static Class smartBarClass;
	private static final int NO_VALUE = -1;
	
	/**
	 * NO_VALUE marks a size not yet obtained. Once a Number arrives, it is reused on all later
	 * calls without another query. A returned -1 is indistinguishable from no value and gets
	 * queried again.
	 */
	private static int cachedPaddingTop = NO_VALUE;
	private static int cachedNavHeight = NO_VALUE; 
	
	/**
	 * 反射调用setTranslucentStatus接口，使用透明状态栏效果
	 * 
	 * @param activity
	 */
	public static void applyTranslucentStatus(Activity activity) {

		// The lookup runs only while smartBarClass is null, so a missing class is retried, and its
		// trace printed, on every call.
		if (smartBarClass == null) {
			try {
				smartBarClass = Class.forName(SMART_BAR_CLASS);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		try {
			Method method = null;
			if (smartBarClass != null) {
				method = smartBarClass.getMethod(SET_TRANSLUCENT_METHOD, Activity.class, boolean.class);

				// The target is null because the method is static, and the boolean argument is
				// passed as true.
				method.invoke(null, activity, true);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置顶部导航栏样式，可以反射修改状态栏背景样式或改padding
	 * 
	 * @param activity
	 */
	public static void applyTopBarStyle(Activity activity) {
		Resources resources = activity.getResources();
		View topBar = null;
		
		topBar = activity.findViewById(ResourceIds.topBar);
			
		if (topBar != null) {
			// 非默认主题时更换顶部栏样式
			if (ThemeManager.getInstance().isSkinEnabled()) {					
				// Resource ids are resolved by name through ResourceUtils; a name that is not
				// found yields 0.
				topBar.setBackgroundResource(ResourceUtils.getResourceId(activity, "drawable", "topbar_bg"));

				// 返回
				final View backBtn = topBar.findViewById(ResourceIds.topBarBackButton);
				backBtn.setBackgroundResource(ResourceUtils.getResourceId(activity, "drawable", "btn_topbar_back_selector_new"));
				
				TextView titleTextView = (TextView) topBar.findViewById(ResourceIds.topBarTitle);
				titleTextView.setTextColor(resources.getColorStateList(ResourceUtils.getResourceId(activity, "color", "uniform_text_1")));

				//右侧button
				TextView button = (TextView) topBar.findViewById(ResourceIds.topBarRightButton);
				button.setTextColor(resources.getColorStateList(ResourceUtils.getResourceId(activity, "color", "btn_topbar_text_selector")));
				button.setBackgroundResource(ResourceUtils.getResourceId(activity, "drawable", "btn_topbar_edge_selector"));							
			} 
			
			try {
				if (smartBarClass == null) {
					smartBarClass = Class.forName(SMART_BAR_CLASS);
				}
				
				// Example: if the first call gets 48 back, 48 is cached, and later calls skip the
				// reflective query and apply 48 directly.
				if (cachedPaddingTop == NO_VALUE) {
					Method method_getNavigationBarPaddingTop = smartBarClass.getMethod(PADDING_TOP_METHOD, Context.class);
					
					Object paddingTop = method_getNavigationBarPaddingTop.invoke(null, activity);
					
					if (paddingTop instanceof Number) {
						cachedPaddingTop = ((Number) paddingTop).intValue();
					}
				}
				
				// Only the top padding changes; the other three sides keep the view's current
				// values.
				if (cachedPaddingTop != NO_VALUE) {
					topBar.setPadding(topBar.getPaddingLeft(), cachedPaddingTop, topBar.getPaddingRight(), topBar.getPaddingBottom());
				}
				
				if (cachedNavHeight == NO_VALUE) {
					Method method_getNavigationBarHeight = smartBarClass.getMethod(NAV_HEIGHT_METHOD, Context.class);

					Object navHeight = method_getNavigationBarHeight.invoke(null, activity);
					
					if (navHeight instanceof Number) {
						cachedNavHeight = ((Number) navHeight).intValue();
					}
				}
				
				// The height is written into the view's existing layout params, and
				// setLayoutParams reapplies them.
				if (cachedNavHeight != NO_VALUE) {
					ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
					layoutParams.height = cachedNavHeight;
					topBar.setLayoutParams(layoutParams);
				}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 反射调用，应用软键盘监听，保证全屏模式下软键盘弹出，界面也随着变化
	 * 
	 * @param activity
	 */
	public static final void applyKeyboardAssist(Activity activity){
		try {
			// The class and method are resolved on every call without caching, and the activity is
			// passed to the static method.
			Class workaround = Class.forName("com.tormelin.bugs.AndroidBug5497Workaround");
			Method method_assistActivity = workaround.getMethod("assistActivity", Activity.class);
			method_assistActivity.invoke(null, activity);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
