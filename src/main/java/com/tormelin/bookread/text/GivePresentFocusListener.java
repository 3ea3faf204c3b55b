/*
 * Focus handler shared by the message field and the present-count field of GivePresentActivity;
 * the two are told apart by view id.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;

class GivePresentFocusListener implements View.OnFocusChangeListener
{
	final GivePresentActivity activity;

	GivePresentFocusListener(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		switch (v.getId())
		{
		case R.id.edit_say:
			// Gaining focus clears the hint so the user types into a blank field. Leaving with
			// nothing typed brings back the selected gift's message as the hint.
			if (hasFocus)
			{
				activity.messageInput.setHint("");
			}
			else
			{
				String msg = activity.messageInput.getText().toString();

				if (msg.length() == 0 && activity.selectedGift != null)
				{
					//恢复show text
					activity.messageInput.setHint(activity.selectedGift.msg);
				}
			}
			break;
			// The count check runs on both gaining and losing focus.
			case R.id.present_num:
				activity.checkPresentNum();
				break;
		}
	}
}
