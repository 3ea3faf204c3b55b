/*
 * Clickable span for styled HTML text. It reports a click to its owner's listener as an integer
 * id, and draws the text in its own color with an optional underline and no shadow.
 */
package com.tormelin.htmltag;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

class HtmlLinkSpan extends ClickableSpan {
    final StyledHtmlTagHandler owner;

    final String linkId;
    final String colorValue;
    final boolean underline;

    HtmlLinkSpan(StyledHtmlTagHandler owner, String linkId, String color, boolean lineThrough){
        this.owner = owner;

        this.linkId = linkId;
        this.colorValue = color;
        this.underline = lineThrough;
    }

    @Override
    public void onClick(View view) {
        String id = linkId;
        // An empty or null id is reported as 0. Any other id must parse as an int, or parseInt
        // throws NumberFormatException.
        if (TextUtils.isEmpty(linkId)) {
            id = "0";
        }
        if (owner.listener != null) {
            owner.listener.onLinkClick(view, Integer.parseInt(id));
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // This replaces the link color set by super. colorValue must be a form Color.parseColor
        // accepts, such as "#FF0000".
        ds.setColor(Color.parseColor(colorValue));

        ds.setUnderlineText(underline);
        ds.clearShadowLayer();
    }
}
