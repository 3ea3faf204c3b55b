/*
 * Callbacks for a page-turn gesture: whether a turn may start in direction TURN_FORWARD or
 * TURN_BACKWARD, and its start, progress and end.
 */
package com.tormelin.page.view;

public interface PageEventListener {
    public static final int TURN_FORWARD = 1;
    public static final int TURN_BACKWARD = 2;
    boolean canTurn(int direction);
    void onTurnStart(int dir);
    void onTurnEnd(int dir);
    void onTurnProgress(int progress);
}
