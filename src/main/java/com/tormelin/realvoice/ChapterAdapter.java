/*
 * Adapter that draws each chapter row of an audio book, showing either its coin price or a
 * download state icon with size, progress or status text. Each ChapterHolder inflates
 * item_sound_chapter once, and bindItem sets visibility, text and selection from a VoiceItem on
 * every bind. The voice quality index, which picks the voices entry that supplies size and URL, is
 * read once per adapter. Taps on the state icon and downloading view go to the listener stored by
 * setOnItemClickListener, with the item as the view tag, so that listener should be set before
 * rows are bound.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Adapter for listing chapters with state
 */
public class ChapterAdapter extends VoiceItemAdapter<ProtocolData.Response_1009_PandaChapterInfoForBinary> {
    /**
     * When true, bought chapters whose coin is "0" are shown as not bought, and chapters whose
     * chosen voice has no URL hide both state views.
     */
    private boolean showCoinPrice;
    /**
     * Captured when the adapter is built, so a later quality change only shows in a new adapter.
     */
    private int voiceIndex = VoiceSettings.getEffectiveVoiceQuality();
    /**
     * Read at bind time; until setOnItemClickListener is called, bound rows get a null click
     * listener.
     */
    private View.OnClickListener clickListener;

    public ChapterAdapter(Context context, boolean showCoinPrice) {
        super(context);
        this.showCoinPrice = showCoinPrice;
    }

    @Override
    protected VoiceItemAdapter<ProtocolData.Response_1009_PandaChapterInfoForBinary>.ViewHolder2<ProtocolData.Response_1009_PandaChapterInfoForBinary> createViewHolder() {
        return new ChapterHolder();
    }

    /**
     * Only stores the listener; it is attached per row to the state icon and downloading view, not
     * to the whole row.
     */
    @Override
    public void setOnItemClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    protected class ChapterHolder
            extends VoiceItemAdapter<ProtocolData.Response_1009_PandaChapterInfoForBinary>.ViewHolder2<ProtocolData.Response_1009_PandaChapterInfoForBinary> {

        View root;
        // root>fl_chapter_item
        View background;
        // fl_chapter_item > ll_chapter_state2
        View downloadingView;
        ImageView stateIcon;
        // fl_chapter_item > ll_chapter_info
        View playingIcon;
        TextView chapterName;
        TextView price;
        TextView size;

        /**
         * Looks up every child view once, so bindItem does no view lookups.
         */
        public ChapterHolder() {
            this.root = LayoutInflater.from(context).inflate(
                    R.layout.item_sound_chapter, null);
            this.background = root.findViewById(R.id.bg);
            this.playingIcon = root.findViewById(R.id.playing);
            this.chapterName = (TextView) root.findViewById(R.id.chapter);
            this.size = (TextView) root.findViewById(R.id.size);
            this.price = (TextView) root.findViewById(R.id.price);
            this.stateIcon = (ImageView) root.findViewById(R.id.states);
            this.downloadingView = root.findViewById(R.id.downloading);
        }

        @Override
        public void bindItem(VoiceItem<ProtocolData.Response_1009_PandaChapterInfoForBinary> item) {
            background.setSelected(item.playing);
            // License "1" or "3" counts as bought. With showCoinPrice on, a bought chapter with
            // coin "0" flips to not bought: license "1", coin "0" gives false and the state icon
            // shows, while coin "10" stays true and the price shows.
            boolean isBought = isPurchased(item);
            if (showCoinPrice && isBought) {
                isBought = !item.data.coin.equals("0");
            }

            // Bought rows show the price and hide both state views; for other rows these defaults
            // are replaced below according to item.state.
            this.price.setVisibility(isBought ? View.VISIBLE : View.GONE);
            this.stateIcon.setVisibility(isBought ? View.GONE : View.VISIBLE);
            this.downloadingView.setVisibility(isBought ? View.GONE
                    : View.VISIBLE);
            // License "3" leaves the price text empty; any other license shows the coin string.
            String coin = "";
            if (!item.data.license.equals("3"))
                coin = item.data.coin;

            chapterName.setText(item.data.name);
            price.setText(coin);
            // Default size text; the state switch below may replace it for rows that are not
            // bought.
            size.setText(item.data.voices.get(voiceIndex).voice_size);
            playingIcon.setVisibility(item.playing ? View.VISIBLE
                    : View.GONE);
            chapterName.setSelected(item.playing);

            if (!isBought) {
                // The state number is also used as the icon's drawable level.
                stateIcon.setImageLevel(item.state);

                // States 1 and 5 show the file size, 2 shows progress such as "42%", and 3 and 4
                // show fixed status strings; any other state keeps the size set above.
                switch (item.state) {
                    case 1:
                    case 5:
                        size.setText(item.data.voices.get(voiceIndex).voice_size);
                        break;
                    case 2:
                        size.setText(item.progress + "%");
                        break;
                    case 3:
                        size.setText(R.string.ranking_string);
                        break;
                    case 4:
                        size.setText(R.string.stop_string);
                        break;
                    default:
                        break;
                }
                // The item goes in the tag so the shared click listener can tell which chapter was
                // tapped.
                stateIcon.setTag(item);
                stateIcon.setOnClickListener(clickListener);
                downloadingView.setTag(item);
                downloadingView.setOnClickListener(clickListener);

                // Only state 2 shows the downloading view; every other state shows the icon
                // instead.
                if (item.state == 2) {
                    downloadingView.setVisibility(View.VISIBLE);
                    stateIcon.setVisibility(View.GONE);
                } else {
                    downloadingView.setVisibility(View.GONE);
                    stateIcon.setVisibility(View.VISIBLE);
                }
            }

            // Runs last, so an empty voice URL hides both state views whatever the purchase or
            // state.
            if (showCoinPrice && item.data.voices.get(voiceIndex).voice_url.isEmpty()) {
                downloadingView.setVisibility(View.GONE);
                stateIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Uses constant-first equals, so a null license gives false here.
         */
        private boolean isPurchased(VoiceItem<ProtocolData.Response_1009_PandaChapterInfoForBinary> item) {
            return "1".equals(item.data.license) || "3".equals(item.data.license);
        }

        @Override
        public View createItemView() {
            // Returns the same view that the constructor inflated.
            return root;
        }
    }
}
