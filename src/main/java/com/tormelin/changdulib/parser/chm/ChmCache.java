package com.tormelin.changdulib.parser.chm;

public class ChmCache {
}
