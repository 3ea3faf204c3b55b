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

/**
 * Handles custom fontc tags in Html.fromHtml, applying size and color attributes to the text
 * between the open and close tags.
 */
public class FontTagHandler
  implements Html.TagHandler
{
  private final String colorAttr = "color";
  private int spanEnd = 0;
  private int spanStart = 0;
  private final String sizeAttr = "size";
  /**
   * Entries are never cleared, so an attribute from an earlier tag stays in effect until it is
   * overwritten.
   */
  final HashMap<String, String> attributes = new HashMap();

  public void applySpans(String paramString, Editable paramEditable, XMLReader paramXMLReader)
  {
    // The span covers the text appended since markStart; spans are flagged 33,
    // exclusive-exclusive.
    this.spanEnd = paramEditable.length();
    String str1 = this.attributes.get("color");
    String str2 = this.attributes.get("size");
    if (!TextUtils.isEmpty(str2))
      paramEditable.setSpan(new AbsoluteSizeSpan((int)DensityUtil2.convert(2, Integer.parseInt(str2))), this.spanStart, this.spanEnd, 33);
    if (!TextUtils.isEmpty(str1))
      paramEditable.setSpan(new ForegroundColorSpan(Color.parseColor(str1)), this.spanStart, this.spanEnd, 33);
  }

  // Reads the current element's attributes from the parser's internal fields via reflection
  private void collectAttributes(XMLReader paramXMLReader)
  {
    // Any reflection failure is swallowed, leaving the attributes from earlier tags unchanged.
    try
    {
      Field localField = paramXMLReader.getClass().getDeclaredField("theNewElement");
      localField.setAccessible(true);
      Object localObject = localField.get(paramXMLReader);
      Field localField2 = localObject.getClass().getDeclaredField("theAtts");
      localField2.setAccessible(true);
      localObject = localField2.get(localObject);
      Field localField3 = localObject.getClass().getDeclaredField("data");
      localField3.setAccessible(true);
      String[] arrayOfString = (String[])(String[])localField3.get(localObject);
      Field localField4 = localObject.getClass().getDeclaredField("length");
      localField4.setAccessible(true);
      int count = ((Integer)localField4.get(localObject)).intValue();
      int i = 0;
      while (i < count)
      {
        // Attributes are stored five strings per entry, with the name at offset 1 and the value at
        // offset 4. For example, i = 2 reads indices 11 and 12.
        this.attributes.put(arrayOfString[(i * 5 + 1)], arrayOfString[(i * 5 + 4)]);
        ++i;
      }
      return;
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public void handleTag(boolean paramBoolean, String paramString, Editable paramEditable, XMLReader paramXMLReader)
  {
    // Attributes are collected for every tag, not only fontc.
    collectAttributes(paramXMLReader);
    if (paramString.equalsIgnoreCase("fontc"))
    {
      if (paramBoolean)
        markStart(paramString, paramEditable, paramXMLReader);
      else
        applySpans(paramString, paramEditable, paramXMLReader);
    }
  }

  public void markStart(String paramString, Editable paramEditable, XMLReader paramXMLReader)
  {
    this.spanStart = paramEditable.length();
  }
}
