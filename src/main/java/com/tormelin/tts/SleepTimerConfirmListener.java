/*
 * Applies the value typed into the sleep-timer dialog, clamped to 0..1440. A positive value sets
 * the activity's page index to value × 60 and its scroll offset to the value, and shows it as
 * "NN:00". Zero shows the no-time label. Text that fails to parse shows a toast and the no-time
 * label. Auto scroll and page flipping are switched off before parsing, and the stop-watch icon is
 * refreshed last.
 */
package com.tormelin.tts;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;

/** Implements the handlers for the OK button in the 'Sleep Timer' dialog. */
class SleepTimerConfirmListener implements DialogInterface.OnClickListener
{
    final TtsListenPanel owner;
    final EditText editText;

    SleepTimerConfirmListener(TtsListenPanel owner, EditText editText)
    {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface arg0, int id)
    {
        // The keyboard is hidden and the dialog dismissed before the entry is read. A null edit
        // text skips everything except the icon refresh.
        if (editText != null)
        {
            AppUtil.hideKeyboard(editText);
        }
        arg0.dismiss();
        if (editText != null)
        {
            TextView tv_hour = (TextView) owner.activity.findViewById(R.id.currentTime);
            TextView tv_point = (TextView) owner.activity.findViewById(R.id.currentTimemh);
            TextView tv_minute = (TextView) owner.activity.findViewById(R.id.currentTime2);
            String edit_text = editText.getText().toString().trim();

            owner.activity.setAutoScroll(false);
            owner.activity.setPageFlipped(false);
            try
            {
                // Empty or negative entries, and any entry of five or more characters, fall to the
                // 1440 branch, so "-5" also sets 1440. Shorter non-numeric text throws in
                // Long.valueOf and lands in the catch.
                if (!TextUtils.isEmpty(edit_text) && edit_text.length() < 5
                    && Long.valueOf(edit_text) >= 0)
                {
                    // Values 1441 to 9999 are clamped to 1440.
                    if (edit_text.length() < 5 && Long.valueOf(edit_text) <= 1440)
                    {
                        int n = Integer.valueOf(edit_text);
                        if (n > 0)
                        {
                            owner.activity.setPageIndex(n * 60);
                            owner.activity.setScrollOffset(n);
                            // 定时阅读
                            tv_point.setText(":");
                            // Values below 10 are zero-padded, so 5 shows as "05", ":" and "00".
                            if (n < 10)
                            {
                                tv_hour.setText("0" + String.valueOf(n));
                            }
                            else
                            {
                                tv_hour.setText(String.valueOf(n));
                            }
                            tv_minute.setText("00");
                        }
                        else
                        {
                            // 不定时
                            tv_point.setText(R.string.read_time_notime_show);
                            tv_hour.setText("");
                            tv_minute.setText("");
                        }
                    }
                    else
                    {
                        owner.activity.setPageIndex(1440 * 60);
                        owner.activity.setScrollOffset(1440);
                        // 定时阅读
                        tv_point.setText(":");
                        tv_hour.setText("1440");
                        tv_minute.setText("00");
                    }
                }
                else
                {
                    owner.activity.setPageIndex(1440 * 60);
                    owner.activity.setScrollOffset(1440);
                    // 定时阅读
                    tv_point.setText(":");
                    tv_hour.setText("1440");
                    tv_minute.setText("00");
                }
            }
            catch (Exception e)
            {
                ToastUtils.showResShort(R.string.operate_invalid);
                // 不定时
                tv_point.setText(R.string.read_time_notime_show);
                tv_hour.setText("");
                tv_minute.setText("");
            }
            
            // If the player is playing (state 1), the new page index is re-applied through
            // setPageIndexDelayed.
            if((owner.player != null) && ( owner.player.getPlayState() == 1))
            {
                owner.activity.setPageIndexDelayed(owner.activity.getPageIndex());
            }
        }
        owner.updateStopWatchIcon();
    }
}
