/*
 * Copies the text of the reader view's current note to the clipboard through the android.text
 * ClipboardManager, then shows a long success toast.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;

class NoteCopyClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteCopyClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // 复制
        try {
            String content = messageHandler.activity.getSelectedText(
                    messageHandler.activity.textDraw.getCurNoteBean());
            ClipboardManager cmb = (ClipboardManager) messageHandler.activity.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
            Toast.makeText(messageHandler.activity.getApplicationContext(),
                    messageHandler.activity.getString(R.string.hint_copy_success),
                    Toast.LENGTH_LONG).show();
            System.gc();
        } catch (Exception e) {
            // Any exception in the lookup, the copy or the toast is only logged, so the rest of
            // the try, including the garbage-collection request, is skipped and the user sees no
            // message.
            Logger.error(e);
        }
    }
}
