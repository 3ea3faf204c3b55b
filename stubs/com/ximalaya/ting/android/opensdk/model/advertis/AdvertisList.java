// Stand-in for the Ximalaya open SDK's data model: the adverts before a track (never any here).
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
