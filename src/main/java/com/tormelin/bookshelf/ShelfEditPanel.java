/*
 * Drives the panel shown while the bookshelf is being edited, passing its four buttons to a
 * ShelfEditActions callback. The constructor looks up the panel and its buttons in the activity,
 * so the activity's layout must already be set. updateButtonState refreshes the delete count, the
 * select text and which buttons are enabled, and isAllSelected reads that text back.
 * setPanelVisible shows the panel while hiding the tab group, or the reverse.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.home.Changdu;

import java.util.ArrayList;
import java.util.List;

public class ShelfEditPanel implements View.OnClickListener {
    BookShelfActivity activity;
    private View panel;
    private TextView selectText, detailText;
    TextView moveText;
	private TextView deleteText;
	private ShelfEditActions actions;

    public ShelfEditPanel(BookShelfActivity activity, ShelfEditActions actions) {
        this.activity = activity;
		this.actions = actions;
        bindViews();
    }

    private void bindViews() {
        panel = activity.findViewById(R.id.shelf_edit_panel);
        selectText = (TextView) panel.findViewById(R.id.sel_tex);
        detailText = (TextView) panel.findViewById(R.id.book_detail_text);
        moveText = (TextView) panel.findViewById(R.id.mov_book_text);
        deleteText = (TextView) panel.findViewById(R.id.del_books);
        deleteText.setOnClickListener(this);
        selectText.setOnClickListener(this);
        moveText.setOnClickListener(this);
        moveText.setOnFocusChangeListener(new MoveTextFocusListener(this));
        detailText.setOnClickListener(this);
    }

    /**
     * A count of 0 shows the select_all text and disables move and delete. Any other count shows
     * the nuselect_all text and enables both.
     */
    private void updateButtons(int deleteCount, boolean detailEnable) {
        deleteText.setText(activity.getString(R.string.delete_books, "" + deleteCount));
        if (deleteCount == 0) {
            selectText.setText(activity.getString(R.string.select_all));
        } else {
            selectText.setText(activity.getString(R.string.nuselect_all));
        }
        moveText.setEnabled(deleteCount > 0);
        deleteText.setEnabled(deleteCount > 0);
        detailText.setEnabled(detailEnable);
    }

    /**
     * count is the size of books, not of delItems. Detail is enabled only when exactly one book is
     * passed and the first delete item is not a special folder. For example, three books disable
     * detail but enable move and delete.
     */
    public void updateButtonState(List<BookshelfDb.BookItem> books, ArrayList<BookshelfDb.BookItem> delItems) {
        int count = books.size();
        updateButtons(count
                , count == 1 && delItems.size() > 0  && !delItems.get(0).isSpecialFolder());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sel_tex:
				actions.onSelectAll();
                break;
            case R.id.book_detail_text:
            	actions.onShowDetail();
                break;
            case R.id.mov_book_text:
            	actions.onMove();
                break;
            case R.id.del_books:
            	actions.onDelete();
                break;
        }
    }

    public void resetSelectText() {
        selectText.setText(activity.getString(R.string.nuselect_all));
    }

    /**
     * Compares the current select text with select_all, which updateButtons sets only for a count
     * of 0. It is therefore true when the last count was 0 and resetSelectText has not run since.
     */
    public boolean isAllSelected() {
        return selectText.getText().equals(activity.getString(R.string.select_all));
    }

    public void setPanelVisible(boolean visible) {
        if (visible) {
            Changdu.setTabGroupHidden(activity, true);
            panel.setVisibility(View.VISIBLE);
        } else {
            Changdu.setTabGroupHidden(activity, false);
            panel.setVisibility(View.GONE);
        }
    }
    
    public interface ShelfEditActions{
    	void onSelectAll();
    	void onDelete();
    	void onMove();
    	void onShowDetail();
    }
}
