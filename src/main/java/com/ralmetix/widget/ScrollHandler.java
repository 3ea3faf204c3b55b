/*
 * Applies one ticker step on the handler's thread. It takes the title at currentIndex and advances
 * the index. Then, by message code, it fills the first or second row, records currentSlot and
 * switches row visibility. For codes 1 and 2 it also slides the old row out and the new one in.
 */
package com.ralmetix.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class ScrollHandler extends Handler
{
    final ScrollDoubleLayout layout;
    
    ScrollHandler( ScrollDoubleLayout layout )
    {
        super();
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String nextText = "";
        // An index of -1 means there is nothing to show. The text and slot are then left alone,
        // and only visibility and animation are applied.
        if ( layout.currentIndex != -1 )
        {
            // If the items shrank through setData or release after the task checked the index, the
            // index can be out of range. The step is then logged and skipped.
            if ( layout.items.size() <= layout.currentIndex )
            {
                Log.e("ScrollDoubleLayout", "handler:" + layout.items.size() + "-" + layout.currentIndex);
                return;
            }
        	
        	nextText = layout.items.get(layout.currentIndex).title;
        	// After the increment, the index points at the next item. With three items the steps
        	// show 0, 1 and 2 and leave the index at 3, which ScrollTask wraps back to 0 before
        	// the next message.
        	layout.currentIndex++;
        }
        
        switch ( msg.what )
        {
        case 0:		// 只显示第一行
        	if ( layout.currentIndex != -1 )
        	{
	        	layout.firstText.setText( nextText );
	        	layout.currentSlot = 1;
        	}
        	layout.firstRow.setVisibility( View.VISIBLE );
        	layout.secondRow.setVisibility( View.GONE );
        	break;
        case 1:		// 滚入第二行
        	if ( layout.currentIndex != -1 )
        	{
	        	layout.secondText.setText( nextText );
	        	layout.currentSlot = 2;
        	}
        	// Cases 1 and 2 mirror each other, using the same two animation sets in swapped roles
        	// so the rows alternate.
        	layout.firstRow.setVisibility( View.GONE );
        	layout.secondRow.setVisibility( View.VISIBLE );
        	
        	layout.firstRow.startAnimation(layout.slideOutSet);
        	layout.secondRow.startAnimation(layout.slideInSet);
        	break;
        case 2:		// 滚出第二行，同时滚入第一行
        	if ( layout.currentIndex != -1 )
        	{
	        	layout.firstText.setText( nextText );
	        	layout.currentSlot = 1;
        	}
        	layout.firstRow.setVisibility(View.VISIBLE);
        	layout.secondRow.setVisibility( View.GONE );
        	
        	layout.firstRow.startAnimation(layout.slideInSet);
        	layout.secondRow.startAnimation(layout.slideOutSet);
        	break;
        }
    }
}
