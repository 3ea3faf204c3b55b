/*
 * Wraps a style-4 portal book item and prepares the display text for its fields. The copying
 * constructor takes every field from the protocol item and calls turn(), which renders subTitle,
 * statInfo, author and anchor through StyleHelper with the shared drawable puller, and updateInfo
 * and introduce through Html.fromHtml. setsearchKey then highlights the key in five of those
 * results, so it must follow turn(); a later turn() replaces the highlighted text with fresh
 * unhighlighted text.
 */
package com.tormelin.netprotocol.client;

import android.text.Html;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.TextHighlighter;
import com.tormelin.zone.style.StyleHelper;

public class PortalClientItem_style4 extends ProtocolData.PortalItem_Style4 implements Turnable {
    public CharSequence title_;
    public CharSequence subTitle_;
    public CharSequence updateInfo_;
    public CharSequence statInfo_;
    public CharSequence introduce_;
    public CharSequence author_;
    public CharSequence anchor_;

    /**
     * Last key passed to setsearchKey; turn() does not read it.
     */
    public String searchKey;

    public PortalClientItem_style4() {

    }

    public PortalClientItem_style4(ProtocolData.PortalItem_Style4 portalItem_style4) {
        this.img = portalItem_style4.img;
        this.title = portalItem_style4.title;
        this.subTitleIcon = portalItem_style4.subTitleIcon;
        this.subTitle = portalItem_style4.subTitle;
        this.introduce = portalItem_style4.introduce;
        this.updateInfo = portalItem_style4.updateInfo;
        this.star = portalItem_style4.star;
        this.statInfo = portalItem_style4.statInfo;
        this.rightIcon = portalItem_style4.rightIcon;
        this.rightInfo = portalItem_style4.rightInfo;
        this.rightAction = portalItem_style4.rightAction;
        this.href = portalItem_style4.href;
        this.iD = portalItem_style4.iD;
        this.rightImg = portalItem_style4.rightImg;
        this.rightImgText = portalItem_style4.rightImgText;
        this.backGroundHref = portalItem_style4.backGroundHref;
        this.imgType = portalItem_style4.imgType;
        this.showType = portalItem_style4.showType;
        this.isRecommend = portalItem_style4.isRecommend;
        this.rightModel = portalItem_style4.rightModel;
        this.msgCount = portalItem_style4.msgCount;
        this.upCount = portalItem_style4.upCount;
        this.rewardCoin = portalItem_style4.rewardCoin;
        this.chapterID = portalItem_style4.chapterID;
        this.maskImg = portalItem_style4.maskImg;
        this.author = portalItem_style4.author;
        this.cName = portalItem_style4.cName;
        this.wordCount = portalItem_style4.wordCount;
        this.bookType = portalItem_style4.bookType;
        this.anchor = portalItem_style4.anchor;
        this.isSearch = portalItem_style4.isSearch;
        turn();
    }

    @Override
    public void turn() {

        IDrawablePullover imgGetter = DrawablePullerProvider.getInstance();

        // getDimension returns pixels as a float and the cast drops the fraction; this size is
        // passed to StyleHelper for subTitle and statInfo.
        int dimen = (int)ApplicationInit.appContext.getResources().getDimension(R.dimen.book_list_coin);

        subTitle_ = StyleHelper.htmlWithStrikethrough(ApplicationInit.appContext, subTitle, imgGetter, dimen);
        statInfo_ = StyleHelper.htmlWithStrikethrough(ApplicationInit.appContext, statInfo, imgGetter, dimen);
        // title is kept as plain text, without HTML parsing.
        title_ = title;
        // Text that StringUtils.isEmpty reports as empty becomes an empty string; otherwise
        // StyleHelper trims line breaks before the HTML is parsed.
        updateInfo_ = StringUtils.isEmpty(updateInfo)?"": Html.fromHtml(StyleHelper.trimLineBreaks(updateInfo));
        introduce_ = StringUtils.isEmpty(introduce)?"": Html.fromHtml(StyleHelper.trimLineBreaks(introduce));
        // author and anchor use the win_form_author_width dimension instead of the coin size.
        author_ = StyleHelper.htmlWithStrikethrough(ApplicationInit.appContext, author, imgGetter, (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.win_form_author_width));
        anchor_ = StyleHelper.htmlWithStrikethrough(ApplicationInit.appContext, anchor, imgGetter, (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.win_form_author_width));
    }

    /**
     * 给相关的CharSequence的子串加上颜色标记
     */
    public void setsearchKey(String searchKey) {

        this.searchKey = searchKey;

        // Each highlight runs on the field's current value, so a second call highlights on top of
        // the first; subTitle_ and statInfo_ are never highlighted.
        updateInfo_ = generateColorString(updateInfo_, searchKey);

        introduce_ = generateColorString(introduce_, searchKey);

        title_ = generateColorString(title_, searchKey);

        author_ = generateColorString(author_, searchKey);

        anchor_ = generateColorString(anchor_, searchKey);
    }

    /**
     * 给CharSequence content的子串searchKey加上颜色标记
     */
    private CharSequence generateColorString(CharSequence content, String searchKey) {
        // All highlighting is delegated to TextHighlighter.highlightText.
        return TextHighlighter.highlightText(content, searchKey);
    }
}
