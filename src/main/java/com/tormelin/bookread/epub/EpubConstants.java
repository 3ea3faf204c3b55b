/*
 * String constants for finding an epub's package document and reading its manifest items and spine
 * references; the class holds no logic.
 */
package com.tormelin.bookread.epub;

/**
 * Names used in the package document (OPF) of an epub.
 */
public class EpubConstants {
    /**
     * The fixed location that the EPUB container standard sets; the full-path attribute of its
     * rootfile element names the package document.
     */
    public static final String CONTAINER_PATH = "META-INF/container.xml";
    public static final String TAG_ROOTFILE = "rootfile";
    public static final String TAG_ITEM = "item";
    public static final String TAG_ITEMREF = "itemref";
    public static final String ATTR_FULL_PATH = "full-path";
    public static final String ATTR_ID = "id";
    public static final String ATTR_IDREF = "idref";
    public static final String ATTR_HREF = "href";
    public static final String ATTR_PROPERTIES = "properties";
    /**
     * The value in an item's properties attribute that marks the EPUB 3 navigation document.
     */
    public static final String PROPERTY_NAV = "nav";
}
