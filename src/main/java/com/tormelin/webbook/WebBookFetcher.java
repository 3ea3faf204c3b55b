/*
 * Performs blocking HTTP GET requests through HttpURLConnection, each prepared by SslHelper with a
 * 30-second connect timeout and an explicit Host header. requestAction calls an action endpoint
 * and returns the body as text, sendPing sends a signed request and ignores the reply, and
 * fetchUrlContent returns the body of any URL. None of them throws: failures are printed and give
 * an empty string or nothing.
 */
package com.tormelin.webbook;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.util.AppUtil;
import com.tormelin.util.StreamReader;
import com.ralmetix.crypto.DigestHelper;
import com.d.net.transfer.SslHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 网络请求工具类
 */
public class WebBookFetcher {

	public static String requestAction(String actionId, String params) {
		InputStream is = null;
		BufferedReader reader = null;
		InputStreamReader read = null;
		String result = "";
		try {
			// The query always carries ActionId plus zero DeviceId and UserId, so params must
			// start with & to add pairs, for example "&a=1".
			String url = "?ActionId=" + actionId;
			url += "&DeviceId=0&UserId=0";
			url += params;
			// The query is appended to the prefix held in AppUtil.APP_SECRET_KEY to form the full
			// URL.
			Uri uri = Uri.parse(AppUtil.APP_SECRET_KEY + url);
			HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
			SslHelper.applySsl(uri.toString(), connection);
			connection.setConnectTimeout(30000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Host", uri.getHost());
			connection.setDoInput(true);
			connection.connect();
			String encoding = connection.getContentEncoding();
			// Bodies with a gzip Content-Encoding are unwrapped before being decoded as UTF-8.
			if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(connection.getInputStream());
			} else {
				is = connection.getInputStream();
			}
			read = new InputStreamReader( is, "UTF-8" );
			reader = new BufferedReader( read );
			StringBuffer sb = new StringBuffer();
			String line = null;
			// readLine drops line ends, and each line gets a newline back, so a non-empty result
			// always ends with a newline.
			while( (line = reader.readLine() ) != null ) {
				sb.append( line ).append( "\n" );
			}
			result = sb.toString();
			reader.close();
			read.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try{
				if(is!=null)
					is.close();
				if(reader!=null)
					reader.close();
				if(read!=null)
					read.close();
			}catch(Exception e){e.printStackTrace();}
		}
		return result;
	}

	public static void sendPing(String params) {
		InputStream is = null;
		try {
			String key = "YOUR_API_KEY";
			// 添加校验签名
			String sign = new DigestHelper().digest(params + "&apikey=" + key);
			String urlParams = params + "&sec=" + sign;
			Uri uri = Uri.parse("https://img.example/output/i4Handler.ashx?" + urlParams);
			HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
			SslHelper.applySsl(uri.toString(), connection);
			connection.setConnectTimeout(30000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Host", uri.getHost());
			connection.setDoInput(true);
			connection.connect();
			is = connection.getInputStream();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
                }
			} catch (Exception e) {
				e.printStackTrace();
            }
		}

	}

	/**
	 * 直接获取一个url的内容<br>
	 * 这个方法是同步的，调用前要另开线程
	 */
	public static String fetchUrlContent(String url) {
		// The URL is used exactly as given; an invalid URL or a failed connection returns an empty
		// string.
		InputStream stream = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			HttpURLConnection httpURLConn = (HttpURLConnection) realUrl.openConnection();
			SslHelper.applySsl(url, httpURLConn);
			httpURLConn.setConnectTimeout(30000);
			httpURLConn.setRequestMethod("GET");
			httpURLConn.setRequestProperty("Host", realUrl.getHost());
			httpURLConn.setDoInput(true);
			httpURLConn.connect();
			String encoding = httpURLConn.getContentEncoding();
			if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase().equalsIgnoreCase("gzip")) {
				stream = new GZIPInputStream(httpURLConn.getInputStream());
			} else {
				stream = httpURLConn.getInputStream();
			}
			// StreamReader reads the whole, already decompressed, stream into one string.
			result = StreamReader.readToString(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
                }
			} catch (Exception e) {
				e.printStackTrace();
            }
		}
		return result;
	}

}
