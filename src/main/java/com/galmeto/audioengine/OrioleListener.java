package com.galmeto.audioengine;

/**
 * Told by the native engine (through Oriole) when the music it plays starts and stops.
 */
public interface OrioleListener {
    void onMusicStart();

    void onMusicStop();
}
