/*
 * Binds the chapter list of a sound comic to rows that show a 1-based chapter number, a "newest"
 * badge and a selected state. getView reuses rows through a view holder stored in the row's tag,
 * and each row takes its state from its ChapterItem and the adapter's selection.
 */
package com.tormelin.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.adapter.ListAdapter2;

public class ChapterAdapter extends ListAdapter2<ChapterItem> {

    /**
     * Book id passed to each row bind; setBookId should be called before rows are drawn.
     */
    private String bookId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public ChapterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        // The holder is created only once per inflated row and kept in the tag, so recycled rows
        // skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sound_comic_chapter, null);
            holder = new ChapterViewHolder();
            holder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so every visible field is reset for the current
        // item.
        holder.bindItem(this, getItem(position), position, bookId);

        return convertView;
    }

    /**
     * Caches the row's badge and number views; bind must be called before bindItem or hideBadge.
     */
    public static class ChapterViewHolder {

        View newestBadge;
        TextView chapterNumber;
        private View itemView;

        public void bind(View rootView) {
            newestBadge = rootView.findViewById(R.id.newest);
            chapterNumber = (TextView) rootView.findViewById(R.id.chapter);
            itemView = rootView;
        }

        public void bindItem(ListAdapter2<ChapterItem> adapter, ChapterItem item, int position, String bookId) {
            // Rows are numbered by list position, not chapter index: position 0 shows "1".
            chapterNumber.setText(String.valueOf(position + 1));
            boolean showNew = item.shouldShowNew();
            newestBadge.setVisibility(showNew ? View.VISIBLE : View.GONE);
            // The selected state comes from the adapter, so a change in selection shows only after
            // the rows are bound again.
            chapterNumber.setSelected(adapter.isSelected(item));
        }

        public void hideBadge() {
            newestBadge.setVisibility(View.GONE);
        }
    }
}
