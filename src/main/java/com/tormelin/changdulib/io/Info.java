package com.tormelin.changdulib.io;

/**
 * The chapter's author info that follows the text, under the name the reader uses: a PageData.Info.
 */
public class Info extends PageData.Info {
}
