/*
 * Builds a full-width packet dialog from server PacketData (title, intro, button text, link and
 * image) and shows it after a delay. Each call builds a new dialog and replaces the static field.
 * The close and button listeners dismiss that dialog, and PacketDismissListener clears the field.
 * ShowPacketRunnable shows the dialog later, but only if the activity still has focus and the
 * field is still set. Unlike CouponDialog, it has no enabled or loaded checks.
 */
package com.tormelin.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.netprotocol.ProtocolData;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;
import com.tormelin.util.AppUtil;

public class PacketDialog {
	static Dialog dialog;

	public synchronized static void show(final Activity activity, ProtocolData.PacketData data) {

		Context wrappedContext = SmartBarUtils.isTranparentSupport() ? new ContextThemeWrapper(activity, R.style.coupon_dialog_immersion) : new ContextThemeWrapper(
				activity, R.style.coupon_dialog_no_immersion);
		View view = View.inflate(wrappedContext, R.layout.app_packet_dialog, null);
		dialog = new Dialog(activity, R.style.Theme_Dialog_Fullscreen_Transparent);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		dialog.setOnDismissListener(new PacketDismissListener());

		view.findViewById(R.id.close).setOnClickListener(new PacketCloseListener());

		((TextView) view.findViewById(R.id.title)).setText(data.title);
		((TextView) view.findViewById(R.id.message)).setText(data.intro);

		TextView button = ((TextView) view.findViewById(R.id.btn));
		button.setText(data.btnText);
		// The link travels in the button's tag, so PacketButtonListener can read it on click.
		button.setTag(data.linkUrl);
		
		button.setOnClickListener(new PacketButtonListener(activity));

		RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.image);
		int px13 = AppUtil.dpToPxDensity(12.0F);
		// The first two corners are rounded by 12 dp converted to pixels; the other two stay
		// square.
		imageView.setCornerRadius(px13, px13, 0.0F, 0.0F);
		imageView.setScaleType(ScaleType.FIT_XY);
		if(AppConfig.debugLogEnabled && StringUtils.isEmpty(data.imgSrc)){
			data.imgSrc="http://test.m.reader.example/Images/2c0387a7-fb59-ec6d-92a8-8b677329a4ef/software.jpg?v=?17?:?57?:?17";
		}
		DrawablePullerProvider.getInstance().pullForImageView(data.imgSrc, R.drawable.packet_load_default, imageView);

		// Shown after the same delay as the advert popup, through ShowPacketRunnable.
		ApplicationInit.mainHandler.postDelayed(new ShowPacketRunnable(activity), AppAdvertPopup.showDelayMillis);

	}
	static void clearDialog() {
		dialog = null;
	}
}
