/*
 * Copies the picture the viewer holds for a url into the app's writable temp/savedImage folder and
 * reports the outcome in a long toast. An empty url or a missing local file shows the not-found
 * message, and any copy error shows the failure message.
 */
package com.tormelin.common;

import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.util.Calendar;

class SavePictureClickListener implements View.OnClickListener {
    final ViewPictureActivity activity;
    final String fileNamePrefix;
    final String path;

    SavePictureClickListener(ViewPictureActivity act, String url, String prefix) {
        super();
        this.activity = act;
        this.path = url;
        this.fileNamePrefix = prefix;
    }

    @Override
    public void onClick(View arg0) {
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showLong(activity.getString(R.string.picture_not_found));
        } else {
            File pic = this.activity.puller.getFile(path);
            if (pic == null || !pic.exists()) {
                ToastUtils.showLong(activity.getString(R.string.picture_not_found));
            } else {
                try {
                    File toPath = new File(StoragePaths.getWritablePath("temp/savedImage"));
                    // The file name is the url's last path segment, or the current time in
                    // milliseconds when the url has no '/'; with prefix p_ and url a/b.jpg the
                    // copy is saved as p_b.jpg.
                    String fileName = path.lastIndexOf("/") == -1 ? String.valueOf(Calendar.getInstance().getTimeInMillis())
                            : path.substring(path.lastIndexOf("/") + 1);
                    File saveTo = new File(toPath, fileNamePrefix + fileName);
                    FileUtils2.copy(pic.getPath(), saveTo.getPath());
                    ToastUtils.showLong(activity.getString(R.string.picture_save_to) + saveTo.getPath());
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtils.showLong(activity.getString(R.string.picture_save_failed));
                }
            }
        }
    }
}
