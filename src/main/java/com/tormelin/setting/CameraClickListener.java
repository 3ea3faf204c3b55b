/*
 * Starts the camera app to take a photo for the image picker. The destination URI is stored on the
 * picker activity so the photo can be found after the camera returns. If no app handles the
 * capture intent, a short toast is shown.
 */
package com.tormelin.setting;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;

class CameraClickListener implements View.OnClickListener {
    final ImagePickerActivity.ImageAdapter adapter;

    CameraClickListener(ImagePickerActivity.ImageAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        try {
            Intent e = new Intent("android.media.action.IMAGE_CAPTURE");
            ContentValues values = new ContentValues();
            // An empty media row is inserted first so the camera has a URI to write the full-size
            // image to.
            this.adapter.activity.imageUri = this.adapter.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            e.putExtra("output", this.adapter.activity.imageUri);
            e.putExtra("android.intent.extra.videoQuality", 1);
            // The result comes back to the activity's result handler with request code 1.
            this.adapter.activity.startActivityForResult(e, 1);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this.adapter.activity, R.string.cannot_find_camera, Toast.LENGTH_SHORT).show();
        }

    }
}
