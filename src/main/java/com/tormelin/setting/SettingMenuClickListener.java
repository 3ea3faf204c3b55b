/*
 * Dispatches clicks on the settings menu rows. Some rows open other screens, some show managed
 * dialogs by id through showDialog, and the rest run an action in place. Clearing the cache first
 * computes the cache and opens ClearCacheActivity only when it is not empty. Feedback opens a
 * browser screen on the feedback URL with base parameters added. Sharing prepares face-to-face
 * content, opens the share screen and hides the share marker. Reset asks for confirmation through
 * showResetDialog.
 */
package com.tormelin.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.AboutActivity;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareUiActivity;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * 设置菜单项点击事件
 * 
 */
class SettingMenuClickListener implements View.OnClickListener {

	final SettingAll settings;

	SettingMenuClickListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// 字体样式设置
		case R.id.label_font_style: {
			Intent i = new Intent(this.settings, TypefaceActivity.class);
			this.settings.startActivityForResult(i, 4001);
			break;
		}
		// 字体类型设置
		case R.id.label_font_type: {
			Intent i = new Intent(this.settings, SettingFontType.class);
			this.settings.startActivity(i);
			break;
		}
		// 排版设置
		case R.id.typeset_setting_layout: {
			Intent intent = new Intent(this.settings, SettingTypeSet.class);
			this.settings.startActivity(intent);
			break;
		}
		// 阅读设置
		case R.id.read_setting_layout:
			Intent intent = new Intent(this.settings, SettingReadUIActivity.class);
			this.settings.startActivity(intent);
			break;
		case R.id.panel_page_setting:
			// These numeric ids go to the Activity's managed dialog mechanism, so SettingAll
			// builds each dialog on its first show.
			this.settings.showDialog(9);
			break;
		case R.id.panel_screen_orientation:
			this.settings.showDialog(8);
			break;
		case R.id.panel_eye_strain:
			this.settings.showDialog(6);
			break;
		case R.id.panel_keep_screen_on:
			this.settings.showDialog(10);
			break;
		case R.id.label_sound_setting:
			this.settings.showDialog(5);
			break;
		// 多语言设置
		case R.id.language_setting:
			Intent intent1 = new Intent(this.settings,
					SettingLanguageActivity.class);
			this.settings.startActivity(intent1);
			break;
		case R.id.layout_clear_cache:
			// The row is made unclickable while the synchronous clearCache call runs, and
			// clickable again after the toast or the launch.
			view.setClickable(false);
			// The cache check and ClearCacheActivity both receive the absolutePath and real_path
			// extras this screen was started with. A cacheSize of 0 afterwards means there is
			// nothing to clear, so only a toast appears.
			ClearCacheActivity.clearCache(this.settings.getIntent()
					.getStringExtra("absolutePath"), this.settings.getIntent()
					.getStringExtra("real_path"));
			if (ClearCacheActivity.cacheSize == 0) {
				ToastUtils.showResShort(R.string.tv_cache_empty);
			} else {
				Intent cacheIntent = new Intent(this.settings,
						ClearCacheActivity.class);
				cacheIntent.putExtra("absolutePath", this.settings.getIntent()
						.getStringExtra("absolutePath"));
				cacheIntent.putExtra("real_path", this.settings.getIntent()
						.getStringExtra("real_path"));
				this.settings.startActivity(cacheIntent);
			}
			view.setClickable(true);
			break;
		case R.id.panel_about:
			Intent intentAbout = new Intent(this.settings, AboutActivity.class);
			this.settings.startActivity(intentAbout);
			break;
		case R.id.panel_feed_back:
			
			// Any Exception or Error while building the URL or starting the browser screen is
			// printed, and the click ends without opening anything.
			try {
				Intent feedBackIntent = new Intent(this.settings, ShowInfoBrowserActivity.class);
				// isFirst is true when the feedback URL already contains a question mark; it is
				// passed unchanged to addBaseParatoUrl.
				boolean isFirst = AppConfig.feedBackUrl.contains("?") ? true
						: false;
				String feedBackUrl = NetWriter.addBaseParatoUrl(
						AppConfig.feedBackUrl, isFirst);
				feedBackIntent.putExtra("code_visit_url", feedBackUrl);
				this.settings.startActivity(feedBackIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			catch (Error e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.panel_share_app:
			Bundle bundle = new Bundle();
			boolean showQrCode = this.settings.getResources().getBoolean(R.bool.show_qrcode);
			bundle.putBoolean(ShareUiActivity.KEY_FACE_TO_FACE, true);
			// Sets up the face-to-face share content before the share screen opens; there is no
			// callback.
			ShareUiActivity.setShareContent(null,
					String.format(this.settings.getString(R.string.face2face_title), this.settings.getString(R.string.app_name)),
					this.settings.getString(R.string.changdu_share)
					+ this.settings.getString(R.string.face2face_content)
					+ ". . .@" + this.settings.getString(R.string.app_name),
					AppConfig.shareImageUrl, AppConfig.face2faceShareUrl);
						
			// With the show_qrcode resource flag on, the share screen gets the bundle carrying the
			// face-to-face flag; otherwise it starts without extras.
			if (showQrCode) {
				ShareUiActivity.startShareUi(this.settings, bundle);
			} else {
				ShareUiActivity.startShareUi(this.settings);
			}
			// After the share screen opens, the face-to-face flag is cleared and the
			// share_app_point marker is hidden.
			AppUtil.setFace2Face(false);
			
			this.settings.findViewById(R.id.share_app_point).setVisibility(View.INVISIBLE);
			break;
		case R.id.panel_net_check:
			Intent intentNetCheck = new Intent(this.settings,
					NetCheckActivity.class);
			this.settings.startActivity(intentNetCheck);
			break;
		case R.id.back_default_setting:
			this.settings.showResetDialog();
			break;
		}

	}

}
