/*
 * Playback commands and state queries that the control overlay uses on clicks and while polling
 * progress.
 */
package com.galmeto.meshow.dynamic;

public interface VideoPlayer {
    boolean canStart();
    void start();
    boolean canPause();
    void pause();
    boolean isCompleted();
    boolean isPlaying();
    boolean isBuffering();
    void resume();
    void release();
    void seekTo(long position);
    long getCurrentPosition();
    long getDuration();
}
