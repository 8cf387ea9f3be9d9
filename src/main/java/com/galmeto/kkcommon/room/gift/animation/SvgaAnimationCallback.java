/*
 * Links SVGAImageView events for one holder back to the player and the queue. On finish it posts
 * the start event, clears the view and music, then runs the queue callback. On each repeat it
 * posts the stop event and starts the music again.
 */
package com.galmeto.kkcommon.room.gift.animation;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.util.ObjectUtils;
import android.util.Log;

class SvgaAnimationCallback extends SvgaGiftPlayer.SvgaAnimationCallbackBase {

    final SvgaGiftPlayer player;

    SvgaAnimationCallback(SvgaGiftPlayer player, SvgaPlayHolder playHolder, VoidCallback callback) {
        super(playHolder, callback);
        this.player = player;
    }

    @Override
    public void onStep(int i, double v) {

    }

    //播放完成后停止音乐和svga
    @Override
    public void onFinished() {
        Log.d(SvgaGiftPlayer.TAG, "play onFinished");
        ObjectUtils.ifNotEmpty(getHolder(), (holder) -> player.postStartEvent(holder.giftId));
        // The view and music are stopped before the callback runs, so the manager thread is woken
        // only after this gift has been torn down.
        player.stopPlay();
        ObjectUtils.ifNotEmpty(getCallback(), VoidCallback::run);
    }

    //重复时播放音乐
    @Override
    public void onRepeat() {
        Log.d(SvgaGiftPlayer.TAG, "play onRepeat");
        player.postStopEvent(getHolder().giftId);
        player.playMusic(getHolder().getMusicPath());
    }
}
