/*
 * Ad callback whose result method has an empty body, so every ad result delivered to it is
 * dropped, whether or not a download was needed.
 */
package com.tormelin.home;

class NoOpDownloadCallback implements AdvManager.AdvCallback {
    final Changdu.SignResponseCallback owner;

    NoOpDownloadCallback(Changdu.SignResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdvResult(boolean needDownLoad, String fileName, long downResult,
                            AdvManager.AdvResult advAnim, AdItem adItem) {
    }
}
