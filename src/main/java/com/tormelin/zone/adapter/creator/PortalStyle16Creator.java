/*
 * Builds and binds a list row that shows one line of titles followed by a count text, and keeps
 * that data in step with form events. getView makes or reuses a LinearLayout holding one TextView,
 * bind stores the item, and bindStyle16 reads its first child. buildZanText writes an HTML string
 * and runs an HtmlLoadTask, whose result lands in the TextView later on the UI thread.
 * onFormChanged edits the stored item's list and count, then calls the item's callback. The stored
 * item is shared state, so onFormChanged relies on bind having run first.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.view.listener.FormListenerRegistry;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 类功能描述 ：内容提供创建句柄，其中点赞 数据更新，需要实现FormListenerRegistry.FormListener接口
 */
public class PortalStyle16Creator extends AbstractItemCreator<FormChildItem>
		implements FormListenerRegistry.FormListener {

	public static final String TAG = PortalStyle16Creator.class.getName();

	/**
	 * Id given to each TextView built here.
	 */
	private final int viewId = 101;
	/**
	 * Last item bound. onFormChanged reads it, so it is null until the first bind.
	 */
	private FormChildItem portalData;

	protected void bind(ViewHolder2 v, FormChildItem data,
			IDrawablePullover pullover, Context context) {
		portalData = data;		

		ArrayList<ProtocolData.PortalItem_Style16_Child> list = ((ArrayList<ProtocolData.PortalItem_Style16_Child>) portalData.children);

		bindStyle16(data, v, pullover, context);
	}

	@Override
	public View getView(Context context, IDrawablePullover pullover,
			FormChildItem data, View convertView, ViewGroup parent) {
		LinearLayout view = null;
		TextView textView = null;
		ViewHolder2 holder;
		// On reuse, view and textView stay null, because the holder from the tag already holds
		// both.
		if (convertView != null
				&& convertView.getTag() instanceof ItemHolder) {
			holder = (ViewHolder2) convertView.getTag();
		} else {
			view = new LinearLayout(context);
			int margin_v = AppUtil.dpToPxDensity(10.0F);
			int margin_h = AppUtil.dpToPxDensity(15.0F);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setPadding(margin_h, margin_v, margin_h, margin_v);
			view.setClickable(false);

			textView = new TextView(context);
			textView.setId(viewId);
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_good_sel);
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			textView.setCompoundDrawablePadding(AppUtil.dpToPx(3.0F));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(11);
			textView.setTextColor(context.getResources().getColor(
					R.color.btn_read_bg));
			holder = new ViewHolder2();
			holder.layout = view;
			holder.text = textView;
			convertView = view;
			convertView.setTag(holder);
		}
		bind(holder, data, pullover, context);
		return convertView;
	}

	public void bindStyle16(FormChildItem portalData, ViewHolder2 convertView,
			IDrawablePullover pullover, Context context) {		
		LinearLayout view = convertView.layout;
		if (portalData == null || portalData.children == null) {
			return;
		}
		// Only the first child is read, and the row stays unchanged unless it is a Style16 item.
		ProtocolData.PortalItem_BaseStyle listData = (ProtocolData.PortalItem_BaseStyle) portalData.children
				.get(0);
		if (listData == null
				|| !(listData instanceof ProtocolData.PortalItem_Style16)) {
			return;
		}
		ProtocolData.PortalItem_Style16 childData = (ProtocolData.PortalItem_Style16) listData;
		View child = buildZanText(childData, portalData, convertView,
				pullover, context);
		addChildView(view, child);
	}

	private void addChildView(LinearLayout view, View child) {
		if (view != null && child != null) {
			// A reused TextView is already inside its layout, so it is added only the first time.
			if (child.getParent() == null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view.addView(child, params);
			}
		}

	}

	private View buildZanText(ProtocolData.PortalItem_Style16 childData,
			FormChildItem portalData, ViewHolder2 convertView,
			IDrawablePullover pullover, Context context) {
		TextView v = null;
		if (childData != null) {
			v = convertView.text;
			ArrayList<ProtocolData.PortalItem_Style16_Child> list = childData.childList;
			HtmlLoadTask task;
			StringBuffer sBuffer = new StringBuffer();
			int size = 0;
			if (list != null) {
				size = list.size();
				if (size > 0) {
					// Each title is wrapped in non-breaking spaces, e.g. titles A and B give
					// "&nbsp;A&nbsp;&nbsp;B&nbsp;" before the count text.
					for (int i = 0; i < size; i++) {
						sBuffer.append("&nbsp;");
						sBuffer.append(list.get(i).title).append("&nbsp;");
					}
					String good = context
							.getResources()
							.getString(R.string.zan_format,
									childData.recordCount);
					sBuffer.append(good);
				} else {
					sBuffer.append(context.getResources().getString(
							R.string.give_zan));
				}

				// The whole text, whether titles and count or the prompt string, is wrapped in one
				// colored font tag.
				sBuffer.insert(0, "<font color = #32a6ff >");
				sBuffer.append("</font>");
			}

			// 头像的尺寸
			int size_image = (int) context
					.getResources()
					.getDimension(
							R.dimen.shelf_search_panel_margin_right);
			// The same pullover fills both slots. PullDrawableGetter uses the second one for img
			// sources, and the image size becomes the square bounds of each drawable.
			task = new HtmlLoadTask(this, v, size_image, pullover, pullover, context);
			// This runs asynchronously, so the TextView keeps its earlier text until the task's
			// onPostExecute sets the new one.
			task.execute(new StringBuffer[] { sBuffer });
			v.setClickable(false);
		}
		return v;
	}
 
	@Override
	public void onFormChanged(int actionType, ProtocolData.PortalForm forms, String protocol) {
		// 实现点赞 更新数据
		if (actionType == 1) {
			ProtocolData.PortalItem_Style16 childData = (ProtocolData.PortalItem_Style16) portalData.children
					.get(0);
			ArrayList<ProtocolData.PortalItem_Style16_Child> list = childData.childList;
			// Without a session there is no nickname to add or remove, so nothing changes and the
			// callback is not called.
			if(UserSessionManager.getCurrentSession() == null){
				return ;
			}			
			String title = UserSessionManager.getCurrentSession().getNickName();
			boolean isExit = false;
			ProtocolData.PortalItem_Style16_Child currentChild = null;
			// One protocol adds the user at the front and raises the count. The other removes the
			// first entry whose title equals the nickname and lowers the count. For example, a
			// count of 5 with the user listed becomes 4, and with no match both stay as they are.
			if (protocol.equalsIgnoreCase("30002")) {
				childData.recordCount++;
				ProtocolData.PortalItem_Style16_Child child = new ProtocolData.PortalItem_Style16_Child();
				child.title = title;
				list.add(0, child);

			} else if (protocol.equalsIgnoreCase("30003")) {
				for (ProtocolData.PortalItem_Style16_Child i : list) {
					if (i.title.equals(title)) {
						childData.recordCount--;
						isExit = true;
						currentChild = i;
						break;
					}
				}
				if (isExit && currentChild != null) {
					list.remove(currentChild);
				}
			}
			// This runs after either branch, and also when the protocol matches neither.
			portalData.callback.onTrigger();
		}
	}

	/**
	 * Holds the TextView through a WeakReference so a pending task does not keep the view alive.
	 * getTextView returns null once the view has been collected.
	 */
	abstract class WeakTextTask<T, F, C> extends AsyncTask<T, F, C> {
		private Reference<TextView> textRef;
		private IDrawablePullover pullover;
		private int imageSize;

		public WeakTextTask(TextView textView, int size,
				IDrawablePullover pullover) {
			textRef = new WeakReference<TextView>(textView);
			this.imageSize = size;
			this.pullover = pullover;
		}

		public TextView getTextView() {
			return textRef.get();
		}

		public int getImageSize() {
			return imageSize;
		}

		public IDrawablePullover getPullover() {
			return pullover;
		}
	}

	public class ViewHolder2 implements ItemHolder {
		public LinearLayout layout;

		public TextView text;
	}
}
