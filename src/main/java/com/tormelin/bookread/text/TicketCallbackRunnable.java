/*
 * Hands a successful submit response to the callback registered as "ticket_callback", wrapped in a
 * Bundle under "action_data". TicketSubmitThread runs it on the UI thread.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

class TicketCallbackRunnable implements Runnable {
	private final TicketSubmitThread parent; 
	private final ProtocolData.Response_7001 response;
	
	TicketCallbackRunnable(TicketSubmitThread parent, ProtocolData.Response_7001 response)
	{
		this.response = response;
		this.parent = parent;
	}
	
    @Override
    public void run()
    {
		Bundle bundle = new Bundle();
		bundle.putSerializable("action_data", response);
		CallbackRegistry.getInstance().invokeCallback("ticket_callback", bundle);    			
    }
}
