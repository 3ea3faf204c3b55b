/*
 * Background thread that stores textDraw's current character position, truncated to int, in
 * actualOffset, then calls saveCurrentProgress even when textDraw is null.
 */
package com.tormelin.bookread.text;

class PositionSaveThread extends Thread {
    final PositionSaveHandler owner;

    PositionSaveThread(PositionSaveHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.textDraw != null) {
            owner.activity.actualOffset = (int) owner.activity.textDraw.getCurrentCharPosition();
        }
        owner.activity.saveCurrentProgress();
    }
}
