/*
 * Finds the navigation document's href in a 3.0 package file: the file is decoded as UTF-8 and
 * pull-parsed to spot an item start tag whose properties attribute matches PROPERTY_NAV, then the
 * href is cut out of the raw text by string search rather than read from the parser.
 */
package com.tormelin.bookread.epub.navigation;

import com.tormelin.bookread.epub.EpubConstants;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *3.0版本nav
 * */
public class NavHrefParser extends com.tormelin.bookread.epub.opf.BaseHrefFinder {

	@Override
	public String findHref(String navFullPath) throws Exception {
		String nav = navFullPath;
		byte[] bytes = readFile(nav);
		StringBuffer sb = new StringBuffer(new String(bytes,"utf-8"));
		
		// Raw text position of the nav marker; -1 blocks extraction even if the parser later sees
		// a matching tag.
		int navid = sb.indexOf("properties=\"nav\"");  //查找<item properties="nav".../>
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		String nav_result = new String(sb);
		parser.setInput(new ByteArrayInputStream(nav_result.getBytes()), "utf-8");
		String href = null; 
		
		 int eventType =  parser.getEventType();
	   while(eventType != XmlPullParser.END_DOCUMENT){
		   String tag = parser.getName();
		   switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				
				break;
			case XmlPullParser.START_TAG:{
				if(EpubConstants.TAG_ITEM.equals(tag)){
					String temp_val = parser.getAttributeValue(null,EpubConstants.ATTR_PROPERTIES);
					if(navid != -1 && EpubConstants.PROPERTY_NAV.equalsIgnoreCase(temp_val))
					{
						// Cutting from the tag's closing "/>" onward leaves this item's href as
						// the last one in the text, so <item href="nav.xhtml" properties="nav"/>
						// yields nav.xhtml from the two quotes after it.
						int start = sb.indexOf("/>",navid);
						if(start != -1){
							sb.delete(start, sb.length());  //删除后
							start = sb.lastIndexOf(EpubConstants.ATTR_HREF); //查找最后一个出现的字符串
							if(start != -1){
								int i = sb.indexOf("\"", start);
								int j = sb.indexOf("\"", i+1);
								if(i != -1 && j != -1){
									href = sb.substring(i+1, j);
								}
							}
						}
					}
				}
				
			}
				break;
				
			default:
				break;
			}
		   eventType = parser.next();
	   }
	   
		return href;
	}

	

}
