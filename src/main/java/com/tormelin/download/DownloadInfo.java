/*
 * Declares getter and setter pairs over a download's fields, with no logic of its own. Extending
 * IInterface lets an implementation hand itself out as a binder through asBinder. The int flags
 * and types carry no meaning here; their values are defined by the code that sets and reads them.
 */
package com.tormelin.download;

import android.os.IInterface;

/**
 * What a download is: its source, its file and how it is installed once it has arrived.
 * DownloadData is the one kind there is; it is handed to the download service as a binder.
 */
public interface DownloadInfo extends IInterface {
    int getSourceId();

    void setSourceId(int value);

    int getDownloadType();

    void setDownloadType(int downloadType);

    String getTitle();

    void setTitle(String title);

    String getMediaUrl();

    void setMediaUrl(String mediaUrl);

    String getSourceUrl();

    void setSourceUrl(String sourceUrl);

    String getThumbUrl();

    void setThumbUrl(String thumbUrl);

    String getFilePath();

    void setFilePath(String filePath);

    String getPackageName();

    void setPackageName(String packageName);

    String getInstallHint();

    void setInstallHint(String installHint);

    int getInstallFlag();

    void setInstallFlag(int installFlag);

    int getSourceType();

    void setSourceType(int sourceType);

    String getExtraInfo();

    void setExtraInfo(String extraInfo);

    int getSizeFlag();

    void setSizeFlag(int sizeFlag);

    String getTag();

    void setTag(String tag);

    int getCompleteFlag();

    void setCompleteFlag(int completeFlag);
}
