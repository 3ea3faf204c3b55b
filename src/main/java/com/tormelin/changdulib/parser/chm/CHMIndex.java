/*
 * Builds a tree of table-of-contents entries, either by scanning a .hhc sitemap with regular
 * expressions or by reading a binary index through ChmFileReader. parse keeps a stack of parents:
 * an opening ul pushes the entry added last, each closed object with a title or url becomes a
 * child of the stack's top, and param tags fill in the open object's Name and Local. The binary
 * readers take the offset table, the top-level entries, or a run of entries from a given offset,
 * and each entry read this way records its position in reading order.
 */
package com.tormelin.changdulib.parser.chm;

import com.tormelin.changdulib.io.ChmFileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An entry of a CHM book's table of contents: its title, the page it opens and its sub-entries.
 * <p>
 * The contents come from the book's .hhc sitemap, or from a dedicated index file laid out as
 * (see {@link ChmFileReader}):
 * <pre>
 * int count, int offsets[count]   where each entry starts, in reading order
 * int rootCount, entry[rootCount] top-level entries (0: none)
 * entry: string title, string url
 * </pre>
 */
public class CHMIndex {
	private static final Pattern TAG = Pattern.compile(
			"<\\s*(/?)\\s*(ul|object|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTR = Pattern.compile(
			"(name|value)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

	private String title;
	private String url;
	private ArrayList<CHMIndex> children;
	private String decodeKey;
	private int position = -1;

	public CHMIndex() {
	}

	public CHMIndex(String url) {
		this.url = url;
		// The title is the file name without its last extension, so "/a/intro.htm" gives "intro";
		// a name like ".cfg", whose only dot comes first, stays whole.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		this.title = dot > 0 ? name.substring(0, dot) : name;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return url;
	}

	public ArrayList<CHMIndex> getChildren() {
		return children;
	}

	/** Key of the book the entry was read for; set on the entries of a dedicated index. */
	public void setDecodeKey(String decodeKey) {
		this.decodeKey = decodeKey;
	}

	/** The entries below this one, depth first. */
	public ArrayList<CHMIndex> toList() {
		ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
		addChildren(list);
		return list;
	}

	private void addChildren(ArrayList<CHMIndex> list) {
		if (children == null)
			return;
		for (CHMIndex child : children) {
			list.add(child);
			child.addChildren(list);
		}
	}

	private void addChild(CHMIndex child) {
		if (children == null)
			children = new ArrayList<CHMIndex>();
		children.add(child);
	}

	/** Parses a .hhc sitemap into a root whose children are the top-level entries. */
	public static CHMIndex parse(String hhcPath) throws IOException {
		String html = readText(hhcPath);
		CHMIndex root = new CHMIndex();
		ArrayList<CHMIndex> parents = new ArrayList<CHMIndex>();
		parents.add(root);
		CHMIndex last = null;
		CHMIndex current = null;
		Matcher m = TAG.matcher(html);
		while (m.find()) {
			boolean closing = m.group(1).length() > 0;
			String tag = m.group(2).toLowerCase();
			if (tag.equals("ul")) {
				if (!closing)
					parents.add(last != null ? last : parents.get(parents.size() - 1));
				else if (parents.size() > 1)
					parents.remove(parents.size() - 1);
				// Cleared so that a later list with no entry before it hangs under the current
				// parent rather than the previous entry.
				last = null;
			} else if (tag.equals("object")) {
				if (!closing) {
					current = new CHMIndex();
				} else if (current != null) {
					// Objects with neither a title nor a url are dropped.
					if (current.title != null || current.url != null) {
						parents.get(parents.size() - 1).addChild(current);
						last = current;
					}
					current = null;
				}
			} else if (current != null) {
				String name = null, value = null;
				Matcher a = ATTR.matcher(m.group(3));
				while (a.find()) {
					// The value is taken from double quotes, single quotes, or bare text up to
					// whitespace or '>'.
					String v = a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5);
					if (a.group(1).equalsIgnoreCase("name"))
						name = v;
					else
						value = v;
				}
				// Only the first Name and the first Local of an object count; Local gets one
				// leading slash, so "ch1.htm" becomes "/ch1.htm".
				if ("Name".equalsIgnoreCase(name) && current.title == null)
					current.title = unescape(value);
				else if ("Local".equalsIgnoreCase(name) && current.url == null && value != null)
					current.url = value.startsWith("/") ? value : "/" + value;
			}
		}
		return root;
	}

	private static String unescape(String s) {
		if (s == null)
			return null;
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/** UTF-8 when the bytes are valid UTF-8, otherwise GBK. */
	private static String readText(String path) throws IOException {
		File file = new File(path);
		// The whole file is read into one array sized by its length.
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
		} finally {
			in.close();
		}
		try {
			// A strict decoder fails on malformed bytes instead of replacing them, and that
			// failure sends the text to GBK.
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, "GBK");
		}
	}

	/** Where each entry of a dedicated index file starts. */
	public static int[] readOffsets(String path) throws IOException {
		ChmFileReader reader = new ChmFileReader(path);
		try {
			int count = reader.readInt();
			// A negative count means the file is not read as an index.
			if (count < 0)
				throw new IOException("entry count: " + count);
			int[] offsets = new int[count];
			for (int i = 0; i < count; i++)
				offsets[i] = reader.readInt();
			return offsets;
		} finally {
			reader.close();
		}
	}

	/** The top-level entries of a dedicated index file, as children of the returned root. */
	public static CHMIndex readRoot(String path) throws IOException {
		ChmFileReader reader = new ChmFileReader(path);
		try {
			int count = reader.readInt();
			// Skips the count and its offsets: with 3 entries, the root count is at byte 4 + 12 =
			// 16.
			reader.seek(4 + 4L * count);
			int rootCount = reader.readInt();
			CHMIndex root = new CHMIndex();
			for (int i = 0; i < rootCount; i++)
				root.addChild(readEntry(reader, null, i));
			return root;
		} finally {
			reader.close();
		}
	}

	/** Reads count entries from offset; position is the index of the first one. */
	public static ArrayList<CHMIndex> readIndexes(ChmFileReader reader, int offset, int count,
			String decodeKey, int position) throws IOException {
		ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
		reader.seek(offset);
		for (int i = 0; i < count; i++)
			list.add(readEntry(reader, decodeKey, position + i));
		return list;
	}

	private static CHMIndex readEntry(ChmFileReader reader, String decodeKey, int position) throws IOException {
		CHMIndex entry = new CHMIndex();
		entry.title = reader.readString();
		entry.url = reader.readString();
		entry.decodeKey = decodeKey;
		entry.position = position;
		return entry;
	}
}
