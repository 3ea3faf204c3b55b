// Stand-in for an HTML tag parser library's result: a tag's name and its attributes.
package com.markup.parser.html.tag;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagAttributes {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    TagAttributes(String name) {
        this.name = name;
    }

    void put(String key, String value) {
        attributes.put(key.toLowerCase(), value);
    }

    public String getName() {
        return name;
    }

    /** The attribute's value, or null when the tag has no such attribute. */
    public String getAttribute(String key) {
        return attributes.get(key.toLowerCase());
    }

    public String getAttributeOrDefault(String key, String defaultValue) {
        String value = getAttribute(key);
        return value == null ? defaultValue : value;
    }
}
