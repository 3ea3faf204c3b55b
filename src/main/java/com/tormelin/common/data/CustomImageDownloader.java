/*
 * Changes the image loader's downloader in three ways. Network URIs can be rewritten by the
 * owner's URL rewriter before fetching. Each HTTP connection gets SSL settings from SslHelper.
 * URIs of any other scheme are opened as local file paths.
 */
package com.tormelin.common.data;

import android.content.Context;

import com.d.net.transfer.SslHelper;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

class CustomImageDownloader extends BaseImageDownloader {

    final UniversalDrawablePullover owner;

    CustomImageDownloader(UniversalDrawablePullover owner, Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        this.owner = owner;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        // The rewriter is used only when it exists and reports enabled; otherwise the original URI
        // is fetched.
        return super.getStreamFromNetwork((owner.urlRewriter != null && owner.urlRewriter.isEnabled()) ? owner.urlRewriter.rewrite(imageUri) : imageUri, extra);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        // Runs on each connection the base class creates, before the stream is read.
        SslHelper.applySsl(url, conn);
        return conn;
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        // The whole URI string is taken as a file path, so it must be a plain path; a missing file
        // throws FileNotFoundException.
        return new FileInputStream(new File(imageUri));
    }
}
