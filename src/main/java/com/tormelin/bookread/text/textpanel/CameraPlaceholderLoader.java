/*
 * Advances an online book by one chapter through the open ChapterLoader, and does nothing when no
 * loader is open or it is already on its last chapter.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.zone.novelzone.ChapterLoader;

/**
 * Run when the text of an online chapter has run out: fetches the next chapter through the open
 * chapter loader, if one is open and a next chapter exists.
 */
class CameraPlaceholderLoader implements Runnable {
    private final TextDraw draw;

    CameraPlaceholderLoader(TextDraw draw) {
        this.draw = draw;
    }

    @Override
    public void run() {
        ChapterLoader loader = ChapterLoader.peekInstance(draw.context);
        // Both checks must pass, so the page never advances past getTotalCount.
        if (loader != null && loader.getCurrentPage() < loader.getTotalCount()) {
            loader.goToPage(loader.getCurrentPage() + 1, false);
        }
    }
}
