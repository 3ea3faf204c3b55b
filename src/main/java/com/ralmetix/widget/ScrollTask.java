/*
 * Timer task that drives the ticker from the timer thread. It wraps the shared index back to 0
 * once it reaches the item count. While the layout is shown, it sends message 0 once and then
 * alternates messages 1 and 2 to the layout's handler.
 */
package com.ralmetix.widget;

import android.os.Message;

import java.util.TimerTask;

class ScrollTask extends TimerTask
{
    
    final ScrollDoubleLayout layout;
    
    ScrollTask( ScrollDoubleLayout layout )
    {
        super();
        this.layout = layout;
    }

    @Override
    public void run()
    {
        // The wrap happens before the message is sent, so the handler normally reads an index
        // inside the list.
        if ( layout.currentIndex == layout.items.size() )
        {
        	layout.currentIndex = 0;
        }
        
        // While the layout is not shown, nothing is sent and the phase does not advance, so the
        // alternation resumes where it stopped.
        if ( layout.isShown() )
        {
        	// 阶段0只执行一次，之后在阶段1和阶段2之间交替
        	if ( layout.phase == 0 )
        	{
        		Message msg = new Message();
        		msg.what = 0;
        		layout.handler.sendMessage(msg);
        		layout.phase = 1;
        	}
        	else if ( layout.phase == 1 )
        	{
        		Message msg = new Message();
        		msg.what = 1;
        		layout.handler.sendMessage(msg);
        		layout.phase = 2;
        	}
        	else
        	{
        		Message msg = new Message();
        		msg.what = 2;
        		layout.handler.sendMessage(msg);
        		layout.phase = 1;
        	}
        }
    }

}
