/*
 * Builds the header menu grid. Either constructor inflates the grid layout, then initViews creates
 * a GridAdapter, fills it with the default MenuItem list and attaches a click listener that
 * reports item types to a CountListener. The layout and its adapter share one Vector of items, so
 * setItemChecked flips a flag on that shared item and only has to ask the adapter to redraw. Which
 * optional items appear depends on two bool resources read once at construction.
 */
package com.tormelin.home.newmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tormelin.R;

import java.util.Vector;

/**
 * 侧滑页头部的菜单网格布局。
 * <li>可直接创建并设置点击监听：</li>
 * 
 * <pre>
 * HeadGridLinearLayout headLayout = new HeadGridLinearLayout(context, listener);
 * headLayout.setOnClicklisten(listener);
 * </pre>
 * 
 * <li>也可以在布局XML中声明该控件，此时会调用带 AttributeSet 参数的构造函数。</li>
 * <p>
 * 通过 {@link #findItemByType(int)} 可取出对应的 MenuItem；如需控制红点显示，推荐使用
 * {@link #setItemChecked(boolean, int)}：
 * 
 * <pre>
 * mHeadLinearLayout.setItemChecked(checked, HeadGridLinearLayout.TYPE_MESSAGE);
 * </pre>
 * 
 * 是否显示“阅读”和“留言”菜单项分别由 bool 资源 show_invite_reward 和 show_message 控制，
 * 默认菜单项参见 {@link #loadMenuItems()}。
 */
public class HeadGridLinearLayout extends LinearLayout {
	
	// 我的阅读
	public static final int TYPE_READ = 0;
	// 我的书单
	public static final int TYPE_BOOK_LIST = 1;
	public static final int TYPE_RESERVED_2 = 2;
	// 我的留言
	public static final int TYPE_MESSAGE = 3;
	// 我的评论
	public static final int TYPE_COMMENT = 4;
	// 设置页
	public static final int TYPE_SETTING = 5;
	private GridView gridView;
	GridAdapter adapter;
	public Vector<MenuItem> items = null;

	CountListener listener = null;

	/**
	 * Used when the layout is declared in XML; the listener stays null until setOnClicklisten is
	 * called, and taps are not reported until then.
	 */
	public HeadGridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.head_menu_grid, this);

		initViews(context);
		initExtras();

	}

	/**
	 * 默认构造函数。
	 * 
	 * @param context
	 * @param listener
	 */
	public HeadGridLinearLayout(Context context, CountListener listener) {
		super(context);
		this.listener = listener;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.head_menu_grid, this);

		initViews(context);
		initExtras();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void initViews(Context context) {
		gridView = (GridView) findViewById(R.id.gv_menu_item);
		// The adapter must exist before loadMenuItems runs, because loadMenuItems hands its new
		// list to adapter.setItems.
		adapter = new GridAdapter(context);
		loadMenuItems();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new HeadGridItemClickListener(this));
	}

	/**
	 * 默认的头部配置文件。
	 */
	private void loadMenuItems() {
		// Items are added in a fixed order: read and message only when their bool resources are
		// true, then comment, book list and setting always, so the grid holds three to five items;
		// with both flags false it is comment, book list, setting. No item is created for type 2.
		items = new Vector<MenuItem>();
		boolean inviteReward = this.getResources().getBoolean(R.bool.show_invite_reward); // 判断是否显示 我的阅读
		boolean showMessage = this.getResources().getBoolean(R.bool.show_message); // 判断是否显示 留言

		if (inviteReward) {
			// 初始化 我的阅读
			MenuItem a_Item = new MenuItem();
			a_Item.type = TYPE_READ;
			a_Item.iconResId = R.drawable.head_menu_item_read_icon_selector;
			a_Item.title = this.getResources().getString(R.string.read);
			a_Item.checked = false;
			items.add(a_Item);
		}

		if (showMessage) {
			// 初始化我的留言。
			MenuItem b_Item = new MenuItem();
			b_Item.type = TYPE_MESSAGE;
			b_Item.iconResId = R.drawable.head_menu_item_whisper_icon_selector;
			b_Item.title = this.getResources().getString(R.string.menu_label_msg);
			b_Item.checked = false;
			items.add(b_Item);
		}

		{
			// 我的 评论。
			MenuItem c_Item = new MenuItem();
			c_Item.type = TYPE_COMMENT;
			c_Item.iconResId = R.drawable.head_menu_item_comment_icon_selector;
			c_Item.title = this.getResources().getString(R.string.menu_label_comment);
			c_Item.checked = false;
			items.add(c_Item);
		}

		{
			// 初始化我的书单。
			MenuItem d_Item = new MenuItem();
			d_Item.type = TYPE_BOOK_LIST;
			d_Item.iconResId = R.drawable.head_menu_item_book_list_icon_selector;
			d_Item.title = this.getResources().getString(R.string.book_list);
			d_Item.checked = false;
			items.add(d_Item);
		}

		{
			// 初始化 设置页面。
			MenuItem e_Item = new MenuItem();
			e_Item.type = TYPE_SETTING;
			e_Item.iconResId = R.drawable.head_menu_item_setting_icon_selector;
			e_Item.title = this.getResources().getString(R.string.head_id_setting);
			e_Item.checked = false;
			items.add(e_Item);
		}

		// The adapter gets this same Vector, which is what lets findItemByType and setItemChecked
		// change what the grid draws.
		adapter.setItems(items);

	}

	private void initExtras() {
	}

	/**
	 * Returns the first item with the given type by linear search, or null when that type was not
	 * loaded, such as TYPE_READ when show_invite_reward is false.
	 */
	public MenuItem findItemByType(int type) {
		if (items != null) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				MenuItem item = items.get(i);
				if (item.type == type) {
					return item;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * 单做渲染用的。
	 * 
	 * @param value
	 * @param type
	 */
	public void setItemChecked(boolean value, int type) {
		MenuItem item = findItemByType(type);
		if (item != null) {
			// Only the comment, message, read and setting types change the flag; for
			// TYPE_BOOK_LIST the item is found but left as it was and no redraw happens.
			switch (type) {
			case HeadGridLinearLayout.TYPE_COMMENT:
				item.checked = value;
				adapter.notifyDataSetChanged();
				break;
			case HeadGridLinearLayout.TYPE_MESSAGE:
				item.checked = value;
				adapter.notifyDataSetChanged();
				break;
			case HeadGridLinearLayout.TYPE_READ:
				item.checked = value;
				adapter.notifyDataSetChanged();
				break;
			case HeadGridLinearLayout.TYPE_SETTING:
				item.checked = value;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 添加点击事件监听者。
	 * 
	 * @param listener
	 */
	public void setOnClicklisten(CountListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置头部点击事件处理接口。
	 */
	public interface CountListener {
		void onMenuItemClick(int type);
	}
}
