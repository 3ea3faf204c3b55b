// Stand-in for the Ximalaya track downloader's manager interface: here only its size precision
// annotation, which marks the int that picks how a size is written.
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDownloadManager {

    @Retention(RetentionPolicy.SOURCE)
    @interface DownloadSizePrecision {
    }
}
