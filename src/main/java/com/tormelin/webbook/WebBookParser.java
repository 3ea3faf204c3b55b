package com.tormelin.webbook;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.webbook.pojo.IdData;
import com.d.net.transfer.SslHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class WebBookParser {
	
	/**
     * 清除body中的所有html标签，但将<br>和<br/>转为换行
     */
	public static String stripHtmlTags(String htmlString) {
		String result = "";
		try {  
	        // Script and style blocks are removed together with their contents before the generic
	        // tag removal, which would otherwise drop only the tags and leave their code as text.
	        String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
	        Pattern p_script = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);  
	        Matcher m_script = p_script.matcher(htmlString);  
	        htmlString = m_script.replaceAll(""); //过滤script标签  
	  
	        String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
	        Pattern p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);  
	        Matcher m_style = p_style.matcher(htmlString);  
	        htmlString = m_style.replaceAll(""); //过滤style标签 
	        
	        // Only the exact lowercase forms <br> and <br/> become newlines, and this must come
	        // before the generic tag removal, which would delete them; forms such as <BR> or <br
	        // /> vanish without a newline.
	        htmlString = htmlString.replaceAll("<br>", "\n"); //<br>转为换行
            htmlString = htmlString.replaceAll("<br/>", "\n"); //<br/>转为换行

	        
	        String regEx_html = "<[^>]+>";
	        Pattern p_html = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);  
	        Matcher m_html = p_html.matcher(htmlString);  
	        htmlString = m_html.replaceAll(""); //过滤html标签

            // Entities are decoded only after tags are gone, so a decoded < or > can no longer be
            // taken for a tag; the named entities after &quot; are replaced with fixed strings.
            htmlString = htmlString.replaceAll("&amp;", "&");
            htmlString = htmlString.replaceAll("&lt;", "<");
            htmlString = htmlString.replaceAll("&gt;", ">");
            htmlString = htmlString.replaceAll("&apos;", "'");
            htmlString = htmlString.replaceAll("&quot;", "\"");
            htmlString = htmlString.replaceAll("&ndash;", "\ufffdC");
            htmlString = htmlString.replaceAll("&mdash;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&lsquo;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&rsquo;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&ldquo;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&rdquo;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&Prime;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&oline;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&hellip;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&permil;", "\ufffd\ufffd");
            htmlString = htmlString.replaceAll("&prime;", "\ufffd\ufffd");
           
	        // On any exception the result stays empty instead of holding partly cleaned text.
	        result = htmlString;  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
		return result;
	}
	
	/**
     * 遍历正则表达式，拼接各匹配的第一个子表达式；无结果时返回原文
     */
	public static String extractByRegex(String htmlString, List<String> regexs){
		Matcher matcher = null;
		String result = "";
		String regEx = "";
		try{
			// Every pattern runs over the same input, and the first groups of all matches are
			// joined in order. For example, a(\d) and b(\d) on "a1b2a3" give "13" and then "2", so
			// "132". A pattern with no group makes group(1) throw, and the text gathered so far is
			// returned.
			Iterator<String> iterator = regexs.iterator();
			while (iterator.hasNext()) {
				regEx = iterator.next();
				if(regEx != null && regEx.length() > 0 ){
					Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(htmlString);
					while(matcher.find()) { 
						result += matcher.group(1);
					}
				}
			}
			// When nothing matched, the whole input is returned; a null pattern list throws before
			// this point and gives an empty string.
			if(TextUtils.isEmpty(result)){
				result = htmlString;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
     * 读取本地html文件并去除标签
     */
	public static String readLocalHtmlFile(String filePath){
        String result = "";
        try {
            String retStr = "";
            // GBK is used unless a charset= marker is found in the raw bytes.
            String charset = "GBK";
            Boolean bOK = false;
            FileInputStream is = new FileInputStream(filePath);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte b[] = new byte[1024];
            int n;
            while ((n = is.read(b)) != -1) {
                // Until a marker is found, each 1024-byte chunk is decoded with the platform
                // charset and searched. The charset is the text between charset= and the next
                // double quote in the same chunk, so charset=utf-8" gives utf-8.
                if(!bOK){
                	retStr = new String(b);
                	int nCharsetPos = retStr.toLowerCase().indexOf("charset=");
                	if (nCharsetPos >= 0) {
                        int nCharsetPosEnd = retStr.indexOf("\"", nCharsetPos);
                        if(nCharsetPosEnd > nCharsetPos){
                        	charset = retStr.substring(nCharsetPos+"charset=".length(), nCharsetPosEnd);
                        	bOK = true;
                        }
                	}
                }
                
                // Every chunk is kept for the real decoding, whether or not it was searched.
                bo.write(b, 0, n);
            }
            byte[] resultBytes = bo.toByteArray();
            bo.close();
            is.close();
			String html = new String(resultBytes, charset);
			// Text before the first lowercase <body is dropped, so head content never reaches
			// stripHtmlTags; without that tag the whole file is used.
			int nBody = html.indexOf("<body");
			if(nBody >= 0)
				html = html.substring(nBody);
			
			return stripHtmlTags(html);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        	
	    }
		
		// An OutOfMemoryError on a large file is swallowed like other failures and leaves the
		// empty result.
		return result;
    }
	
	/**
     * 从网络上获取html并截取处理
     */
	public static String fetchAndExtract(String filePath, List<String> regexs, String encoding, List<IdData.RegexInfo> replaceInfos){
		String result = "";
		boolean isUtfPHP = false;
		try{
			Uri uri = null;
			uri = Uri.parse(filePath);
			
			URL realUrl = new URL(filePath);
			HttpURLConnection httpURLConn = (HttpURLConnection) realUrl.openConnection();
			SslHelper.applySsl(filePath, httpURLConn);
			
			httpURLConn.setDoOutput(false);
			httpURLConn.setRequestProperty("Content-type", "text/html");
			httpURLConn.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConn.setRequestProperty("contentType", "utf-8");
			httpURLConn.setRequestProperty("Host", uri.getHost());
			// Only a 3-second connect timeout is set, shorter than the 30 seconds used in
			// WebBookFetcher.
			httpURLConn.setConnectTimeout(3000);
			
			InputStream stream = null;
	        BufferedReader reader = null;
	        InputStreamReader read = null;
	        String enc = null;

            String encoding2 = httpURLConn.getContentEncoding();
			
			// Any response other than 200 leaves the result empty before the extraction steps.
			int responseCode = httpURLConn.getResponseCode();
			if (responseCode == 200) {
                if ("gzip".equalsIgnoreCase(encoding2)) {
                    stream = new GZIPInputStream(httpURLConn.getInputStream());
                    // gzip names a compression, not a charset, so the value is cleared and the
                    // charset is detected below instead.
                    encoding2 = null;
                }
                else {
                    stream = httpURLConn.getInputStream();
                }
				
				// encoding must be non-null, because a null hint throws here and the page is
				// dropped. A non-empty Content-Encoding other than gzip is used directly as the
				// charset name.
				if(encoding.equalsIgnoreCase("utf8-php")){
					isUtfPHP = true;
					enc = "UTF-8";
				}else if(filePath.indexOf("m.baidu.com") > -1){
					enc = "UTF-8";
				}else{
					if (TextUtils.isEmpty(encoding2))
					{
						// detectCharset reads the first three bytes of the stream to look for a
						// byte order mark, falling back to the hint or gb2312.
						enc = detectCharset(stream, encoding);
					}else
						enc = encoding2;
					
				}
				read = new InputStreamReader( stream, enc );
                reader = new BufferedReader( read );
                StringBuffer sb = new StringBuffer();
                String line = null;
                while( (line = reader.readLine() ) != null ) {
                	// Lines are joined without separators, so the patterns see the page as one
                	// line.
                	sb.append( line);
                }
				result = sb.toString();
				reader.close();
				read.close();
				stream.close();
			}
		 } catch (Exception e) {
			e.printStackTrace();
         }
		
		// Both branches run the same extraction and replacement; the utf8-php branch first turns
		// escapes back into characters so that the patterns match the real text.
		if(isUtfPHP){
			result = decodeUnicodeEscapes(result);
			result = extractByRegex(result, regexs);
			result = applyReplaceRules(result, replaceInfos);
		}else{
			result = extractByRegex(result, regexs);
			result = applyReplaceRules(result, replaceInfos);
		}
		
		return result;
	}

	private static String decodeUnicodeEscapes(String text)
	  {
	    int n = text.length();
	    StringBuffer sb = new StringBuffer(n);
	    int i = 0;
	    // The try is the loop body, so a bad escape drops the characters read so far and scanning
	    // resumes after them instead of stopping.
	    while (i < n)
	    try
	    {
		    char c = text.charAt(i++);
		    if (c != '\\')
		    {
		      sb.append(c);
		    }
		    else
		    {
		      c = text.charAt(i++);
		      if (c == 'u')
		      {
		        int j = 0;
		        for (int k = 0; k < 4; k++)
		          {
		          c = text.charAt(i++);
		          switch (c)
		          {
		          case '0':
		          case '1':
		          case '2':
		          case '3':
		          case '4':
		          case '5':
		          case '6':
		          case '7':
		          case '8':
		          case '9':
		            // Each hex digit shifts the value left four bits and adds the digit; 48, 97
		            // and 65 are the codes of '0', 'a' and 'A'.
		            j = (j << 4) + c - 48;
		            break;
		          case 'a':
		          case 'b':
		          case 'c':
		          case 'd':
		          case 'e':
		          case 'f':
		            j = (j << 4) + 10 + c - 97;
		            break;
		          case 'A':
		          case 'B':
		          case 'C':
		          case 'D':
		          case 'E':
		          case 'F':
		            j = (j << 4) + 10 + c - 65;
		            break;
		          default:
		            throw new IllegalArgumentException(
		              "Malformed   \\uxxxx   encoding.");
		          }
		        }
		        sb.append((char)j);
		      }
		      else
		      {
		        if (c == 't')
		          c = '\t';
		        else if (c == 'r')
		          c = '\r';
		        else if (c == 'n')
		          c = '\n';
		        else if (c == 'f')
		          c = '\f';
		        sb.append(c);
		      }
		    }
	    }catch (Exception e) {
			e.printStackTrace();
		}

	    return sb.toString();
	  }
	
	private static String applyReplaceRules(String htmlString, List<IdData.RegexInfo> replaceInfos){
		
		Matcher matcher = null;
		// Rules run in list order, and each works on the output of the ones before it.
		String result = htmlString;
		try{
			Iterator<IdData.RegexInfo> it = replaceInfos.iterator();
			while (it.hasNext()) {
				IdData.RegexInfo ri = it.next();
				// Rules with an empty pattern are skipped, and a null replacement is set to empty
				// on the rule object itself.
				if(!TextUtils.isEmpty(ri.orgin)){
					if(ri.replace == null)
						ri.replace = "";
					
					// Type 1 finds matches in the original input, doubles the backslashes in each
					// matched text and uses that text as a pattern over the current result. Type 2
					// uses orgin directly as the pattern, and other types do nothing.
					if(ri.type == 1){
						Pattern pattern = Pattern.compile(ri.orgin, Pattern.CASE_INSENSITIVE);
						matcher = pattern.matcher(htmlString);
						
						while(matcher.find()) { 
							String before = matcher.group();
							before = before.replace("\\", "\\\\");
							// replaceAll reads ri.replace as a replacement string, so $ and \ in
							// it have special meaning.
							result = result.replaceAll(before, ri.replace);
						}
					}else if(ri.type == 2){
						result = result.replaceAll(ri.orgin, ri.replace);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
     * 检测字符编码
     */
	private static String detectCharset( InputStream input ,String encoding){
        // The caller's hint overrides the gb2312 default, and a byte order mark overrides both: EF
        // BB BF gives UTF-8, FF FE gives UTF-16 and FE FF gives Unicode.
        String charset = "gb2312"; // 默认编码
        if(!TextUtils.isEmpty(encoding))
        	charset = encoding;
        try {
            byte[] first3Bytes = new byte[3];
            // A stream shorter than three bytes leaves the rest of the array zero, which matches
            // no mark.
            input.read( first3Bytes );
            
            if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
            }
            else if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16";
            }
            else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "Unicode";
            }
        }
        
        catch (FileNotFoundException e) {
        	e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        return charset;
    }
}
