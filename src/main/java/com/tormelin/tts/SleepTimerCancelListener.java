/*
 * Cancelling the sleep-timer dialog hides the keyboard and then dismisses the dialog. On a
 * TextViewerActivity that is not auto-scrolling, it first blanks the hour and minute views and
 * puts the no-time label in the separator view.
 */
package com.tormelin.tts;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.util.AppUtil;

/** Implements the handlers for the Cancel button in the 'Sleep Timer' dialog. */
class SleepTimerCancelListener implements DialogInterface.OnClickListener
{
    final TtsListenPanel owner;
    final EditText editText;

    SleepTimerCancelListener(TtsListenPanel owner, EditText editText)
    {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface arg0, int id)
    {
        if (editText != null)
        {
            AppUtil.hideKeyboard(editText);
        }

        if (owner.activity != null)
        {
            // Any other activity, or auto scroll being on, leaves the shown timer as it was.
            if (owner.activity instanceof TextViewerActivity)
            {
                if (!owner.activity.isAutoScroll())
                {
                    TextView tv_hour = (TextView) owner.activity.findViewById(R.id.currentTime);
                    TextView tv_point = (TextView) owner.activity.findViewById(R.id.currentTimemh);
                    TextView tv_minute = (TextView) owner.activity.findViewById(R.id.currentTime2);
                    // 不定时
                    tv_hour.setText("");
                    tv_minute.setText("");
                    tv_point.setText(R.string.read_time_notime_show);
                }
            }
        }
        // The dialog is dismissed in every case, even with no activity.
        arg0.dismiss();
    }
}
