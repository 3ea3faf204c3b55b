/*
 * Callback contract for ad load results, events, display, closing and leaving.
 */
package com.tormelin.ads;

public interface AdListener {

    void onAdLoaded();

    void onAdFailed(int error_code, String message);

    void onAdEvent(String element, String event, int position);

    void onAdClosed();

    void onAdShown();

    void onAdLeft();
}
