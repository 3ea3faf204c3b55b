/*
 * Validates a ticket vote on click and submits it. Clicks within five seconds of the last accepted
 * click are ignored. The network, the amount and the remaining balance are then checked in that
 * order before submitTicket is called.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;

class TicketSubmitClickListener implements View.OnClickListener {

	private final TicketActivity activity;
	
	TicketSubmitClickListener(TicketActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
    {
        // 5秒内不重复提交
        long period = System.currentTimeMillis() - activity.lastRequestTime;
        if (period < 5000)
            return;
        
        // The timestamp is updated before the later checks, so a click that fails one of them
        // still blocks the next five seconds. For example, with no network at t=0, a retry at t=3
        // s is ignored.
        activity.lastRequestTime = System.currentTimeMillis();
        if (!DownloadManager.isNetworkConnected())
        {
            ToastUtils.showResAt(R.string.common_message_netConnectFail, Gravity.CENTER,
                    Toast.LENGTH_SHORT);
            return;
        }
        int ticket = 0;
        // The selected preset sets the starting amount only when its index lies inside
        // ticketCounts. An index of -1, set when the entry box gains focus, leaves the amount at
        // 0.
        if (activity.selectedIndex >= 0 && activity.selectedIndex < activity.ticketCounts.length)
            ticket = Integer.valueOf(activity.ticketCounts[activity.selectedIndex]);
        String ticketText = ((EditText)activity.ticketMain.findViewById(R.id.editText_ticket)).getText()
                .toString();
        // Text typed in the entry box overrides the preset. Unparseable text such as "abc" is
        // logged and the earlier amount stays, so with no preset it ends at 0 and shows the input
        // error.
        if (!TextUtils.isEmpty(ticketText))
        {
            try
            {
                ticket = Integer.valueOf(ticketText);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (ticket <= 0)
        {
            ToastUtils.showResAt(R.string.ticket_input_error, Gravity.CENTER,
                    Toast.LENGTH_SHORT);
            return;
        }
        // The amount may not exceed ticketResponse.ticket. For example, 5 against a balance of 3
        // shows ticket_num_enough.
        if (ticket <= activity.ticketResponse.ticket)
        {
        	activity.submitTicket(ticket);
        }
        else
        {
            ToastUtils.showResAt(R.string.ticket_num_enough, Gravity.CENTER,
                    Toast.LENGTH_SHORT);
        }
    }
 };
