/*
 * Maps data classes to parsers found by a naming rule, and caches each as a single-object wrapper
 * and as a list wrapper. Lookups go through createParser or createArrayParser, which take the
 * class lock, read the cache and, on a miss, load the parser class by reflection, register both
 * wrappers, then read the cache again. Each cache holds at most 30 entries and drops its oldest,
 * so an evicted class is reloaded on its next lookup. A static block preloads fifteen classes, so
 * if the parser for any of them is missing, class initialization fails.
 */
package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;

import java.util.Map;

public class ProtocolParserFactory {
	private static final String PARSER_APPENDIX = "_Parser";
	
	private static final String PARSER_CLASS_PREFIX = "com.tormelin.netprotocol.parser.elements.";
	
	/**
	 * Values are ProtocolSingleParser wrappers, so parsers from createParser first read an int
	 * presence flag before the object itself.
	 */
	static Map<Class, ProtocolParser> parserMap = new CountLinkHashMap();
	
	/**
	 * Filled together with parserMap in initParserForClass, but each map evicts on its own, so a
	 * class can be present in one and missing from the other.
	 */
	static Map<Class, ProtocolArrayParser> arrayParserMap = new CountLinkHashMap();
	
	static {
		// These are registered when the factory class is first used; any class not listed is
		// loaded on its first lookup.
		Class[] classParsers = {
				BaseNdData.Pagination.class,
				
				ProtocolData.PortalItem_Style59.class,
				ProtocolData.PortalItem_Style59_Tag.class,
				
				ProtocolData.PortalItem_Style60.class,
				ProtocolData.PortalItem_Style61.class,
				ProtocolData.PortalItem_Style61_Child.class,
				
				ProtocolData.PortalItem_Style5.class,
				ProtocolData.PortalItem_Style5_Img.class,
				
				ProtocolData.PortalItem_Style62.class,
				ProtocolData.PortalItem_Style62_Child.class,
				
				ProtocolData.Response_117.class,
				ProtocolData.Response_117_PandaChapterInfoForBinary.class,
				
				ProtocolData.MulityWMLInfo.class,
				
				ProtocolData.Response_118.class,
				ProtocolData.Response_119.class,
		};
		for(Class classParser : classParsers){
			initParserForClass(classParser);
		}

	}
	
	/**
	 * The returned parser reads an int count, then that many elements.
	 */
	public static <T> ProtocolArrayParser<T> createArrayParser(Class<T> classParser){
		return getArrayData(arrayParserMap, classParser);
	}
	
	/**
	 * 根据参数类型，获取对应的解析器ProtocolArrayParser
	 */
	public static synchronized <T> ProtocolArrayParser<T> getArrayData(Map<Class, ProtocolArrayParser> arrayParserMap, Class<T> classParser) {
		ProtocolArrayParser<T> tProtocolArrayParser = arrayParserMap.get(classParser);
		// On a miss the parser is loaded and registered, then read again; if loading fails,
		// initParserForClass throws rather than letting null come back.
		if(tProtocolArrayParser == null){
			initParserForClass(classParser);
			tProtocolArrayParser = arrayParserMap.get(classParser);
		}
		return tProtocolArrayParser;
	}
	
	/**
	 * 初始化解析器
	 */
	private static synchronized <T> void initParserForClass(Class<T> clazz) {
		// Example: PortalItem_Style59 becomes
		// com.tormelin.netprotocol.parser.elements.PortalItem_Style59_Parser; the simple name drops
		// any outer class.
		String parserClassName = PARSER_CLASS_PREFIX + clazz.getSimpleName() + PARSER_APPENDIX;
		ProtocolParser parser = null;
		try {
			// Needs the parser class to exist and have an accessible no-argument constructor; a
			// loaded class that is not a ProtocolParser fails the cast with ClassCastException,
			// which none of the catch blocks below handles.
			parser = (ProtocolParser) Class.forName(parserClassName).newInstance();
			// One raw parser instance backs both wrappers, and both puts happen only after it is
			// built, so a reflective failure leaves neither map changed.
			ProtocolArrayParser arrayParser = new ProtocolArrayParser<T>(parser);
			ProtocolSingleParser signleParser = new ProtocolSingleParser<T>(parser);
			parserMap.put(clazz, signleParser);
			arrayParserMap.put(clazz, arrayParser);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// The catches above only print; this check turns a failed load into an exception that
		// names the expected parser class.
		if(parserMap.get(clazz) == null){
			throw new RuntimeException("缺少协议解析类:" + parserClassName);
		}
		
	}
	
	/**
	 * Returns the single-object wrapper, loading it on first use or after it has been evicted.
	 */
	public static <T> ProtocolParser<T> createParser(Class<T> classParser){
		return getSingleData(parserMap, classParser);
	}
	
	/**
	 * Locked like getArrayData, so parserMap is read under synchronization.
	 */
	public static synchronized <T> ProtocolParser<T> getSingleData(Map<Class, ProtocolParser> parserMap, Class<T> classParser) {
		ProtocolParser<T> tProtocolArrayParser = parserMap.get(classParser);
		if(tProtocolArrayParser == null){
			initParserForClass(classParser);
			tProtocolArrayParser = parserMap.get(classParser);
		}
		return tProtocolArrayParser;
	}
}
