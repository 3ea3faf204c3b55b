// Stand-in for the Ximalaya open SDK's http settings; the catalogue server is not rebuilt, so it
// holds nothing.
package com.ximalaya.ting.android.opensdk.httputil;

public class Config {
}
