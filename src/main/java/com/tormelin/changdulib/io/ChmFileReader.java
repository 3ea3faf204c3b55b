package com.tormelin.changdulib.io;

public class ChmFileReader {
}
