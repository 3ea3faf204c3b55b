// Stand-in for the Ximalaya open SDK's play list control: its play modes.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {

    public enum PlayMode {
        PLAY_MODEL_LIST
    }
}
