/*
 * Drives the buy-then-download flow for the font at position in fontList. isDownloaded reports
 * hasBuy to the base PaymentCallback. onPaySuccess starts a type 12 download only when hasBuy is
 * true and shows a tip on old SDKs. The remaining callbacks do nothing.
 */
package com.tormelin.setting;

import android.app.Activity;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.payment.PaymentCallback;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.util.ArrayList;

/*
 * callback from the purchase dialog
 */
class FontPurchaseCallback extends PaymentCallback
{
	final FontListAdapter fontAdapter;

	final ArrayList<ProtocolData.FontInfo> fontList;

	final int position;

	FontPurchaseCallback(FontListAdapter fontAdapter, Activity activity, PaymentEntity entity, ArrayList<ProtocolData.FontInfo> fontList, int position) {
		super(activity, entity);

		this.fontAdapter = fontAdapter;
		this.fontList = fontList;
		this.position = position;
	}

	@Override
	public boolean isDownloaded(PaymentEntity entity)
	{
		// A bought or free font is not bought again: the flow goes on to its download.
		return fontList.get(position).hasBuy;
	}

	@Override
	public boolean onPaySuccess(PaymentEntity entity)
	{
		if (fontList.get(position).hasBuy)
		{
			DownloadData downData = new DownloadData();
			downData.setUrl(fontList.get(position).downloadUrl);
			// With pendingFlag, the stored name is converted by toStorageName, the counterpart of
			// the toDisplayName call FontDownloadThread uses for its message.
			downData.setName(AppConstants.pendingFlag ? ApplicationInit.chineseConverter.toStorageName(fontList
					.get(position).fontName) : fontList.get(position).fontName);
			// 12 is the kind DownloadProgressCallback reacts to, which ties this download to the
			// row progress.
			downData.setType(12);
			NdActionRouter.startDownload((Activity) fontAdapter.context, downData);

			if (((TypefaceActivity) fontAdapter.context).isOldSdk())
				ToastUtils.showResShort(R.string.low_version_font_loadtip);
		}
		// Returns true whether or not a download was started.
		return true;
	}

	@Override
	public void onPayCancel(PaymentEntity entity)
	{

	}

	@Override
	public void onPayFail(ResultMessage msg, PaymentEntity entity)
	{

	}

	@Override
	public void onFinish()
	{

	}

	@Override
	public void onPayResult(ResultMessage msg, PaymentEntity entity)
	{

		if (msg == null)
			return;
		if (msg.getResultCode() == 10000)
		{

		}
	}
}
