/*
 * Watches the present-count field of GivePresentActivity, caps it at two characters and rewrites
 * the hint line with the cost of the chosen count. The selected gift's info is read from the hint
 * view's tag; with no tag the hint is cleared. The cost first subtracts the free gifts left, then
 * applies any discount, then appends a note on how many free gifts remain.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;

class GivePresentCoinTextWatcher implements TextWatcher
{
	final GivePresentActivity activity;

	GivePresentCoinTextWatcher(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		Editable s = activity.numberInput.getText();
		// More than two characters shows a toast and sets the field to 99, the largest two-digit
		// count, with the cursor placed after both digits.
		if (s.length() > 2)
		{
			ToastUtils.showResAt(R.string.present_length_max, Gravity.CENTER, 300);
			CharSequence newString = s.subSequence(0, 2);
			activity.numberInput.setText("99");
			activity.numberInput.setSelection(newString.length());
		}

		ProtocolData.BookGiftInfo giftInfo = (ProtocolData.BookGiftInfo) activity.hintView.getTag();
		String value = "";
		int coin = 0;
		if (giftInfo != null)
		{

			coin = giftInfo.coin;

			// An empty field leaves the hint empty.
			if (TextUtils.isEmpty(activity.numberInput.getText().toString()))
			{
			}
			else
			{
				int count = Integer.parseInt(activity.numberInput.getText().toString());
				// Free gifts left are used first. A count of 5 with 2 left charges for 3; a count
				// of 2 with 2 left shows the free text.
				count -= giftInfo.leftCount;
				if (count <= 0)
				{
					value = activity.getResources().getString(R.string.free);
				}
				else
				{
					// discount is in tenths. Example: 3 × 10 coin × discount 8 → 3×10×0.8 = 24. A
					// discount outside 1 to 9 means no discount.
					int money = giftInfo.discount > 0 && giftInfo.discount < 10 ? (int) (count * coin * (float) (giftInfo.discount * 0.1)) : count * coin;
					value = money + activity.getResources().getString(R.string.present_yuebi);
					// When free gifts remain, the charged line also states how many are left,
					// formatted into the resource text.
					if (giftInfo.leftCount > 0)
					{
						int leftCount = giftInfo.leftCount;
						value += String.format(activity.getResources().getString(R.string.givepresent_free), leftCount);
					}
				}

			}
		}
		activity.hintView.setText(value);
	}
}
