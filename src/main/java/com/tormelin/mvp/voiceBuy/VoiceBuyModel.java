/*
 * Holds the parameters of the current chapter request, the values from the last chapter response
 * and the option the user picked. applyResponse overwrites all the response values in one call.
 * bookId, chapterIndex, fromId and selectedItem are set separately, and they keep their values
 * when a new response arrives.
 */
package com.tormelin.mvp.voiceBuy;

import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class VoiceBuyModel implements VoiceBuyContract.VoiceModel {
    public String bottomWord;
    public String bottomWordLink;
    public String bottomWordColor;
    public int userMoney;
    public ArrayList<ProtocolData.Response_112_MulityWMLInfo> items;
    /**
     * Set by selectItem; purchaseChapter returns without sending a request while it is null.
     */
    ProtocolData.Response_112_MulityWMLInfo selectedItem;
    String bookId;
    int chapterIndex;
    String freeTips;
    String fromId;

    @Override
    public void applyResponse(ProtocolData.Response_112 response) {
        userMoney = response.UserMoney;
        bottomWord = response.BottomWord;
        bottomWordLink = response.BottomWord_Link;
        bottomWordColor = response.BottomWordColor;
        // Stores the response's own list rather than a copy, so a change made through either
        // reference is seen through both.
        items = response.MulityWMLInfo;
        // A non-empty freeTips turns on the free-content mode that selectItem, onConfirm and
        // ChapterLoadListener check through hasFreeTips.
        freeTips = response.FreeTips;
    }

    @Override
    public ArrayList<ProtocolData.Response_112_MulityWMLInfo> getItems() {
        return items;
    }

    @Override
    public String getBottomWord() {
        return bottomWord;
    }

    @Override
    public String getBottomWordLink() {
        return bottomWordLink;
    }

    @Override
    public String getBottomWordColor() {
        return bottomWordColor;
    }

    @Override
    public int getUserMoney() {
        return userMoney;
    }

    @Override
    public void setSelectedItem(ProtocolData.Response_112_MulityWMLInfo item) {
        selectedItem = item;
    }

    @Override
    public ProtocolData.Response_112_MulityWMLInfo getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void setChapterIndex(int chapter) {
        this.chapterIndex = chapter;
    }

    @Override
    public int getChapterIndex() {
        return this.chapterIndex;
    }

    @Override
    public String getFreeTips() {
        return freeTips;
    }

    @Override
    public boolean hasFreeTips() {
        // Null and "" both count as having no tips, since TextUtils.isEmpty is true for either.
        return !TextUtils.isEmpty(freeTips);
    }

    @Override
    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    @Override
    public String getFromId() {
        return fromId;
    }
}
