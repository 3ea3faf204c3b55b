/*
 * Renders the shared keyword list as single-line rows and highlights the text typed in the search
 * input inside each row. Count and items are read live from the panel's keyword list, so whoever
 * changes that list must call notifyDataSetChanged afterwards. A row TextView is styled once when
 * created and reused through convertView.
 */
package com.tormelin.zone.thirdpart;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SuggestionAdapter extends BaseAdapter {
	final SearchPanel owner;

	SuggestionAdapter(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public Object getItem(int arg0) {
		return getSuggestion(arg0);
	}

	@Override
	public int getCount() {
		return owner.keywords == null ? 0 : owner.keywords.size();
	}

	public String getSuggestion(int position) {
		// Returns null for positions at or past the end instead of throwing.
		return owner.keywords == null || owner.keywords.size() <= position ? null
				: owner.keywords.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			text = new TextView(ApplicationInit.appContext);
			text.setGravity(Gravity.CENTER_VERTICAL);
			// The left padding is twice PADDING_SMALL and the other sides get it once, for example
			// 8 gives 16 on the left.
			text.setPadding(SearchPanel.PADDING_SMALL << 1,
					SearchPanel.PADDING_SMALL, SearchPanel.PADDING_SMALL,
					SearchPanel.PADDING_SMALL);
			text.setTextColor(ApplicationInit.appContext.getResources()
					.getColor(R.color.common_gray));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			text.setSingleLine();
			text.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			text = (TextView) convertView;
		}
		SpannableString span = new SpannableString(getSuggestion(position));
		// highlight every occurrence of the typed text
		Pattern pt = Pattern
				.compile(Pattern.quote(owner.searchInput.getText().toString()));
		Matcher m = pt.matcher(span);
		while (m.find()) {
			span.setSpan(new ForegroundColorSpan(SearchPanel.COLOR_BLACK),
					m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Adds bold, one pixel below the row text size, to the same range as the colour span.
			span.setSpan(new RelativeSizeSpan(1.0F) {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setFakeBoldText(true);
					ds.setTextSize(ds.getTextSize() - 1);
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.setText(span);
		return text;
	}

}
