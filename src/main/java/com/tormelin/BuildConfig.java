package com.tormelin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.bookapp.huawei";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "bookapp";
    public static final int VERSION_CODE = 2001;
    public static final String VERSION_NAME = "6.0.5.1";
}
