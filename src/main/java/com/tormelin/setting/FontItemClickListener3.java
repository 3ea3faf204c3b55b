package com.tormelin.setting;

import android.app.Activity;
import android.content.DialogInterface;

import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/*
 * listener for the button, to decide whether the font is downloaded from remote side or not
 */
class FontItemClickListener3 implements DialogInterface.OnClickListener
{
	final FontListAdapter fontAdapter;
	final int sessionLimit;
	final int position;

	FontItemClickListener3(FontListAdapter fontAdapter, int sessionLimit, int position) {
		this.fontAdapter = fontAdapter;
		this.sessionLimit = sessionLimit;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Coins and gift coins together must cover the price; otherwise the user is sent to log in.
		if (UserSessionManager.getCurrentSession().getMoney() + UserSessionManager.getCurrentSession().getGiftMoney() > sessionLimit)
		{
			fontAdapter.buyFont(fontAdapter.fontList.get(position).fontId, position);
		}
		else
		{
			// The adapter's context must be an Activity here, or this cast throws.
			NdActionRouter.create((Activity) fontAdapter.context).startLogin();
		}
	}
}
