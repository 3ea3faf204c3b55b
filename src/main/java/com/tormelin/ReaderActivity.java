package com.tormelin;

/**
 * 阅读界面(文本、漫画)的基类，沿用电子书界面的亮度与省电管理
 */
public abstract class ReaderActivity extends SuperViewerActivity {
}
