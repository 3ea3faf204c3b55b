/*
 * Google Play variant of the amount-choosing screen. It hides the free-amount input and the extra
 * view, fixes pay type 12 and the channel key, and starts an in-app purchase for the selected
 * gear. A successful result for its own request code closes the screen.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import com.ralmetix.sdk.res.ids.ResourceIds;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.PayData;
import com.ralmetix.util.ResourceUtils;

/**
 * Google Play启动类
 */
public class iCDPayChoaseMoneyGooglePlay extends iCDPayChooseMoneyActivtiy
{
	private static final int REQUEST_CODE_GOOGLE_PAY = 9996;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		findViewById(ResourceUtils.getResourceId(getApplication(), "id", "choosemoney_input_layout")).setVisibility(View.GONE);
		findViewById(ResourceIds.chooseMoneyExtraView).setVisibility(View.GONE);
		// Money items are built after the input views are hidden.
		initMoneyItems();

	}

	@Override
	protected int getPayType()
	{
		return 12;
	}

	@Override
	protected String getChannelKey()
	{
		return "ipay_googleplay";
	}

	@Override
	protected int getDefaultMoneyIndex()
	{
		// The default index is the channel's id, or -1 when no channel item is set.
		return channelItem != null ? channelItem.channelId : -1;
	}

	@Override
	protected String getExtraInfo()
	{
		return "";
	}

	/**
	 * 开启google play 内购
	 */
	@Override
	protected void startGooglePlayPayment()
	{
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		PayData.PayChannelItem selectedChannelInfo = deviceInfo.getPayChannel(getPayType(), -1);
		if (null != selectedChannelInfo)
		{
			ArrayList<PayData.GearItem> gearListTemp = selectedChannelInfo.gears;
			if (null != gearListTemp)
			{
				for (PayData.GearItem itemTemp : gearListTemp)
				{
					// selectedGearId is parsed as an integer, so a non-numeric value throws
					// NumberFormatException; each matching gear starts a purchase, and with no
					// match nothing happens.
					if (itemTemp.gearId == Integer.valueOf(selectedGearId))
						iCDPayGooglePlayPay.startPurchase(this, itemTemp.productId, String.valueOf(itemTemp.gearId), REQUEST_CODE_GOOGLE_PAY);
				}
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a RESULT_OK answer to request 9996 finishes the screen; every other result goes to
		// the superclass.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_GOOGLE_PAY)
		{
			finish();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
