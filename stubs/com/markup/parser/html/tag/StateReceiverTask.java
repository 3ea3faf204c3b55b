// Stand-in for an HTML tag parser library: parse reads one start tag such as
// <img src='a.png' id="x" hidden/> into its name and attributes, with entities left as written.
package com.markup.parser.html.tag;

import com.markup.parser.html.tag.error.HtmlParseException;

public class StateReceiverTask {

    public static TagAttributes parse(String tag) throws HtmlParseException {
        if (tag == null) {
            throw new HtmlParseException("no tag");
        }
        String s = tag.trim();
        int end = s.length();
        if (end < 2 || s.charAt(0) != '<' || s.charAt(end - 1) != '>') {
            throw new HtmlParseException("not a tag: " + tag);
        }
        end--;
        if (s.charAt(end - 1) == '/') {
            end--;
        }
        int i = 1;
        int start = i;
        while (i < end && isNameChar(s.charAt(i))) {
            i++;
        }
        if (i == start) {
            throw new HtmlParseException("no tag name: " + tag);
        }
        TagAttributes result = new TagAttributes(s.substring(start, i));
        while (true) {
            while (i < end && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (i >= end) {
                return result;
            }
            start = i;
            while (i < end && isNameChar(s.charAt(i))) {
                i++;
            }
            if (i == start) {
                throw new HtmlParseException("bad attribute at " + i + ": " + tag);
            }
            String key = s.substring(start, i);
            while (i < end && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (i >= end || s.charAt(i) != '=') {
                result.put(key, "");
                continue;
            }
            i++;
            while (i < end && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (i < end && (s.charAt(i) == '\'' || s.charAt(i) == '"')) {
                char quote = s.charAt(i++);
                int close = s.indexOf(quote, i);
                if (close < 0 || close > end) {
                    throw new HtmlParseException("unclosed value of " + key + ": " + tag);
                }
                result.put(key, s.substring(i, close));
                i = close + 1;
            } else {
                start = i;
                while (i < end && !Character.isWhitespace(s.charAt(i))) {
                    i++;
                }
                result.put(key, s.substring(start, i));
            }
        }
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':' || c == '.';
    }
}
