package com.tormelin.changdulib.io;

/**
 * A link label shown after the chapter's text, under the name the reader uses: a PageData.Label.
 */
public class Label extends PageData.Label {
}
