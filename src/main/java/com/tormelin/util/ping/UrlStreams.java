/*
 * Opens GET input streams through DownloadManager. openEncodedUrl first passes the URL through
 * encodeUrl, which keeps everything up to the last slash and form-encodes the rest.
 */
package com.tormelin.util.ping;

import android.content.Context;
import android.util.Log;

import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;

import java.io.InputStream;
import java.net.URLEncoder;

public class UrlStreams {
    
    /** 
     * 对URL最后一个"/"之后的部分进行编码
     * @param url 处理前的URL
     * @return 处理后的URL
     */  
    private static String encodeUrl(String url){ 
        Log.i("url",url);
        // For example, base/a b.txt keeps base/ and encodes "a b.txt" as a+b.txt, and the loop
        // then turns that into a%20b.txt. A URL without a slash is encoded whole, since
        // lastIndexOf returns -1.
        String unencodedPart = url.substring(0,url.lastIndexOf("/")+1);
        String toEncodePart = url.substring(url.lastIndexOf("/") + 1);  
        //URLEncoder会将空格编码为"+"，这里替换成%20
        StringBuffer sb = new StringBuffer(URLEncoder.encode(toEncodePart).length()*2);
        String encodedUrl = URLEncoder.encode(toEncodePart);
        for(int i = 0;i < encodedUrl.length(); i++)
        {
            char cur = encodedUrl.charAt(i);
            // A literal plus has already been encoded as %2B, so every + at this point came from a
            // space.
            if(cur == '+')
            {
                sb.append("%20");
            }
            else 
            {
                sb.append(cur);
            }
        }
        
        return unencodedPart + sb.toString();  
    }  
  
    /** 
     * 以GET方式获取指定URL的输入流
     * @param url 要获取流的URL
     * @return 返回获取到的输入流
     */  
    public static InputStream openUrl(Context context, String url){ 
        return DownloadManager.create(DownloadHelper.HttpMethod.get).openStream(url, -1);
    }  
  
    /** 
     * 先对URL进行编码，再以GET方式获取其输入流
     * @param url 要获取流的URL
     * @return 返回获取到的输入流
     */  
    public static InputStream openEncodedUrl(Context context, String url){  
        String encodedUrl = encodeUrl(url);   
        return DownloadManager.create(DownloadHelper.HttpMethod.get).openStream(encodedUrl, -1);
    }  
}
