package com.tormelin.changdulib.parser.chm;

public class CHMIndex {
}
