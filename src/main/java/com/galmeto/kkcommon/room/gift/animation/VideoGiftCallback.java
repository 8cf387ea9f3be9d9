/*
 * Decides, each time it runs, whether a video gift plays another pass. While loops is positive it
 * waits 100 ms, sends the end notice, decrements loops and replays the same file. At zero it hides
 * the player, clears playing, sends the start notice and runs the queue callback. Example: loops 2
 * leads to two replays (loops 1, then 0), and the third run finishes.
 */
package com.galmeto.kkcommon.room.gift.animation;

import android.view.View;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.util.ObjectUtils;
import android.util.Log;

class VideoGiftCallback extends GiftVideoPlayer.PlayTask {

    final GiftVideoPlayer player;

    VideoGiftCallback(GiftVideoPlayer player, VideoPlayHolder videoPlayHolder, VoidCallback callback) {
        super(videoPlayHolder, callback);
        this.player = player;
    }

    @Override
    public void run() {
        Log.d("VideoGiftPlayer", "VideoGiftCallback getPlayHolder() = " + getHolder() + " getPlayHolder().loops = " + (getHolder() != null ? ("" + getHolder().loops) : "") + " getCallback() = " + getCallback());
        //次数大于0
        if (getHolder() != null && getHolder().loops > 0) {
            //延迟100毫秒播放下一个
            if (player.handler != null) {
                // The replay is posted on the player's handler, and getHolder is read again inside
                // the delayed task.
                player.handler.postDelayed(() -> {
                    //下一次之前先把前面的关闭
                    player.notifyGiftEnd(getHolder().getGiftId());
                    getHolder().loops--;
                    player.videoPlayer.play(getHolder().getFileName());
                }, 100);
            }
        } else {
            player.playing = false;
            player.videoPlayer.setVisibility(View.GONE);
            ObjectUtils.ifNotEmpty(getHolder(), (holder) -> player.notifyGiftStart(holder.getGiftId()));
            ObjectUtils.ifNotEmpty(getCallback(), VoidCallback::run);
        }
    }
}
