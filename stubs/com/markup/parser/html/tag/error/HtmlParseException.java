// Stand-in for an HTML tag parser library's parse error: the text is not one well-formed tag.
package com.markup.parser.html.tag.error;

public class HtmlParseException extends Exception {

    public HtmlParseException(String message) {
        super(message);
    }
}
