/*
 * Plain holder for a position in a text book: the paragraph's offset in the file, read back
 * through getFileOffset, plus offset and charPosition, which are only set here.
 */
package com.tormelin.bookread.text;

/**
 * 阅读位置，跳转历史中的一项：段落在文件中的偏移、段内字符索引和字符位置
 */
public class ReadPosition {
    private long totalOffset;
    private int offset;
    private long charPosition;

    public void setTotalOffset(long totalOffset) {
        this.totalOffset = totalOffset;
    }

    public long getFileOffset() {
        return totalOffset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCharPosition(long charPosition) {
        this.charPosition = charPosition;
    }
}
