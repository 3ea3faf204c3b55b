/*
 * Parcelable holder for a mode's settings: screen brightness, mode, Wi-Fi and the GPS and network
 * location flags. writeToParcel packs all five into one Bundle under fixed keys, and the Parcel
 * constructor reads them back from that Bundle, so the keys in both places must match.
 */
package com.tormelin.setting;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ModeSet implements Parcelable {
    // 屏幕亮度
    int screenLight = 0;
    // 模式
    int mode;
    // 是否打开WIFI
    boolean wifiEnabled = true;
    // 是否允许GPS定位
    boolean locByGps = false;
    // 是否允许网络定位
    boolean locByNet = false;

    public static final Parcelable.Creator<ModeSet> CREATOR = new ModeSetCreator();

    public ModeSet() {
    }

    public int getScreenLight() {
        return screenLight;
    }

    public void setScreenLight(int screenLight) {
        this.screenLight = screenLight;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isWifi() {
        return wifiEnabled;
    }

    public void setWifi(boolean wifi) {
        this.wifiEnabled = wifi;
    }

    public boolean isLocByGps() {
        return locByGps;
    }

    public void setLocByGps(boolean locByGps) {
        this.locByGps = locByGps;
    }

    public boolean isLocByNet() {
        return locByNet;
    }

    public void setLocByNet(boolean locByNet) {
        this.locByNet = locByNet;
    }

    /**
     * mode is read here together with the other fields.
     */
    public ModeSet(Parcel in) {
        // Reads exactly one Bundle to match the single writeBundle; a missing key reads as 0 or
        // false.
        Bundle b = in.readBundle();
        screenLight = b.getInt("screenLight");
        mode = b.getInt("mode");
        // The Bundle keys differ from the field names, so renaming a key means changing both this
        // constructor and writeToParcel.
        wifiEnabled = b.getBoolean("isWIFI");
        locByGps = b.getBoolean("isLocByGPS");
        locByNet = b.getBoolean("isLocByNet");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putInt("screenLight", screenLight);
        b.putInt("mode", mode);
        b.putBoolean("isWIFI", wifiEnabled);
        b.putBoolean("isLocByGPS", locByGps);
        b.putBoolean("isLocByNet", locByNet);
        dest.writeBundle(b);
    }
}
