/*
 * Fills a row with a title, body text and an optional time line from the first child of a form
 * item. The title and the body area get separate click targets. getView inflates the layout and
 * stores a holder in the view's tag, reusing that holder for recycled views, and then calls
 * bindHolder on every call.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

import java.util.ArrayList;

public class Style49Creator extends AbstractItemCreator<FormChildItem> {
	public final static String TAG = Style49Creator.class.getName();
	private static final boolean DEBUG5 = false;

	/**
	 * Last item bound by this creator; shared by all rows.
	 */
	private FormChildItem currentItem;

	protected void bindHolder(ViewHolder2 holder, FormChildItem item,
			IDrawablePullover drawablePullover, Context context, View convertView) {
		// There is no same-item check, so every getView binds the row again.
		currentItem = item;

		ArrayList children = (ArrayList) (currentItem.children);
		// Null and empty lists are guarded before get(0).
		if ((children != null) && !children.isEmpty() && (children.get(0) != null)) {

			ProtocolData.PortalItem_Style49 bean = (ProtocolData.PortalItem_Style49) children
					.get(0);

			//标题
			holder.titleView.setText(bean.title);

			//正文
			holder.newestChapterView.setText(bean.content);

			//时间
			if (TextUtils.isEmpty(bean.subContent)) {
				// INVISIBLE keeps the time view's space, so the row height does not change when
				// there is no time text.
				holder.timeView.setVisibility(View.INVISIBLE);
			} else {
				holder.timeView.setText(bean.subContent);
				holder.timeView.setVisibility(View.VISIBLE);
			}

			// The title opens titleUrl, while the whole body layout, not just its text view, opens
			// contentUrl.
			StyleClickBinder.bindItem(holder.titleView, currentItem, bean,
					bean.titleUrl);
			StyleClickBinder.bindItem(holder.newestChapterLayout, currentItem, bean,
					bean.contentUrl);
		}
	}

	@Override
	public View getView(Context context, IDrawablePullover drawablePullover,
			FormChildItem item, View convertView, ViewGroup parent) {
		ViewHolder2 holder;

		// A recycled view without a holder tag is discarded and a new one is inflated.
		if ((convertView == null)
				|| (!(convertView.getTag() instanceof ItemHolder))) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_style_form_49, null);

			holder = new ViewHolder2();
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.see_content));
			holder.timeView = ((TextView) convertView
					.findViewById(R.id.time));
			holder.newestChapterView = ((TextView) convertView
					.findViewById(R.id.newest_chapter));
			holder.newestChapterLayout = ((LinearLayout) convertView
					.findViewById(R.id.ll_newest_chapter));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		bindHolder(holder, item, drawablePullover, context, convertView);

		return convertView;
	}

	public class ViewHolder2 implements ItemHolder {
		public TextView titleView;
		public TextView newestChapterView;
		public TextView timeView;
		public LinearLayout newestChapterLayout;
	}
}
