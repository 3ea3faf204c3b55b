package com.tormelin.changdulib.parser.layout;

public class Segment {
}
