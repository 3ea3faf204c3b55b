/*
 * Reads the server's XML replies with DOM: a chapter list, a book list with paging, a session id
 * and push messages. String input goes through sanitize before parsing; file input does not. The
 * constructors parse once into document, which getChapters and getMessages then read, while the
 * static methods parse and read in a single call. getChapters and parseBooks store paging figures
 * in static fields shared by all callers, so the static getters reflect whichever reply was parsed
 * last.
 */
package com.tormelin.zone.parser;

import android.util.Log;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.book.Chapter;
import com.tormelin.changdulib.push.data.PushMessage;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ChapterXmlParser {

	/**
	 * These start at 0 and are overwritten by every getChapters call and by every parseBooks call
	 * whose reply has a pageinfo element.
	 */
	private static int pageNum;
	private static int recordNum;
	//当前页
	private static int pageIndex;
	/**
	 * Set only by getMessages when the reply has a qtime; null until then.
	 */
	private String qTime = null;
	

	private Document document;
	
	/**
	 * The file is parsed as it is, without sanitize, unlike input passed to the String
	 * constructor.
	 */
	public ChapterXmlParser(File file) throws ParserConfigurationException,
			SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 从工厂实例中获取DocumentBuilder实例
		DocumentBuilder db = dbf.newDocumentBuilder();
		// 创建Document
		this.document = db.parse(file);

	}

	public ChapterXmlParser(String xmlData) throws ParserConfigurationException,
			SAXException, IOException {
		// Escaped markup is rewritten before parsing; a null string becomes an empty one.
		xmlData = sanitize(xmlData);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 从工厂实例中获取DocumentBuilder实例
		DocumentBuilder db = dbf.newDocumentBuilder();
		// 创建Document
		this.document = db.parse(new InputSource(new StringReader(xmlData)));
	}

	public static Book[] parseBooksFromString(String xmlData)
			throws ParserConfigurationException, SAXException, IOException {
		xmlData = sanitize(xmlData);
		// Logs only the length of the reply, not its content.
		Log.i("getData", "" + xmlData.length());
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 从工厂实例中获取DocumentBuilder实例
		DocumentBuilder db = dbf.newDocumentBuilder();
		// 创建Document
		Document doc = db.parse(new InputSource(new StringReader(xmlData)));
		return parseBooks(doc);
	}

	public static Book[] parseBooksFromFile(File file)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 从工厂实例中获取DocumentBuilder实例
		DocumentBuilder db = dbf.newDocumentBuilder();
		// 创建Document
		Document doc = db.parse(file);
		return parseBooks(doc);
	}

	public Chapter[] getChapters(){
		// The first code element must exist and have text.
		Element ptxElement = (Element) document
				.getElementsByTagName("code").item(0);
		final String result = ptxElement.getChildNodes().item(0).getNodeValue()
				.trim();
		// The code must be an integer: anything other than 0 returns null, and non-numeric text
		// throws NumberFormatException.
		if(Integer.parseInt(result)!= 0){
			return null;
		}
		
		NodeList items = document.getElementsByTagName("item");
		int len = items.getLength();
		// An empty list also returns null, so null stands for both cases.
		if(len == 0){
			return null;
		}
		
		Chapter[] cs = new Chapter[len];
		// Every item must contain chapterName and downloadUrl elements with text, or a
		// NullPointerException is thrown. The array keeps the document order of the item elements.
		for (int i = 0; i < len; i++) {
			cs[i] = new Chapter();
			Node node = items.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				ptxElement = (Element) element
						.getElementsByTagName("chapterName").item(0);
				NodeList cidList = ptxElement.getChildNodes();
				String cid = cidList.item(0).getNodeValue().trim();
				cs[i].setChapterName(cid);

				ptxElement = (Element) element
						.getElementsByTagName("downloadUrl").item(0);
				cidList = ptxElement.getChildNodes();
				cid = cidList.item(0).getNodeValue().trim();
				cs[i].setDownloadUrl(cid);
			}
		}
		// Unlike parseBooks, a reply without pageinfo, or without any of its three children,
		// throws here after the chapters have been built.
		Element pageInfoElement = (Element) document.getElementsByTagName("pageinfo").item(0);
		pageNum = Integer.parseInt(((Element)pageInfoElement.getElementsByTagName("pagenum").item(0)).getChildNodes().item(0).getNodeValue().trim());
		
		recordNum = Integer.parseInt(((Element)pageInfoElement.getElementsByTagName("recordnum").item(0)).getChildNodes().item(0).getNodeValue().trim());
		pageIndex = Integer.parseInt(((Element)pageInfoElement.getElementsByTagName("pageindex").item(0)).getChildNodes().item(0).getNodeValue().trim());
		
		return cs;
	}
	
	public static Book[] parseBooks(Document doc) {
		Element ptxElement;
		// normalize merges adjacent text nodes, so item(0) below holds each field's whole text.
		doc.getDocumentElement().normalize();

		// Matches item elements at any depth, and the array gets one Book per match.
		NodeList items = doc.getElementsByTagName("item");
		int len = items.getLength();

		Book[] books = new Book[len];
		for (int i = 0; i < len; i++) {
			books[i] = new Book();
			Node node = items.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				
				// Every tag read below must be present in each item; if one is absent, the cast
				// yields null and getChildNodes throws. A tag that is present but empty only
				// leaves that field unset.
				ptxElement = (Element) element.getElementsByTagName("id")
						.item(0);
				NodeList idList = ptxElement.getChildNodes();
				if(idList.item(0) != null)
					books[i].setId(idList.item(0).getNodeValue().trim());

				ptxElement = (Element) element.getElementsByTagName("name")
						.item(0);
				NodeList nameList = ptxElement.getChildNodes();
				if (nameList.item(0) != null) {
					String tmp = nameList.item(0).getNodeValue().trim();
					books[i].setName(tmp);
				}

				ptxElement = (Element) element.getElementsByTagName("cid")
						.item(0);
				NodeList cidList = ptxElement.getChildNodes();
				if(cidList.item(0) != null)
					books[i].setCid(cidList.item(0).getNodeValue().trim());

				ptxElement = (Element) element.getElementsByTagName("siteid")
						.item(0);
				cidList = ptxElement.getChildNodes();
				if(cidList.item(0) != null)
					books[i].setSiteId(cidList.item(0).getNodeValue().trim());

				ptxElement = (Element) element
						.getElementsByTagName("cname").item(0);
				NodeList cnList = ptxElement.getChildNodes();
				if(cnList.item(0) != null)
					books[i].setCname(cnList.item(0).getNodeValue().trim());

				ptxElement = (Element) element
						.getElementsByTagName("author").item(0);
				NodeList authorList = ptxElement.getChildNodes();
				if(authorList.item(0) != null)
					books[i].setAuthor(authorList.item(0).getNodeValue().trim());
				
				ptxElement = (Element) element
						.getElementsByTagName("updateTime").item(0);
				NodeList uTimeList = ptxElement.getChildNodes();
				if(uTimeList.item(0) != null)
					books[i].setUpdateTime(uTimeList.item(0).getNodeValue().trim());				
				
				
				ptxElement = (Element) element
						.getElementsByTagName("length").item(0);
				NodeList sizeList = ptxElement.getChildNodes();
				if(sizeList.item(0) != null)
					books[i].setSize(sizeList.item(0).getNodeValue().trim());

				ptxElement = (Element) element.getElementsByTagName("type").item(0);
				NodeList typeList = ptxElement.getChildNodes();
				if (typeList.item(0) != null)
					books[i].setType(typeList.item(0).getNodeValue().trim());
				
				ptxElement = (Element) element
						.getElementsByTagName("downloadUrl").item(0);
				NodeList dloadList = ptxElement.getChildNodes();
				String dload;
				if (dloadList.item(0) != null) {
					dload = dloadList.item(0).getNodeValue().trim();
					books[i].setDownloadUrl(dload);
				}
						
				ptxElement = (Element) element
						.getElementsByTagName("postersUrl").item(0);
				NodeList postersList = ptxElement.getChildNodes();
				String poster;
				if (postersList.item(0) != null) {
					poster = postersList.item(0).getNodeValue().trim();
					books[i].setCoverUrl(poster);
				}

				ptxElement = (Element) element
						.getElementsByTagName("introduce").item(0);
				NodeList summaryList = ptxElement.getChildNodes();
				if(summaryList.item(0) != null)
					books[i].setSummary(summaryList.item(0).getNodeValue().trim());

				// VIP标记，1表示VIP
				ptxElement = (Element) element.getElementsByTagName("vip").item(0);
				NodeList vipList = ptxElement.getChildNodes();
				if(vipList.item(0) != null){
					String vipTag = vipList.item(0).getNodeValue().trim();
					// Integer.valueOf throws NumberFormatException on a non-numeric vip; any
					// number other than 1 clears the flag.
					int tag = Integer.valueOf(vipTag);
					books[i].setVip(tag == 1);
				}
			}
		}
		Element pageInfoElement = (Element) doc.getElementsByTagName("pageinfo").item(0);
		// pageinfo is optional here; without it, the static paging fields keep their earlier
		// values.
		if(pageInfoElement != null){
			pageNum = Integer.parseInt(((Element)pageInfoElement.getElementsByTagName("pagenum").item(0)).getChildNodes().item(0).getNodeValue().trim());
			
			recordNum = Integer.parseInt(((Element)pageInfoElement.getElementsByTagName("recordnum").item(0)).getChildNodes().item(0).getNodeValue().trim());
			pageIndex = Integer.parseInt(((Element)pageInfoElement.getElementsByTagName("pageindex").item(0)).getChildNodes().item(0).getNodeValue().trim());
		}
		return books;
	}

	/**
	 * Returns the pagenum stored by the last getChapters or parseBooks call that read one; 0
	 * before any.
	 */
	public static int getTotalPages() {
		return pageNum;
	}

	public static String sanitize(String xmlData) {
		// A null input becomes an empty string.
		if (xmlData == null)
			return "";
		
		String tmp = xmlData;
		// Order matters: the br forms must become line breaks before plain &lt; and &gt; turn into
		// spaces, or '&lt;br&gt;' would end up as ' br '. For example, 'a&lt;br&gt;b&lt;i&gt;'
		// becomes 'a', a newline, then 'b i '; '&amp;nbsp;' becomes two spaces.
		tmp = tmp.replace("&lt;br&gt;", "\n");
		tmp = tmp.replace("&lt;br /&gt;", "\n");
		tmp = tmp.replace("&lt;", " ");
		tmp = tmp.replace("&gt;", " ");
		tmp = tmp.replace("&amp;nbsp;", "  ");
		return tmp;
	}
	
	
	/**
	 * Returns the pageindex stored by the last parse that read pageinfo.
	 */
	public static int getCurrentPage() {
		return pageIndex;
	}

	/**
	 * Returns the recordnum stored by the last parse that read pageinfo.
	 */
	public static int getTotalItems() {
		return recordNum;
	}
	
	
	/**
	 * Parses its own copy after sanitize and returns the trimmed text of the first sessionid
	 * element; a reply without one throws NullPointerException.
	 */
	public static String getSessionId(String xmlData)
			throws ParserConfigurationException, SAXException, IOException {
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		xmlData = sanitize(xmlData);
		// 从工厂实例中获取DocumentBuilder实例
		DocumentBuilder db = dbf.newDocumentBuilder();
		// 创建Document
		Document document = db.parse(new InputSource(new StringReader(xmlData)));		
		Element ptxElement = (Element) document.getElementsByTagName("sessionid").item(0);
		return ptxElement.getChildNodes().item(0).getNodeValue()
				.trim();
	}
	
	public PushMessage[] getMessages(){
		// Requires a result element with a code child. A nonzero code gives an empty array rather
		// than the null that getChapters returns.
		Element ptxElement = (Element) document
				.getElementsByTagName("result").item(0);
		ptxElement = (Element) ptxElement.getElementsByTagName("code").item(0);
		final String result = ptxElement.getChildNodes().item(0).getNodeValue()
				.trim();
		if(Integer.parseInt(result)!= 0){
			return new PushMessage[0];
		}
		// qtime is optional: any failure while reading it is ignored, and qTime keeps its previous
		// value.
		try{
			ptxElement = (Element) document
					.getElementsByTagName("result").item(0);
			ptxElement = (Element) ptxElement.getElementsByTagName("qtime").item(0);
			qTime = ptxElement.getChildNodes().item(0).getNodeValue()
					.trim();;
		}catch (Exception e) {
		}

		
		// item is searched across the whole document, not only under result.
		NodeList items = document.getElementsByTagName("item");
		int len = items.getLength();
		if(len == 0){
			return new PushMessage[0];
		}
		
		List<PushMessage> cs = new ArrayList<PushMessage>();
		for (int i = 0; i < len; i++) {			
			Node node = items.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				PushMessage item = new PushMessage();
				Element e = (Element) node;
				// A failure in one item, such as a non-numeric msgcategory or action, drops that
				// item and parsing continues with the next.
				try {
					final String ID = getChildText(e, "id");// 推送消息的 ID
					item.setId(ID);
					item.setCategory(Integer.valueOf(getChildText(e, "msgcategory")).intValue());// 推送消息的类别
					item.setTitle(getChildText(e, "title"));
					item.setText(getChildText(e, "text"));
					item.setPicUrl(getChildText(e, "pic"));
					item.setVersion(getChildText(e, "ver"));
					item.setStartTime(getChildText(e, "starttime"));
					item.setEndTime(getChildText(e, "endtime"));
					item.setObj(getChildText(e, "obj"));
					// 推送消息的动作
					item.setAction(Integer.valueOf(getChildText(e, "action")).intValue());
					// Tag names match case-sensitively, so this reads the capitalised Priority
					// element.
					item.setPriority(AppUtil.getIntSetting(getChildText(e, "Priority"),0));// 推送消息的优先级
				} catch (Exception ex) {
					continue;
				}
				cs.add(item);
			}
		}

		return cs.toArray(new PushMessage[cs.size()]);
	}
	
	private String getChildText(Element element, String elementKey) {
		return XmlUtils.getChildText(element, elementKey);
	}

	/**
	 * Null until a getMessages call finds a qtime.
	 */
	public String getQTime() {
		return qTime;
	}
}
