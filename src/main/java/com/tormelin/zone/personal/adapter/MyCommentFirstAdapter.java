/*
 * Binds a list of comment records to list rows of two kinds, chosen per item by its childType. A
 * type-1 row shows a comment the user wrote, with the book's cover, title and score. Any other
 * type shows a comment next to the earlier comment it replied to, which is held in item.child.
 * Comment text is filled asynchronously: setComment hands the string to a ContentTask, which
 * builds image and smiley spans on a worker thread and sets the text when it finishes. Avatars,
 * covers and inline images all load through one IDrawablePullover, and taps open the item's URLs
 * via ZoneConfig.passThroughUrl and NdActionRouter.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.imagespan.CenteredImageSpan;
import com.tormelin.netprotocol.ProtocolData.Response_30019_Item;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * getView reuses a recycled row only when its tag holds the holder class for the current item's
 * kind; otherwise it inflates that kind's layout and tags it with a new holder.
 */
public class MyCommentFirstAdapter extends BaseAdapter
{
    /**
     * Reassigned on every type-1 getView call, so it holds only the holder of the row most
     * recently bound and carries no state between rows.
     */
    private MyCommentViewHolder myCommentViewHolder;

    private LayoutInflater mInflater;

    /**
     * getCount, getItemViewType and getView index this list directly, so it must be non-null
     * whenever the adapter is attached.
     */
    private List<Response_30019_Item> list;

    /**
     * May be null; setHeader and setCover then do nothing, and no images are loaded.
     */
    private IDrawablePullover mDrawablePullover;

    /**
     * The click listeners cast this to Activity, so rows can only be tapped safely when the
     * adapter was built with an Activity.
     */
    Context context;

    public MyCommentFirstAdapter(Context context)
    {
        // Starts with an empty, mutable ArrayList so addList can append to it, and uses the shared
        // puller from DrawablePullerProvider.
        this(context, new ArrayList<Response_30019_Item>(), DrawablePullerProvider
                .getInstance());
    }

    public MyCommentFirstAdapter(Context context, List<Response_30019_Item> list,
            IDrawablePullover drawablePullover)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        mDrawablePullover = drawablePullover;
    }

    /**
     * Stores the caller's list by reference. Neither this method nor addList calls
     * notifyDataSetChanged, so the caller must do so after changing the data.
     */
    public void setList(List<Response_30019_Item> list)
    {
        this.list = list;
    }

    /**
     * Appends into the current list object, so that list must support addAll. When no list is held
     * yet, the argument is adopted by reference instead of being copied.
     */
    public void addList(List<Response_30019_Item> list)
    {
        if (this.list != null)
        {
            this.list.addAll(list);
        }
        else
        {
            this.list = list;
        }
    }

    /**
     * Returns the live backing list, so changes made through it show up on the next layout pass.
     */
    public List<Response_30019_Item> getList()
    {
        return list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return 0;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * The framework requires a value from 0 to getViewTypeCount() - 1, so childType must be 0 or
     * 1. getView treats 1 as the first kind and every other value as the reply kind.
     */
    @Override
    public int getItemViewType(int position)
    {
        return list.get(position).childType;
    }

    @Override
    public int getViewTypeCount()
    {
        // One type for each layout and holder pair used in getView.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Response_30019_Item item = list.get(position);
        if (item.childType == 1)
        {// 第一个列表
            // A fresh holder is kept only if a new row is inflated just below; for a recycled row,
            // the row's own tagged holder replaces it.
            myCommentViewHolder = new MyCommentViewHolder();
            // The tag check rejects a recycled row built for the other layout. For example, a
            // childType-1 item handed a reply-layout row discards it and inflates
            // my_comment_list_item.
            if (convertView == null
                    || (convertView != null && !(convertView.getTag() instanceof MyCommentViewHolder)))
            {
                // Inflated with no parent, so the layout_* attributes on the XML root are not
                // applied.
                convertView = mInflater.inflate(R.layout.my_comment_list_item, null);
                myCommentViewHolder.init(convertView);
                convertView.setTag(myCommentViewHolder);
            }
            // After the block above, the tag always holds a MyCommentViewHolder, so this picks up
            // either the new holder or the recycled one.
            if (convertView.getTag() instanceof MyCommentViewHolder)
            {
                myCommentViewHolder = (MyCommentViewHolder)convertView.getTag();
            }
            myCommentViewHolder.userName.setText(item.senderName);
            setComment(myCommentViewHolder.user_comment, item.content);
            // A score of 0 or less hides the field. A score of 8 shows "8" followed by the
            // point_string resource.
            if (item.score > 0)
            {
                myCommentViewHolder.score.setVisibility(View.VISIBLE);
                myCommentViewHolder.score
                        .setText(item.score + context.getString(R.string.point_string));
            }
            else
            {
                myCommentViewHolder.score.setVisibility(View.GONE);
            }
            // item.child must be non-null for type-1 items. A title "X" is shown as "《X》".
            String bookTitle = "\u300a" + item.child.title + "\u300b";
            myCommentViewHolder.book_name.setText(bookTitle);

            if (!TextUtils.isEmpty(item.title))
            {
                myCommentViewHolder.user_title.setText(item.title);
                myCommentViewHolder.user_title.setVisibility(View.VISIBLE);
            }
            else
            {
                myCommentViewHolder.user_title.setVisibility(View.GONE);
            }
            myCommentViewHolder.comment_time.setText(item.sendTime);
            setHeader(myCommentViewHolder.user_img, item.senderHeader);
            // Only an isVip value of exactly 1 shows the badge.
            myCommentViewHolder.vip_icon.setVisibility(item.isVip==1 ?View.VISIBLE:View.GONE);
            setCover(myCommentViewHolder.book_cover, item.child.img);
            // Copied into a final local so the listener built on this bind captures this item's
            // URL. Each bind replaces the listener left on a recycled row.
            final String detailUrl = item.detailUrl;
            myCommentViewHolder.bookread.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String url = ZoneConfig.passThroughUrl(detailUrl);
                    NdActionRouter.create((Activity)context).navigateWithClickId(null, url, null,
                            null, true, 0L);
                }
            });

            final String commentUrl = item.commentUrl;
            // The whole row opens the comment URL, while the book area above opens the detail URL.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String url = ZoneConfig.passThroughUrl(commentUrl);
                    NdActionRouter.create((Activity)context).navigateWithClickId(null, url, null,
                            null, true, 0L);
                }
            });
        }
        else
        {// 第二个列表--我被回复的评论
            // The same reuse rule as the first branch applies, but it checks for
            // OtherCommentViewHolder and the reply layout.
            OtherCommentViewHolder holder = new OtherCommentViewHolder();
            if (convertView == null
                    || (convertView != null && !(convertView.getTag() instanceof OtherCommentViewHolder)))
            {
                convertView = mInflater.inflate(R.layout.my_comment_list_item2, null);
                holder.init(convertView);
                convertView.setTag(holder);
            }
            if (convertView.getTag() instanceof OtherCommentViewHolder)
            {
                holder = (OtherCommentViewHolder)convertView.getTag();
            }
            holder.userName.setText(item.senderName);
            setComment(holder.user_comment, item.content);

            // In this kind of row, the score shown is the one of the replied-to comment
            // (item.child), not the one of the item itself.
            if (item.child.score > 0)
            {
                holder.score.setVisibility(View.VISIBLE);
                holder.score.setText(item.child.score + context.getString(R.string.point_string));
            }
            else
            {
                holder.score.setVisibility(View.GONE);
            }
            // The replied-to author's name with a trailing colon sits in front of that comment's
            // text, which is set below.
            holder.comment_user_name.setText(item.child.senderName + ":");
            holder.comment_time.setText(item.sendTime);
            holder.user_comment_time.setText(item.child.sendTime);
            setHeader(holder.user_img, item.senderHeader);
            holder.vip_icon.setVisibility(item.isVip==1 ?View.VISIBLE:View.GONE);
            // The brackets are set even when bookName is empty, giving "《》", but the check below
            // hides that text.
            holder.bookname.setText("\u300a" + item.child.bookName + "\u300b");
            if(TextUtils.isEmpty(item.child.bookName)){
                // INVISIBLE rather than GONE keeps the book area's space, so row height stays the
                // same with or without a book.
                holder.bookreadimg.setVisibility(View.INVISIBLE);
                holder.bookname.setVisibility(View.INVISIBLE);
            }else{
                holder.bookreadimg.setVisibility(View.VISIBLE);
                holder.bookname.setVisibility(View.VISIBLE);
            }
            setComment(holder.comment_user_comment, item.child.content);

            String currentUserName = item.content;
            String replyContent="";
            int i = currentUserName.indexOf(": ");
            if (i > 0) {
                replyContent = currentUserName.substring(i + 1, currentUserName.length());
            }

            final String detailUrl = item.detailUrl;
            // With no book name, the listener is set to null, which also clears any listener a
            // previous bind left on the recycled row.
            holder.bookread
                    .setOnClickListener(TextUtils.isEmpty(item.child.bookName) ? null
                            : new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            String url = ZoneConfig.passThroughUrl(detailUrl);
                            NdActionRouter.create((Activity)context).navigateWithClickId(null, url,
                                    null, null, true, 0L);
                        }
                    });

            final String commentUrl = item.commentUrl;
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String url = ZoneConfig.passThroughUrl(commentUrl);
                    NdActionRouter.create((Activity)context).navigateWithClickId(null, url, null,
                            null, true, 0L);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the view lookups of my_comment_list_item once per inflated row, so rebinding a
     * recycled row needs no findViewById calls.
     */
    class MyCommentViewHolder
    {
        TextView userName, score;

        TextView user_comment;

        TextView book_name;

        TextView comment_time;

        RoundedImageView user_img;

        ImageView book_cover;

        ImageView vip_icon;

        TextView stars;

        TextView user_title;

        RatingBar ratingBar;

        View bookread;

        void init(View layout)
        {
            userName = (TextView)layout.findViewById(R.id.user_name);
            user_comment = (TextView)layout.findViewById(R.id.user_comment);
            book_name = (TextView)layout.findViewById(R.id.book_name);
            comment_time = (TextView)layout.findViewById(R.id.comment_time);
            user_img = (RoundedImageView)layout.findViewById(R.id.user_img);
            // Makes the avatar draw as an oval.
            user_img.setOval(true);
            vip_icon = (ImageView)layout.findViewById(R.id.vip_icon);
            book_cover = (ImageView)layout.findViewById(R.id.book_cover);
            user_title = (TextView)layout.findViewById(R.id.user_title);
            bookread = layout.findViewById(R.id.book_read);
            score = (TextView)layout.findViewById(R.id.score);
        }
    }

    /**
     * Caches the views of my_comment_list_item2, including the fields for the replied-to comment's
     * author, text and time.
     */
    class OtherCommentViewHolder
    {
        TextView userName, score;

        TextView user_comment, bookname;

        TextView comment_time;

        TextView user_comment_time;

        TextView comment_user_name;

        TextView comment_user_comment;

        RoundedImageView user_img;

        View bookread,bookreadimg;

        View vip_icon;

        void init(View layout)
        {
            userName = (TextView)layout.findViewById(R.id.user_name);
            user_comment = (TextView)layout.findViewById(R.id.user_comment);
            bookname = (TextView)layout.findViewById(R.id.book_name);
            comment_time = (TextView)layout.findViewById(R.id.comment_time);
            user_comment_time = (TextView)layout.findViewById(R.id.user_comment_time);
            user_img = (RoundedImageView)layout.findViewById(R.id.user_img);
            user_img.setOval(true);
            vip_icon = layout.findViewById(R.id.vip_icon);
            comment_user_name = (TextView)layout.findViewById(R.id.comment_user_name);
            score = (TextView)layout.findViewById(R.id.score);
            comment_user_comment = (TextView)layout.findViewById(R.id.comment_user_comment);
            bookread = layout.findViewById(R.id.book_read);
            // Toggled together with bookname in getView, to show or hide the book area as a unit.
            bookreadimg = layout.findViewById(R.id.book_read_img);
        }
    }

    /**
     * 设置头像
     */
    public void setHeader(ImageView imageView, String headerUrl)
    {
        // Skips silently when either the view or the loader is null; default_avatar is passed as
        // the default drawable for the load.
        if (imageView != null && mDrawablePullover != null)
        {
            mDrawablePullover.pullForImageView(headerUrl, R.drawable.default_avatar, imageView);
        }
    }

    /**
     * 设置我的评论封面
     */
    private void setCover(ImageView imageView, String headerUrl)
    {
        if (imageView != null && mDrawablePullover != null)
        {
            // Passes default_cover with fixed size arguments and a 9dp value converted to pixels,
            // so the result does not depend on screen density.
            mDrawablePullover.pullForImageView(headerUrl, R.drawable.default_cover, 129, 178,
                    AppUtil.dpToPx(9.0f), imageView);
        }
    }

    /**
     * Empty or null content clears the TextView's text, so a recycled row drops its old text. A
     * maxlines of 0 or less leaves line limits and ellipsizing untouched, which is the case
     * setComment uses.
     */
    private TextView setContent(TextView textView, String content, int maxlines)
    {
        if (textView != null && TextUtils.isEmpty(content))
        {
            textView.setText("");
        }
        if (textView != null && !TextUtils.isEmpty(content))
        {
            if (maxlines > 0)
            {
                textView.setMaxLines(maxlines);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            // Non-empty text is not set here. It appears only when the task's onPostExecute runs
            // on the UI thread.
            new ContentTask(textView, content).execute();
        }
        return textView;
    }

    private void setComment(TextView textView, String content)
    {
        setContent(textView, content, 0);
    }

    /**
     * Builds the spanned comment text on a worker thread, so image and smiley parsing does not
     * block scrolling. Each setContent call with text starts its own task.
     */
    class ContentTask extends android.os.AsyncTask<Void, Void, CharSequence>
    {

        private String content;

        private TextView tv;

        public ContentTask(TextView textView, String content)
        {
            this.tv = textView;
            this.content = content;
        }

        @Override
        protected CharSequence doInBackground(Void... params)
        {
            // Runs off the UI thread and only builds a SpannableStringBuilder; no view is touched
            // here.
            return getContent(content);
        }

        @Override
        protected void onPostExecute(CharSequence result)
        {
            // Runs on the UI thread. It sets the text and forces the view visible, even if it was
            // hidden before.
            tv.setText(result);
            tv.setVisibility(View.VISIBLE);
        }

    }

    /** 设置星数 */
    private void setStarScores(TextView stars, TextView score, int scoreNum)
    {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String star_full_text = "star_full";
        String star_empty_text = "star_empty";
        if (scoreNum >= 0)
        {
            for (int i = 0; i < scoreNum && i < 5; i++)
            {
                SpannableString span = new SpannableString(star_full_text);
                Drawable mDrawable = context.getResources().getDrawable(
                        R.drawable.rating_star_full_s);
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
                        mDrawable.getIntrinsicHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(mDrawable);
                span.setSpan(imageSpan, 0, star_full_text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.append(span);
            }
            for (int i = 0; i < 5 - scoreNum; i++)
            {
                SpannableString span = new SpannableString(star_empty_text);
                Drawable mDrawable = context.getResources().getDrawable(
                        R.drawable.rating_star_empty_s);
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
                        mDrawable.getIntrinsicHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(mDrawable);
                span.setSpan(imageSpan, 0, star_empty_text.length(), 17);
                spannable.append(span);
            }
        }
        stars.setText(spannable);
        score.setText(scoreNum + context.getString(R.string.point_string));
    }

    /**
     * Builds the image text through ViewHelper using the shared puller, then applies smiley
     * replacement to that result; the order of the two steps is fixed by the nesting of the calls.
     */
    private SpannableStringBuilder getContent(String content)
    {
        return Smileyhelper.getInstance().applySmileys(
                ViewHelper.buildImageText(context, content, mDrawablePullover));
    }

    // 设置回复评论颜色
    private void setTextColor(final TextView textview, String currentpartstring,
            String comealongstring)
    {
        if (textview == null)
        {
            return;
        }

        SpannableStringBuilder sbuilder = new SpannableStringBuilder(currentpartstring);
        ForegroundColorSpan span3 = new ForegroundColorSpan(context.getResources().getColor(
                R.color.my_comment_color4));
        sbuilder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color2)),
                0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbuilder.setSpan(span3, 2, currentpartstring.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbuilder.append(Smileyhelper.getInstance().applySmileys(
                ViewHelper.buildImageText(context, comealongstring, mDrawablePullover)));
        textview.setText(sbuilder);
    }

    public String deleteHeadString(String originStr, String delStr)
    {
        return originStr;
    }
}
