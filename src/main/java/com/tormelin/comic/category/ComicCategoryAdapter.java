/*
 * Turns ChapterHolder items into catalog rows. getView inflates or reuses a row;
 * ChapterViewHolder.bind then sets the title, highlight and price, and updateState overlays a
 * download status chosen by the holder's endIndex. Theme drawables and the title color are
 * resolved once in the constructor and shared by all rows. Showing a status icon goes through
 * showStatus, which hides all four icons first, so at most one is visible. Clicks on the coin, the
 * click area and the icons reach the listener given to setListener through ChapterClickListener.
 */
package com.tormelin.comic.category;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ThemeResources;
import com.tormelin.comic.chapter.ChapterHolder;
import com.tormelin.comic.chapter.OnChapterClickListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.ListAdapter2;

public class ComicCategoryAdapter extends ListAdapter2<ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary>> {

    private boolean isDayMode;
    /**
     * Zero-based. bind highlights the chapter whose Index equals selectedIndex + 1, and it uses
     * this only when selectedChapterId is empty.
     */
    private int selectedIndex = -1;
    private int lockDrawable = 0;
    /**
     * When not empty, it takes precedence over selectedIndex for highlighting.
     */
    private String selectedChapterId;
    /**
     * Captured by each row in bindViews when the row is inflated. Rows that already exist keep the
     * listener they were created with.
     */
    private OnChapterClickListener listener;
    private int deleteDrawable;

    private int downloadDrawable;

    private int errorDrawable;

    private int waitingDrawable;
    /**
     * Set from the activity's self-comic flag. When false, bind hides the coin and all status
     * icons.
     */
    private boolean isPaid;

    private ColorStateList chapterNameColor = null;

    public ComicCategoryAdapter(Context context, boolean dayMode, boolean isPaid) {
        super(context);
        isDayMode = dayMode;
        this.isPaid = isPaid;
        lockDrawable = ThemeResources.getResourceId("drawable", "cartoon_lock", R.drawable.dn_day_changdu_lock, isDayMode);
        chapterNameColor = ThemeResources.getColorStateList5("cartoon_chapter_name_selector", isDayMode);
        // These four icons are chosen directly by the day flag, without ThemeResources.
        deleteDrawable = isDayMode ? R.drawable.day_catalog_delete : R.drawable.night_catalog_delete;
        downloadDrawable = isDayMode ? R.drawable.day_catalog_download : R.drawable.night_catalog_download;
        errorDrawable = isDayMode ? R.drawable.dn_day_catalog_error : R.drawable.dn_night_catalog_error;
        waitingDrawable = isDayMode ? R.drawable.day_catalog_wating : R.drawable.night_catalog_wating;
    }

    public void setListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedChapterId(String id) {
        selectedChapterId = id;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent. The ViewHolder is stored as the tag so that reused views
            // and updateChapterItem can find it.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comic_category, null);
            viewHolder = new ChapterViewHolder();
            viewHolder.bindViews(convertView, listener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }
        // bind sets the base price look, and updateState then overrides it with a download status
        // when endIndex calls for one.
        viewHolder.bind(getItem(position), position);
        viewHolder.updateState(getItem(position), position);
        return convertView;
    }

    /**
     * Holds one row's views and the item last bound to it. ChapterClickListener reads that item
     * and position when a click happens.
     */
    public class ChapterViewHolder {

        TextView titleView;
        TextView coinView;
        View downloadingView;
        ImageView deleteView;
        ImageView errorView;
        View clickView;
        ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> item;
        int position;
        ImageView waitingView;
        /**
         * The four mutually exclusive status icons, all hidden together by hideStatusViews.
         */
        View[] statusViews = new View[4];

        /**
         * Runs once per inflated row. A single ChapterClickListener is shared by all five
         * clickable views.
         */
        public void bindViews(View convertView, OnChapterClickListener clickListener) {
            titleView = convertView.findViewById(R.id.title);
            coinView = convertView.findViewById(R.id.coin);
            downloadingView = convertView.findViewById(R.id.downloading);
            deleteView = convertView.findViewById(R.id.delete);
            errorView = convertView.findViewById(R.id.error);
            clickView = convertView.findViewById(R.id.click_view);
            waitingView = convertView.findViewById(R.id.waiting);
            statusViews[0] = downloadingView;
            statusViews[1] = waitingView;
            statusViews[2] = deleteView;
            statusViews[3] = errorView;

            if (chapterNameColor != null) {
                titleView.setTextColor(chapterNameColor);
            }
            ChapterClickListener listener2 = new ChapterClickListener(this, clickListener);
            deleteView.setImageResource(deleteDrawable);
            waitingView.setImageResource(waitingDrawable);
            errorView.setImageResource(errorDrawable);
            coinView.setOnClickListener(listener2);
            clickView.setOnClickListener(listener2);
            deleteView.setOnClickListener(listener2);
            waitingView.setOnClickListener(listener2);
            downloadingView.setOnClickListener(listener2);
        }

        /**
         * Highlights by chapter Id when an id is selected, otherwise by Index text. Rows that are
         * not paid get an invisible coin and no status icon.
         */
        public void bind(ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> item, int position) {
            ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo = item.item;
            this.position = position;
            this.item = item;
            titleView.setText(chapterInfo.Name);
            if (TextUtils.isEmpty(selectedChapterId)) {
                titleView.setSelected(chapterInfo.Index.equals("" + (selectedIndex + 1)));
            } else {
                titleView.setSelected(chapterInfo.Id.equals(selectedChapterId));
            }
            if (!isPaid) {
                coinView.setVisibility(View.INVISIBLE);
                hideStatusViews();
            } else {
                bindPrice(chapterInfo);
            }
        }

        /**
         * License "1" shows the lock background, "2" shows the download background, and any other
         * value shows the free text with no background. Status icons are hidden first in every
         * case.
         */
        void bindPrice(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo) {
            boolean isLocked = chapterInfo.License.equals("1");
            hideStatusViews();
            if (isLocked) {
                coinView.setText("");
                coinView.setBackgroundResource(lockDrawable);
            } else if (chapterInfo.License.equals("2")) {
                coinView.setText("");
                coinView.setBackgroundResource(downloadDrawable);
            } else {
                coinView.setText(R.string.free);
                coinView.setBackgroundResource(0);
            }
        }

        /**
         * Locked rows (License "1") stay as bind drew them. For other rows, endIndex 2, 3, 5 and 6
         * show one status, 4 leaves the row unchanged, and any other value redraws the price. The
         * position argument is not read.
         */
        public void updateState(ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> item, int position) {
            ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo = item.item;
            boolean isLocked = chapterInfo.License.equals("1");
            if (!isLocked) {
                switch (item.endIndex) {
                    case 2:
                        showLoading();
                        break;
                    case 3:
                        showRanking();
                        break;
                    case 4:
                        showNothing();
                        break;
                    case 5:
                        showSubscribe();
                        break;
                    case 6:
                        showDownloadFail();
                        // Side effect on the shared holder: an error state also sets allSelected
                        // on it.
                        item.allSelected = true;
                        break;
                    default:
                        bindPrice(chapterInfo);
                        break;

                }
            }
        }


        private void showNothing() {
        }

        private void showRanking() {
            showStatus(R.string.ranking_string, waitingView);
        }

        private void showSubscribe() {
            showStatus(R.string.label_subscribemanager, deleteView);
        }

        private void showLoading() {
            showStatus(R.string.loading_text, downloadingView);
        }

        private void showDownloadFail() {
            showStatus(R.string.download_fail, errorView);
        }

        private void hideStatusViews() {
            for (View v : statusViews) {
                v.setVisibility(View.GONE);
            }
        }

        /**
         * Clears the coin's background and puts the status text in it, then shows only the given
         * icon.
         */
        private void showStatus(int textId, View view) {
            coinView.setBackgroundResource(0);
            coinView.setText(textId);
            hideStatusViews();
            view.setVisibility(View.VISIBLE);
        }
    }
}
