/*
 * Copies a message's text to the clipboard on long press and shows a short toast. The entry found
 * in the pressed view's tag is saved into the activity's sendingEntry, and that field is what gets
 * copied. A view without an Entry tag therefore copies whatever entry was saved last.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.zone.personal.MessageMetaData;

class CopyMessageLongClickListener implements View.OnLongClickListener{
    final SmsDetailActivity activity;

    CopyMessageLongClickListener(SmsDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof MessageMetaData.Entry){
            activity.sendingEntry = (MessageMetaData.Entry) tag;
        }
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Types 1 and 2 are the XML cards parsed by SmsDetailAdapter.setEntries, so their parsed
        // content is copied. Any other type copies msg, which setEntries may already have
        // rewritten with anchor tags.
        if (activity.sendingEntry.msgTrans.messageType == 1){
            cmb.setText(activity.sendingEntry.msgTrans.content);
        } else if (activity.sendingEntry.msgTrans.messageType == 2){
            cmb.setText(activity.sendingEntry.msgTrans.content);
        } else {
            cmb.setText(activity.sendingEntry.msg);
        }
        Toast.makeText(activity, activity.getResources().getString(R.string.hint_copied_to_clipboard),
                Toast.LENGTH_SHORT).show();
        return true;
    }
}
