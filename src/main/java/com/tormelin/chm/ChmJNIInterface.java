package com.tormelin.chm;

public class ChmJNIInterface {
}
