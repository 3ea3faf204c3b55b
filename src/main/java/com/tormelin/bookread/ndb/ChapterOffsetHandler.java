/*
 * Handles any message by reading the owner's launching-intent extras totalOffset and offset, both
 * defaulting to 0, finding the chapter that holds their sum and moving the chapter list to it.
 */
package com.tormelin.bookread.ndb;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ChapterOffsetHandler extends Handler {
    final NdbType1Activity activity;

    ChapterOffsetHandler(NdbType1Activity owner) {
        activity = owner;
    }

    @Override
    public void handleMessage(Message message) {
        Intent i = activity.getIntent();
        int index = NdbType1Activity.findChapterIndex(i.getLongExtra("totalOffset", 0L), i.getIntExtra("offset", 0));
        activity.gotoPage(index);
    }
}
