/*
 * Lists the books set to automatic purchase. Each row shows the book name, an indented intro, a
 * cover and a stat line with star icons, plus a button that turns auto-buy off. getView binds one
 * item from the shared list, and the stat line is built off the UI thread: ContentTask calls
 * getContent and then sets the text on the view. The close button sends the item's closeUrl
 * through NdActionRouter.readUserDo. When the reply carries resultState 10000, the item is removed
 * from the list, the adapter is refreshed and PaymentMetaDetail receives the new count.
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
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.html.HtmlFormatter;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ShiftedImageSpan;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.personal.PaymentMetaDetail;

import java.util.List;

public class AutoPaymentAdapter extends BaseAdapter {

	/**
	 * The caller's own list object, not a copy, so a removal in the close callback also changes
	 * the list the caller holds.
	 */
	List<ProtocolData.AutoBuyItem> list;
	private LayoutInflater mInflater;
	private IDrawablePullover mDrawablePullover;
	Context context;
	/**
	 * Receives the remaining item count after each removal, which it uses to update its title.
	 */
	PaymentMetaDetail mPaymentMetaDetail;

	public AutoPaymentAdapter(PaymentMetaDetail paymentMetaDetail,Context context,
			List<ProtocolData.AutoBuyItem> favorite,
			IDrawablePullover drawablePullover) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.list = favorite;
		this.mDrawablePullover = drawablePullover;
		this.context = context;
		this.mPaymentMetaDetail = paymentMetaDetail;
	}

	/**
	 * Only swaps the reference, so the list view redraws only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<ProtocolData.AutoBuyItem> list) {
		this.list = list;
	}

	public List<ProtocolData.AutoBuyItem> getList() {
		return list;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null by the time the adapter is attached.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProtocolData.AutoBuyItem autoBuyItem = list.get(position);
		AutoPaymentViewHolder viewHolder = new AutoPaymentViewHolder();
		View view = convertView;
		// A recycled view is reused only if its tag is an AutoPaymentViewHolder. Any other view is
		// replaced by a freshly inflated and tagged row.
		if (view == null
				|| (view != null && !(view.getTag() instanceof AutoPaymentViewHolder))) {
			view = mInflater.inflate(R.layout.layout_auto_payment, null);
			viewHolder.init(view);
			view.setTag(viewHolder);
		}

		// For a reused row this holder replaces the new empty one made above, so findViewById runs
		// once per inflated row.
		if (view.getTag() instanceof AutoPaymentViewHolder) {
			viewHolder = (AutoPaymentViewHolder) view.getTag();
		}
		
		viewHolder.book_name.setText(autoBuyItem.bookName);
		// The two ideographic spaces (U+3000) in front act as a first-line indent of the intro.
		viewHolder.book_intro.setText(HtmlFormatter.format("\u3000\u3000"
				+ autoBuyItem.introduce));
		setCover(viewHolder.book_img, autoBuyItem.bookImg);
		// A maxLine of 0 leaves the line count unlimited. The score is truncated to whole stars,
		// so 3.7 gives 3.
		setContent(viewHolder.book_stat, autoBuyItem.statInfo,0, (int) autoBuyItem.score);
		// Held as a final local so the listener can capture it. A new listener is set on every
		// bind, so a recycled button always targets its current item.
		final String closeUrl = autoBuyItem.closeUrl;
		viewHolder.book_auto_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NdActionRouter.readUserDo((Activity) context, closeUrl, null,
						null, new ReaduserdoNdAction.ReadUserDoListener() {

							@Override
							public void onReadUserDoSuccess(
									ProtocolData.Response_7001 readUserDo) {

							}

							@Override
							public void onReadUserDoFail(
									ProtocolData.Response_7001 readUserDo) {
								// Only a reply with resultState 10000 removes the row. Any other
								// state, and the empty success callback, leave the list as it is.
								if(readUserDo.resultState == 10000){
									// The row's own item is removed, not the index captured
									// when it was bound, so a second answer removes nothing.
									list.remove(autoBuyItem);
									notifyDataSetChanged();
									// For example, removing one of 4 items reports 3.
									mPaymentMetaDetail.updataTitleCount(list.size());
								}
							}
						});
			}
		});

		return view;
	}

	/**
	 * 设置封面
	 * 
	 * @param cover
	 * @param url
	 */
	private void setCover(ImageView cover, String url) {
		// Without an ImageView or an image loader, the cover is left as it is.
		if (cover != null) {
			if (mDrawablePullover != null) {
				mDrawablePullover.pullForImageView(url,
						R.drawable.default_cover, 89, 119, 0, cover);
			}
		}
	}

	private TextView setContent(TextView view, String content,
			int maxLine, int score) {
		// If there is no content and the score is 0 or less, nothing runs, and the view keeps
		// whatever text and visibility it had before.
		if (view != null
				&& (!TextUtils.isEmpty(content) || score > 0)) {
			if (maxLine > 0) {
				view.setMaxLines(maxLine);
				view.setEllipsize(TextUtils.TruncateAt.END);
			}
			// Every bind starts a new task, and its result is applied later on the UI thread.
			new ContentTask(view, score, content).execute();
		}

		return view;
	}

	/**
	 * Builds min(star, 5) full stars, then 5 − star empty ones, two spaces, then the content with
	 * its images. A star of 3 gives 3 full and 2 empty; a star above 5 gives 5 full and no empty
	 * ones.
	 */
	private SpannableStringBuilder getContent(int star, String content) {

		SpannableStringBuilder text = new SpannableStringBuilder();
		if (star > 0) {
			// 0-5表示评星
			for (int i = 0; i < star && i < 5; i++) {
				String imageName = "star_full";
				// The placeholder text only carries the image span that covers it, so it is never
				// visible.
				SpannableString span = new SpannableString(imageName);
				Drawable d = context.getResources().getDrawable(
						R.drawable.rating_star_full_s);
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				ShiftedImageSpan imgSpan = new ShiftedImageSpan(d,
						ImageSpan.ALIGN_BASELINE);
				span.setSpan(imgSpan, 0, imageName.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				text.append(span);
			}
			for (int i = 0; i < 5 - star; i++) {
				String imageName = "star_empty";
				SpannableString span = new SpannableString(imageName);
				Drawable d = context.getResources().getDrawable(
						R.drawable.rating_star_empty_s);
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				ShiftedImageSpan imgSpan = new ShiftedImageSpan(d,
						ImageSpan.ALIGN_BASELINE);
				span.setSpan(imgSpan, 0, imageName.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				text.append(span);
			}

			// The non-breaking spaces separate the stars from the text and are added only when
			// stars were drawn.
			text.append(HtmlFormatter.format("&nbsp;&nbsp;"));
		}
		// The content is appended whether or not any stars precede it.
		CharSequence ssb = ViewHelper.buildImageText(context, content, mDrawablePullover);
		text.append(ssb);
		return text;
	}

	/**
	 * getContent runs in doInBackground. onPostExecute then sets the text and makes the view
	 * visible on the UI thread.
	 */
	class ContentTask extends AsyncTask<Void, Void, CharSequence> {
		private TextView tv;
		private int score;
		private String content;

		public ContentTask(TextView tv, int score, String content) {
			this.tv = tv;
			this.score = score;
			this.content = content;
		}

		@Override
		protected CharSequence doInBackground(Void... params) {
			return getContent(score, content);
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			tv.setText(result);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the row's child views, looked up once by init right after inflation.
	 */
	public class AutoPaymentViewHolder {
		TextView book_name;
		TextView book_intro,book_stat;
		ImageView book_img;
		Button book_auto_close;

		void init(View view) {
			book_name = (TextView) view.findViewById(R.id.book_name);
			book_intro = (TextView) view.findViewById(R.id.book_intro);
			book_stat = (TextView) view.findViewById(R.id.book_stat);
			book_img = (ImageView) view.findViewById(R.id.book_img);
			book_auto_close = (Button) view.findViewById(R.id.book_auto_close);
		}
	}
}
