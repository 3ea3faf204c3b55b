/*
 * Runs the comic viewer's page changes on a handler, keyed by message code. 1362 and 1462 swap to
 * the page state carried in the message, and 1462 then fits the image to the screen. 1762 and 1562
 * park the right or left image one width away, swap the page, then send 1862 or 1662 through this
 * same handler to play the matching 300 ms slide.
 */
package com.tormelin.bookread.ndb;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.tormelin.util.AppUtil;

class ComicMessageHandler extends Handler {
    final ComicActivity activity;

    ComicMessageHandler(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1362) {
            // Only this code checks the payload; the other codes cast message.obj straight to
            // PageState.
            if (message.obj != null && message.obj instanceof ComicActivity.PageState) {
                ComicActivity.PageState state = (ComicActivity.PageState) message.obj;
                activity.transitionToPage(state);
            }
        } else if (message.what == 1462) {
            ComicActivity.PageState state = (ComicActivity.PageState) message.obj;
            activity.transitionToPage(state);
            activity.imageMatrix.set(activity.centerImage.getImageMatrix());
            int[] screenSize = AppUtil.getScreenSize();
            int height = screenSize[1];
            int width = screenSize[0];
            // Fit scale is the smaller of the two ratios so the whole image shows: a 480x800
            // screen and a 960x1200 image give 0.5 and 0.667, and 0.5 is kept.
            activity.zoomScale = (float) width / activity.imageWidth;
            float heightScale = (float) height / activity.imageHeight;
            if (activity.zoomScale > heightScale) {
                activity.zoomScale = heightScale;
            }
            // The scale is posted onto the view's current matrix, applied, copied into
            // imageMatrix, then centered.
            Matrix matrix = activity.centerImage.getImageMatrix();
            matrix.postScale(activity.zoomScale, activity.zoomScale);
            activity.centerImage.setImageMatrix(matrix);
            activity.imageMatrix.set(matrix);
            activity.centerImageMatrix(activity.centerImage);
        } else if (message.what == 1862) {
            activity.rightImage.setVisibility(View.VISIBLE);

            // The center image leaves to the left while the right image enters from one width
            // right of its rest place, both ending after 300 ms.
            TranslateAnimation slideOut = new TranslateAnimation(
                    0.0F, activity.centerImage.getScrollX() - activity.centerImage.getWidth(), 0.0F, 0.0F);
            slideOut.setDuration(300);
            slideOut.setFillEnabled(true);
            TranslateAnimation slideIn = new TranslateAnimation(
                    -activity.centerImage.getScrollX() + activity.centerImage.getWidth(), 0.0F, 0.0F, 0.0F);
            slideIn.setDuration(300);
            slideIn.setFillEnabled(true);
            // Only the entering image carries the listener, so slideLeftListener fires once, when
            // it lands.
            slideIn.setAnimationListener(activity.slideLeftListener);
            activity.rightImage.scrollTo(0, 0);
            activity.rightImage.startAnimation(slideIn);
            activity.centerImage.startAnimation(slideOut);
        } else if (message.what == 1762) {
            // Shifting its scroll by one width keeps the right image's content out of view until
            // the 1862 step resets it and starts the slide.
            activity.rightImage.scrollTo(activity.rightImage.getWidth(), 0);
            activity.transitionToPage((ComicActivity.PageState) message.obj);
            this.sendEmptyMessage(1862);
        } else if (message.what == 1662) {
            // Mirror of 1862: the left image enters from the left while the center image leaves to
            // the right, with slideRightListener on the entrant.
            activity.leftImage.setVisibility(View.VISIBLE);
            TranslateAnimation slideIn = new TranslateAnimation(
                    -activity.centerImage.getScrollX() - activity.centerImage.getWidth(), 0.0F, 0.0F, 0.0F);
            slideIn.setDuration(300);
            slideIn.setFillEnabled(true);
            TranslateAnimation slideOut = new TranslateAnimation(
                    0.0F, activity.centerImage.getScrollX() + activity.centerImage.getWidth(), 0.0F, 0.0F);
            slideOut.setDuration(300);
            slideOut.setFillEnabled(true);

            slideIn.setAnimationListener(activity.slideRightListener);
            activity.leftImage.scrollTo(0, 0);
            activity.leftImage.startAnimation(slideIn);
            activity.centerImage.startAnimation(slideOut);
        } else if (message.what == 1562) {
            activity.leftImage.scrollTo(-activity.leftImage.getWidth(), 0);
            activity.transitionToPage((ComicActivity.PageState) message.obj);
            this.sendEmptyMessage(1662);
        }
    }
}
