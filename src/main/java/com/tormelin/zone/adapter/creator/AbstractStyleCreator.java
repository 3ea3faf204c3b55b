/*
 * Provides shared binding helpers for creators whose rows are filled from FormChildItem data. Text
 * binding tags each StriketTextView with its pending TextLoadTask. A rebind with the same string
 * (ignoring case) keeps that task running, and a different string cancels it. Finished results go
 * into the static textCache, keyed by the string's hashCode, which later binds read at once
 * without a new task. The icon and rating helpers show their view only for a non-empty value and
 * hide it with GONE otherwise.
 */
package com.tormelin.zone.adapter.creator;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RatingBar;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.IconView;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public abstract class AbstractStyleCreator<T extends ItemHolder> extends BaseItemCreator<T, FormChildItem> {

	/**
	 * Shared by every creator and every task. It is written only in applyText, which runs on the
	 * main thread, and read in bindText, so a string rendered once is set directly afterwards.
	 */
	static SparseArray<CharSequence> textCache = new SparseArray<CharSequence>();

	/**
	 * 当前绑定的数据项
	 */
	protected FormChildItem adapter;

	public AbstractStyleCreator(int layoutId) {
		super(layoutId);
	}

	/**
	 * 绑定可能有换行标识的htm字符串的text view
	 * 
	 * @param strikeTextView
	 * @param value
	 */
	protected void bindText(StriketTextView strikeTextView, String value, IDrawablePullover pullover, int style) {
		boolean needReload = true;
		// The tag holds the task still loading text for this view, and applyText clears it on
		// success. The same text keeps that task and skips a new one; other text cancels it so its
		// late result is not applied to a reused view.
		TextLoadTask task = (TextLoadTask) strikeTextView.getTag();
		if (task != null) {
			if (task.text != null && task.text.equalsIgnoreCase(value)) {
				needReload = false;
			} else if (!task.isCancelled()) {
				task.cancel(true);
			}
		}
		// An empty or null value blanks the view at once and leaves any cancelled task in the tag.
		if (StringUtils.isEmpty(value)) {
			strikeTextView.setText("");
		} else {
			// A cached result is used even while a task is running. With needReload false and no
			// cache hit, nothing is set here and the running task fills the view later.
			CharSequence seq = textCache.get(value.hashCode());
			if (seq != null) {
				strikeTextView.setText(seq);
			} else if (needReload) {
				TextLoadTask newTask = new TextLoadTask(value, strikeTextView, pullover, style);
				executeTextTask(newTask);
				// The tag is set after starting the task so the next bind of this view can find
				// and cancel it.
				strikeTextView.setTag(newTask);
			}
		}
	}

	/**
	 * 文本加载异步任务
	 * 
	 */
	private static class TextLoadTask extends AsyncTask<Void, Void, CharSequence> {

		public String text;
		/**
		 * Weak so a pending task does not keep a recycled or destroyed view alive. A cleared
		 * reference makes loadText return an empty string and makes applyText skip the view.
		 */
		public WeakReference<StriketTextView> viewRef;
		public IDrawablePullover pullover;
		int style;

		public TextLoadTask(String text, StriketTextView view, IDrawablePullover pullover, int style) {
			this.text = text;
			this.viewRef = new WeakReference<StriketTextView>(view);
			this.pullover = pullover;
			this.style = style;
		}

		@Override
		protected CharSequence doInBackground(Void... params) {
			return loadText(params);
		}

		@Override
		protected void onPostExecute(CharSequence seq) {
			applyText(seq);
		}

		protected CharSequence loadText(Void... params) {
			// Runs on a worker thread and takes the Context from the view for StyleHelper's HTML
			// and strikethrough rendering.
			return viewRef.get() == null ? "" : StyleHelper.htmlWithStrikethrough(viewRef.get().getContext(), text, pullover, style);
		}

		protected void applyText(CharSequence seq) {

			// A task cancelled by bindText changes neither the cache nor the view.
			if (isCancelled()) {
				return;
			}

			// Cached even when the view is gone, so the next bind of the same string is immediate.
			// Clearing the tag marks the view as having no pending load.
			textCache.put(text.hashCode(), seq);
			if (viewRef != null && viewRef.get() != null) {
				StriketTextView view = viewRef.get();
				view.setText(seq);
				view.setTag(null);
			}
		}
	}

	private void executeTextTask(TextLoadTask task) {
		// THREAD_POOL_EXECUTOR lets several rows load in parallel instead of queueing on
		// AsyncTask's serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 绑定预览图image view
	 * 
	 * @param imageView
	 * @param value
	 */
	protected void bindIcon(IconView imageView, String value, IDrawablePullover pullover, int size) {
		// Pullover, shape and url are applied only for a non-empty value. An empty value hides the
		// view with GONE so it takes no layout space.
		boolean visible = !TextUtils.isEmpty(value);
		if (visible) {
			imageView.setDrawablePullover(pullover);
			imageView.setIconShape(size, size);
			imageView.setIcon(value);
		}
		int visibility = visible ? View.VISIBLE : View.GONE;
		imageView.setVisibility(visibility);
	}

	/**
	 * 绑定ratting bar
	 * 
	 * @param bar
	 * @param info
	 */
	protected void bindRating(RatingBar bar, String info) {
		// With empty info the bar is GONE and keeps its earlier rating. Otherwise the rating is
		// whatever NumberParser.parseFloat makes of the string.
		boolean showRatting = !StringUtils.isEmpty(info);
		if (showRatting) {
			bar.setRating(NumberParser.parseFloat(info));
		}
		int visibility = showRatting ? View.VISIBLE : View.GONE;
		bar.setVisibility(visibility);
	}

}
