/*
 * Feeds a list of BookNote rows to an Android list view. Each row shows a display name taken from
 * the book name or the file path, the note text, its time and a percentage. In select mode a check
 * column appears, and its clicks flip the note's checked flag in the list the caller passed in.
 * Tapping the row image opens a dialog for editing the note text. Confirming writes the new text
 * through HistoryDB.updateNoteContent and then calls the ItemChangeListener, if one is set. Rows
 * are recycled, so getView resets listeners, text and check state on every bind.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.text.SqlEscape;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class BookNoteAdapter extends BaseAdapter
{
    public interface ItemChangeListener
    {
        void onChanged();
    }

    /**
     * setItems stores the caller's list itself, so the checked flags set by the check box land in
     * that list. getView and the click listeners assume the list is non-null once rows exist.
     */
    ArrayList<BookNote> items = null;
    private Context context = null;
    /**
     * Read only in getView, and setSelectMode does not redraw, so a change shows only after the
     * list is redrawn.
     */
    private boolean selectMode = false;

    public BookNoteAdapter(Context context)
    {
        this.context = context;
    }

    public void setItems(ArrayList<BookNote> items)
    {
        this.items = items;
    }

    public void setSelectMode(boolean mode)
    {
        selectMode = mode;
    }

    /**
     * Called after the edit dialog's confirm button, whether or not the database update succeeded.
     * It may be null.
     */
    ItemChangeListener listener;

    public void setListener(ItemChangeListener itemChangeListener)
    {
        listener = itemChangeListener;
    }

    @Override
    public int getCount()
    {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Returns the position, not the note; the note itself is stored as the row's tag at the end of
     * getView.
     */
    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A recycled row may come in as convertView, so every piece of view state below has to be
        // set again on each bind.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_booknote, null);
        BookNote noteItem = items.get(position);
        String fileName = "";
        // Uses the book name only when it is non-null and the path ends in .txt or .gif; when
        // bookType is 0 that name first goes through extractBookName. Otherwise the name is the
        // text after the last '/', so "/sdcard/a/b.epub" gives "b.epub". Both branches read
        // getFilePath, so it must be non-null.
        if (noteItem.getBookName() != null
                && ((noteItem.getFilePath().endsWith(".txt") || noteItem.getFilePath().endsWith(
                        ".gif"))))
        {
            fileName = noteItem.getBookName();
            if (noteItem.getBookType() == 0)
            {
                fileName = AppUtil.extractBookName(fileName);
            }
        }
        else
        {
            fileName = noteItem.getFilePath();
            int lastslash = fileName.lastIndexOf("/");
            fileName = fileName.substring(lastslash + 1);
        }

        // Applied to whichever name was chosen, on both branches.
        fileName = BookShelfOps.toDisplayName(fileName);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.image);
        // Fresh listeners on every bind carry this row's position and replace those left from the
        // item the recycled view showed before.
        imgView.setOnClickListener(new NoteClickListener(position));
        TextView tv = (TextView) convertView.findViewById(R.id.name);
        tv.setText(fileName);
        tv = (TextView) convertView.findViewById(R.id.content);
        tv.setText(noteItem.getNoteContent());
        tv = (TextView) convertView.findViewById(R.id.time);
        tv.setText(AppUtil.formatTime(noteItem.getTime()));
        tv = (TextView) convertView.findViewById(R.id.percent);
        // Shows, for example, "[35%]" for a percent of 35.
        tv.setText("[" + noteItem.getPercent() + "%" + "]");

        View checkLayout = convertView.findViewById(R.id.layout_check);
        checkLayout.setOnClickListener(new CheckClickListener(position));
        // Restored from the note on every bind, so a recycled row does not keep another note's
        // check state.
        checkLayout.findViewById(R.id.check).setSelected(noteItem.isChecked());
        if (selectMode)
            convertView.findViewById(R.id.layout_check).setVisibility(
                    View.VISIBLE);
        else
            convertView.findViewById(R.id.layout_check).setVisibility(
                    View.GONE);
        // Night colours are applied only for a ContentActivity host not opened from the bookstore
        // while night mode is on. Inside this branch isNightMode is true, so false is passed as
        // the last argument to ThemeResources.getResourceId.
        if(context instanceof ContentActivity){
			boolean isNightMode = ReadSettings.getInstance().isNightMode();			
			boolean bookStore = ((ContentActivity)context).fromBookstore;
			if (!bookStore && isNightMode){
				convertView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_selector", R.drawable.list_selector,
						!isNightMode));
				TextView nameTv = (TextView)convertView.findViewById(R.id.name);
				nameTv.setTextColor(context.getResources().getColor(R.color.dn_night_content_title_color_unsel));
				TextView contentTv = (TextView)convertView.findViewById(R.id.content);
				contentTv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				TextView timeTv = (TextView)convertView.findViewById(R.id.time);
				timeTv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				TextView percentTv = (TextView)convertView.findViewById(R.id.percent);
				percentTv.setTextColor(context.getResources().getColor(R.color.dn_night_content_list_item_color_second));
				ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
				imageView.setImageResource(ThemeResources.getResourceId("drawable", "booknote_detail", R.drawable.booknote_detail,
						!isNightMode));
			}
		
		}
        convertView.setTag(noteItem);
        return convertView;
    }

    /**
     * Opens an edit dialog for the note at position. The note is read from items when the click
     * happens, so it is whichever note holds that index at that moment.
     */
    class NoteClickListener implements View.OnClickListener
    {
        int position;

        public NoteClickListener(int position)
        {
            this.position = position;
        }

        public void onClick(View v)
        {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            container.setPadding(AppUtil.dipToPx(5f), AppUtil.dipToPx(10f),AppUtil.dipToPx(5f), AppUtil.dipToPx(10f));
            final EditText input = new EditText(context);
            input.setBackgroundResource(R.drawable.search_word);
            input.setLines(3);
            input.setGravity(Gravity.TOP);
            // Pre-fills the field with the stored content, unescaped and trimmed.
            input.setText(SqlEscape.unescape(items.get(position).getNoteContent())
                    .trim());
            input.setTextColor(context.getResources().getColor(
                    R.color.common_red));
            input.setTextSize(18);
            container.addView(input);
            new ChoiceDialog.ChoiceDialogBuilder(context)
                    .setTitle(R.string.label_booknote)
                    .setView(container)
                    .setPositiveButton(context.getResources().getString(
                            R.string.common_btn_confirm),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    // Dismisses before the update, so the dialog closes even if
                                    // the update throws.
                                    dialog.dismiss();
                                    try
                                    {
                                        HistoryDB history = DatabaseManager
                                                .getReaderCache();
                                        // Only the note id and the new text are set on the
                                        // Bookmark passed to updateNoteContent.
                                        Bookmark mark = new Bookmark();
                                        mark.setNoteId(
                                                items.get(position)
                                                        .getNoteId());
                                        mark.setNoteContent(input.getText().toString());
                                        history.updateNoteContent(mark);
                                    }
                                    catch (Exception e)
                                    {
                                        Logger.error(e);
                                    }
                                    // Reached after a success and after a logged failure alike.
                                    if (listener != null)
                                        listener.onChanged();
                                }
                            })
                    .setNegativeButton(context.getResources().getString(R.string.cancel),
                            new CancelListener(this))
                    .setOnCancelListener(new CancelListener(this)).create().show();
            // Runs after show() and puts the cursor at the end of the pre-filled text.
            Selection.setSelection(input.getText(), input.getText().length());
        }
    }

    /**
     * v is the layout_check container the listener was set on. The check view is found inside it,
     * and its flipped selected state is copied to the note. Nothing here redraws the list or calls
     * the listener.
     */
    private class CheckClickListener implements View.OnClickListener
    {
        private int position;

        public CheckClickListener(int pos)
        {
            position = pos;
        }

        @Override
        public void onClick(View v)
        {
            View check = v.findViewById(R.id.check);
            if (check != null)
            {
                boolean selected = !check.isSelected();
                check.setSelected(selected);
                items.get(position).setChecked(selected);
            }
        }
    }
}
