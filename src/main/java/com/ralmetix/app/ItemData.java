/*
 * Holds a row's text and its selection flag, with no behaviour.
 */
package com.ralmetix.app;

/**
 * What a list row of the pay screens shows.
 */
public class ItemData {
    public String title;
    public boolean selected;
}
