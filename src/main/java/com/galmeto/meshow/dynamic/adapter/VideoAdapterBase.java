package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;

/**
 * Video detail adapter whose header player reports start, pause, stop and completion to the
 * PlaybackListener a subclass gives.
 */
public abstract class VideoAdapterBase extends DynamicVideoAdapter {

    /** The header's player, once the header is bound. */
    protected final PlayerHolder playerHolder = new PlayerHolder();

    public VideoAdapterBase(Context context, RecyclerView recyclerView, VideoPlaybackSource playbackSource) {
        super(context, recyclerView, playbackSource);
    }

    protected abstract TextureVideoPlayer.PlaybackListener getPlayerListener();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder == headerHolder && headerHolder.videoPlayer != null) {
            playerHolder.player = headerHolder.videoPlayer;
            playerHolder.player.setPlaybackListener(getPlayerListener());
        }
    }

    protected static class PlayerHolder {
        TextureVideoPlayer player;
    }
}
