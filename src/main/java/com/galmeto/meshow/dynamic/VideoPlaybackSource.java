/*
 * Supplies a video player, its playback position and whether it is prepared.
 */
package com.galmeto.meshow.dynamic;

public interface VideoPlaybackSource {
    TextureVideoPlayer getPlayer();
    long getPosition();
    boolean isPrepared();
}
