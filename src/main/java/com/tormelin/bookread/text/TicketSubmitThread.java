/*
 * Background thread that submits the ticket data to the server and posts the result to
 * ticketResultHandler. On resultState 10000 it sends message 0 with the response message and runs
 * TicketCallbackRunnable on the UI thread. Any other state sends message 1 with errMsg.
 */
package com.tormelin.bookread.text;

import android.os.Looper;
import android.os.Message;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;

class TicketSubmitThread extends Thread {
	private final TicketActivity activity;
	private final String text;
	
	TicketSubmitThread(TicketActivity activity, String text)
	{
		super();
		this.activity = activity;
		this.text = text;
	}
	
    @Override
    public void run()
    {
		try {
			NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
			ProtocolData.Response_7001 response_7001 = loader.fetch(NetDataLoader.DataType.ACT, 40012, text.toString(), ProtocolData.Response_7001.class);
			if (response_7001.resultState == 10000){
				Message msg = activity.ticketResultHandler.obtainMessage(0, response_7001.message);
				activity.ticketResultHandler.sendMessage(msg);
				activity.runOnUiThread(new TicketCallbackRunnable(this, response_7001));
			} else {
				Message msg = activity.ticketResultHandler.obtainMessage(1, response_7001.errMsg);
			    activity.ticketResultHandler.sendMessage(msg);			
			}
		} catch (Exception e) {
			if (activity.ticketResultHandler != null)
			{
			    activity.ticketResultHandler.sendEmptyMessage(1);			
			}
		}
    };	
}
