package com.tormelin.changdulib.io;

public class BaseRandomAccessFile {
}
