// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a FileDataSource, which reads a local file; a_2 is its IOException.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class t implements i {

    public static class a_2 extends IOException {
        public a_2(IOException cause) {
            super(cause);
        }
    }

    private RandomAccessFile file;
    private Uri uri;
    private long bytesRemaining;

    @Override
    public long a(l dataSpec) throws IOException {
        try {
            uri = dataSpec.b;
            file = new RandomAccessFile(dataSpec.b.getPath(), "r");
            file.seek(dataSpec.e);
            bytesRemaining = dataSpec.f == -1 ? file.length() - dataSpec.e : dataSpec.f;
            if (bytesRemaining < 0) {
                throw new EOFException();
            }
            return bytesRemaining;
        } catch (IOException e) {
            throw new a_2(e);
        }
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        try {
            int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
            if (read > 0) {
                bytesRemaining -= read;
            }
            return read;
        } catch (IOException e) {
            throw new a_2(e);
        }
    }

    @Override
    public Uri a() {
        return uri;
    }

    @Override
    public void d() throws IOException {
        uri = null;
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            throw new a_2(e);
        } finally {
            file = null;
        }
    }
}
