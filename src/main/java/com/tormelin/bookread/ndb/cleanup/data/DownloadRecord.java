/*
 * Each setter stores its argument as given, with no check or conversion, so null strings and any
 * long value, negative ones too, are kept as passed.
 */
package com.tormelin.bookread.ndb.cleanup.data;

/**
 * One row of the magazine DownloadState table: which issue, where it goes and how far it got.
 */
public class DownloadRecord {
    private String magazineName;
    private String magazineNumber;
    private String magazineType;
    private String magazineOrder;
    private String filePath;
    private String downloadUrl;
    private String fileName;
    private String state;
    /**
     * This field is separate from time: the String overload of setTime fills this one and the long
     * overload fills time.
     */
    private String timeText;
    /**
     * Both sizes are plain longs with no check that downloadedSize stays within totalSize.
     */
    private long totalSize;
    private long downloadedSize;
    private long time;

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setMagazineNumber(String magazineNumber) {
        this.magazineNumber = magazineNumber;
    }

    public void setMagazineType(String magazineType) {
        this.magazineType = magazineType;
    }

    public void setMagazineOrder(String magazineOrder) {
        this.magazineOrder = magazineOrder;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** The time as stored in the table's text column. */
    public void setTime(String timeText) {
        this.timeText = timeText;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
