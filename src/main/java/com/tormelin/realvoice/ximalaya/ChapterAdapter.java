/*
 * Shows Track items as chapter rows with the title, the download size in megabytes and a state
 * icon, and marks the current chapter. Taps on the state icon or the downloading view go to one
 * shared click listener, which reads the VoiceItem from the view's tag.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.realvoice.VoiceItem;
import com.tormelin.realvoice.VoiceItemAdapter;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class ChapterAdapter extends VoiceItemAdapter<Track> {
  /**
   * One listener is shared by every row and either setter below replaces it, so the last call
   * wins. Rows pick it up when they are next bound.
   */
  private View.OnClickListener clickListener;

  public ChapterAdapter(Context context) {
    super(context);
  }


  public void setItemClickListener(View.OnClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  protected ViewHolder2<Track> createViewHolder() {
    return new ChapterViewHolder();
  }

  @Override
  public void setOnItemClickListener(View.OnClickListener listener) {
    this.clickListener = listener;
  }

  private class ChapterViewHolder extends ViewHolder2<Track> {
    private View itemView;
    private View playingView;
    private TextView content;
    private TextView price;
    private TextView size;

    private ImageView states;
    private View downloadingView;
    private View bg;
    private View rightPart;

    public ChapterViewHolder() {
      // The row is inflated with no parent once per holder, and createItemView returns that same
      // view.
      itemView = LayoutInflater.from(context).inflate(R.layout.item_sound_chapter, null);
      playingView = itemView.findViewById(R.id.playing);
      content = (TextView) itemView.findViewById(R.id.chapter);
      size = (TextView) itemView.findViewById(R.id.size);
      price = (TextView) itemView.findViewById(R.id.price);
      states = (ImageView) itemView.findViewById(R.id.states);
      downloadingView = itemView.findViewById(R.id.downloading);
      bg = itemView.findViewById(R.id.bg);
      rightPart = itemView.findViewById(R.id.rightPart);
    }

    @Override
    public View createItemView() {
      return itemView;
    }

    @Override
    public void bindItem(VoiceItem<Track> item) {
      if (item != null) {
        content.setText(item.data.getTrackTitle());
        long sizeValue = item.data.getDownloadSize();
        // Converts bytes to megabytes rounded to two decimals: 1,572,864 bytes gives 1.5, shown as
        // 1.5M.
        float sizeTxt = Math.round(((float) sizeValue / 1024f) / 1024f * 100f) / 100f;
        size.setText(sizeTxt + "M");

        price.setVisibility(View.GONE);
        states.setVisibility(View.VISIBLE);
        downloadingView.setVisibility(View.VISIBLE);
        playingView.setVisibility(item.current ? View.VISIBLE : View.GONE);
        bg.setSelected(item.current);
        // The icon's drawable level follows item.state. States 3 and 4 then replace the size text
        // with string resources, while states 1, 2 and 5 keep the size.
        states.setImageLevel(item.state);

        switch (item.state) {
          case 1:
          case 2:
          case 5:
            size.setText(sizeTxt + "M");
            break;
          case 3:
            size.setText(R.string.ranking_string);
            break;
          case 4:
            size.setText(R.string.stop_string);
            break;
        }
        // The tag carries the item so the shared listener can tell which row was tapped.
        states.setTag(item);
        states.setOnClickListener(clickListener);

        downloadingView.setTag(item);
        downloadingView.setOnClickListener(clickListener);

        // The track's own status, not item.state, decides the view; only 2 shows the downloading
        // view.
        if (item.data.getTrackStatus() == 2) {
          downloadingView.setVisibility(View.VISIBLE);
          states.setVisibility(View.GONE);
        } else {
          downloadingView.setVisibility(View.GONE);
          states.setVisibility(View.VISIBLE);
        }
      }
    }
  }
}
