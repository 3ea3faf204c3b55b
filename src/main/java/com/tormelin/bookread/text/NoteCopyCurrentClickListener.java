/*
 * Copies the text selected for the application's current item, the item the add-note bar works on,
 * to the clipboard and confirms with a long toast.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.items.Bookmark;

class NoteCopyCurrentClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteCopyCurrentClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        try {
            Bookmark item = ApplicationInit.getCurrentItem();
            String text = messageHandler.activity.getSelectedText(item);
            ClipboardManager cmb = (ClipboardManager) messageHandler.activity.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
            Toast.makeText(messageHandler.activity.getApplicationContext(),
                    messageHandler.activity.getString(R.string.hint_copy_success),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Logger.error(e);
        }
        // Unlike the edit bar's copy action, the garbage-collection request sits outside the try,
        // so it runs even when copying throws and the error is logged.
        System.gc();
    }
}
