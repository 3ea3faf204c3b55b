package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;

public class BookShelfActivity extends BaseActivity {
}
