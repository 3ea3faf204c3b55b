/*
 * Builds a list row in code: an icon followed by a text label, laid out horizontally and centred
 * vertically. The constructor fills both from a FileItem2, and the setters change only the label's
 * text, size and colour or the icon's drawable. resetState and clearState do nothing.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.util.AppUtil;

public class IconifiedTextView_list extends LinearLayout
{
  private TextView label;
  private ImageView icon;

  public IconifiedTextView_list(Context context, FileItem2 fileItem)
  {
    super(context);
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    this.icon = new ImageView(context);
    this.icon.setImageDrawable(fileItem.getIcon());
    addView(this.icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // The label's height is fixed at 60 dp, converted to pixels, and its width matches the parent.
    int mItewH = AppUtil.dpToPx(60.0F);
    this.label = new TextView(context);
    this.label.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItewH));
    String str = fileItem.getName();
    // The label shows a copy of the item's name string.
    this.label.setText(new String(str));
    this.label.setTextSize(17.0F);
    // With marquee ellipsizing and at most two lines, long names are shortened instead of making
    // the row taller.
    this.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    this.label.setGravity(Gravity.CENTER_VERTICAL);
    this.label.setMaxLines(2);
    addView(this.label);
  }

  public void resetState()
  {
  }

  public void clearState() {
  }

  public void setText(String text) {
    this.label.setText(text);
  }

  /**
   * The size uses TextView's default unit, scaled pixels, the same as the 17 set in the
   * constructor.
   */
  public void setTextSize(int size) {
    this.label.setTextSize(size);
  }

  public void setColor(int color) {
    this.label.setTextColor(color);
  }

  public void setColor(ColorStateList colors) {
    this.label.setTextColor(colors);
  }

  /**
   * This replaces only the icon's drawable. Its layout params from construction stay the same.
   */
  public void setIcon(Drawable icon) {
    this.icon.setImageDrawable(icon);
  }
}
