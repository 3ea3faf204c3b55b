/*
 * Base for protocol responses that decode a byte payload into public fields: a subclass implements
 * parseData, which the byte-array constructor calls, and sets resultState and its own fields
 * there. The static helpers turn text tokens into numbers or booleans without throwing, falling
 * back to a default and logging the bad token. Other helpers split strings and strip surrounding
 * quotes, so subclasses can parse loose field values.
 */
package com.tormelin.netprotocol;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public abstract class BaseNdData implements Serializable {
	private static final String TAG = "BaseNdData";
	protected static final long serialVersionUID = 1L;
	
	/**
	 * Called from the byte-array constructor before any subclass constructor body or field
	 * initializer runs, so a subclass field that has an initializer is overwritten after parsing.
	 */
	abstract void parseData(byte[] data);
	/**
	 * 结果成功返回
	 */
	public static final int RESULT_SUCCSSED = 10000 ;
	
	public static final int RESULT_NEED_CHARGE = 10011 ;
	/**
	 * 公共错误
	 */
	public static final int RESULT_COMMONERROR = 10001 ;
	/**
	 * 服务端出错
	 */
	public static final int RESULT_SERVEREXCEPTION = 10002 ;
	
	public static final int ERROR_RELOGIN = 10003;
	
	/**
	 * 服务器数据异常返回 
	 */
	public static final int RESULT_SEVER_RESPONSE_ERROR = -99 ;
	
	protected final byte ND_TYPE_INT		= 0;
	protected final byte ND_TYPE_LONG		= 1;
	protected final byte ND_TYPE_DOUBLE	    = 2;
	protected final byte ND_TYPE_FLOAT		= 3;
	protected final byte ND_TYPE_STRING	    = 4;
	
	//返回结果状态
	public int resultState;
	public String errMsg ;
	
	
	public static final String SEPARATOR = "#";
	
	private static final String[] INTERPUNCTIONS = new String[]{"'", "\""};
	
	public BaseNdData() {}
	
	public BaseNdData(byte[] data) {
		parseData(data) ;
	}
	
	/**
	 * int数据的解析
	 * @param value
	 * @return
	 */
	protected static int parseInt(String value){
		return parseInt( value , 0);
	}
	
	/**
	 * int数据的解析
	 * @param value
	 * @param defaultValue 默认值
	 * @return
	 */
	protected static int parseInt(String value , int defaultValue){
		// Any failure, including a null value or text such as "12a", leaves the default in place:
		// parseInt("12a", 5) returns 5 and logs the token.
		try{
			defaultValue = Integer.parseInt(value) ;
		}catch (Exception e) {
			Log.e(TAG, "$$  ERROR: [parseInt]: " + value ) ;
		}
		return defaultValue ;
	}
	
	/**
	 * float数据的解析
	 * @param value
	 * @return
	 */
	protected static float parseFloat(String value){
		return parseFloat( value , 0);
	}
	
	/**
	 * float数据的解析
	 * @param value
	 * @param defaultValue 默认值
	 * @return
	 */
	protected static float parseFloat(String value , float defaultValue){
		try{
			defaultValue = Float.parseFloat(value) ;
		}catch (Exception e) {
			Log.e(TAG, "$$  [parseFloat]" + value ) ;
		}
		return defaultValue ;
	}

	/**
	 * long数据的解析
	 * @param value
	 * @return
	 */
	protected static long parseLong(String value){
		return parseLong( value , 0);
	}
	
	/**
	 * long数据的解析
	 * @param value
	 * @param defaultValue 默认值
	 * @return
	 */
	protected static long parseLong(String value , long defaultValue){
		// Logs the exception message rather than the token; the default is returned the same way
		// as in parseInt.
		try{
			defaultValue = Long.parseLong(value) ;
		} catch (Exception e) {
			Log.e(TAG, "[parseLong]" + e.getMessage()) ;
		}
		return defaultValue ;
	}
	
	/**
	 * boolean数据的解析
	 * 注：“1”为：true, "true"为true, 其余为false
	 * @param value
	 * @return
	 */
	protected static boolean parseBoolean(String value){
		boolean isTrue = false ;
		// A null value is caught here: "1".equals(null) is false, then value.toLowerCase() throws
		// and the result stays false. Case is ignored, so "TRUE" gives true, while "yes" or "0"
		// give false.
		try{
			isTrue = ("1".equals( value ) 
					|| "true".equals( value.toLowerCase() )) ;
		} catch (Exception e){
			Log.e(TAG, "$$  [parseBoolean]: " + value ) ;
		}
		
		return isTrue ;
	}

	/**
	 * 分割字符串
	 * @param source
	 * @return
	 */
	protected static String[] split(String source){
		return split( source , SEPARATOR) ;
	}
	
	/**
	 * 分割字符串
	 * @param source
	 * @param separator
	 * @return
	 */
	protected static String[] split(String source , String separator){

		// Null or empty input gives null, not an empty array, so callers must check. The separator
		// is a regular expression and trailing empty pieces are dropped: "a#b##" gives ["a", "b"].
		if(TextUtils.isEmpty(source)) return null ;
		else return source.split(separator) ;
	}
	
	/**
	 * 取消串前后的单引号或者双引号,若sign为空，单引号和双引号都去掉
	 * 
	 * @param string
	 * @param sign 当前去掉的前后符号
	 * @return
	 */
	protected static String withoutForeAftInterpunction(String string, String sign){
		// With no sign, both quote kinds are tried in INTERPUNCTIONS order, single then double, so
		// '"x"' loses the single quotes and then the double ones, ending as x. Trimming happens
		// only afterwards, so a value with spaces outside its quotes keeps those quotes.
		if(TextUtils.isEmpty(sign)){
			for (String interpunction : INTERPUNCTIONS) {
				string = withoutForeAftSingleSign(string, interpunction);
			}
		}else{
			string = withoutForeAftSingleSign(string, sign);
		}
		
		
		if(!TextUtils.isEmpty(string)){
			string = string.trim();
		}
		return string;
	}
	
	/**
	 * 取消串前后的指定符号, 若去掉后的串中间仍含该符号, 不去掉
	 * 
	 * @param string 设置的字符串
	 * @param sign 当前去掉的前后符号
	 * @return
	 */
	private static String withoutForeAftSingleSign(String string, String sign){
		
		if(!TextUtils.isEmpty(string)){
			if(string.length() > 1 && string.startsWith(sign) && string.endsWith(sign)){
				
				// Only one character is cut from each end. The strip is kept when the inner text
				// has no sign or begins with one (indexOf returns 0), so "'a'b'" stays unchanged
				// while "''a'" becomes "'a".
				String tempStr = string.substring(1, string.length() - 1);
				
				if(tempStr.indexOf(sign) <= 0){
					string = tempStr;
				}
			}
		}
		
		return string;
	}

    public static class Pagination implements Serializable {
        private static final long serialVersionUID = 1L;
        public int recordNum;// 总条数
        public int pageSize;// 每页显示数
        public int pageIndex;// 当前页码
        public int pageNum; // 总页数

        /**
         * A null argument leaves the four fields as they were.
         */
        public void setPageInfo(Pagination info) {
            if (info != null) {
                this.recordNum = info.recordNum;
                this.pageSize = info.pageSize;
                this.pageIndex = info.pageIndex;
                this.pageNum = info.pageNum;
            }
        }

        public String toString() {
            return "recordNum: " + recordNum + ", pageSize: " + pageSize + ", pageIndex: " + pageIndex + ", pageNum: "
                    + pageNum;
        }
    }

    

}
