/*
 * Grid adapter for the reader's menu items, where each item is a map of strings giving an image
 * resource id, a label and an optional count. getView inflates text_grid_item only for views that
 * are not being recycled and caches the child views in a ViewHolder2 stored as the view's tag.
 * bindItem then fills those views on every call and picks a count badge background by day mode and
 * by count length.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.adapter.ListAdapter2;

import java.util.List;
import java.util.Map;

public class MenuGridAdapter extends ListAdapter2<Map<String, String>>
{

    /**
     * This field is used to load badge drawables; getView inflates with the superclass's context
     * field instead.
     */
    private Context context5;

    public MenuGridAdapter(Context context, List list)
    {
        super(context, list);
        context5 = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder2 holder;
        // A recycled view already carries its holder as its tag, so findViewById runs only when a
        // view is inflated.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.text_grid_item, parent, false);            
            holder = new ViewHolder2();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder2) convertView.getTag();
        }

        Map<String, String> objs = getItem(position);
        holder.bindItem(objs);
        return convertView;
    }

    class ViewHolder2
    {
        ImageView imageView;
        TextView  textView;
        TextView  countView;

        public void bindViews(View view)
        {
            imageView = (ImageView) view.findViewById(R.id.item_image);
            textView = (TextView) view.findViewById(R.id.item_text);
            countView = (TextView) view.findViewById(R.id.comment_count);
        }

        /**
         * Expects the keys item_image, item_text and item_count; a missing text or count key gives
         * null.
         */
        public void bindItem(Map<String, String> obj)
        {
            int image;
            try
            {
                String imageStr = String.valueOf(obj.get("item_image"));
                image = Integer.valueOf(imageStr);
                imageView.setImageResource(image);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            String txt = obj.get("item_text");
            textView.setText(txt);

            String countStr = obj.get("item_count");
            countView.setText(countStr);

            // Counts longer than one character get the wider badge, e.g. "12" uses the _bg
            // drawable and "7" the _single one. A null or empty count hides the badge.
            if (!TextUtils.isEmpty(countStr))
            {
                if (ReadSettings.getInstance().isDayMode())
                {
                    if (countStr.length() > 1)
                    {
                        ViewBackgrounds.setBackground(countView, context5.getResources().getDrawable(R.drawable.book_detail_comment_count_bg));
                    }
                    else
                    {
                        ViewBackgrounds.setBackground(countView, context5.getResources().getDrawable(R.drawable.book_detail_comment_count_single));
                    }
                }
                else
                {
                    if (countStr.length() > 1)
                    {
                        ViewBackgrounds.setBackground(countView, context5.getResources().getDrawable(R.drawable.dn_night_book_detail_comment_count_bg));
                    }
                    else
                    {
                        ViewBackgrounds.setBackground(countView, context5.getResources().getDrawable(R.drawable.dn_night_book_detail_comment_count_single));
                    }
                }
                countView.setVisibility(View.VISIBLE);
            }
            else
            {
                countView.setVisibility(View.GONE);
            }
        }
    }
}
