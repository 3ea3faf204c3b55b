/*
 * Saves edited profile fields to the server off the main thread and reports back through
 * UserEditSaveHandler. onPreExecute shows a waiting view. doInBackground fetches the avatar from
 * avatarUrl when no bitmap was given, then buildParams copies each non-null field into the
 * caller's intent, encodes the avatar as JPEG and calls submit, which builds the URL, uploads and
 * posts the reply. The handler hides the waiting view and calls handleResponse, which either
 * returns the intent with RESULT_OK and finishes the activity or shows a toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.file.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class UserEditSaveTask extends AsyncTask
{
	Activity activity;
    public static final int TIMEOUT_MS = 120000;
	/**
	 * The server reply is written to this fixed file and read back; upload deletes it before each
	 * request so an old reply is never parsed.
	 */
	private static final String TEMP_FILE_PATH = StoragePaths.resolvePath("/temp/editname.xml");
	private String nickName = null;
	private String avatarUrl;
	private int sex = -1;
	/**
	 * When true, a successful save sets RESULT_OK with the intent and finishes the activity; when
	 * false, it only recycles the avatar and may toast.
	 */
	private boolean finishOnSuccess = false;
	private String province;
	private String country;
	private String city;
	private String birthday;
	private Bitmap avatar;
	private Intent intent;

	private final String resultCodePath = "resultState/code";
	private final String errorPath = "resultState/errorList/error";
	/**
	 * Rebuilt by buildParams on each run and passed by submit to upload, which reads its img entry
	 * to choose between POST and GET.
	 */
	private HashMap<Object, Object> params;
	IDrawablePullover drawablePuller = DrawablePullerProvider.getInstance();
	
	
	public UserEditSaveTask(Activity activity,Intent intent,Bitmap avatar,String nickName, int sex,String province,String city,String birthday,String country, boolean finishOnSuccess) {
		this.intent = intent;
		this.avatar = avatar;
		this.nickName = nickName;
		this.sex = sex;
		this.province=province;
		this.city=city;
		this.birthday=birthday;
		this.activity= activity;
		this.finishOnSuccess = finishOnSuccess;
		this.country = country;
	}
	
	/**
	 * Takes an avatar URL instead of a bitmap; doInBackground loads the bitmap from it when the
	 * URL is non-empty.
	 */
	public UserEditSaveTask(Activity activity,Intent intent,String avatarUrl,String nickName, int sex,String province,String city,String birthday,String country, boolean finishOnSuccess) {
		this.intent = intent;
		this.avatarUrl = avatarUrl;
		this.nickName = nickName;
		this.sex = sex;
		this.province=province;
		this.city=city;
		this.birthday=birthday;
		this.activity= activity;
		this.finishOnSuccess = finishOnSuccess;
		this.country = country;
	}

	
	/**
	 * Leaves activity null, sex at -1 and all text fields null, so no waiting view is shown and
	 * the URL carries no profile fields.
	 */
	public UserEditSaveTask(Intent intent,Bitmap avatar) {
		this.intent = intent;
		this.avatar = avatar;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		// This runs on the worker thread, so the blocking fetch is allowed here, and a bitmap
		// given to the constructor always takes precedence over the URL.
		if (avatar == null && !StringUtils.isEmpty(avatarUrl)) {
			
			avatar = drawablePuller.pullDrawabeSync(activity, avatarUrl);
		}
		return buildParams(nickName, avatar, sex,province,city,birthday,country);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != activity && activity instanceof BaseActivity) {
			((BaseActivity)activity).showWaiting(false, 0);
		}
	}
	
	private String urlEncode(String s) {
		String s1 = s;
		try {
        	s1 = UrlEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            Logger.error(e);
        }
		return s1;
	}
	
	/**
	 * Runs on the worker thread. The intent receives the raw values while params receives
	 * URL-encoded ones, and the method ends by calling submit, so the whole network round trip
	 * happens inside this call.
	 */
	private Object buildParams(String nickName, Bitmap avatar, int sex,String province,String city,String birthday,String country) {
		params = new HashMap<Object, Object>();
		
		Bundle b=new Bundle();

        // A recycled bitmap cannot be compressed, so it is skipped here and the upload then falls
        // back to GET.
        if (null != avatar && !avatar.isRecycled()) {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
            avatar.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            // 将头像数据写入外部存储
			File file=new File(Environment.getExternalStorageDirectory(),"aa.dat");
			try {
				FileOutputStream fileS = new FileOutputStream(file);
				fileS.write(data);
				fileS.flush();
				fileS.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		    // The JPEG bytes also go into the result intent, so a caller receiving RESULT_OK gets
		    // them under img.
		    intent.putExtra("img", data);
			params.put("img", data);
		}
		
		// gender is stored for every value except 9, including the default -1.
		if (sex != 9) {
			params.put("gender", sex);
		}

		if(null != province){
			b.putString("province", province);
			params.put("province", urlEncode(province));
		}
		if(null != city){
			b.putString("city", city);
			params.put("city", urlEncode(city));
		}
		if(null != birthday){
			b.putString("birthday", birthday);
			params.put("birthday", urlEncode(birthday));
		}
		if(null != country){
			b.putString("country", country);
			params.put("country", urlEncode(country));
		}
		if(null != nickName){
			b.putString("name", nickName);
			params.put("name", urlEncode(nickName));
		}
		intent.putExtras(b);

		submit();
		return null;
	}
	
	private void submit() {
		// upload blocks until the download completes or times out; its result, null on any
		// failure, is posted to the handler so handleResponse runs on the handler's thread.
		String url = buildUrl(1, nickName, sex,province,city,birthday,country);
		ProtocolData.BaseResponse response  = upload(url, params);
		Message message = handler.obtainMessage(0, response);
		handler.sendMessage(message);
	}

	/**
	 * Appends each present field with its raw value and asks NetWriter for the URL of request code
	 * 30011; with only nickName set and sex -1, the URL carries just nkname.
	 */
	private String buildUrl(int uid, String nickName, int sex,String province,String city,String birthday,String country) {
		NetWriter w = new NetWriter();
		if (null != nickName) {
			w.append("nkname", nickName);
		}
		if (sex != -1) {
			w.append("sexy", sex);
		}
		if (null != province) {
			w.append("Province", province);
		}
		if(null != city){
			w.append("City", city);
		}
		if(null != birthday){
			w.append("Birthday", birthday);
		}
		if(null != country){
			w.append("Country", country);
		}
		
		return w.url(30011);
	}
	
	void handleResponse(ProtocolData.BaseResponse response){
		if (response.resultState == 10000) {
			if (finishOnSuccess) {
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else {
				if (avatar != null && !avatar.isRecycled()) {
					// Its JPEG bytes were already copied into the intent and params, so this task
					// does not read the bitmap again.
					avatar.recycle();
				}
				
				SharedPreferences sharedPreferences = activity.getSharedPreferences("setting",
						activity.MODE_PRIVATE);
				Boolean isFirstLogin = sharedPreferences.getBoolean("is_gender_first_tag", false);
				if(!isFirstLogin){
					ToastUtils.showResShort(R.string.usergrade_edit_success);
				}
			}
		} else {
			ToastUtils.showShort(response.errMsg);
		}
	}
    /**
     * Initialised when the task is constructed, on the constructing thread; submit posts to it
     * from the worker thread.
     */
    public Handler handler = new UserEditSaveHandler(this);

	/**
	 * Returns null when params or url is missing, when the download fails or leaves no file, or
	 * when the reply's resultState is not 10000; otherwise it returns the parsed success response.
	 */
	public ProtocolData.BaseResponse upload(String url, HashMap<Object, Object> params) {
		ProtocolData.BaseResponse ret = null;
		ResultMessage msg = null;
		if (null == params || TextUtils.isEmpty(url)) {
			return ret;
		}
		
		// With image bytes, the request becomes a POST carrying them as a form field named img;
		// without them, it is a plain GET.
		byte[] fileByteArray = (byte[])params.get("img");
		DownloadHelper.BaseDownloader downloader = null;		
		if(null != fileByteArray) {
			RequestBodyBuilder.FormParam formParam = new RequestBodyBuilder.FormParam("img", fileByteArray);
			try {
				byte[] data = RequestBodyBuilder.encodeParams(formParam);
				downloader = DownloadManager.create(DownloadHelper.HttpMethod.post);
				downloader.setRawData(data);
			} catch (Exception e) {
				// 编码失败时忽略
			}
		} else
			downloader = DownloadManager.create(DownloadHelper.HttpMethod.get);

		downloader.setHeaders(RequestBodyBuilder.defaultHeaders());
		new File(TEMP_FILE_PATH).delete();
		msg = downloader.download(url, TEMP_FILE_PATH, true, TIMEOUT_MS);
		File file = new File(TEMP_FILE_PATH);
		if (msg.getResultCode() == 0 && file.exists()){
			byte[] data = FileUtils2.readBytes(file);
			ret = ProtocolData.getInstance().new BaseResponse(data);
			if (ret.resultState != 10000) {
				ret = null;
			}
		} else {
			ret = null;
		}
		
		return ret;
	}
}
