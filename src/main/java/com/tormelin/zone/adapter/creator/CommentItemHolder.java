/*
 * Holds the views of one comment list row, looked up once by bindViews from the row root so that
 * later binds can set them directly. childHolder is not set here.
 */
package com.tormelin.zone.adapter.creator;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

class CommentItemHolder implements ItemHolder {
    View top;
    View bottom;
    View reward;
    View vipIcon;
    ImageView newsCover;

    ImageView giftImage;
    public TextView giftNum;

    TextView score;
    ImageView vipV;
    public ImageView subTitle1;
    public ImageView subTitle2;
    public ImageView subTitle3;

    RoundedImageView avatar;
    ImageView appCover;
    public LinearLayout vipStars;
    public ImageView[] vipStarIcons;

    StyleBookCoverView cover;
    TextView statInfo;
    TextView userName;
    TextView commentTitle;
    TextView chapterName;
    TextView content;

    public View replyView;
    ViewStub childPanelStub;
    CommentViewHolder childHolder;

    public View root;

    /**
     * Must run before any field is used; every lookup is relative to root, and fields stay null
     * for ids the layout lacks, except that avatar, vipStars and content are dereferenced here and
     * so must exist.
     */
    public void bindViews(View root) {
        top = root.findViewById(R.id.top);
        bottom = root.findViewById(R.id.bottom);
        vipIcon = root.findViewById(R.id.vip_icon);

        avatar = (RoundedImageView) root.findViewById(R.id.avatar);
        avatar.setOval(true);
        appCover = (ImageView) root.findViewById(R.id.app_cover);
        newsCover = (ImageView) root.findViewById(R.id.news_cover);

        cover = (StyleBookCoverView) root.findViewById(R.id.cover);
        giftImage = (ImageView) root.findViewById(R.id.gift_img);
        giftNum = (TextView) root.findViewById(R.id.gift_num);

        statInfo = (TextView) root.findViewById(R.id.statInfo);
        score = (TextView) root.findViewById(R.id.score);
        vipV = (ImageView) root.findViewById(R.id.vip_v);
        subTitle1 = (ImageView) root.findViewById(R.id.subTitle_new1);
        subTitle2 = (ImageView) root.findViewById(R.id.subTitle_new2);
        subTitle3 = (ImageView) root.findViewById(R.id.subTitle_new3);

        reward = root.findViewById(R.id.reward);

        vipStars = (LinearLayout) root.findViewById(R.id.vip_star);
        // Eight star icons named vip_1 to vip_8 are resolved by resource name inside vipStars, so
        // array index i holds the icon named vip_(i+1); the array size, the loop bound and the
        // layout must all agree.
        vipStarIcons = new ImageView[8];
        Resources res = root.getResources();
        String packageName = root.getContext().getPackageName();
        for (int i = 0; i < 8; i++) {
            final int id = res.getIdentifier("vip_" + (i + 1), "id", packageName);
            vipStarIcons[i] = (ImageView) vipStars.findViewById(id);
        }

        userName = (TextView) root.findViewById(R.id.userName);
        commentTitle = (TextView) root.findViewById(R.id.commentTitle);
        content = (TextView) root.findViewById(R.id.content);
        float lineSpacingExtra = AppUtil.dpToPxDensity(2);
        // Adds 2dp of extra space between lines of the comment body and keeps the normal
        // line-height multiplier of 1.
        content.setLineSpacing(lineSpacingExtra, 1);

        replyView = root.findViewById(R.id.replyImageView);

        // Stored uninflated; nothing here inflates the stub.
        childPanelStub = (ViewStub) root.findViewById(R.id.child_panel);
        chapterName = (TextView) root.findViewById(R.id.chapter_name);

        // root is assigned last, after all the lookups above.
        this.root = root;
    }
}
