/*
 * Builds an AlertDialog from stored settings: ChoiceDialogBuilder collects the title, message,
 * view or item list, up to three buttons and the cancel behaviour, and create turns them into a
 * ChoiceDialog. A content view replaces the whole AlertDialog layout, because onCreate then skips
 * the AlertDialog setup. Item taps go through ItemClickListener, which reports the position and
 * closes a plain list but leaves a single-choice list open. The builder keeps the last dialog it
 * created, and only setTitle and setOnKeyListener pass later changes on to it.
 */
package com.tormelin.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 通用选择对话框：标题、消息、自定义视图、列表或单选列表，以及最多三个按钮。
 */
public class ChoiceDialog extends AlertDialog {

	public ChoiceDialog(Context context) {
		super(context);
	}

	public ChoiceDialog(Context context, int theme) {
		super(context, theme);
	}

	/** 整个对话框内容由这个视图代替(不带标题、按钮) */
	private View customView;

	/**
	 * Before the dialog shows, the view is only stored for onCreate. While the dialog is showing,
	 * a non-null view replaces the content at once. A null view clears the stored one but leaves
	 * any content already shown in place.
	 */
	public void setCustomView(View view) {
		customView = view;
		if (view != null && isShowing()) {
			setContentView(view);
		}
	}

	public void dismissDialog() {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Skipping super.onCreate leaves out the AlertDialog layout, so a title, message, list or
		// buttons set through the builder do not appear alongside a custom content view.
		if (customView != null) {
			setContentView(customView);
		} else {
			super.onCreate(savedInstanceState);
		}
	}

	/** 列表项点击：普通列表点击后关闭，单选列表只记下选中项 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		final ChoiceDialog dialog;
		final DialogInterface.OnClickListener listener;
		final boolean singleChoice;

		ItemClickListener(ChoiceDialog dialog, DialogInterface.OnClickListener listener, boolean singleChoice) {
			this.dialog = dialog;
			this.listener = listener;
			this.singleChoice = singleChoice;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listener != null) {
				// The listener gets the dialog and the item's position, which counts from 0 in the
				// items array.
				listener.onClick(dialog, position);
			}
			// A single-choice list stays open after a pick, and the ListView's single choice mode
			// marks the tapped row.
			if (!singleChoice) {
				dialog.dismiss();
			}
		}
	}

	public static class ChoiceDialogBuilder {
		private final Context context;
		private final int theme;
		private final boolean cancelOnTouchOutside;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private View contentView;
		private CharSequence[] items;
		/**
		 * -1 means no item is preselected.
		 */
		private int checkedItem = -1;
		private boolean singleChoice;
		private DialogInterface.OnClickListener itemListener;
		/**
		 * Indexed 0 positive, 1 negative, 2 neutral; create maps them to the dialog's button
		 * constants in that order.
		 */
		private final CharSequence[] buttonTexts = new CharSequence[3];
		private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
		private boolean cancelable = true;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnDismissListener dismissListener;
		private DialogInterface.OnKeyListener keyListener;
		/** 已创建的对话框：之后设置的标题和按键监听也作用于它 */
		private ChoiceDialog created;

		public ChoiceDialogBuilder(Context context) {
			this(context, 0, true);
		}

		public ChoiceDialogBuilder(Context context, int theme) {
			this(context, theme, true);
		}

		/**
		 * @param theme 对话框样式，0为默认
		 * @param cancelOnTouchOutside 点击对话框外部是否关闭
		 */
		public ChoiceDialogBuilder(Context context, int theme, boolean cancelOnTouchOutside) {
			this.context = context;
			this.theme = theme;
			this.cancelOnTouchOutside = cancelOnTouchOutside;
		}

		public Context getContext() {
			return context;
		}

		public ChoiceDialogBuilder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		public ChoiceDialogBuilder setTitle(CharSequence title) {
			this.title = title;
			// Also retitles a dialog that was already built, whereas most other setters only
			// affect the next create.
			if (created != null) {
				created.setTitle(title);
			}
			return this;
		}

		public ChoiceDialogBuilder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		public ChoiceDialogBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public ChoiceDialogBuilder setView(View view) {
			// Used as the dialog's body only when no items are set, since create gives a list
			// precedence.
			this.view = view;
			return this;
		}

		public ChoiceDialogBuilder setCustomView(View view) {
			return setView(view);
		}

		/** 用view代替整个对话框内容 */
		public ChoiceDialogBuilder setContentView(View view) {
			// Passed to ChoiceDialog.setCustomView in create, where it replaces the title,
			// message, list and buttons alike.
			this.contentView = view;
			return this;
		}

		private ChoiceDialogBuilder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
			// A later call for the same button replaces both its text and its listener.
			buttonTexts[index] = text;
			buttonListeners[index] = listener;
			return this;
		}

		public ChoiceDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(0, context.getText(textId), listener);
		}

		public ChoiceDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public ChoiceDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(1, context.getText(textId), listener);
		}

		public ChoiceDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public ChoiceDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(2, context.getText(textId), listener);
		}

		public ChoiceDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		public ChoiceDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
			return setItems(context.getResources().getTextArray(itemsId), listener);
		}

		public ChoiceDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemListener = listener;
			// Turns a single-choice list back into a plain one. checkedItem keeps its old value,
			// but it is only read for single-choice lists.
			this.singleChoice = false;
			return this;
		}

		/** checkedItem >= 0 时作为单选列表 */
		public ChoiceDialogBuilder setItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
			// A negative checkedItem gives a plain list that closes on tap.
			return checkedItem >= 0 ? setSingleChoiceItems(itemsId, checkedItem, listener) : setItems(itemsId, listener);
		}

		public ChoiceDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
			return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
		}

		public ChoiceDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemListener = listener;
			this.singleChoice = true;
			return this;
		}

		public ChoiceDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public ChoiceDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public ChoiceDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public ChoiceDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			this.keyListener = listener;
			// Also applied to a dialog already built, like setTitle.
			if (created != null) {
				created.setOnKeyListener(listener);
			}
			return this;
		}

		public ChoiceDialog create() {
			// Theme 0 takes the one-argument constructor.
			ChoiceDialog dialog = theme != 0 ? new ChoiceDialog(context, theme) : new ChoiceDialog(context);
			// A null contentView leaves the AlertDialog layout in use.
			dialog.setCustomView(contentView);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (items != null) {
				// A list takes precedence over a view from setView, since both go into the same
				// view slot.
				ListView list = new ListView(context);
				list.setAdapter(new ArrayAdapter<CharSequence>(context, singleChoice
						? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, items));
				if (singleChoice) {
					list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					// An out-of-range checkedItem is ignored and leaves nothing checked: with 3
					// items, index 3 is skipped.
					if (checkedItem >= 0 && checkedItem < items.length) {
						list.setItemChecked(checkedItem, true);
						list.setSelection(checkedItem);
					}
				}
				list.setOnItemClickListener(new ItemClickListener(dialog, itemListener, singleChoice));
				dialog.setView(list);
			} else if (view != null) {
				dialog.setView(view);
			}
			int[] which = { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL };
			for (int i = 0; i < which.length; i++) {
				// Only buttons with text are added; a button with text but a null listener is
				// still shown.
				if (buttonTexts[i] != null) {
					dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
				}
			}
			dialog.setCancelable(cancelable);
			// A dialog that cannot be cancelled never closes on an outside touch, whatever the
			// builder's constructor asked for.
			dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
			// Set even when null, unlike the dismiss and key listeners, which are only set when
			// present.
			dialog.setOnCancelListener(cancelListener);
			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
			if (keyListener != null) {
				dialog.setOnKeyListener(keyListener);
			}
			// Only the most recent dialog is remembered, so earlier ones no longer receive
			// setTitle or setOnKeyListener changes.
			created = dialog;
			return dialog;
		}

		public ChoiceDialog build() {
			return create();
		}

		public ChoiceDialog show() {
			// Each call builds a new dialog, so calling show twice shows two dialogs.
			ChoiceDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}

	/**
	 * The same builder under a shorter name, offering only two of its constructors.
	 */
	public static class Builder extends ChoiceDialogBuilder {
		public Builder(Context context) {
			super(context);
		}

		public Builder(Context context, int theme, boolean cancelOnTouchOutside) {
			super(context, theme, cancelOnTouchOutside);
		}
	}
}
