/*
 * Builds a request body of name=value pairs joined by & from FormParam objects, and supplies
 * default request headers. encodeParams writes every pair into one byte buffer, encodes each value
 * according to its runtime type, and returns the bytes. defaultHeaders returns a fresh map on
 * every call. FormParam is a plain holder, and only its name and value are read here.
 */
package com.tormelin.http;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.codec.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class RequestBodyBuilder {
	
	public static class FormParam
	{
		private String name;
		private String fileName;
		private Object value;
		private String charset = "UTF-8";
		
		public FormParam(String name, Object value)
		{
			this.name = name;
			this.value = value;
		}
		
		public FormParam(String name, String fileName, Object value)
		{
			this.name = name;
			this.fileName = fileName;
			this.value = value;
		}
		
		public FormParam(String name, String fileName, Object value, String charset)
		{
			this.name = name;
			this.fileName = fileName;
			this.value = value;
			this.charset = charset;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public void setFileName(String fileName)
		{
			this.fileName = fileName;
		}
		
		public Object getValue() {
			return value;
		}
		
		public void setValue(Object value)
		{
			this.value = value;
		}
		
		public String getCharset() {
			return charset;
		}
		
		public void setCharset(String charset) {
			this.charset = charset;
		}
	};
	
	private static final String lineBreak = "\r\n";
	private static final String boundaryPrefix = "--";
	private static final String boundary = "AxKhTmLbOuNdArY12aX";
	private static final int bufferSize = 2048;
	
	/**
	 * Example: params ("a","1") and ("b", some bytes) give "a=1&b=" followed by the URL-encoded
	 * Base64 of the bytes. Names and String values are written as UTF-8 without URL encoding. A
	 * null or empty array yields an empty byte array.
	 */
	public static byte[] encodeParams(FormParam ... params) throws Exception
	{
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		try {
			if (params != null && params.length > 0)
			{
				int i = 0;
				for (FormParam param:params)
				{
					if (param != null)
					{
						String split = "";
						// The counter i counts every non-null FormParam, including one that is
						// then skipped for a null value. Every counted param after the first gets
						// a leading &.
						if (i > 0)
							split = "&";
						i++;
						Object value = param.getValue();
						if (value == null)
							continue;
						// Values that are not a String, byte[] or File write nothing at all.
						if (value instanceof String)
						{
							sb.write((split + param.name + "=").getBytes("UTF-8"));
							sb.write(((String)value).getBytes("UTF-8"));
						}
						else if (value instanceof byte[])
						{
							sb.write((split + param.name + "=").getBytes("UTF-8"));				
							// Byte arrays are run through Base64Utils and then URL encoded, so
							// encoded characters cannot break the pair syntax.
							sb.write(UrlEncoder.encode(Base64Utils.encode((byte[])value).toString(), "UTF-8").getBytes("UTF-8"));
						}
						else if (value instanceof File)
						{
							sb.write((split + param.name + "=").getBytes("UTF-8"));
									
							// If the file cannot be read, the error is logged and the name= part
							// stays in the output with an empty value.
							try
							{
								sb.write(UrlEncoder.encode(Base64Utils.encode(FileUtils2.readBytes((File)value)).toString(), "UTF-8").getBytes("UTF-8"));
							}
							catch (Exception e)
							{
								Logger.error(e);
							}
						}
					}
				}
			}
			sb.flush();
			
			return sb.toByteArray();
		}
		catch (Exception e)
		{
			// A write failure is logged and rethrown to the caller, and the finally block closes
			// the stream in either case.
			Logger.error(e);
			throw e;
		}
		finally {
			sb.close();
		}
	}
	
	/**
	 * Each call builds a new map, so a caller can add headers without changing what other callers
	 * get.
	 */
	public static HashMap<String, Object> defaultHeaders()
	{
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("Connection", "Keep-Alive");
		return headers;
	}
}
