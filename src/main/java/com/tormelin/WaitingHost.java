/*
 * Contract for hosts that show or hide a waiting indicator and expose their Activity.
 */
package com.tormelin;

import android.app.Activity;

public interface WaitingHost {
    Activity getActivity();

    void hideWaiting();

    void showWaiting(int i);
}
