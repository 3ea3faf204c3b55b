/*
 * Reads a text or HTML file forward, paragraph by paragraph, from a byte offset, lazily opening a
 * BufferedLineFile whose encoding detectEncoding picks from the file's bytes. Reading state is
 * position (the next byte) and offset (the start of the last paragraph read or peeked). nextLine
 * peeks one paragraph into peeked and advance moves position to its end, so readNextLine,
 * getPageData and readNextBlock all go through that pair. Random-access reads (getText, getLines,
 * readPrevLine) run HTML through shownText so that the hidden and preformatted flags of sequential
 * reading stay intact. Once the text runs out, getPageData hands out the author comment and labels
 * counted by extraBlocks, and seekTo or rewind resets that count.
 */
package com.tormelin.changdulib.io;

import com.tormelin.changdulib.util.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a text file (or the part of it from a start offset) paragraph by paragraph for the text
 * reader. A paragraph is one line of the file; offsets are byte offsets in the file. When the
 * text is read to its end, the chapter's online info (author comment, then labels) follows as
 * extra blocks. An HTML page (.htm, .html, .xhtml) is read as the text it shows, through HtmlTag;
 * its paragraph also ends before its next paragraph tag.
 * <p>
 * Encoding codes: 0 GBK, 1 UTF-8, 2 BIG5, 3 UTF-16LE (text held in memory), 6 UTF-16LE,
 * 7 UTF-16BE.
 */
public class TextCache implements LineReader {
	public static final int CODE_GBK = 0;
	public static final int CODE_UTF8 = 1;
	public static final int CODE_BIG5 = 2;
	public static final int CODE_UNICODE = 3;
	public static final int CODE_UTF16LE = 6;
	public static final int CODE_UTF16BE = 7;

	/** bytes of text that readNextBlock returns at most, in whole lines */
	private static final int BLOCK_SIZE = 16 * 1024;
	/**
	 * Lowercase hex digits that toKey indexes by a nibble, 0 to 15.
	 */
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	/** an HTML tag that starts a paragraph (HtmlTag gives it a line break) */
	private static final Pattern PARAGRAPH_TAG = Pattern.compile("<(p|h[1-6]|li|hr)\\b", Pattern.CASE_INSENSITIVE);

	private final String path;
	private final boolean html;
	/** inside head, script or style, and inside pre, while an HTML page is read */
	private boolean hidden, preformatted;
	private long startOffset;
	private BufferedLineFile file;
	private int code = CODE_GBK;
	/** next byte to read */
	private long position;
	/** start of the paragraph read or peeked last */
	private long offset;
	/**
	 * The paragraph that nextLine read but advance has not passed yet; null means the next peek
	 * reads from position again.
	 */
	private String peeked;
	/**
	 * File pointer after the peeked paragraph; advance moves position there.
	 */
	private long peekedEnd = -1;
	private boolean useCache = true;
	/**
	 * The last paragraph block getPageData built; it is reused when reading comes back to its
	 * offset while useCache is on.
	 */
	private PageData lastPage;

	private PageData.Info info;
	private List<? extends PageData.Label> labels;
	/** extra blocks already handed out at the end of the text */
	private int extraBlocks;

	/** paragraph count up to countedPosition, for getParagraphIndex */
	private long countedPosition;
	private int countedParagraphs;

	public TextCache(String path, long startOffset) {
		this.path = path;
		// A lower-cased path ending in .htm, .html, .xhtml or .xhtm turns on HTML reading; a null
		// path reads as plain text.
		this.html = path != null && path.toLowerCase().matches(".*\\.x?html?");
		this.startOffset = Math.max(0, startOffset);
		this.position = this.startOffset;
		this.offset = this.startOffset;
	}

	public static String getEncoding(int code) {
		switch (code) {
			case CODE_UTF8:
				return "UTF-8";
			case CODE_BIG5:
				return "BIG5";
			case CODE_UNICODE:
			case CODE_UTF16LE:
				return "UTF-16LE";
			case CODE_UTF16BE:
				return "UTF-16BE";
			default:
				return "GBK";
		}
	}

	/** Works out the encoding code of a text file from its byte order mark and its bytes. */
	public static int detectEncoding(String path) {
		byte[] head = new byte[4096];
		int n = 0;
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int r;
			// Keeps reading until 4096 bytes are in or the stream ends, so a short read does not
			// stop it early.
			while (n < head.length && (r = in.read(head, n, head.length - n)) > 0)
				n += r;
		} catch (IOException e) {
			LogUtil.error(e);
			return CODE_GBK;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.error(e);
				}
			}
		}
		// Byte order marks are checked before the UTF-8 byte test: FF FE gives UTF-16LE, FE FF
		// gives UTF-16BE and EF BB BF gives UTF-8.
		if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE)
			return CODE_UTF16LE;
		if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF)
			return CODE_UTF16BE;
		if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF)
			return CODE_UTF8;
		// An empty file gives GBK, while any non-empty file of plain ASCII bytes passes isUtf8 and
		// gives UTF-8.
		return isUtf8(head, n) ? CODE_UTF8 : CODE_GBK;
	}

	public static int computeCode(String path) {
		return detectEncoding(path);
	}

	/** Whether the bytes are valid UTF-8 (a sequence cut at the end counts as valid). */
	private static boolean isUtf8(byte[] b, int n) {
		boolean multiByte = false;
		for (int i = 0; i < n; ) {
			int c = b[i] & 0xFF;
			// Continuation count from the lead byte: E4 gives 2, so E4 B8 AD is one three-byte
			// character; a lone continuation byte such as 80 gives -1 and fails.
			int more = c < 0x80 ? 0 : (c & 0xE0) == 0xC0 ? 1 : (c & 0xF0) == 0xE0 ? 2 : (c & 0xF8) == 0xF0 ? 3 : -1;
			if (more < 0)
				return false;
			for (int k = 1; k <= more; k++) {
				// The 4096-byte head may cut a character, and its missing bytes are not held
				// against the file.
				if (i + k >= n)
					return true;
				if ((b[i + k] & 0xC0) != 0x80)
					return false;
			}
			multiByte |= more > 0;
			i += more + 1;
		}
		return multiByte || n > 0;
	}

	public static byte[] digest(byte[] source) {
		try {
			return MessageDigest.getInstance("MD5").digest(source);
		} catch (Exception e) {
			LogUtil.error(e);
			return new byte[0];
		}
	}

	public static String toKey(byte[] digest) {
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// Each byte becomes two hex digits, high nibble first: 0x3A gives "3a", so a 16-byte
			// MD5 digest gives 32 characters.
			out[2 * i] = HEX[(digest[i] >> 4) & 0xF];
			out[2 * i + 1] = HEX[digest[i] & 0xF];
		}
		return new String(out);
	}

	public void open() throws IOException {
		// Calls after the first do nothing while the file is open; release makes the next call
		// open it again and go back to startOffset.
		if (file != null)
			return;
		code = detectEncoding(path);
		file = new BufferedLineFile(path, "r");
		file.setEncodingType(code);
		// seekTo clamps startOffset to the file length, so an offset past the end starts reading
		// at the end.
		seekTo(startOffset, true);
	}

	private BufferedLineFile file() throws IOException {
		// Every reader method comes through here, so getLength or any read opens the file on first
		// use.
		open();
		return file;
	}

	/** Reads from startOffset again; with reopen the file is opened anew. */
	public void reset(long startOffset, boolean reopen) throws IOException {
		this.startOffset = Math.max(0, startOffset);
		if (reopen)
			release();
		open();
		// open seeks only when it actually opens the file, so this seek applies the new start when
		// the file was already open.
		seekTo(this.startOffset, true);
	}

	public void release() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				LogUtil.error(e);
			}
			file = null;
		}
		peeked = null;
		lastPage = null;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
		if (!useCache)
			lastPage = null;
	}

	/** Whether the text has been read to its end, so there is nothing more to load. */
	public boolean isCacheFull() throws IOException {
		return position >= getLength();
	}

	/** Whether this reads a part (a chapter) of its file rather than the whole file. */
	public boolean isSegmented() {
		return startOffset > 0;
	}

	public void setChapterOnlineInfo(PageData.Info info, List<? extends PageData.Label> labels) {
		this.info = info;
		this.labels = labels;
		this.extraBlocks = 0;
	}

	// ---------------------------------------------------------------- LineReader

	@Override
	public void seekTo(long offset, boolean forLoad) throws IOException {
		long length = getLength();
		// Clamped to 0 through the file length, so 5000 in a 4000-byte file becomes 4000.
		position = Math.max(0, Math.min(offset, length));
		this.offset = position;
		peeked = null;
		extraBlocks = 0;
		// The HTML hidden and pre state belongs to sequential reading, so a jump starts it fresh.
		hidden = preformatted = false;
		if (forLoad)
			lastPage = null;
	}

	/** The file that this reads, which the page's items resolve its images against. */
	@Override
	public String peekLine() {
		return path;
	}

	/** The next paragraph, read without moving past it; null at the end. */
	private String nextLine() {
		if (peeked == null) {
			try {
				BufferedLineFile f = file();
				// The file is seeked on every peek because the random-access methods move the same
				// file pointer.
				f.seek(position);
				peeked = html ? readHtmlLine(f) : f.readLine();
				peekedEnd = f.getFilePointer();
				offset = position;
			} catch (IOException e) {
				LogUtil.error(e);
				// A read error makes this look like the end of the text.
				peeked = null;
			}
		}
		return peeked;
	}

	/**
	 * The text of the next HTML line, up to its next paragraph tag (a page may be written on one
	 * line); a tag that a line end cuts is read whole, and lines that show nothing go with the next
	 * one. Null at the end of the file.
	 */
	private String readHtmlLine(BufferedLineFile f) throws IOException {
		StringBuilder raw = new StringBuilder();
		String line, text = null;
		for (long start = f.getFilePointer(); (line = f.readLine()) != null; start = f.getFilePointer()) {
			Matcher tag = PARAGRAPH_TAG.matcher(line);
			// Searching from index 1 lets a line that starts with its own paragraph tag keep it,
			// while a tag later in the line cuts the line there.
			if (tag.find(1)) {
				line = line.substring(0, tag.start());
				// The file pointer goes back to the byte where the tag starts, found by encoding
				// the kept prefix, so the next call begins with that tag.
				f.seek(start + line.getBytes(getEncoding(code)).length);
			}
			raw.append(line);
			// A '<' after the last '>' is a tag cut by the line end, so the next line is appended
			// before the text is worked out.
			if (raw.lastIndexOf("<") > raw.lastIndexOf(">"))
				continue;
			text = htmlText(raw.toString());
			if (text.trim().length() > 0)
				break;
			// Text that shows nothing, such as a line of only tags, is dropped and the next line
			// is read.
			raw.setLength(0);
		}
		return text;
	}

	/**
	 * What HTML shows: a tag gives its separator, an image its source between a record separator and
	 * an end of block (the image reader resolves it against the book's folder), text its normalized
	 * text, head, script and style nothing.
	 */
	private String htmlText(String line) {
		char[] chars = line.toCharArray();
		StringBuilder text = new StringBuilder();
		for (int start = 0, stop; start < chars.length; start = stop) {
			boolean tag = chars[start] == '<';
			// A tag ends after its '>' and text ends before the next '<'; if either search fails,
			// stop <= start and the part runs to the end, so "a<b>c" splits into "a", "<b>" and
			// "c".
			stop = tag ? line.indexOf('>', start) + 1 : line.indexOf('<', start);
			if (stop <= start)
				stop = chars.length;
			HtmlTag part = new HtmlTag(tag ? HtmlTag.TYPE_ATTRIBUTE : HtmlTag.TYPE_TEXT, chars, start, stop, preformatted);
			String name = tag ? line.substring(start + 1, stop).toLowerCase() : "";
			// name holds the tag's whole inside, so "script type=x" matches; an opening head,
			// script or style hides text until its closing tag, which may come lines later.
			if (name.matches("/?(head|script|style)\\b.*"))
				hidden = !name.startsWith("/");
			// The pre state carries across lines until a tag that starts with /pre.
			preformatted = part.isPreformatted() || preformatted && !name.startsWith("/pre");
			if (!hidden)
				text.append(name.matches("img\\s.*") && part.getAttribute("src") != null
						? HtmlTag.RECORD_SEPARATOR + part.getAttribute("src") + HtmlTag.END_OF_BLOCK : part.getSeparator());
		}
		return text.toString();
	}

	/** The text that a piece of an HTML page shows, read apart from where the reading stands. */
	private String shownText(String raw) {
		boolean wasHidden = hidden, wasPreformatted = preformatted;
		hidden = preformatted = false;
		String text = htmlText(raw);
		hidden = wasHidden;
		preformatted = wasPreformatted;
		return text;
	}

	@Override
	public void advance() throws IOException {
		if (nextLine() != null) {
			// Math.max keeps position from moving back.
			position = Math.max(position, peekedEnd);
			peeked = null;
		}
	}

	@Override
	public String readNextLine() throws IOException {
		String line = nextLine();
		advance();
		return line;
	}

	/** Moves to the start of the paragraph before the current one and returns it. */
	@Override
	public String readPrevLine() throws IOException {
		BufferedLineFile f = file();
		// At the very start there is no earlier paragraph to return.
		if (offset <= 0)
			return null;
		f.seek(offset);
		f.seekLineStart();
		long start = f.getFilePointer();
		String line = f.readLine();
		// position and offset both go to the found line start, so the next readNextLine reads this
		// line again.
		position = start;
		offset = start;
		peeked = null;
		return html && line != null ? shownText(line) : line;
	}

	/**
	 * Moves back to the start of the paragraph before the current position; in an HTML line, to the
	 * last paragraph tag before it.
	 */
	@Override
	public void skipBlock() throws IOException {
		BufferedLineFile f = file();
		f.seek(position);
		f.seekLineStart();
		long start = f.getFilePointer();
		f.seek(start); // a line at the file's start begins past its byte-order mark
		long line = f.getFilePointer();
		if (html && line < position) {
			byte[] data = new byte[(int) Math.min(position - line, Integer.MAX_VALUE)];
			// ISO-8859-1 maps each byte to one char, so a match index is its byte distance from
			// the line start; the loop keeps the last tag before position.
			Matcher tag = PARAGRAPH_TAG.matcher(new String(data, 0, Math.max(0, f.read(data, 0, data.length)), "ISO-8859-1"));
			while (tag.find())
				start = line + tag.start();
		}
		position = start;
		offset = position;
		peeked = null;
	}

	@Override
	public void rewind() {
		position = startOffset;
		offset = startOffset;
		peeked = null;
		extraBlocks = 0;
	}

	@Override
	public long getPosition() throws IOException {
		return position;
	}

	@Override
	public long getLength() throws IOException {
		return file().getFileLength();
	}

	@Override
	public long getTotalSize() throws IOException {
		return getLength();
	}

	@Override
	public void close() {
		release();
	}

	@Override
	public long getOffset() throws IOException {
		return offset;
	}

	@Override
	public long getStart() {
		return position;
	}

	// ---------------------------------------------------------------- blocks

	/**
	 * The next block of the text, the reader moving past it: a paragraph (index -1), or at the
	 * end the author comment (index 0) and the labels (index 1). Null when nothing is left.
	 */
	public PageData getPageData() throws IOException {
		// A cached paragraph is reused only when it starts at position and there is still a line
		// to step past; advance keeps the reader in step as if the paragraph had been read.
		if (useCache && lastPage != null && lastPage.offset == position && lastPage.index == -1
				&& nextLine() != null) {
			advance();
			return lastPage;
		}
		long start = position;
		String line = readNextLine();
		PageData data = new PageData();
		data.setCharset(code);
		data.setOffset(start);
		if (line != null) {
			data.setText(line);
			lastPage = data;
			return data;
		}
		// extra counts calls past the end of the text: with info and two labels, 0 gives the info,
		// 1 and 2 give the labels and 3 gives null.
		int extra = extraBlocks++;
		if (info != null) {
			if (extra == 0) {
				data.info = info;
				// The text falls back from summary to cover.
				data.setText(info.summary != null ? info.summary : info.cover != null ? info.cover : "");
				data.setIndex(0);
				return data;
			}
			extra--;
		}
		// Without info, the labels start at extra 0.
		if (labels != null && extra < labels.size()) {
			PageData.Label label = labels.get(extra);
			data.anchor = label;
			data.setText(label.value != null ? label.value : "");
			data.setIndex(1);
			return data;
		}
		// Undoes the count, so repeated calls at the end keep returning null without the count
		// growing.
		extraBlocks--;
		return null;
	}

	/** Number of characters that the bytes from..to decode to. */
	public int computeCharIndex(long from, long to) throws IOException {
		if (to <= from)
			return 0;
		BufferedLineFile f = file();
		byte[] data = new byte[(int) Math.min(to - from, Integer.MAX_VALUE)];
		f.seek(from);
		int n = f.read(data, 0, data.length);
		// Counts decoded chars: in UTF-8 the 4 bytes of "中a" give 2, and bytes past the end of the
		// file are not counted.
		return n <= 0 ? 0 : new String(data, 0, n, getEncoding(code)).length();
	}

	public int computeCharIndex(long from, int to) throws IOException {
		return computeCharIndex(from, (long) to);
	}

	/** Index of the paragraph that holds the byte at pos, counted from the start offset. */
	public int getParagraphIndex(long pos) {
		try {
			// The count is kept between calls; a position before the last counted one, or a
			// startOffset beyond it, starts the count over from startOffset.
			if (pos < countedPosition || countedPosition < startOffset) {
				countedPosition = startOffset;
				countedParagraphs = 0;
			}
			BufferedLineFile f = file();
			f.seek(countedPosition);
			while (countedPosition < pos) {
				f.skipLine();
				long next = f.getFilePointer();
				// Stops when skipLine does not move (end of file) or when the next line would
				// start past pos. With 10-byte lines from 0, pos 25 steps to 10 and 20 and gives
				// 2; pos 20 also gives 2, since byte 20 starts the third paragraph.
				if (next <= countedPosition || next > pos)
					break;
				countedPosition = next;
				countedParagraphs++;
			}
		} catch (IOException e) {
			LogUtil.error(e);
		}
		return countedParagraphs;
	}

	/** Where the block that readNextBlock returns next starts. */
	public long getLocation() {
		return position;
	}

	/** The next lines of the text, up to about BLOCK_SIZE bytes, joined by '\n'; null at the end. */
	public String readNextBlock() throws IOException {
		StringBuilder sb = null;
		long blockStart = position;
		String line;
		// The size check comes before each line, so a block may pass BLOCK_SIZE by up to one line:
		// at 16000 bytes, a 2000-byte line still goes in.
		while (position - blockStart < BLOCK_SIZE && (line = readNextLine()) != null) {
			if (sb == null)
				sb = new StringBuilder();
			else
				sb.append('\n');
			sb.append(line);
		}
		return sb == null ? null : sb.toString();
	}

	/** The text from byte begin to byte end; of an HTML page, the text it shows. */
	public String getText(long begin, long end) {
		try {
			String text = file().readLineBetween(begin, end);
			// shownText leaves the sequential HTML state as it was.
			return html && text != null ? shownText(text) : text;
		} catch (IOException e) {
			LogUtil.error(e);
			return "";
		}
	}

	/** The lines from byte begin to byte end, the last one cut at end; of an HTML page, the text they show. */
	public List<String> getLines(long begin, long end) {
		try {
			List<String> lines = file().readLines(begin, end);
			for (int i = 0; html && lines != null && i < lines.size(); i++)
				lines.set(i, shownText(lines.get(i)));
			return lines;
		} catch (IOException e) {
			LogUtil.error(e);
			// A read error gives an empty list rather than null.
			return new ArrayList<String>();
		}
	}
}
