/*
 * Background thread that loads ticket info for the activity's action URL and stores it in
 * activity.ticketResponse. It then messages networkResultHandler: 0 when resultState is 10000, and
 * 1 for any other state or any exception. The response is stored before the message is sent, so
 * the handler finds it on the main thread.
 */
package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;

class TicketInfoThread extends Thread {
	private final TicketActivity activity;
	
	TicketInfoThread(TicketActivity activity)
	{
		super();
		this.activity = activity;
	}

    @Override
    public void run()
    {
        // A submit url, actionid=40012, is turned into the info url, actionid=40013. Otherwise
        // there is no info url and the fetch fails into message 1.
        String infoUrl = null;
        if (activity.actionUrl.indexOf("actionid=40012") != -1)
            infoUrl = activity.actionUrl.replaceFirst("actionid=40012", "actionid=40013");
        
        try {
        	NetDataLoader dataLoader = new NetDataLoader(Looper.getMainLooper());
        	activity.ticketResponse = dataLoader.fetch(NetDataLoader.DataType.ACT, 40015, infoUrl, ProtocolData.Response_40013.class);
		    // A null response throws here, and the catch reports it as message 1.
		    if (activity.ticketResponse.resultState == 10000) {
		    	activity.networkResultHandler.sendEmptyMessage(0);
		    } else {
		    	activity.networkResultHandler.sendEmptyMessage(1);
		    }
		} catch (Exception e) {
			if (activity.networkResultHandler != null)
		    	activity.networkResultHandler.sendEmptyMessage(1);
		}       
    }
};
