package com.galmeto.kkcommon.ijkplayer.services;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

/**
 * Keeps the live player that the video view has open, so that the room can pause and resume it
 * while no view is attached.
 */
public final class MediaPlayerService {
    private static KkIMediaPlayer mediaPlayer;

    private MediaPlayerService() {
    }

    public static synchronized void setMediaPlayer(KkIMediaPlayer player) {
        if (mediaPlayer != null && mediaPlayer != player) {
            mediaPlayer.release();
        }
        mediaPlayer = player;
    }

    public static synchronized KkIMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
