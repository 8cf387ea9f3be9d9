/*
 * Gives the video list base adapter a playback listener that acts only on completion. It then
 * passes the finished player and the current player's URL to the callback given at construction.
 * Start, pause and stop are ignored.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public class VideoListAdapter extends VideoAdapterBase {

    public VideoListAdapter(Context context, RecyclerView recyclerView, VideoPlaybackSource playbackSource,
                            BiCallback<KkIMediaPlayer, String> urlCallback) {
        super(context, recyclerView, playbackSource);
        // The field has no initializer, so the value set here is kept; playerListener reads it
        // later, when playback completes.
        this.urlCallback = urlCallback;
    }

    private TextureVideoPlayer.PlaybackListener playerListener = new TextureVideoPlayer.PlaybackListener() {
        @Override
        public void onStart() {}

        @Override
        public void onPause() {}

        @Override
        public void onStop() {}

        @Override
        public void onCompletion(KkIMediaPlayer mp) {
            // With no current player, or an empty URL, the callback is skipped.
            if (playerHolder.player == null || TextUtils.isEmpty(playerHolder.player.getUrl())) {
                return;
            }
            ObjectUtils.ifNotEmpty(urlCallback, it -> it.accept(mp, playerHolder.player.getUrl()));
        }
    };
    private BiCallback<KkIMediaPlayer, String> urlCallback;

    @Override
    protected TextureVideoPlayer.PlaybackListener getPlayerListener() {
        return this.playerListener;
    }
}
