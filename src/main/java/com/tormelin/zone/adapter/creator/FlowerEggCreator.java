/*
 * Builds a horizontal strip of equally wide cells, one per child item of a form, with a divider
 * drawable between neighbours. getView rebuilds the whole strip when there is no view or the form
 * differs from the inherited host; otherwise it returns the convert view unchanged. bindItem fills
 * each inflated cell according to the user action parsed from the item's href. Egg and flower
 * cells show counts and a selected state taken from form values, while the others show a fixed or
 * pulled icon. Each cell's click goes through FlowerEggClickListener back to handleAction.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.ndaction.NdAction;

import java.util.ArrayList;

public class FlowerEggCreator extends NdActionHandler {
	public static final String NAME = FlowerEggCreator.class.getName();

	@Override
	public View getView(Context context, IDrawablePullover pullover,
			FormChildItem form, View convertView, ViewGroup parent) {
		View view = convertView;

		// The same form with an existing view skips all inflation and binding.
		if (view == null || this.host != form) {
			this.host = form;

			@SuppressWarnings("unchecked")
			ArrayList<ProtocolData.PortalItem_Style7> children = (ArrayList) this.host.children;

			DisplayMetrics outMetrics = context.getResources()
					.getDisplayMetrics();
			int dp10 = (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, outMetrics) + 0.5);

			// 创建布局，布局设置分割线
			int count = children.size();
			Drawable divide = context.getResources().getDrawable(
					R.drawable.line_row_new_style_repeat);
			LinearLayoutCompat layout = new LinearLayoutCompat(context);
			view = layout;
			layout.setOrientation(LinearLayout.HORIZONTAL);

			layout.setDividerDrawable(divide);
			layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

			// Width 0 with weight 1.0 splits the row evenly, so two children get half each. The
			// height is then fixed to 50dp, and the same params object is given to every cell.
			LinearLayoutCompat.LayoutParams lParam = new LinearLayoutCompat.LayoutParams(
					0,
					ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
			lParam.height = (int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, outMetrics) + 0.5);
			for (int i = 0; i < count; i++) {
				ProtocolData.PortalItem_Style7 item = children.get(i);
				RelativeLayout inflate = (RelativeLayout) View.inflate(context,
						R.layout.item_widget_flower_egg, null);
				bindItem(context, host, inflate, item, pullover);
				layout.addView(inflate, lParam);
			}
		}

		return view;
	}

	private void bindItem(Context context, FormChildItem form,
			RelativeLayout root, ProtocolData.PortalItem_Style7 item,
			IDrawablePullover pullover) {
		// 计算尺寸
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

		int paddingThres = (int) context.getResources().getDimension(
				R.dimen.mock_tab_flower_egg_lpad_first);
		// Half the screen width after removing the 1dp divider. For example, 1080px at density 3
		// gives (1080 - 3) / 2 = 538px.
		int itemMaxWidth = (outMetrics.widthPixels - (int) (TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, outMetrics) + 0.5)) / 2;// 分割线宽度为1dp

		int dp5 = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, outMetrics) + 0.5);

		ImageView iv = (ImageView) root.findViewById(R.id.image);
		TextView tv = (TextView) root.findViewById(R.id.caption);
		ImageView markIcon = (ImageView) root.findViewById(R.id.special);

		boolean isFlowerOrEgg = false;
		// 绑定数据
		switch (NdAction.parseUserDoType(item.href)) {
		case EGG:
			isFlowerOrEgg = true;
			boolean hasEgg = form
					.getBooleanValue("data_has_egg", false);
			iv.setImageResource(R.drawable.icon_egg_selector);
			iv.setSelected(hasEgg);

			int numEgg = form.getIntValue("data_num_egg", 0);
			// The count is the form's int value (default 0), formatted into flower_or_egg after
			// the caption and passed through ViewHelper.highlightNumbers.
			tv.setText(ViewHelper.highlightNumbers(context, context
					.getResources().getString(R.string.flower_or_egg,
							item.caption, String.valueOf(numEgg))));
			int avatarWidth = BitmapUtils.getResourceSize(R.drawable.icon_egg_sel).width;
			// Room left for the caption is the cell width minus paddingThres, the selected icon's
			// width and a 10dp gap. If the measured caption is at least this wide, the cell drops
			// its padding and centres its content.
			int textWidth = itemMaxWidth - paddingThres - avatarWidth - dp5;
			boolean exceeds = tv.getPaint().measureText(tv.getText().toString()) >= textWidth;
			if (exceeds) {
				root.setPadding(0, 0, 0, 0);
				root.setGravity(Gravity.CENTER);
			}

			// 如果已送鸡蛋，禁用Layout
			root.setEnabled(!hasEgg);
			break;
		case FLOWER:
			isFlowerOrEgg = true;
			boolean hasFlower = form.getBooleanValue(
					"data_has_flower", false);
			iv.setImageResource(R.drawable.icon_flower_selector);
			iv.setSelected(hasFlower);

			// Same steps as the egg case, but with the flower keys and the flower icon's size.
			int numFlower = form.getIntValue("data_num_flower", 0);
			tv.setText(ViewHelper.highlightNumbers(context, context
					.getResources().getString(R.string.flower_or_egg,
							item.caption, String.valueOf(numFlower))));
			avatarWidth = BitmapUtils.getResourceSize(R.drawable.icon_flower_sel).width;
			textWidth = itemMaxWidth - paddingThres - avatarWidth - dp5;
			exceeds = tv.getPaint().measureText(tv.getText().toString()) >= textWidth;
			if (exceeds) {
				root.setPadding(0, 0, 0, 0);
				root.setGravity(Gravity.CENTER);
			}

			// 如果已送鲜花，禁用Layout
			root.setEnabled(!hasFlower);
			break;
		case CHAPTER:
			iv.setImageResource(R.drawable.icon_content_selector);
			tv.setText(item.caption);

			break;
		case GET_CM_CONTENT:
			iv.setImageResource(R.drawable.icon_content_selector);
			tv.setText(item.caption);
			// Centred with zero padding whatever the caption length, unlike CHAPTER.
			root.setGravity(Gravity.CENTER);
			root.setPadding(0, 0, 0, 0);

			break;
		case BATCH:
			iv.setImageResource(R.drawable.icon_download_selector);
			tv.setText(item.caption);
			// The mark icon is shown only when the item has a non-empty maskImg.
			if (!TextUtils.isEmpty(item.maskImg)) {
				markIcon.setVisibility(View.VISIBLE);
			} else {
				markIcon.setVisibility(View.GONE);
			}
			break;
		default:
			pullover.pullForImageView(item.img, iv);
			tv.setText(item.caption);

			break;
		}
		StyleClickBinder.bindClick(root, form,
				item);
		// This is set after StyleClickBinder.bindClick, so any click listener that call put on
		// root is replaced, since a View holds only one OnClickListener.
		root.setOnClickListener(new FlowerEggClickListener(this, root, iv,
				isFlowerOrEgg, tv, item));
	}

	private class EmptyHolder {
	}
}
