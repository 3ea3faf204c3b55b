/*
 * Popup panel for shelf sorting, with three exclusive sort rows and a folder-position toggle. The
 * constructor loads the saved sort and folder-site modes from ReadSettings and marks them. Each
 * row click updates the fields and redraws the marks; only when the pair then differs from the
 * stored settings does it save both and notify the listener. Sort modes 0, 1 and 2 mean file name,
 * library time and read time.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.text.BasePopupWindow;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.setting.ReadSettings;

public class SortPanelDialog extends BasePopupWindow implements
        View.OnClickListener {
    public String sortKey;
    NetDataLoader cache;
    IDrawablePullover pullover;
    private boolean pendingRefresh = false;
    int sortMode;
    /**
     * Flips between 0 and 1; refreshSelection shows the check mark when it is 0.
     */
    int showFolderSite;
    private OnSortChangeListener listener;

    public interface OnSortChangeListener {

        void onSortChanged(int orderType, int folderSite);
    }

    private SortPanel views;

    public SortPanelDialog(Context context,
                           OnSortChangeListener onSortChangeListener) {
        super(context);
        cache = new NetDataLoader();
        listener = onSortChangeListener;
        pullover = DrawablePullerProvider.getInstance();

        // The cast relies on createViewHolder returning a SortPanel, and its row fields must be
        // filled by initViews before the listeners below are set.
        views = (SortPanel) getHolder();

        views.folderSiteRow.setOnClickListener(this);
        views.fileNameRow.setOnClickListener(this);
        views.libTimeRow.setOnClickListener(this);
        views.readTimeRow.setOnClickListener(this);
        showFolderSite = ReadSettings.getInstance().getFolderSiteMode();
        sortMode = ReadSettings.getInstance().getShelfSortMode();
        // Marks the saved choices before the panel is shown.
        refreshSelection();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(
                R.layout.layout_shelf_sort, null);
    }

    @Override
    protected ViewInitializer createViewHolder() {
        return createViewHolder3();
    }

    protected SortPanel createViewHolder3() {
        return new SortPanel();
    }

    /**
     * Holds the four clickable rows and their four indicators from layout_shelf_sort.
     */
    public class SortPanel implements ViewInitializer {
        View root;
        View folderSiteRow;
        View fileNameRow;
        View libTimeRow;
        View readTimeRow;
        View folderSiteCheck;
        View fileNameRadio;
        View libTimeRadio;
        View readTimeRadio;

        @Override
        public void initViews(View rootView) {
            root = rootView;
            folderSiteRow = rootView
                    .findViewById(R.id.panel_folder_site);
            fileNameRow = rootView.findViewById(R.id.panel_sort_fname);

            libTimeRow = rootView
                    .findViewById(R.id.panel_sort_lib_time);
            readTimeRow = rootView
                    .findViewById(R.id.panel_sort_read_time);
            folderSiteCheck = rootView
                    .findViewById(R.id.chk_folder_site);
            fileNameRadio = rootView.findViewById(R.id.rdo_fname);
            libTimeRadio = rootView.findViewById(R.id.rdo_lib_time);
            readTimeRadio = rootView.findViewById(R.id.rdo_read_time);
        }
    }

    @Override
    protected void onDismissed() {
    }

    @Override
    public void onClick(View v) {
        // A click from any other view falls through the switch and only causes a redraw and the
        // settings comparison.
        switch (v.getId()) {
            case R.id.panel_folder_site:
                // Each tap flips 0 to 1 or 1 to 0; for example, 0 plus one tap gives 1 and the
                // check mark clears.
                showFolderSite = showFolderSite == 0 ? 1 : 0;
                break;
            case R.id.panel_sort_fname:
                sortMode = 0;
                break;
            case R.id.panel_sort_lib_time:
                sortMode = 1;
                break;
            case R.id.panel_sort_read_time:
                sortMode = 2;
                break;
        }
        refreshSelection();

        // Because of this comparison, tapping the sort row already chosen saves nothing and skips
        // the listener; with a null listener nothing is saved either.
        if (listener != null
                && (this.sortMode != ReadSettings.getInstance().getShelfSortMode() || this.showFolderSite != ReadSettings
                .getInstance().getFolderSiteMode())) {
            ReadSettings.getInstance().setShelfSortMode(this.sortMode);
            ReadSettings.getInstance().setFolderSiteMode(this.showFolderSite);
            listener.onSortChanged(this.sortMode, this.showFolderSite);
        }
    }

    /**
     * Exactly one sort radio is selected when sortMode is 0, 1 or 2; any other value selects none.
     */
    private void refreshSelection() {
        views.fileNameRadio.setSelected(sortMode == 0);
        views.libTimeRadio.setSelected(sortMode == 1);
        views.readTimeRadio.setSelected(sortMode == 2);
        views.folderSiteCheck.setSelected(showFolderSite == 0);
    }
}
