/*
 * Uploads edited profile fields and an optional avatar in the background and returns the outcome
 * to the creating thread through UserEditTaskHandler. buildParams, run from doInBackground,
 * JPEG-encodes the avatar and copies each non-null field into the caller's intent; submit then
 * builds the URL, uploads and posts the parsed reply. On the handler side, handleResponse either
 * finishes the activity with RESULT_OK and the filled intent, shows a success toast, or shows the
 * server message and closes the activity.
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
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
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

public class UserEditTask extends AsyncTask
{
	Activity activity;
    public static final int TIMEOUT_MS = 120000;
	/**
	 * Fixed file that receives the raw server reply before parsing; upload clears it first so the
	 * exists check reflects only this request.
	 */
	private static final String TEMP_FILE_PATH = StoragePaths.resolvePath("/temp/editname.xml");
	private String nickName = null;
	/**
	 * -1 marks an unset gender, which buildUrl leaves out of the URL.
	 */
	private int sex = -1;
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
	 * Rebuilt on every run by buildParams; upload looks only at its img entry to decide between
	 * POST and GET.
	 */
	private HashMap<Object, Object> params;
	
	/**
	 * The activity receives the waiting view and the final result, and finishOnSuccess picks
	 * between finishing with RESULT_OK and showing a toast.
	 */
	public UserEditTask(Activity activity,Intent intent,Bitmap avatar,String nickName, int sex,String province,String city,String birthday,String country, boolean finishOnSuccess) {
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
	 * This constructor leaves activity null and sex at -1, so onPreExecute shows no waiting view
	 * and the URL omits sexy, but a successful reply still dereferences activity.
	 */
	public UserEditTask(Intent intent,Bitmap avatar) {
		this.intent = intent;
		this.avatar = avatar;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Runs on the worker thread; buildParams ends by calling submit, so encoding, upload and
		// posting the reply all happen within this call.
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
	
	private Object buildParams(String nickName, Bitmap avatar, int sex,String province,String city,String birthday,String country) {
		params = new HashMap<Object, Object>();
		
		Bundle b=new Bundle();

        // The bitmap must not be recycled, since only null is checked before compress.
        if (null != avatar) {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
            avatar.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data=baos.toByteArray();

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
		    // The same JPEG bytes go into the result intent under img and into params for the
		    // upload.
		    intent.putExtra("img", data);
			params.put("img", data);
		}
		
		// Every sex value except 9 becomes a gender entry, the default -1 included.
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
		// Copies the collected strings into the intent, so RESULT_OK hands the caller the raw,
		// unencoded values.
		intent.putExtras(b);

		submit();
		return null;
	}
	
	private void submit() {
		// upload blocks until it is done; its result, null on any failure, is posted so that
		// handleResponse runs on the handler's thread instead of this worker.
		String url = buildUrl(1, nickName, sex,province,city,birthday,country);
		ProtocolData.BaseResponse response = upload(url, params);
		Message message = handler.obtainMessage(0, response);
		handler.sendMessage(message);
	}

	/**
	 * Adds each non-null field, and sexy unless sex is -1, in raw form; sex 1 with only city set
	 * yields sexy and City under request code 30011.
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
				SharedPreferences sharedPreferences = activity.getSharedPreferences("setting",
						activity.MODE_PRIVATE);
				Boolean isFirstLogin = sharedPreferences.getBoolean("is_gender_first_tag", false);
				if(!isFirstLogin){
					ToastUtils.showResShort(R.string.usergrade_edit_success);
				}
			}
		} else {
			ToastUtils.showShort(response.errMsg);
			// Any non-success result closes the activity, if there is one, after showing the server
			// message.
			if (null != activity) {
				activity.finish();
			}
		}
	}
    /**
     * Created when the task is constructed, so the no-argument Handler binds to the constructing
     * thread's Looper.
     */
    public Handler handler = new UserEditTaskHandler(this);

	/**
	 * Yields null when inputs are missing, when the download fails or leaves no file, or when the
	 * parsed resultState is not 10000; any non-null return is a success response.
	 */
	public ProtocolData.BaseResponse upload(String url, HashMap<Object, Object> params) {
		ProtocolData.BaseResponse ret = null;
		ResultMessage msg = null;
		if (null == params || TextUtils.isEmpty(url)) {
			return ret;
		}
		
		byte[] fileByteArray = (byte[])params.get("img");
		DownloadHelper.BaseDownloader downloader = null;		
		// Image bytes are sent as a form field named img in a POST body; without them, the request
		// is a GET.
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
		// The downloader signals success with result code 0, and the file must exist before it is
		// parsed.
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
