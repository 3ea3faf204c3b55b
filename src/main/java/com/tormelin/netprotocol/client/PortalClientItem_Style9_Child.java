/*
 * Holds one reply under a style-9 comment and builds content_, the reply line shown in the view: a
 * grey userName prefix followed by the reply text, with any addressed name also greyed, passed
 * through HtmlFormatter and smiley replacement. The copying constructor takes the fields from the
 * protocol child and calls turn() at the end.
 */
package com.tormelin.netprotocol.client;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.html.HtmlFormatter;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.netprotocol.ProtocolData;

public class PortalClientItem_Style9_Child extends ProtocolData.PortalItem_Style9_Child implements Turnable {
    public CharSequence content_;

    public PortalClientItem_Style9_Child() {

    }

    public PortalClientItem_Style9_Child(ProtocolData.PortalItem_Style9_Child portalItem_style9_child) {
        this.img = portalItem_style9_child.img;
        this.bookHref = portalItem_style9_child.bookHref;
        this.userName = portalItem_style9_child.userName;
        this.userNameHref = portalItem_style9_child.userNameHref;
        this.subTitle = portalItem_style9_child.subTitle;
        this.commentTitle = portalItem_style9_child.commentTitle;
        this.content = portalItem_style9_child.content;
        this.statInfo = portalItem_style9_child.statInfo;
        this.score = portalItem_style9_child.score;
        this.upCount = portalItem_style9_child.upCount;
        this.msgCount = portalItem_style9_child.msgCount;
        this.rewardCoin = portalItem_style9_child.rewardCoin;
        this.isClub = portalItem_style9_child.isClub;
        this.isUp = portalItem_style9_child.isUp;
        this.href = portalItem_style9_child.href;
        this.replyHref = portalItem_style9_child.replyHref;
        this.maxRows = portalItem_style9_child.maxRows;
        this.isCommentDetail = portalItem_style9_child.isCommentDetail;
        this.hasUpVote = portalItem_style9_child.hasUpVote;
        this.commentID = portalItem_style9_child.commentID;
        this.iD = portalItem_style9_child.iD;
        this.imgType = portalItem_style9_child.imgType;
        this.rightInfo = portalItem_style9_child.rightInfo;
        turn();
    }

    @Override
    public void turn() {
        // Grey name prefix ending in a colon; the colon is dropped below when the reply starts
        // with the user_do_reply resource text.
        String userName_style = "<font color=#a2a2a2 >" + this.userName + ":</font> ";
        // Texts shorter than two characters cannot hold a reply marker plus a name, so they get
        // only the prefix.
        if(TextUtils.isEmpty(this.content) || this.content.length()<2)
        {
            String context = userName_style + this.content;
            SpannableStringBuilder ss = new SpannableStringBuilder(HtmlFormatter.format(context));
            content_ = Smileyhelper.getInstance().applySmileys(ss);

            return;
        }
        // content has at least two characters here, so the first two can always be taken.
        String startStr= this.content.substring(0, 2);

        if(startStr.equals(ApplicationInit.appContext.getResources().getString(R.string.user_do_reply)))
        {

            // replaceAll removes every colon in the prefix, including any inside the user name.
            userName_style = userName_style.replaceAll(":","");
        }

        // Greys the addressed name up to an ASCII colon. For example content @Tom:hi has the colon
        // at 4, so replyName is Tom: (taken from index 1), and every occurrence of it in content
        // is wrapped in grey font; after the reply marker the name starts at index 2 instead.
        int aIndex =  this.content.indexOf(":");
        if(aIndex!=-1&& aIndex >=2) {
            String replyName = "";
            if (startStr.equals(ApplicationInit.appContext.getResources().getString(R.string.user_do_reply))) {
                replyName = this.content.substring(2, aIndex+ 1);
            }else{
                replyName = this.content.substring(1, aIndex+ 1);
            }
            String styledReplyName = "<font color=#a2a2a2 >" + replyName + "</font> ";
            // this.content itself is rewritten, so a second turn() works on already-wrapped text.
            this.content = this.content.replace(replyName, styledReplyName);
        }
        // Same pass for the full-width colon, searched in the content as modified above.
        aIndex=this.content.indexOf("：");
        if(aIndex!=-1&& aIndex >=2) {
            String replyName = "";
            if (startStr.equals(ApplicationInit.appContext.getResources().getString(R.string.user_do_reply))) {
                replyName = this.content.substring(2, aIndex+ 1);
            }else{
                replyName = this.content.substring(1, aIndex+ 1);
            }
            String styledReplyName = "<font color=#a2a2a2 >" + replyName + "</font> ";
            this.content = this.content.replace(replyName, styledReplyName);
        }
        String context = userName_style + this.content;
        SpannableStringBuilder ss = new SpannableStringBuilder(HtmlFormatter.format(context));
        content_ = Smileyhelper.getInstance().applySmileys(ss);
    }
}
