/*
 * Dismiss callback for a guide popup. It takes the guide out of GuideManager.activeGuides, frees
 * the bitmaps for the shelf, text_viewer or chapter_update guides, tells the optional listener,
 * and asks for a garbage collection.
 */
package com.tormelin.common.guide;

import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

/**
 * 只在主线程处理，回收引导图资源并通知监听
 */
final class GuideWindowDismissListener implements PopupWindow.OnDismissListener {
    final GuideManager.GuideType guideType;
    final GuideManager.GuideDismissListener listener;

    GuideWindowDismissListener(GuideManager.GuideType guideType, GuideManager.GuideDismissListener listener) {
        this.guideType = guideType;
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        if (guideType == null) return;

        // Off the main thread the callback returns before touching activeGuides, so the entry
        // stays registered and no cleanup or notification happens.
        if (!AppUtil.isMainThread()) return;

        final GuideManager.ActiveGuide entry = GuideManager.activeGuides.remove(guideType);
        // Cleanup and the listener run only for an entry that was still registered and is
        // complete; otherwise the removal is the only effect.
        if (entry != null && !entry.isIncomplete()) {
            try {
                switch (guideType) {
                    case shelf:
                        BitmapUtils.recycleResource(R.drawable.wizard_last);
                        break;
                    case text_viewer:
                        // Page-turn mode 1 frees the single left-right image; every other mode
                        // frees the three up-down images.
                        if (ReadSettings.getInstance().getPageTurnMode() == 1) {
                            BitmapUtils.recycleResource(R.drawable.wizard_lr_text);
                        } else {
                            BitmapUtils.recycleResource(R.drawable.wizard_ud_pre);
                            BitmapUtils.recycleResource(R.drawable.wizard_ud_menu);
                            BitmapUtils.recycleResource(R.drawable.wizard_ud_next);
                        }
                        break;
                    case chapter_update:
                        BitmapUtils.recycleResource(R.drawable.wizard_chapter_update);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            // The listener is still told when recycling threw, because that exception is caught
            // just above.
            if (listener != null)
                listener.onDismissed(guideType);
            System.gc();
        }
    }
}
