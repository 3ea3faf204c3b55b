/*
 * Each click flips the time-list panel between VISIBLE and GONE and then updates the owner's timer
 * buttons. With no activity nothing happens; a missing panel view still updates the buttons.
 */
package com.tormelin.tts;

import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;

/** Toggles the visibility of the time list. */
class TimeListToggleListener implements View.OnClickListener
{
    final TtsListenPanel owner;

    TimeListToggleListener(TtsListenPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.activity != null)
        {
            LinearLayout panel = ((LinearLayout) owner.activity
                .findViewById(R.id.ll_time_list));
            if (panel != null)
            {
                if (panel.getVisibility() == View.VISIBLE)
                {
                    panel.setVisibility(View.GONE);
                }
                else
                {
                    panel.setVisibility(View.VISIBLE);
                }
            }
            owner.updateTimerButtons(true);
        }
    }
}
