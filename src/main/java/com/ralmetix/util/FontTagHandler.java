/*
 * Html.TagHandler that turns a custom fontc element into size and colour spans on the text being
 * built. On every tag callback it first copies the current element's attributes out of the parser
 * into a shared map. On an opening fontc it records the output length as the span start, and on
 * the closing one it applies spans from that start to the current length. This class only adds or
 * overwrites map entries, so attributes carry over between tags.
 */
package com.ralmetix.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class FontTagHandler
  implements Html.TagHandler
{
  private final String colorAttr = "color";
  private int spanEnd = 0;
  private int spanStart = 0;
  private final String sizeAttr = "size";
  final HashMap<String, String> attributes = new HashMap();

  public void applySpans(String tag, Editable output, XMLReader xmlReader)
  {
    this.spanEnd = output.length();
    String color = this.attributes.get("color");
    String size = this.attributes.get("size");
    if (!TextUtils.isEmpty(size))
      output.setSpan(new AbsoluteSizeSpan((int)DensityUtil2.convert(2, Integer.parseInt(size))), this.spanStart, this.spanEnd, 33);
    if (!TextUtils.isEmpty(color))
      output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), this.spanStart, this.spanEnd, 33);
  }

  // Reads the current element's attributes from the parser's internal fields via reflection
  private void collectAttributes(XMLReader xmlReader)
  {
    // Any reflection failure, such as a parser lacking these fields, is swallowed, and the map
    // keeps its earlier contents.
    try
    {
      Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
      elementField.setAccessible(true);
      Object obj = elementField.get(xmlReader);
      Field attsField = obj.getClass().getDeclaredField("theAtts");
      attsField.setAccessible(true);
      obj = attsField.get(obj);
      Field dataField = obj.getClass().getDeclaredField("data");
      dataField.setAccessible(true);
      String[] attributeData = (String[])dataField.get(obj);
      Field lengthField = obj.getClass().getDeclaredField("length");
      lengthField.setAccessible(true);
      int count = ((Integer)lengthField.get(obj)).intValue();
      int i = 0;
      while (i < count)
      {
        // Each attribute takes five consecutive slots in the data array; the name is read from
        // offset 1 and the value from offset 4.
        this.attributes.put(attributeData[(i * 5 + 1)], attributeData[(i * 5 + 4)]);
        ++i;
      }
      return;
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
  {
    // Attributes are collected before the fontc check and on closing tags too, so every tag can
    // add entries.
    collectAttributes(xmlReader);
    if (tag.equalsIgnoreCase("fontc"))
    {
      if (opening)
        markStart(tag, output, xmlReader);
      else
        applySpans(tag, output, xmlReader);
    }
  }

  public void markStart(String tag, Editable output, XMLReader xmlReader)
  {
    this.spanStart = output.length();
  }
}
