/*
 * Reports a successful share of the activity's book to the server; a cancel does nothing and an
 * error shows its message.
 */
package com.tormelin.realvoice;

import android.os.Looper;
import android.util.Log;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.SharePlatforms;

class ShareCallback implements com.tormelin.share.ShareCallback {

	final RealVoiceActivity owner;

	ShareCallback(RealVoiceActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onShareCancel(int id) {
	}

	@Override
	public void onShareError(int id, Throwable error) {
		ToastUtils.showShort(error.getMessage());
	}

	@Override
	public void onShareSuccess(int id) {
		// Successes for ids 902, 905, 906 and 907 return here without a report.
		if (id == 902 || id == 905 || id == 907 || id == 906) {
			return;
		}
		int platformanda = SharePlatforms.toPlatformCode(id);
		Log.i("分享成功", "成功······");

		// The request carries IsSuccess 1, the platform code mapped from the share id, the book id
		// with ID_SUFFIX removed and type 2. It is sent as protocol 3007 on the main looper, with
		// ShareResponseCallback handling the reply.
		NetWriter writer = new NetWriter();

		writer.append("IsSuccess", 1);

		writer.append("ShareTo", platformanda);
		writer.append("BookId", owner.bookId.replace(RealVoiceActivity.ID_SUFFIX, ""));
		writer.append("type", 2);

		String url = writer.url(3007);

		final NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
		loader.fetchAsync(NetDataLoader.DataType.ACT, 3007, url.toString(),
				ProtocolData.BaseResponse.class, null, null,
				new ShareResponseCallback(this), true);
	}

}
