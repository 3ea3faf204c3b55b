/*
 * Plain holder of public string fields with no logic; even coin and status are kept as text, so
 * callers parse them when they need numbers.
 */
package com.tormelin.realvoice.service;

/**
 * The book the service plays, as the chapter-list response describes it.
 */
public class VoiceBookInfo {
    public String bookId;
    /**
     * The reader of the voice book.
     */
    public String sounder;
    public String author;
    public String coin;
    public String status;
    public String bookName;
    public String cover;
    public String desc;
    /**
     * Link to the text of the book, empty when it has none.
     */
    public String toReadUrl;
}
