/*
 * Receives the result of the online font-list request and builds the adapter for the font panel.
 * On success it merges the server list with installed fonts and wraps it with the system entry
 * first and the import entry last. On error it builds the same frame around the locally found
 * fonts only. Both paths replace panel.fontAdapter and then call refreshAdapter.
 */
package com.tormelin.setting;

import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * 字体列表加载完成回调接口
 */
class FontListPullListener implements PullListener 
{
    final FontSettingPanel panel;
    FontListPullListener(FontSettingPanel panel){this.panel = panel;}

	@Override
	public void onPulled(int resultCode, Object data, NetDataLoader.LoadOptions options) 
	{
		// The loader's data object must be a GetFontInfoResponse, or this cast throws.
		onFontsPulled(resultCode, (ProtocolData.GetFontInfoResponse) data, options);
	}

	public void onFontsPulled(int resultCode, ProtocolData.GetFontInfoResponse dataSet, NetDataLoader.LoadOptions options)
	{
		// A missing response or font list leaves the current adapter untouched.
		if (dataSet == null || dataSet.fonts == null)
			return;
		// Installed fonts are marked and put first, before the system entry is prepended below.
		dataSet.fonts = panel.mergeFonts(dataSet.fonts);
        // The system entry goes at index 0 and the import entry at the end, which matches the
        // position rules in FontListAdapter.handleFontClick. Without a system entry, neither is
        // added.
        if(panel.systemFontInfo != null) {
            dataSet.fonts.add(0, panel.systemFontInfo);
            dataSet.fonts.add(dataSet.fonts.size(), panel.wifiSendFontInfo);
        }
        // A fresh adapter is built each time; its constructor may reset the saved font to the
        // default.
        panel.fontAdapter = new FontListAdapter(panel.activity, dataSet.fonts);
        panel.refreshAdapter();
    }

	@Override
	public void onError(int resultCode, int errorCode, NetDataLoader.LoadOptions options)
	{
        // The failure toast is shown even when no fallback list can be built.
        ToastUtils.showResAt(R.string.sign_details_fail, Gravity.CENTER, 0);

        if (panel.systemFontInfo != null)
        {
            ArrayList<ProtocolData.FontInfo> localFonts = panel.getLocalFonts();

            ArrayList<ProtocolData.FontInfo> fontArray = new ArrayList<ProtocolData.FontInfo>();
            fontArray.add(panel.systemFontInfo);
            if(localFonts.size() >0 )
            {
                for(int i = 0; i < localFonts.size(); i++)
                {
                    // Local fonts are marked bought, with the "local" preview and price -1, so the
                    // adapter applies them on tap and draws sample text in the font.
                    localFonts.get(i).hasBuy = true;
                    localFonts.get(i).fontImg = "local";
                    localFonts.get(i).price = -1;
                    fontArray.add(localFonts.get(i));
                }
            }
            fontArray.add(panel.wifiSendFontInfo);
            panel.fontAdapter = new FontListAdapter(panel.activity,fontArray);
            panel.refreshAdapter();
        }
    }
}
