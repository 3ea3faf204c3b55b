// Stand-in for the Ximalaya open SDK's data model: an audio advert. The SDK's adverts are not
// rebuilt, so none is ever played.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
}
