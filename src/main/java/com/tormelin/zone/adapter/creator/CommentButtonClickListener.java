/*
 * Handles taps on the caption button. It takes the row's item from the view tag, which bindCaption
 * set, and reads the form of the selected child. It then starts a read-user-do request with that
 * form's button action and the item's resource type.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.ndaction.NdActionRouter;

class CommentButtonClickListener implements View.OnClickListener {
	final CommentCaptionCreator owner;

	CommentButtonClickListener(CommentCaptionCreator owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
        FormChildItem pData = (FormChildItem) v.getTag();
        ProtocolData.PortalForm form = owner.getForm(pData);
        // resType defaults to 0 when the item holds no value for this key, and it is sent as a
        // decimal string.
        int resType = pData.getIntValue("data_old_panda_restype", 0);
        // The comment type is stored on the item's creator before the request, because that same
        // creator is passed as the request's last argument.
        pData.creator.index = form.commentType;
        NdActionRouter.readUserDo((Activity) v.getContext(), form.tabButtonAction, resType + "", null, pData.creator);
	}
}
