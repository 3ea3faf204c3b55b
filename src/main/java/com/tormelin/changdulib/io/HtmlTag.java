package com.tormelin.changdulib.io;

import android.text.Html;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * HTML标签
 *
 */
public class HtmlTag
{
	// Record separator character
	public final static char RECORD_SEPARATOR = '\u001E';
	// End of block character
	public final static char END_OF_BLOCK = '\u0017';
	public final static int TYPE_TEXT = 0;
	public final static int TYPE_BREAK = 1;
	public final static int TYPE_ATTRIBUTE = 2;
	public final static int TYPE_HEAD = 3;
	public final static int TYPE_PREFORMATTED = 4;
	public final static int TYPE_DIVIDER = 5;
	public final static int TYPE_BLOCK = 6;
	public final static int TYPE_ELEMENT = 7;
	public final static String HEADER1_PREFIX = "<h1";
	public final static String HEADER2_PREFIX = "<h2";
	public final static String HEADER3_PREFIX = "<h3";
	public final static String HEADER4_PREFIX = "<h4";
	public final static String HEADER5_PREFIX = "<h5";
	public final static String HEADER6_PREFIX = "<h6";

	// Quotes around attribute values
	private final static String[] QUOTES;

	static
	{
		QUOTES = new String[2];
		QUOTES[0] = "\'";
		QUOTES[1] = "\"";
	}

	private final static char[] BR_TAG;
	private final static char[] P_TAG;
	private final static char[] LI_TAG;
	private final static char[] PRE_TAG;
	private final static char[] HR_TAG;
	private final static char[] H1_TAG;
	private final static char[] H2_TAG;
	private final static char[] H3_TAG;
	private final static char[] H4_TAG;
	private final static char[] H5_TAG;
	private final static char[] H6_TAG;
	private final static char[] DIV_TAG;
	private final static char[] TD_CLOSE_TAG;
	private final static char[] TR_CLOSE_TAG;
	private final Map<String, String> attributes = new HashMap<String, String>();

	static
	{
		BR_TAG = "<br".toCharArray();
		P_TAG = "<p".toCharArray();
		LI_TAG = "<li".toCharArray();
		PRE_TAG = "<pre".toCharArray();
		HR_TAG = "<hr".toCharArray();
		H1_TAG = HEADER1_PREFIX.toCharArray();
		H2_TAG = HEADER2_PREFIX.toCharArray();
		H3_TAG = HEADER3_PREFIX.toCharArray();
		H4_TAG = HEADER4_PREFIX.toCharArray();
		H5_TAG = HEADER5_PREFIX.toCharArray();
		H6_TAG = HEADER6_PREFIX.toCharArray();
		DIV_TAG = "<div".toCharArray();
		TD_CLOSE_TAG = "</td>".toCharArray();
		TR_CLOSE_TAG = "</tr>".toCharArray();
	}

	private String prefix;
	private int length;
	private boolean preformatted;
	private int type;
	private String text;

	public HtmlTag(int type, char[] chars, int start, int stop, boolean preformat)
	{
		prefix = null;
		this.length = 0;
		this.preformatted = false;
		this.type = type;
		this.length = stop - start;
		this.text = new String(chars, start, length);
		computeSeparator(preformat);
		parseAttributes();
	}

	public int getLength()
	{
		return this.length;
	}

	public boolean isPreformatted()
	{
		return this.preformatted;
	}

	public int getType()
	{
		return this.type;
	}

	/**
	 * Parse tag content split by space into attribute-value pairs.
	 * 
	 */
	private void parseAttributes()
	{
		if (this.type == TYPE_ATTRIBUTE || this.type == TYPE_ELEMENT)
		{
			String content = extractTagContent(this.text);
			String[] elements = content.split(" ");
			if (elements != null && elements.length > 0)
			{
				int indexOfEqual;
				String key;
				String value;

				for (String element : elements)
				{
					element = element.trim();
					indexOfEqual = element.indexOf("=");
					if (indexOfEqual > 1)
					{
						key = element.substring(0, indexOfEqual).toLowerCase();
						value = element.substring(indexOfEqual + 1);

						if (QUOTES != null && QUOTES.length > 0)
						{
							int count = 0;
							for (int i = 0; i < QUOTES.length; i++)
							{
								if (!value.endsWith(QUOTES[i]))
									count++;
							}

							// 如果都没有发现有单引号或者双引号，进行positive fix
							if (count == QUOTES.length && (value.startsWith(QUOTES[0]) || value.startsWith(QUOTES[1])))
								value = value.substring(0, value.length() - 1);
						}

						attributes.put(key, unquote(value));
					}
				}
			}
		}
	}

	/**
	 * Get value of specified attribute. Attribute only available for TYPE_ATTRIBUTE and TYPE_ELEMENT HtmlTag.
	 */
	public String getAttribute(String name)
	{
		return attributes.get(name.toLowerCase());
	}

	private void computeSeparator(boolean preformat)
	{
		if (this.type == TYPE_ATTRIBUTE)
		{
			char[] tag = this.text.toCharArray();
			if (matchesTag(BR_TAG, tag) || matchesTag(P_TAG, tag) || matchesTag(H1_TAG, tag) || matchesTag(H2_TAG, tag) ||
					matchesTag(H3_TAG, tag) || matchesTag(H4_TAG, tag) || matchesTag(H5_TAG, tag) || matchesTag(H6_TAG, tag))
				this.prefix = "\n";
			else if (matchesTag(LI_TAG, tag))
				this.prefix = "\n";
			else if (matchesTag(PRE_TAG, tag))
				this.preformatted = true;
			else if (matchesTag(HR_TAG, tag))
				this.prefix = "\n----------\n";
			else if (startsWithIgnoreCase(TD_CLOSE_TAG, tag))
				this.prefix = "\t";
			else if (startsWithIgnoreCase(TR_CLOSE_TAG, tag))
				this.prefix = "\n";
		}
		else if (this.type == TYPE_TEXT)
		{
			this.prefix = normalizeText(this.text, preformat);
		}
	}

	public String getSeparator()
	{
		return this.prefix == null ? "" : this.prefix;
	}

	private String normalizeText(String text, boolean preformat)
	{
		char[] pattern = text.toCharArray();
		StringBuffer normalizedText = new StringBuffer(pattern.length);
		boolean previousIsBlank = false;

		for (int i = 0; i < pattern.length;)
		{
			char c = pattern[i];
			char next = i + 1 < pattern.length ? pattern[i + 1] : '\u0000';
			if (c == ' ')
			{
				if (preformat || !previousIsBlank)
					normalizedText = normalizedText.append(' ');
				previousIsBlank = true;
				i++;
			}
			else if (c == '\r' && next == '\n')
			{
				if (preformat)
					normalizedText = normalizedText.append('\n');
				i += 2;
			}
			else if (c == '\n' || c == '\r')
			{
				if (preformat)
					normalizedText = normalizedText.append('\n');
				i++;
			}
			else if (c == '\t')
			{
				if (preformat)
					normalizedText = normalizedText.append('\t');
				i++;
			}
			else if (c == '&')
			{
				int offset = indexOfChar(pattern, i, ';', 10); // find the ';' ending the entity
				if (offset == -1)
				{
					normalizedText = normalizedText.append('&');
					previousIsBlank = false;
					i++;
				}
				else
				{
					String converted = Html.fromHtml(new String(pattern, i, offset)).toString();
					if (converted != null)
					{
						normalizedText = normalizedText.append(converted);
						previousIsBlank = false;
						i += offset;
					}
					else if (next == '#')
					{
						// html entity
						String decimalString = new String(pattern, i + 2, offset - 3);
						try
						{
							int unicode = Integer.parseInt(decimalString);
							if (unicode > 0 && unicode < 65536)
							{
								normalizedText = normalizedText.append((char)unicode);
								previousIsBlank = false;
								i += 2 + decimalString.length() + 1;
							}
							else
							{
								normalizedText = normalizedText.append("&#");
								previousIsBlank = false;
								i += 2;
							}
						}
						catch (Exception e)
						{
							com.tormelin.changdulib.util.Logger.error(e);
							normalizedText = normalizedText.append("&#");
							previousIsBlank = false;
							i += 2;
						}
					}
					else
					{
						normalizedText = normalizedText.append('&');
						previousIsBlank = false;
						i++;
					}
				}
			}
			else
			{
				normalizedText = normalizedText.append(c);
				previousIsBlank = false;
				i++;
			}
		}

		return normalizedText.toString();
	}

	private int indexOfChar(char[] source, int offset, char what, int maxLimit)
	{
		int to = offset + maxLimit;
		if (to > source.length)
			to = source.length;
		for (int i = offset; i < to; i++)
			if (source[i] == what)
				return i - offset + 1;
		return -1;
	}

	/**
	 * To verify whether string starts with specified tag. Format: <PRONAME ATTRIBUTE="VALUE" />
	 * 
	 * @param pattern
	 * @param source
	 */
	private boolean matchesTag(char[] pattern, char[] source)
	{
		boolean match = false;
		if (pattern.length < source.length)
		{
			match = true;
			for (int i = 0; i < pattern.length; i++)
			{
				char c = Character.toLowerCase(source[i]);
				if (c != pattern[i])
				{
					match = false;
					break;
				}
			}

			if (match)
			{
				if (source.length > pattern.length)
				{
					char c = Character.toLowerCase(source[pattern.length]);
					if (c >= 'a' && c <= 'z')
						return false;
					else
						return true;
				}
			}
		}

		return match;
	}

	private boolean startsWithIgnoreCase(char[] pattern, char[] text)
	{
		boolean match = false;
		if (pattern.length <= text.length)
		{
			match = true;
			for (int i = 0; i < pattern.length; i++)
			{
				char c = Character.toLowerCase(text[i]);
				if (c != pattern[i])
				{
					match = false;
					break;
				}
			}
		}
		return match;
	}

	@Override
	public String toString()
	{
		return this.text;
	}

	private String unquote(String s)
	{
		return stripQuotes(s, null);
	}

	private String stripQuotes(String s, String quote)
	{
		if (isNullOrEmpty(quote))
		{
			if (QUOTES != null && QUOTES.length > 0)
			{
				for (String q : QUOTES)
				{
					s = stripSurrounding(s, q);
				}
			}
		}
		else
		{
			s = stripSurrounding(s, quote);
		}

		return s;
	}

	private String stripSurrounding(String s, String quote)
	{
		return (!isNullOrEmpty(s) && (s.startsWith(quote) && s.endsWith(quote) && s.length() > 1)) ? s.substring(1, s.length() - 1) : s;
	}

	private boolean isNullOrEmpty(String s)
	{
		return s == null || s.length() < 0;
	}

	private String extractTagContent(String tag)
	{
		String tagContent = tag;

		if (!this.isNullOrEmpty(tagContent))
		{
			int openBracketIndex = tagContent.indexOf("<");
			int closeBracketIndex = tagContent.indexOf(">");

			if (openBracketIndex >= 0 && closeBracketIndex > 0 && closeBracketIndex > openBracketIndex)
			{
				tagContent = tagContent.substring(openBracketIndex + 1, closeBracketIndex);
			}
		}

		return tagContent;
	}
}
