/*
 * Handles an action parsed by ReadBtyeNdAction and opens a page for it. A raw action that begins
 * with "ndaction:readbyte" is relaunched unchanged inside an activity group picked for its style.
 * Any other action has its id and restype cut out of the string and rebuilt into a default
 * read-byte URL, which is opened in StyleActivity. Both paths start their activity from the
 * context of the owning LinkClickListener's item view.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

class ActionHandler implements ReadBtyeNdAction.ByteReadListener
{
    ActionHandler(LinkClickListener owner)
    {
        this.owner = owner;
    }

    /**
     * Returns false whether or not an activity was started. A null action does nothing.
     */
    public boolean onByteRead(int shelfUse, NdAction.ActionUrl action)
    {
        if(action != null)
        {
            String rawAction = action.getRawAction();
            // indexOf(...) == 0 is a prefix test, so the marker must sit at the very start of the
            // raw action.
            if(rawAction.indexOf("ndaction:readbyte") == 0)
            {
                Bundle b = new Bundle();
                b.putString("code_visit_url", rawAction);
                // The item view's context is cast to Activity, so this path needs a view hosted
                // directly by an Activity.
                AbstractActivityGroup.ActivityGroupHelper.launchInGroup((Activity)owner.holder.itemView.getContext(), AppUtil.getActivityClassForStyle(rawAction), b, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else
            {
                // The id runs from the last "&id=" to the last "&", or to ")" or the end when
                // it is the last parameter; when "&id=" is missing, the id is empty.
                String strTemp = "";
                int idIndex = rawAction.lastIndexOf("&id=");
                if(idIndex >= 0)
                {
                    int start = idIndex + 4;
                    int end = rawAction.lastIndexOf("&");
                    // For example, in "x&id=12)" the last "&" comes before the id, so the end
                    // moves to the ")" and the id is "12".
                    if(end < start)
                    {
                        end = rawAction.indexOf(")", start);
                        if(end < 0)
                            end = rawAction.length();
                    }
                    strTemp = rawAction.substring(start, end);
                }
                int restype = -1;
                try
                {
                    // restype is the text after the first "restype=" up to the first ")", so
                    // "...restype=3)" gives 3. Any slice that is not a whole number throws, the
                    // exception is swallowed, and restype stays -1.
                    restype = Integer.valueOf(rawAction.substring(rawAction.indexOf("restype=") + 8, rawAction.indexOf(")")));
                }
                catch(Throwable t)
                { }
                // Nothing is opened when no id was found.
                if(!TextUtils.isEmpty(strTemp))
                {
                    Bundle b = new Bundle();
                    b.putString("code_visit_url", AppUtil.buildReadByteActionDefault(restype, strTemp));
                    b.putInt("PARAM_MODEL_CODE", 1);
                    Intent intent = new Intent(owner.holder.itemView.getContext(), StyleActivity.class);
                    intent.putExtras(b);
                    owner.holder.itemView.getContext().startActivity(intent);
                }
            }
        }
        return false;
    }

    /**
     * The listener whose holder supplies the context for both launches.
     */
    final LinkClickListener owner;
}
