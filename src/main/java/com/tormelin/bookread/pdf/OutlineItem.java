package com.tormelin.bookread.pdf;

import android.text.TextUtils;

import java.util.Locale;

/**
 * {@code OutlineItem} represents a item of the PDF outline.
 * <p/>
 * Call the method {@link OutlineData#toTrim()} can trim the outline items, so let the outline
 * data is list mode like the tree structure.
 *
 * @see OutlineData
 * @see OutlineData#get()
 * @see OutlineData#toTrim()
 * @see OutlineData#toTrim(java.util.ArrayList)
 * @see OutlineData#toTrim(OutlineItem[])
 */
public class OutlineItem {

    public final int level;
    public final String title;
    public final int pageIndex;

    public OutlineItem parentItem;
    public boolean hasSubItem;
    public boolean isExpanded;
    public int outlineIndex;

    OutlineItem(int level, String title, int pageIndex) {
        this.level = level;
        // A null or empty title becomes "", so title is never null.
        this.title = TextUtils.isEmpty(title) ? "" : title.trim();
        this.pageIndex = pageIndex;
    }

    @Override
    public String toString() {
        // Indent is one dash plus one per level; level 2 gives "---".
        StringBuilder stringBuilder = new StringBuilder("-");

        for (int i = 0; i < level; i++) {
            stringBuilder.append("-");
        }

        return String.format(Locale.getDefault(), "[%1$03d]-[%2$03d]-[%3$s]-[%4$s]%5$s[%6$s]",
                outlineIndex, pageIndex, (hasSubItem ? (isExpanded ? "V" : ">") : " "),
                (hasSubItem ? "Y" : "N"), stringBuilder.toString(), title);
    }

}
