/*
 * Wraps a style-9 portal comment item from the protocol layer and precomputes the styled text a
 * view shows for it. The copying constructor takes every field from the source item, replaces each
 * entry of childList with a PortalClientItem_Style9_Child (whose own constructor formats that
 * reply), then calls turn(). turn() renders the HTML fields into the trailing-underscore
 * CharSequence fields and ends by pulling image URLs and id attributes out of subTitle into
 * str_img and imageHasid_. Because childList is assigned by reference, the wrapping loop also
 * rewrites the source item's list.
 */
package com.tormelin.netprotocol.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.html.HtmlFormatter;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.common.view.ShiftedImageSpan;
import com.tormelin.netprotocol.ProtocolData;
import com.markup.parser.html.tag.error.HtmlParseException;
import com.markup.parser.html.tag.TagAttributes;
import com.markup.parser.html.tag.StateReceiverTask;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalClientItem_Style9 extends ProtocolData.PortalItem_Style9 implements Turnable {
    public CharSequence content_;
    public CharSequence rightInfo_;
    public CharSequence userName_;
    public CharSequence statInfo_;
    public CharSequence commentTitle_;
    public CharSequence supportList_;
    /**
     * Matches a whole img tag whose src value is in single or double quotes; handleOnSubTitleImage
     * keeps the whole match (group 0), not just the captured URL.
     */
    private static Pattern imgPattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
    public String levelImgUrl_;
    /**
     * Cleaned src URLs of the img tags found in subTitle, index-aligned with imageHasid_; both
     * stay null when subTitle holds nothing besides the level icon.
     */
    public String[] str_img;
    /**
     * id attribute of each tag in str_img, or an empty string when the tag has none; an entry
     * stays null if that tag failed to parse.
     */
    public String[] imageHasid_;


    /**
     * Creates an empty item; none of the derived underscore fields are filled until turn() is
     * called.
     */
    public PortalClientItem_Style9() {

    }

    public PortalClientItem_Style9(ProtocolData.PortalItem_Style9 portalItem_style9) {
        this.img = portalItem_style9.img;
        this.bookHref = portalItem_style9.bookHref;
        this.userName = portalItem_style9.userName;
        this.userNameHref = portalItem_style9.userNameHref;
        this.subTitle = portalItem_style9.subTitle;
        this.commentTitle = portalItem_style9.commentTitle;
        this.content = portalItem_style9.content;
        this.statInfo = portalItem_style9.statInfo;
        this.score = portalItem_style9.score;
        this.upCount = portalItem_style9.upCount;
        this.msgCount = portalItem_style9.msgCount;
        this.rewardCoin = portalItem_style9.rewardCoin;
        this.isClub = portalItem_style9.isClub;
        this.isUp = portalItem_style9.isUp;
        this.href = portalItem_style9.href;
        this.replyHref = portalItem_style9.replyHref;
        this.maxRows = portalItem_style9.maxRows;
        this.isCommentDetail = portalItem_style9.isCommentDetail;
        this.hasUpVote = portalItem_style9.hasUpVote;
        this.childList = portalItem_style9.childList;

        // A null childList is treated as having no children.
        int childCount = this.childList == null ? 0 : this.childList.size();
        for (int i = 0; i < childCount; i++) {
            ProtocolData.PortalItem_Style9_Child child = this.childList.get(i);
            // Each child is wrapped in place, so its styled content_ is built here, before the
            // parent's own turn().
            this.childList.set(i, new PortalClientItem_Style9_Child(child));
        }

        this.commentID = portalItem_style9.commentID;
        this.iD = portalItem_style9.iD;
        this.imgType = portalItem_style9.imgType;
        this.rightInfo = portalItem_style9.rightInfo;
        this.supportList = portalItem_style9.supportList;
        this.controlList = portalItem_style9.controlList;
        this.levelImgUrl = portalItem_style9.levelImgUrl;
        this.giftImgUrl = portalItem_style9.giftImgUrl;
        this.giftNum = portalItem_style9.giftNum;
        this.nType = portalItem_style9.nType;
        this.isVip = portalItem_style9.isVip;
        this.chapterName = portalItem_style9.chapterName;
        // Must run last, because turn() reads content, subTitle and levelImgUrl, which are only
        // set by the assignments above.
        turn();
    }

    @Override
    public void turn() {
        IDrawablePullover pullover = DrawablePullerProvider
                .getInstance();

        SpannableStringBuilder ss = new SpannableStringBuilder(HtmlFormatter.format(content));
        // Smiley codes in the formatted content become aligned image spans.
        content_ = Smileyhelper.getInstance().applySmileysAligned(ss);
        commentTitle_ = HtmlFormatter.format(commentTitle);
        userName_ = HtmlFormatter.format(userName);
        rightInfo_ = HtmlFormatter.format(rightInfo);
        supportList_ = HtmlFormatter.format(supportList);
        statInfo_ = HtmlFormatter.format(statInfo);

        // Only touches levelImgUrl_, str_img and imageHasid_; subTitle and levelImgUrl must be
        // non-null or the String calls there throw NullPointerException.
        handleOnSubTitleImage();
    }

    /**
     * Builds a star rating followed by the comment text. When score is positive it appends
     * min(score, 5) full stars, then 5 - score empty stars (none when score is 5 or more), then
     * two non-breaking spaces; for example score 3 gives three full and two empty stars. Each star
     * is a placeholder word covered by a ShiftedImageSpan of the drawable at its intrinsic size.
     */
    private SpannableStringBuilder getContent(int score, String commentContent,
                                              IDrawablePullover pullover, Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if(score > 0) {
            int i = 0;
            try {
                for (i = 0; i < score && i < 5; i++) {
                    String imgText = "star_full";
                    SpannableString ss = new SpannableString(
                            imgText);
                    Drawable imgDrawable = context.getResources().getDrawable(
                            R.drawable.rating_star_full_s);
                    imgDrawable.setBounds(0, 0,
                            imgDrawable.getIntrinsicWidth(),
                            imgDrawable.getIntrinsicHeight());
                    ShiftedImageSpan span = new ShiftedImageSpan(imgDrawable, 1);
                    ss.setSpan(span, 0, imgText.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.append(ss);
                }
                for (i = 0; i < 5 - score; i++) {
                    String imgText = "star_empty";
                    SpannableString ss = new SpannableString(
                            imgText);
                    Drawable imgDrawable = context.getResources().getDrawable(
                            R.drawable.rating_star_empty_s);
                    imgDrawable.setBounds(0, 0,
                            imgDrawable.getIntrinsicWidth(),
                            imgDrawable.getIntrinsicHeight());
                    ShiftedImageSpan span = new ShiftedImageSpan(imgDrawable, 1);
                    ss.setSpan(span, 0, imgText.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.append(ss);
                }
            } catch (Exception e) {
                // If loading a drawable fails, the stars already appended stay, and the spacer and
                // comment text are still added.
                e.printStackTrace();
            }
            ssb.append(HtmlFormatter.format("&nbsp;&nbsp;"));
        }

        SpannableStringBuilder imageTextssb = ViewHelper.buildImageText(context, commentContent, pullover);
        CharSequence content = Smileyhelper.getInstance().applySmileysAligned(imageTextssb);
        // A null smiley result falls back to an empty string so the stars are still returned.
        ssb.append(content == null ? "" : content);
        return ssb;
    }

    /**
     * 处理图片里面包括有id属性等待
     */
    private void handleOnSubTitleImage() {
        // The level icon URL is cleaned first so that the exact <img src='...'/> tag for it can be
        // rebuilt and removed from subTitle.
        levelImgUrl_ = processImageUrl(this.levelImgUrl);

        boolean isHasImage = false;
        // Example: with levelImgUrl_ a.png and subTitle <img src='a.png'/>, newSubTitle is empty,
        // so no other image is assumed and the arrays stay null.
        String newSubTitle = this.subTitle.replace("<img src='" + this.levelImgUrl_ + "'/>", "");
        // The test uses the cleaned newSubTitle for emptiness but the raw subTitle for the
        // "&nbsp;" check.
        if (!TextUtils.isEmpty(newSubTitle) && !this.subTitle.equals("&nbsp;")) {
            isHasImage = true;
        }
        if (isHasImage) {
            // The scan runs on the raw subTitle, so the level icon tag, if present, is collected
            // too, in document order.
            Matcher matcher = imgPattern.matcher(subTitle);
            ArrayList<String> strList = new ArrayList<String>();
            while (matcher.find()) {
                String imgStr = matcher.group();
                strList.add(imgStr);
            }

            int size = strList.size();
            str_img = new String[size];
            strList.toArray(str_img);
            imageHasid_ = new String[size];
            for (int i = 0; i < size; i++) {
                try {
                    // A parse failure leaves str_img[i] holding the raw tag text and
                    // imageHasid_[i] null.
                    TagAttributes tag = StateReceiverTask.parse(str_img[i]);
                    String src = tag.getAttribute("src");
                    str_img[i] = processImageUrl(src);
                    String id = tag.getAttributeOrDefault("id", "");
                    imageHasid_[i] = id == null ? "" : id;
                } catch (HtmlParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Strips the literal <img src=' prefix and '/> suffix around a bare URL and trims whitespace;
     * String.replace treats each argument as plain text. A null src throws NullPointerException.
     */
    public String processImageUrl(String src) {
        //将别字符处理掉
        return src.replace("<img src='", "")
                .replace("'/>", "")
                .replace("id='\\w+'", "")
                .trim();
    }
}
