/*
 * Finds the href of the NCX table-of-contents item in a package file by text search on its media
 * type, not XML parsing, and returns null when any marker is missing.
 */
package com.tormelin.bookread.epub.navigation;

/**
 * 
 * ncx 的href
 * */
public class NcxHrefFinder extends com.tormelin.bookread.epub.opf.BaseHrefFinder {

	@Override
	public String findHref(String opfPath) throws Exception {
		String result = null;
		String opf = opfPath;
		byte[] bytes = readFile(opf);
		StringBuffer sb = new StringBuffer(new String(bytes,"utf-8"));
		//由于epub2.0版本的ncx没有带properties="nav"的xhrm标签。 根节点只有xhrm
		/**  查找ncx的细节
		 * <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml" 
		 * properties="..." fallback="..." media-overlay="..." />
		 * */
		
		preprocess(sb);
		int tocid = sb.indexOf("\"application/x-dtbncx+xml\"");
		if(tocid != -1){
			// Truncating at this item's "/>" makes lastIndexOf land on its own href:
			// href="toc.ncx" media-type="application/x-dtbncx+xml"/> yields toc.ncx.
			int start = sb.indexOf("/>",tocid);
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
