package com.tormelin.download;

public class DownloadManager {
}
