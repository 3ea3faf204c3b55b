/*
 * Binds reply entries to list rows. Each row shows the reply's sender, avatar, VIP badge and time,
 * plus the text it answered, that text's author, and its score and book. The row also wires three
 * taps to router navigation. Comment text is rendered off the UI thread: setComment hands the
 * string to ContentTask, whose background step runs getContent to turn it into a span with inline
 * images and smileys, and the result is written into the TextView on the UI thread. Callers
 * replace or extend the row data through setList and addList.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.imagespan.CenteredImageSpan;
import com.tormelin.netprotocol.ProtocolData.Response_30020_Item;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentSecondAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Backing rows. getCount and getView read it directly, so it must not be null when the list
	 * view queries the adapter.
	 */
	private List<Response_30020_Item> list;
	/**
	 * Loads avatars and the inline images in comment text; setHeader skips loading when this is
	 * null.
	 */
	private IDrawablePullover mDrawablePullover;
	/**
	 * Used for resources and, cast to Activity, by every click handler, so it must be an Activity
	 * for taps to work.
	 */
	Context context;

	public MyCommentSecondAdapter(Context context) {
		// Starts with an empty list and the shared puller instance.
		this(context, new ArrayList<Response_30020_Item>(), DrawablePullerProvider.getInstance());
	}

	public MyCommentSecondAdapter(Context context, List<Response_30020_Item> list, IDrawablePullover drawablePullover) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mDrawablePullover = drawablePullover;
		this.context = context;
	}

	/**
	 * Replaces the list without refreshing the view; as with addList, callers call
	 * notifyDataSetChanged themselves.
	 */
	public void setList(List<Response_30020_Item> list) {
		this.list = list;
	}

	public void addList(List<Response_30020_Item> list) {
		// Appends into the current list object, which may be one a caller still holds; when there
		// is none, the given list is adopted as is.
		if (this.list != null) {
			this.list.addAll(list);
		} else {
			this.list = list;
		}
	}

	public List<Response_30020_Item> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int number, View convertView, ViewGroup parent) {
		// Each item needs a non-null child: its sender name, score, book and text are read without
		// a check.
		Response_30020_Item item = list.get(number);
		MyCommentViewHolder holder = new MyCommentViewHolder();
		// A new row is inflated when there is no view to recycle or the recycled one carries
		// another tag type; only then is the fresh holder filled and stored as the tag.
		if (convertView == null || (convertView != null && !(convertView.getTag() instanceof MyCommentViewHolder))) {
			convertView = mInflater.inflate(R.layout.my_comment_list_item_reply, null);
			holder.init(convertView);
			convertView.setTag(holder);
		}
		// For a recycled row, the holder stored on it replaces the empty one built above.
		if (convertView.getTag() instanceof MyCommentViewHolder) {
			holder = (MyCommentViewHolder) convertView.getTag();
		}
		holder.comment_time.setText(item.sendTime);
		holder.userName.setText(item.senderName);
		// The prefix a reply body starts with: the reply_to text followed by the child's sender
		// name.
		String replyUserName = context.getResources().getString(R.string.reply_to) + item.child.senderName;
		String comment = item.content;
		// 去掉开头的“回复某人: ”前缀
		if (comment.indexOf(replyUserName) == 0) {
			// The cut starts one past the first ": ", so the space after the colon stays in the
			// text. If no ": " exists, indexOf gives -1 and the cut starts at 0, keeping the whole
			// comment.
			comment = comment.substring(comment.indexOf(": ") + 1, comment.length());
		}
		// The score shows only when positive: 4 becomes "4" plus point_string, while 0 or below
		// hides the view and frees its space.
		if (item.child.score > 0) {
			holder.score.setVisibility(View.VISIBLE);
			holder.score.setText(item.child.score + context.getString(R.string.point_string));
		} else {
			holder.score.setVisibility(View.GONE);
		}
		setComment(holder.user_comment, comment);
		holder.comment_user_name.setText(item.child.senderName + ":");
		holder.bookname.setText("《" + item.child.bookName + "》");
		// INVISIBLE rather than GONE keeps the book area's space. With no book name, the click
		// listener below is also cleared.
		if(TextUtils.isEmpty(item.child.bookName)){
			holder.bookreadimg.setVisibility(View.INVISIBLE);
			holder.bookname.setVisibility(View.INVISIBLE);
		}else{
			holder.bookreadimg.setVisibility(View.VISIBLE);
			holder.bookname.setVisibility(View.VISIBLE);
		}
		setComment(holder.comment_user_comment, item.child.content);
		holder.user_comment_time.setText(item.child.sendTime);
		holder.comment_time.setText(item.sendTime);
		// The avatar shows default_avatar until the puller delivers the image.
		setHeader(holder.user_img, item.senderHeader, true);
		holder.vip_icon.setVisibility(item.isVip == 1 ? View.VISIBLE : View.GONE);
		// 操作
		final String replyUrl = item.replyUrl;
		final String senderName = item.senderName;
		final String userUrl = item.commentUrl;
		final String detailUrl = item.detailUrl;
		// A book tap opens detailUrl. With no book name the listener is null, so the area ignores
		// taps.
		holder.bookread.setOnClickListener(TextUtils.isEmpty(item.child.bookName)? null:new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = ZoneConfig.passThroughUrl(detailUrl);
				NdActionRouter.create((Activity)context).navigateWithClickId(null, url, null, null, true, 0);
			}
		});
		holder.user_comment_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = ZoneConfig.passThroughUrl(replyUrl);
				// The reply button passes replyUrl and the sender name to readUserDo.
				NdActionRouter.readUserDo((Activity)context, url, senderName, null, null);
			}
		});
		// A tap anywhere else on the row opens commentUrl.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = ZoneConfig.passThroughUrl(userUrl);
				NdActionRouter.create((Activity)context).navigateWithClickId(null, url, null, null, true, 0);
			}
		});
		return convertView;
	}


	/**
	 * Does nothing when the view or the puller is null; otherwise the puller shows default_avatar
	 * while it loads url into img.
	 */
	public void setHeader(ImageView img, String url, boolean circle) {
		if (img != null && mDrawablePullover != null) {
			mDrawablePullover.pullForImageView(url, R.drawable.default_avatar, img);
		}
	}

	/**
	 * 设置评分星级
	 * 
	 * @param score
	 *            评分
	 * @param stars
	 *            设置的textview
	 * @param place
	 *            评分文字
	 */
	private void setStarScores(TextView stars, TextView place, int score) {
		// Builds at most five stars: min(score, 5) full stars, then 5 - score empty ones. Score 3
		// gives 3 full and 2 empty; score 7 gives 5 full and no empty; a negative score gives
		// none. The place text is set in every case.
		SpannableStringBuilder span = new SpannableStringBuilder();
		int result = score;
		if (result >= 0) {
			for (int i = 0; i < result && i < 5; i++) {
				// Placeholder text whose whole length is covered by a centered image span, so only
				// the star drawable shows.
				SpannableString spanstr = new SpannableString("star_full");
				Drawable d = context.getResources().getDrawable(R.drawable.rating_star_full_s);
				// An image span sizes and draws the drawable from its bounds; intrinsic size keeps
				// the star at its natural size.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				CenteredImageSpan imgspan = new CenteredImageSpan(d);
				spanstr.setSpan(imgspan, 0, "star_full".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				span.append(spanstr);
			}
			for (int i = 0; i < (5 - result); i++) {
				SpannableString spanstr = new SpannableString("star_empty");
				Drawable d = context.getResources().getDrawable(R.drawable.rating_star_empty_s);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				CenteredImageSpan imgspan = new CenteredImageSpan(d);
				spanstr.setSpan(imgspan, 0, "star_empty".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				span.append(spanstr);
			}
		}

		stars.setText(span);
		place.setText(score + context.getString(R.string.point_string));
	}

	/**
	 * 设置评论内容,不限制行数
	 * 
	 * @param tv
	 *            设置的textview
	 * @param string
	 *            设置的内容
	 */
	private void setComment(TextView tv, String string) {
		// A maxLines of 0 means no line limit is applied.
		setContent(tv, string, 0);
	}

	/** 异步获得内容 */
	class ContentTask extends AsyncTask<Void, Void, CharSequence> {

		private TextView tv;
		private String content;

		public ContentTask(TextView tv, String content) {
			this.tv = tv;
			this.content = content;
		}

		@Override
		protected CharSequence doInBackground(Void... params) {
			// Runs off the UI thread, so the image and smiley parsing happen here.
			return getContent(content);
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			// Runs on the UI thread, so touching the view is allowed here. It also makes the view
			// visible.
			tv.setText(result);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置行数限制
	 * 
	 * @param tv
	 *            设置的textview
	 * @param content
	 *            设置的内容
	 * @param maxLines
	 *            设置的最大行数,小于1无限制
	 */
	@SuppressWarnings("deprecation")
	private TextView setContent(TextView tv, String content, int maxLines) {
		// Null or empty content starts no task, clears the view's text and leaves its visibility
		// unchanged.
		if (tv != null && TextUtils.isEmpty(content)) {
			tv.setText("");
		}
		if (tv != null && !TextUtils.isEmpty(content)) {
			// Non-positive maxLines leaves the view's existing line limit and ellipsize untouched.
			if (maxLines > 0) {
				tv.setMaxLines(maxLines);
				tv.setEllipsize(TextUtils.TruncateAt.END);
			}
			// Each call starts a new task, and the text appears once that task finishes.
			new ContentTask(tv, content).execute();
		}
		return tv;
	}

	private SpannableStringBuilder getContent(String content) {
		// Inline image markup is built first, then smileys are applied over the result.
		return Smileyhelper.getInstance().applySmileys(
				ViewHelper.buildImageText(context, content, mDrawablePullover));
	}

	private void setTextColor(TextView tv, String replyUserName, String content) {
		if (tv != null) {
			// replyUserName needs at least two characters: the first two get my_comment_color2 and
			// the rest my_comment_color4. The content is then appended with its images and
			// smileys.
			SpannableStringBuilder ss = new SpannableStringBuilder(replyUserName);
			ForegroundColorSpan fcsYellow = new ForegroundColorSpan(context.getResources().getColor( R.color.my_comment_color4));
			ForegroundColorSpan fcsRed = new ForegroundColorSpan(context.getResources().getColor( R.color.my_comment_color2));
			ss.setSpan(fcsRed, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(fcsYellow, 2, replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.append(Smileyhelper.getInstance().applySmileys(
					ViewHelper.buildImageText(context, content, mDrawablePullover)));
			tv.setText(ss);
		}
	}

	/**
	 * Caches a row's child views. init fills it once, when the row is inflated.
	 */
	public class MyCommentViewHolder {
		TextView userName;
		TextView user_comment_replay;
		TextView user_comment;
		TextView user_comment_time;
		TextView comment_time;
		RoundedImageView user_img;
		View vip_icon;
		TextView comment_user_comment;
		TextView score;
		RatingBar ratingBar;
		TextView comment_user_name;
		Button user_comment_button;
		TextView reply_user;
		TextView bookname;
		View bookread;
		View bookreadimg;

		void init(View parent) {
			userName = (TextView) parent.findViewById(R.id.user_name);

			user_comment_replay = (TextView) parent.findViewById(R.id.user_comment_replay);

			user_comment = (TextView) parent.findViewById(R.id.user_comment);

			user_comment_time = (TextView) parent.findViewById(R.id.user_comment_time);

			comment_time = (TextView) parent.findViewById(R.id.comment_time);

			user_img = (RoundedImageView) parent.findViewById(R.id.user_img);
			// Clips the avatar to an oval.
			user_img.setOval(true);
			
			vip_icon = parent.findViewById(R.id.vip_icon);

			comment_user_comment = (TextView) parent.findViewById(R.id.comment_user_comment);

			score = (TextView) parent.findViewById(R.id.score);

			comment_user_name = (TextView) parent.findViewById(R.id.comment_user_name);

			user_comment_button = (Button) parent.findViewById(R.id.user_comment_button);
			
			bookname = (TextView) parent.findViewById(R.id.book_name);
			bookread= parent.findViewById(R.id.book_read);
			bookreadimg = parent.findViewById(R.id.book_read_img);

		}
	}
}
