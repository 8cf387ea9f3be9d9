/*
 * One no-argument notification that some piece of work has finished.
 */
package com.galmeto.meshow.room.overlay2;

public interface DoneCallback {
    public void onDone();
}
