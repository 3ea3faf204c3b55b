/*
 * Handles taps on either text view of a ScrollDoubleLayout. It reads the text in the slot
 * currently shown and finds the ReceiptItem whose title matches it, ignoring case. It then opens
 * that item's content as a link with a VIEW intent started through the layout's context.
 */
package com.ralmetix.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralmetix.pay.PayModels.ReceiptItem;
import com.ralmetix.res.values.ResourceIds;

class LinkClickListener implements OnClickListener
{
    final ScrollDoubleLayout layout;
    
    LinkClickListener( ScrollDoubleLayout layout )
    {
        super();
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
		// Both text views share this listener, so clicks on any other view are ignored.
		if ( v.getId() == ResourceIds.Id.firstText || v.getId() == ResourceIds.Id.secondText ) {
				
			String text = "";
			if ( layout.currentSlot==1 )
				text = layout.firstText.getText().toString();
			else
				text = layout.secondText.getText().toString();
			
			String link = null;
			if ( layout.items!=null ) {
				for ( ReceiptItem item: layout.items ) {
					// The loop never stops early, so when several titles match, the last one wins.
					// When none match, link stays null and nothing opens.
					link = item.title.compareToIgnoreCase(text)==0?item.content:link;
				}

				if ( !TextUtils.isEmpty( link ) )
				{
				    if ( link.startsWith( "www." ) )
				    {
				        link = "http://" + link;
				    }
					// 点击打开网址
					try {
						Intent intent = new  Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(link);
						intent.setData(content_url);
						// layout.context is set only through ScrollDoubleLayout.setContext.
						// Failures here, such as no activity able to handle the Uri, are caught
						// and printed so a tap cannot crash the view.
						layout.context.startActivity(intent);
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
