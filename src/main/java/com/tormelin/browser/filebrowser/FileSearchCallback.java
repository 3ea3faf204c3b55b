/*
 * Declares one method without arguments, so a listener learns only that progress changed, not by
 * how much.
 */
package com.tormelin.browser.filebrowser;

/**
 * Told each time a file search has moved on, so that the shown progress can follow.
 */
interface FileSearchCallback {
    void onProgressChanged();
}
