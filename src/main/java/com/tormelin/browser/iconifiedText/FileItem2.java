/*
 * Holds a name and an icon, both fixed at construction; IconifiedTextAdapter hands each one to a
 * row view.
 */
package com.tormelin.browser.iconifiedText;

import android.graphics.drawable.Drawable;

/**
 * One row of an IconifiedTextAdapter: a name with an optional icon.
 */
public class FileItem2
{
  private final String name;
  private final Drawable icon;

  public FileItem2(String name, Drawable icon)
  {
    this.name = name;
    this.icon = icon;
  }

  public String getName() {
    return this.name;
  }

  public Drawable getIcon() {
    return this.icon;
  }
}
