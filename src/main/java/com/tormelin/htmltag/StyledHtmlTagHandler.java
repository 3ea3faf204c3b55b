/*
 * Turns custom fontc tags met during Html.fromHtml parsing into spans. For every tag, attributes
 * are copied by reflection from the parser's current element into a shared map. An opening fontc
 * records the text length as the start offset; the closing one records the end offset and calls
 * applySpans. applySpans reads the map to set a size span and one of a link, color or
 * strikethrough span over that range. The map is never cleared, so an attribute from an earlier
 * tag stays in effect until a later tag sets the same name.
 */
package com.tormelin.htmltag;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.bookread.ndb.ui.html.HtmlFormatter;
import com.tormelin.util.AppUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class StyledHtmlTagHandler implements Html.TagHandler,HtmlFormatter.TagCallback {

    /**
     * Character offsets into the output. The start is set on an opening fontc tag, and the end on
     * the closing one just before spans are applied.
     */
    protected int startOffset = 0;
    protected int endOffset = 0;
    
    protected final String sizeKey = "size";
    protected final String colorKey = "color";
    protected final String textDecorationKey = "text-decoration";
    protected final String idKey = "id";
    protected final String clickableKey = "clickable";
    protected final String lineThroughKey = "line-through";

    /**
     * Maps attribute names to values. collectAttributes fills it and applySpans reads it.
     */
    final HashMap<String, String> attributes;
    /**
     * Read by HtmlLinkSpan when a link is clicked. It may be null, and clicks are then ignored.
     */
    protected LinkClickListener listener;
    public StyledHtmlTagHandler(){
        attributes = new HashMap<String, String>();
    }

    public interface LinkClickListener {
        void onLinkClick(View view, int id);
    }

    public StyledHtmlTagHandler(LinkClickListener listener) {
        this();
        this.listener = listener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // This runs for every tag, not only fontc, so attributes of other tags also land in the
        // map.
        collectAttributes(xmlReader);

        if (tag.equalsIgnoreCase("fontc")) {
            if (opening) {
                markStart(tag, output, xmlReader);
            }else {
                markEnd(tag, output, xmlReader);
            }
        }
    }

    public void markStart(String tag, Editable output, XMLReader xmlReader){
        startOffset = output.length();
    }

    public void markEnd(String tag, Editable output, XMLReader xmlReader){
        endOffset = output.length();
        applySpans(output);
    }

    public void applySpans(Editable output){
        String color = attributes.get(colorKey);
        String size = attributes.get(sizeKey);

        String decoration = attributes.get(textDecorationKey);
        boolean lineThrough = false;
        if (decoration != null && lineThroughKey.equals(decoration)) {
            lineThrough = true;
        }

        String clickable = attributes.get(clickableKey);
        String id = attributes.get(idKey);
        if (!TextUtils.isEmpty(size)) {
            // Example: size="16" becomes the pixel size that AppUtil.applyDimensionUnit returns
            // for 16 in sp units. A non-numeric size throws NumberFormatException.
            int pixelSize = (int) AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(size));
            output.setSpan(new AbsoluteSizeSpan(pixelSize), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // At most one of these three spans is set: clickable wins over color, and color over
        // line-through. A clickable range passes its color and its line-through flag to
        // HtmlLinkSpan, which draws that flag as an underline.
        if (!TextUtils.isEmpty(clickable)) {
            output.setSpan(new HtmlLinkSpan(this, id, color, lineThrough), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if (!TextUtils.isEmpty(color)) {
            output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if (lineThrough) {
            output.setSpan(new StrikethroughSpan(), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void collectAttributes(XMLReader xmlReader) {
        try {
            // Reads private fields of the XMLReader passed in. If any field is missing, the
            // exception is swallowed and the map keeps its earlier values.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[])dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer)lengthField.get(atts);

            for (int i = 0; i < len; i++) {
                // let the map retain the names of the attributes as returned
                // by the XMLReader, generally these should be all lower case
                attributes.put(data[i*5+1], data[i*5+4]);
            }
        } catch (Exception e) {
            // Just ignore any errors
        }
    }
}
