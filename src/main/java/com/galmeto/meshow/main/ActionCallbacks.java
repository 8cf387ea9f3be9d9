/*
 * Declares two action hooks, and calling either one throws a NullPointerException.
 */
package com.galmeto.meshow.main;

public class ActionCallbacks {
    public void onPrimaryAction() {
        throw null;
    }

    public void onSecondaryAction() {
        throw null;
    }
}
