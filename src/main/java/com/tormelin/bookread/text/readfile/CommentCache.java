/*
 * Holds paragraph comments in memory, keyed by a chapter path joined to an extra string, with each
 * key mapping to a list of per-paragraph items. cacheItems replaces a whole list, and addComment
 * inserts one new comment at the head of its paragraph's item and raises that item's count.
 * findItem and getFirstComment read items back by paragraph index. All state is static and shared;
 * bindActivity records the owning activity so that clearForActivity only empties the cache when
 * called with that same activity.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存段评信息
 */
public class CommentCache {
    /**
     * Keys are path + extra with no separator, so two pairs that concatenate to the same string
     * share one entry.
     */
    static Map<String, List<ProtocolData.Response_31002_Item>> commentsByKey = new HashMap<>();

    /**
     * Hash code of the bound activity; it stays 0 until bindActivity runs.
     */
    static int activityHash;

    /**
     * 清空缓存
     */
    public static void clearForActivity(Activity activity) {
        // A call with any other activity, for example an older one that a newer activity has since
        // replaced, leaves the cache untouched.
        if (activityHash == activity.hashCode() && commentsByKey != null) {
            commentsByKey.clear();
        }
    }

    /**
     * 绑定到当前Activity
     */
    public static void bindActivity(Activity activity) {
        activityHash = activity.hashCode();
    }

    /**
     * 缓存段评，覆盖该键下已有的缓存
     */
    public static void cacheItems(String path, String extra, List<ProtocolData.Response_31002_Item> commentItems) {
        String key = path + extra;
        // The list is stored by reference, so later addComment calls add to the caller's own list.
        commentsByKey.put(key, commentItems);
    }

    // 返回该段的第一条段评
    public static ProtocolData.PCommentEntity getFirstComment(String path, String extra, int pIndex) {
        ProtocolData.Response_31002_Item item = findItem(path, extra, pIndex);
        if (item != null) {
            // This is the head of the list, which is the newest comment whenever addComment
            // inserted it.
            return item.commentData.get(0);
        }
        return null;

    }

    public static ProtocolData.Response_31002_Item findItem(String path, String extra, int pIndex) {
        String key = path + extra;

        List<ProtocolData.Response_31002_Item> commentItems = commentsByKey.get(key);
        if (commentItems != null) {
            // Linear scan; if two items share a pIndex, the first one wins.
            for (ProtocolData.Response_31002_Item item : commentItems) {
                if (item.pIndex == pIndex) {
                    return item;
                }
            }
        }
        return null;
    }

    public static void addComment(String path, String extra, int pIndex, ProtocolData.PCommentEntity comment) {
        String key = path + extra;
        List<ProtocolData.Response_31002_Item> commentItems = commentsByKey.get(key);
        if (commentItems == null) {
            commentItems = new ArrayList<>();
            commentsByKey.put(key, commentItems);
        }

        ProtocolData.Response_31002_Item targetItem = null;
        for (ProtocolData.Response_31002_Item item : commentItems) {
            if (item.pIndex == pIndex) {
                targetItem = item;
                break;
            }
        }

        // 没有，只能创建
        if (targetItem == null) {
            // Response_31002_Item is an inner class, so it needs the ProtocolData instance as its
            // enclosing object.
            targetItem = ProtocolData.getInstance().new Response_31002_Item();
            targetItem.pIndex = pIndex;
            commentItems.add(targetItem);
        }

        if (targetItem.commentData == null) {
            targetItem.commentData = new ArrayList<>();
        }

        // 之前没有私密段评，但当前段评是私密的？
        if (targetItem.HasSecret == 0 && comment.IsSecret == 1) {
            targetItem.HasSecret = 1;
        }

        // The count is kept apart from the list size. For example, an item cached with
        // commentCount 5 and one entry becomes 6 with two entries.
        targetItem.commentCount++;

        // 添加至头部
        targetItem.commentData.add(0, comment);
    }
}
