/*
 * Returns the href of the first item whose media type is application/xhtml+xml in a package file,
 * found by plain text search, or null if no complete item is found.
 */
package com.tormelin.bookread.epub.navigation;

/**
 * 
 * 2.0 版本寻找xhtml的href
 * */
public class XhtmlHrefFinder extends  com.tormelin.bookread.epub.opf.BaseHrefFinder {

	@Override
	public String findHref(String opfPath) throws Exception {
		String result = null;
		String opf =opfPath;
		byte[] bytes = readFile(opf);
		StringBuffer sb = new StringBuffer(new String(bytes,"utf-8"));
		//由于epub2.0版本的ncx没有带properties="nav"的xhrm标签。 根节点只有xhrm
		/**  查找xhtml的细节
		 * <item id="c_1.xhtml" href="xhtml/c_1.xhtml" 
		 * media-type="application/xhtml+xml" />
		 * */
		
		int mime_type_xhtml = sb.indexOf("\"application/xhtml+xml\"");
		if(mime_type_xhtml != -1){
			// Same cut-then-search-back step: for href="xhtml/c_1.xhtml"
			// media-type="application/xhtml+xml" />, the text between the first two quotes after
			// the last href is xhtml/c_1.xhtml.
			int start = sb.indexOf("/>",mime_type_xhtml);
			if(start != -1){
				sb.delete(start, sb.length());  //删除后
				start = sb.lastIndexOf("href"); //查找最后一个出现的字符串
				if(start != -1){
					int i = sb.indexOf("\"", start);
					int j = sb.indexOf("\"", i+1);
					if(i != -1 && j != -1){
						result = sb.substring(i+1, j);
						return result;
					}
				}
			}
		}
		
		return result;
	}


}
