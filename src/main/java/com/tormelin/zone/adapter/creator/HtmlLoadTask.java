/*
 * Turns an HTML string into styled text off the UI thread and puts it into a weakly held TextView.
 * The first StringBuffer passed to execute is parsed with Html.fromHtml, and images are fetched
 * through PullDrawableGetter during that parse. Every image span is then given a centered span
 * over the same range, and onPostExecute hands the result to applyText.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.imagespan.CenteredImageSpan;

class HtmlLoadTask extends PortalStyle16Creator.WeakTextTask {
	final PortalStyle16Creator creator;

	final IDrawablePullover pullover2;

	final Context context;

	HtmlLoadTask(PortalStyle16Creator creator, TextView textView,
			int imageSize, IDrawablePullover pullover,
			IDrawablePullover imagePullover, Context context) {
		// WeakTextTask is an inner class of PortalStyle16Creator, so its constructor needs the
		// outer instance given before super.
		creator.super(textView, imageSize, pullover);
		this.creator = creator;
		pullover2 = imagePullover;
		this.context = context;
	}

	protected Object doInBackground(Object params[]) {
		return buildSpanned((StringBuffer[]) params);
	}

	protected void onPostExecute(Object result) {
		applyText((Spanned) result);
	}

	protected Spanned buildSpanned(StringBuffer buffers[]) {
		Spanned spanned = Html.fromHtml(
				buffers[0].toString(), new PullDrawableGetter(this), null);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				spanned);
		ImageSpan spans[] = spanned.getSpans(0,
				spanned.length(), android.text.style.ImageSpan.class);
		if (spans != null) {
			int i = spans.length;
			for (int j = 0; j < i; j++) {
				ImageSpan span = spans[j];
				CenteredImageSpan centeredSpan = new CenteredImageSpan(
						span.getDrawable());
				int start = spanned.getSpanStart(span);
				int end = spanned.getSpanEnd(span);
				builder.setSpan(centeredSpan, start, end, 33);
			}

		}
		return builder;
	}

	protected void applyText(Spanned spanned) {
		TextView textView = getTextView();
		// This is null once the TextView has been collected, and the result is then dropped.
		if (textView != null) {
			textView.setText(spanned);
		}
	}
}
