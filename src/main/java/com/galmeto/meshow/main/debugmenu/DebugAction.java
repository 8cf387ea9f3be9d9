/*
 * Pairs a lookup key with the Runnable that DebugMenu runs for it.
 */
package com.galmeto.meshow.main.debugmenu;

public class DebugAction {
    String key;
    Runnable action;

    public DebugAction(String key, Runnable action) {
        this.key = key;
        this.action = action;
    }
}
