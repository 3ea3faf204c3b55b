/*
 * Builds the typeface list from the font protocol reply. On success the remote fonts are merged
 * with local ones. On error, when systemFont is set, only local fonts are shown. In both cases a
 * new FontListAdapter replaces the activity's one before refreshAdapter.
 */
package com.tormelin.setting;

import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/*
 * callback for get_font protocol
 */
class FontListCallback implements PullListener
{
	final TypefaceActivity activity;

	FontListCallback(TypefaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int which, Object dest, NetDataLoader.LoadOptions options)
	{
		// The reply is cast without a check, so this listener expects only GetFontInfoResponse
		// data.
		handleFontInfo(which, (ProtocolData.GetFontInfoResponse) dest, options);
	}

	public void handleFontInfo(int which, ProtocolData.GetFontInfoResponse dest, NetDataLoader.LoadOptions options)
	{
		if (dest != null)
		{
			// get fonts information
			if (dest.fonts != null)
			{
				dest.fonts = activity.mergeLocalFonts(dest.fonts);
				// The system font goes first and the wifi-send entry last, but only when
				// systemFont is set; otherwise the merged list is shown as it is.
				if (activity.systemFont != null)
				{
					dest.fonts.add(0, activity.systemFont);
					dest.fonts.add(dest.fonts.size(), activity.wifiSendFont);
				}
				// refresh system typeface and custom text typeface
				activity.fontAdapter = new FontListAdapter(activity, dest.fonts);
				activity.refreshAdapter();
			}
		}
	}

	@Override
	public void onError(int which, int resultCode, NetDataLoader.LoadOptions options)
	{
		// show the failure message, then fall back to the local fonts
		ToastUtils.showResAt(R.string.sign_details_fail, Gravity.CENTER, Toast.LENGTH_SHORT);
		if (activity.systemFont != null)
		{
			ArrayList<ProtocolData.FontInfo> localFonts = activity.getLocalFonts();
			ArrayList<ProtocolData.FontInfo> fonts = new ArrayList<ProtocolData.FontInfo>();
			fonts.add(activity.systemFont);
			if (localFonts.size() > 0)
			{
				for (int i = 0; i < localFonts.size(); ++i)
				{
					// Local fonts are marked bought, with image "local" and price -1, the same
					// price FontPriceResetTask gives finished downloads.
					localFonts.get(i).hasBuy = true;
					localFonts.get(i).fontImg = "local";
					localFonts.get(i).price = -1;
					fonts.add(localFonts.get(i));
				}
			}
			fonts.add(activity.wifiSendFont);
			// refresh system typeface and custom text typeface
			activity.fontAdapter = new FontListAdapter(activity, fonts);
			activity.refreshAdapter();
		}
	}
}
