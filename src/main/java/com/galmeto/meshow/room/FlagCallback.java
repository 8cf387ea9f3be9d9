/*
 * Callback that delivers a single boolean flag to its implementer.
 */
package com.galmeto.meshow.room;

public interface FlagCallback {
    public void onFlag(boolean flag);
}
