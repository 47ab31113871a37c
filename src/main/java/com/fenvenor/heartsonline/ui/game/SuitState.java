/*
 * Per-suit card count and flag, updated in place by PlayerState.
 */
package com.fenvenor.heartsonline.ui.game;

public class SuitState {
    public int count;
    public boolean dirty;
}
