package com.tormelin.chm;

public class ChmUnitInfo {
}
