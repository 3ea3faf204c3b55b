package com.tormelin.bookread.pdf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;

/**
 * {@code OutlineData} is the model of outline.
 * <p/>
 * Call the method {@link #toTrim()} can trim the outline items, so let the outline data is
 * list mode like the tree structure.
 */
public class OutlineData {

    /**
     * Process-wide shared instance; clear() drops it and the next get() creates an empty one.
     */
    private static OutlineData singleton;

    /* Attribute */

    public OutlineItem[] items;
    public int position = 0;

    /* Method */

    public static void clear() {
        singleton = null;
    }

    /**
     * Get the unique object of the {@code OutlineData}.
     *
     * @return {@code OutlineData} object
     */
    public static OutlineData get() {
        if (singleton == null) {
            singleton = new OutlineData();
        }
        return singleton;
    }

    /**
     * Trim the outline items {@link OutlineData#items} in the unique {@code OutlineData}
     * object.
     *
     * @see OutlineData#get()
     * @see #items
     */
    public static void toTrim() {
        toTrim(get().items);
    }

    /**
     * Trim the outline items {@code list}.
     *
     * @param list the {@code ArrayList} of outline items
     */
    public static void toTrim(ArrayList<OutlineItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        OutlineItem[] items = list.toArray(new OutlineItem[list.size()]);
        toTrim(items);
    }

    /**
     * Trim the outline items {@code items}.
     *
     * @param items the outline items
     */
    public static void toTrim(OutlineItem[] items) {
        // For debugging.
        debug(items);

        if (items != null && items.length > 0) {
            OutlineItem item;
            Stack<OutlineItem> stack = new Stack<OutlineItem>();

            for (int i = 0; i < items.length; i++) {
                item = items[i];
                if (item == null) {
                    continue;
                }

                item.parentItem = null;
                // Records the item's position in the given array, nulls included.
                item.outlineIndex = i;
                item.isExpanded = false;

                if (stack.isEmpty()) {
                    stack.push(item);
                } else if (stack.peek().level < item.level) {
                    item.parentItem = stack.peek();
                    item.parentItem.hasSubItem = true;
                    // Parents start expanded; leaves are reset to collapsed above.
                    item.parentItem.isExpanded = true;
                    stack.push(item);
                } else {
                    // Pops siblings and deeper items; if none is shallower, the item becomes a
                    // root with no parent.
                    while (!stack.isEmpty() && stack.peek().level >= item.level) {
                        stack.pop();
                    }
                    if (!stack.isEmpty()) {
                        item.parentItem = stack.peek();
                    }
                    stack.push(item);
                }
            }
        }

        // For debugging.
        debug(items);
    }

    /**
     * Get all parent items of the {@code item}.
     *
     * @param item the current outline item
     * @return the parent items of the outline item
     */
    public static HashSet<OutlineItem> getParentOutlineItems(OutlineItem item) {
        HashSet<OutlineItem> set = new HashSet<OutlineItem>();

        if (item != null) {
            if (item.hasSubItem) {
                set.add(item);
            }

            while (item.level != 0) {
                if (item.parentItem == null) {
                    return set;
                }
                set.add(item.parentItem);

                item = item.parentItem;
            }
            set.add(item);
        }
        return set;
    }

    /**
     * Get the expanded list based on {@code item}.
     *
     * @param list the {@code ArrayList} of the expanded list
     * @param item the current outline item
     */
    public static void asOutlineItemList(ArrayList<OutlineItem> list, OutlineItem item) {
        if (list == null) {
            return;
        }
        list.clear();

        HashSet<OutlineItem> hashSet = getParentOutlineItems(item);
        // For debugging.
        debug(hashSet);

        OutlineItem[] items = get().items;
        if (items != null) {
            for (OutlineItem s : items) {
                if (s == null) {
                    continue;
                }
                s.isExpanded = false;

                // Keeps top-level items and the children of every collected ancestor, giving the
                // outline expanded along the item's path.
                if (hashSet != null && hashSet.contains(s.parentItem) || s.level == 0) {
                    list.add(s);

                    if (s.parentItem != null) {
                        s.parentItem.isExpanded = list.contains(s.parentItem);
                    }
                }
            }
        }

        // For debugging.
        debug(list);
    }

    /**
     * Get the all items under the item.
     *
     * @param item the current outline item
     * @return the outline items
     */
    public static ArrayList<OutlineItem> getOutlineItems(OutlineItem item) {
        ArrayList<OutlineItem> list = new ArrayList<OutlineItem>();

        OutlineItem[] items = get().items;
        if (items != null) {
            Stack<OutlineItem> stack = new Stack<OutlineItem>();
            stack.push(item);

            for (OutlineItem s : items) {
                if (s == null || s.level <= item.level) {
                    continue;
                }

                if (s.parentItem == item) {
                    list.add(s);
                } else {
                    if (!stack.isEmpty()) {
                        OutlineItem topItem = stack.peek();
                        if (topItem != null && s.parentItem == topItem) {
                            list.add(s);
                        } else {
                            while (!stack.isEmpty() && stack.peek().level >= s.level) {
                                stack.pop();
                            }
                            if (!stack.isEmpty() && s.parentItem == stack.peek()) {
                                list.add(s);
                            }
                        }
                    }
                }

                if (s.isExpanded && s.hasSubItem && !list.isEmpty() && list.get(list.size() - 1) == s) {
                    stack.push(s);
                }
            }
        }
        return list;
    }

    /**
     * Get the outline item.
     *
     * @param pageNumber the current page number
     * @return the matching outline item
     */
    public static OutlineItem getOutlineItem(int pageNumber) {
        OutlineItem item = null;

        OutlineItem[] items = get().items;
        if (items != null) {
            for (OutlineItem tempItem : items) {
                if (tempItem == null) {
                    continue;
                }
                if (tempItem.pageIndex < pageNumber) {
                    item = tempItem;
                    continue;
                }
                if (tempItem.pageIndex == pageNumber) {
                    item = tempItem;
                }
                break;
            }
        }
        return item;
    }

    /**
     * Get the outline index.
     *
     * @param pageNumber the current page number
     * @return the matching outline index
     */
    public static int getOutlineindex(int pageNumber) {
        int outlineindex = pageNumber;

        OutlineItem[] items = get().items;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                OutlineItem item = items[i];
                if (item == null) {
                    continue;
                }
                if (item.pageIndex < pageNumber) {
                    outlineindex = i;
                    continue;
                }
                if (item.pageIndex == pageNumber) {
                    outlineindex = i;
                }
                break;
            }
        }
        return outlineindex;
    }

    /**
     * Get the outline title.
     *
     * @param pageNumber the current page number
     * @return the matching outline title
     */
    public static String getOutlineTitle(int pageNumber) {
        OutlineItem outlineItem = getOutlineItem(pageNumber);
        return (outlineItem == null ? null : outlineItem.title);
    }

    /**
     * Walks the outline items; nothing is printed.
     *
     * @param items the outline items
     */
    public static void debug(OutlineItem[] items) {
        if (items != null && items.length > 0) {
            for (OutlineItem item : items) {
            }
        }
    }

    /**
     * Overloading method.
     *
     * @see #debug(OutlineItem[])
     */
    public static void debug(Collection<OutlineItem> collection) {
        if (collection != null && collection.size() > 0) {
            for (OutlineItem item : collection) {
            }
        }
    }
}
