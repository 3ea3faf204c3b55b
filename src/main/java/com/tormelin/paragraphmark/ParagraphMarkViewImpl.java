/*
 * Empty model implementation, returned by the presenter's createModel.
 */
package com.tormelin.paragraphmark;

public class ParagraphMarkViewImpl implements ParagraphMarkContract.ParagraphMarkModel {
}
