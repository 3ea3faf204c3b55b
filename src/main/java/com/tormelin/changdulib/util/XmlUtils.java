package com.tormelin.changdulib.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtils
{
	/**
	 * Walks a slash-separated tag path one level at a time, searching only direct children.
	 * Returns the first matching element of the last segment, or null if the element is null or
	 * any segment has no match.
	 */
	public static Element findChild(Element element, String path) {
		Loop: if (element != null) {
			String[] children = path.split("/");
			for (int i = 0; i < children.length; i++) {
				String child = children[i];
				Element next = null;
				NodeList nodes = element.getChildNodes();
				int n = nodes.getLength();
				for (int j=0; j<n; j++) {
					Node node = nodes.item(j);
					if (node instanceof Element) {
						if (((Element) node).getTagName().equals(child)) {
							// On the last segment the first match is returned at once, so later
							// siblings with the same tag are ignored.
							if (i == (children.length-1)) {
								return (Element) node;
							}
							next = (Element) node;
							break;
						}
					}
				}
				// Entered next level.
				if (next != null) {
					element = next;
					continue;
				}
				// Failed to enter next level (not found).
				element = null;
				// Leaves the labeled if, falling through to return null.
				break Loop;
			}
		}
		return null;
	}
	
	/**
	 * Like findChild, but the last segment collects every matching child in document order.
	 * Earlier segments still follow only the first match, so with two <a> elements, "a/b" returns
	 * only the b children of the first <a>. Returns an empty list, never null.
	 */
	public static List<Element> findChildren(Element element, String path) {
		List<Element> result = new ArrayList<Element>();
		Loop: if (element != null) {
			String[] children = path.split("/");
			for (int i = 0; i < children.length; i++) {
				String child = children[i];
				Element next = null;
				NodeList nodes = element.getChildNodes();
				int n = nodes.getLength();
				for (int j=0; j<n; j++) {
					Node node = nodes.item(j);
					if (node instanceof Element) {
						if (((Element) node).getTagName().equals(child)) {
							if (i == (children.length-1)) {
								result.add((Element) node);
							} else {
								// Intermediate segments stop at the first match; the last segment
								// keeps scanning to collect all siblings.
								next = (Element) node;
								break;
							}
						}
					}
				}
				// Entered next level.
				if (next != null) {
					element = next;
					continue;
				}
				// Failed to enter next level (not found).
				element = null;
				break Loop;
			}
		}
		return result;
	}

	/**
	 * Concatenates only direct Text children (CDATA sections are Text in DOM) and trims the
	 * result. Text inside nested elements is not included. A null element gives null; an element
	 * with no text gives "".
	 */
	public static String getText(Element element)
	{
		String result = null;
		if (element != null) {
			StringBuffer buffer = new StringBuffer();
			NodeList nodes = element.getChildNodes();
			int n = nodes.getLength();
			for (int i=0; i<n; i++) {
				Node node = nodes.item(i);
				if (node instanceof Text) {
					buffer.append(((Text) node).getNodeValue());
				} else {
					// Non-text children are only logged at verbose level and otherwise skipped.
					Logger.logVerbose(node.getClass().getName());
				}
			}
			result = buffer.toString().trim();
		}
		return result;
	}

    /**
     * Get the text contents inside the given child element.
     * 
     * @param parent the XML element that contains the desired child element.
     * @param name the desired child tag name path, e.g. book/chapter/title
     * @return the text contents of the desired child element, can be null.
     */
    public static String getChildText(Element parent, String name)
    {
		return getText(findChild(parent, name));
	}
	
    /**
     * Parse the given XML file.
     * 
     * @param file the pre-existing XML file.
     * @return the XML document object, can be null.
     */
    public static Document parseFile(File file) {
	    // Null for a null or missing file, or when opening or parsing fails; failures are logged.
	    Document document = null;
	    if (file != null && file.exists()) {
	        try {
	        	document = parseStream(new BufferedInputStream(new FileInputStream(file)));
	        } catch (Exception e) {
	        	Logger.logError(e);
	        }
	    }
	    return document;
	}
    
    /**
     * Parse the given XML file via its path.
     * 
     * @param path the file path of the XML file.
     * @return the XML document object, can be null.
     */
    public static Document parseFilePath(String path)
    {
        return !TextUtils.isEmpty(path) ? parseFile(new File(path)) : null;
    }
    
    /**
     * Parse the given input as a stream of XML content.
     * 
     * @param stream the input XML stream.
     * @return the XML document object, can be null.
     */
	public static Document parseStream(InputStream stream) {
		Document document = null;
		if (stream != null) {
			try {
				// Default factory settings, so parsing is not namespace-aware.
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				document = builder.parse(stream);
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
		return document;
	}

	/**
	 * Unlike writeToFile and writeToPath, failures here are rethrown as RuntimeException rather
	 * than logged. Only the document element is written, under a UTF-8, standalone="yes"
	 * declaration.
	 */
	public static String serialize(Document document)
	{
		XmlSerializer serializer = android.util.Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			writeNode(document.getDocumentElement(), serializer);
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	 public static void writeToFile(Document document, File file) {
	 try {
	 // Any failure, including failing to open the file, is logged and swallowed. write closes the
	 // writer.
	 write(document, new BufferedWriter(new FileWriter(file)));
	 } catch (Exception e) {
	 Logger.logError(e);
	 }
	 }
	

	/**
	 * Write the given XML document to the specified path.
	 * 
	 * @param document
	 */
	public static void writeToPath(Document document, String path)
	{
		try {
			write(document, new BufferedWriter(new FileWriter(path)));
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * Replace escaped xml content with literal characters inside a buffer
	 * 
	 * @param sb
	 *            Buffer to process in place
	 */
	public static void unescapeXml(StringBuffer sb)
	{
		// Recognizes only &gt; &lt; &quot; &amp; and &apos;, and only when the next ';' is within
		// 6 characters of the '&'. Each replacement shrinks the buffer and the next search starts
		// after the replaced character, so "&amp;lt;" becomes "&lt;", not "<".
		int index = 0;
		while (index != -1) {
			index = sb.indexOf("&", index);
			int next = sb.indexOf(";", index);
			if (index != -1 && next != -1 && (next - index) <= 6) {
				switch (sb.charAt(index + 1)) {
				case 'g':
					if (sb.charAt(index + 2) == 't' && sb.charAt(index + 3) == ';') {
						// ++next widens the replaced range to include the ';'.
						sb.replace(index, ++next, ">");
					}
					break;
				case 'l':
					if (sb.charAt(index + 2) == 't' && sb.charAt(index + 3) == ';') {
						sb.replace(index, ++next, "<");
					}
					break;
				case 'q':
					if (sb.charAt(index + 2) == 'u' && sb.charAt(index + 3) == 'o'
							&& sb.charAt(index + 4) == 't') {
						sb.replace(index, ++next, "\"");
					}
					break;
				case 'a':
					if (sb.charAt(index + 2) == 'm' && sb.charAt(index + 3) == 'p'
							&& sb.charAt(index + 4) == ';') {
						sb.replace(index, ++next, "&");
					}
					else if (sb.charAt(index + 2) == 'p' && sb.charAt(index + 3) == 'o'
							&& sb.charAt(index + 4) == 's') {
						sb.replace(index, ++next, "\'");
					}
					break;
				default:
					break;

				}// end switch
			}
			if (index != -1) {
				index++;
			}
		}// end while
	}

	private static void write(Document document, Writer writer)
	{
		try {
			XmlSerializer serializer = android.util.Xml.newSerializer();
			// The given writer is wrapped again and closed in finally, so callers cannot keep
			// using it.
			writer = new BufferedWriter(writer);
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			writeNode(document.getDocumentElement(), serializer);
			serializer.endDocument();
			writer.flush();
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					Logger.logVerbose(e);
				}
			}

		}
	}

	/**
	 * Text nodes are written as text, CDATA sections as CDATA and comments as comments. Any other
	 * node is written as a tag named by getNodeName,
	 * with its attributes and children. A failure is logged inside the call where it happens, and
	 * the parent goes on with its remaining children.
	 */
	private static void writeNode(Node node, XmlSerializer serializer)
	{
		try {
			if (node.getNodeType() == Node.TEXT_NODE) {
				serializer.text(node.getNodeValue());
			}
			else if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
				serializer.cdsect(node.getNodeValue());
			}
			else if (node.getNodeType() == Node.COMMENT_NODE) {
				serializer.comment(node.getNodeValue());
			}
			else {
				serializer.startTag("", node.getNodeName());
				String nodeValue = node.getNodeValue();
				if (nodeValue != null)
					serializer.text(nodeValue);
				/* write attributes */
				NamedNodeMap attributeMap = node.getAttributes();
				int numAttributes = attributeMap.getLength();
				for (int i = 0; i < numAttributes; i++) {
					Node attribute = attributeMap.item(i);
					serializer.attribute("", attribute.getNodeName(), attribute.getNodeValue());
				}
				/* write children */
				NodeList childList = node.getChildNodes();
				int numChildren = childList.getLength();
				for (int i = 0; i < numChildren; i++) {
					writeNode(childList.item(i), serializer);
				}
				serializer.endTag("", node.getNodeName());
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	public static Element getChildElement(Element element, String path) {
		return findChild(element, path);
	}

	public static List<Element> getChildElements(Element element, String path) {
		return findChildren(element, path);
	}

	public static List<Element> getElements(Element element, String path) {
		return findChildren(element, path);
	}

	public static List<Element> getElementsByTag(Element element, String tag) {
		return findChildren(element, tag);
	}

	/** Text of the child element at path; "" when there is none. */
	public static String getNodeText(Element parent, String path) {
		String text = getChildText(parent, path);
		return text == null ? "" : text;
	}

	public static String getText(Element parent, String path) {
		return getChildText(parent, path);
	}

	public static String getElementText(Element parent, String path) {
		return getNodeText(parent, path);
	}

	public static Document parse(File file) {
		return parseFile(file);
	}

	public static Document parse(InputStream stream) {
		return parseStream(stream);
	}

	public static Document parseDocument(InputStream stream) {
		return parseStream(stream);
	}

	public static String documentToString(Document document) {
		return serialize(document);
	}

	public static String toXmlString(Document document) {
		return serialize(document);
	}
}
