/*
 * Plays alpha-channel video gift animations in an AlphaVideoPlayer added full-size to a given
 * RelativeLayout, hidden until a play starts. The volatile playing flag admits one play at a time:
 * play sets it before posting the view work, and stop clears it. VideoGiftCallback receives this
 * player, the holder and the caller's callback when the video completes. Every view change goes
 * through runOnMainThread, which runs directly on the main thread and otherwise posts to a Handler
 * built on the looper of the constructing thread. When the player could not be created, each
 * method does nothing, except play, which still runs the callback.
 */
package com.galmeto.kkcommon.room.gift.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkalphavideo.texture.AlphaVideoPlayer;
import com.galmeto.kkalphavideo.texture.VideoFit;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import android.util.Log;

public class GiftVideoPlayer implements GiftPlayer {

  private RelativeLayout container;

  private Context context;

  Handler handler;

  volatile AlphaVideoPlayer videoPlayer;

  volatile boolean playing = false;

  /**
   * 初始化视频礼物播放的相关数据
   *
   * @param context   :上下文
   */

  public GiftVideoPlayer(Context context, RelativeLayout container) {
    this.context = context;
    this.container = container;
    // Looper.myLooper() is the looper of the thread running the constructor, so off-main-thread
    // work is posted back to that thread.
    handler = new Handler(Looper.myLooper());
    initPlayer();
  }

  private void initPlayer() {
    // With a null container or context, videoPlayer stays null, every ifNotEmpty block is skipped,
    // and play always takes the rejecting branch.
    if (container != null && context != null) {
      videoPlayer = new AlphaVideoPlayer(context);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
      videoPlayer.setLayoutParams(layoutParams);
      // FIT_OUT is the fit mode passed to AlphaVideoPlayer for the video inside the full-size
      // view.
      videoPlayer.setFitType(VideoFit.FitType.FIT_OUT);
      videoPlayer.setVisibility(View.GONE);
      container.addView(videoPlayer);
    }
  }

  public void release() {
    runOnMainThread(() -> {
          ObjectUtils.ifNotEmpty(videoPlayer, AlphaVideoPlayer::release);
        }
    );

  }

  public void show() {
    Log.d("VideoGiftPlayer", "show");
    runOnMainThread(() -> {
      ObjectUtils.ifNotEmpty(videoPlayer, videoPlayer -> {
        // Only becomes visible while a play is in progress, so calling show when idle does not
        // reveal an empty player.
        if (isPlaying()) {
          videoPlayer.setVisibility(View.VISIBLE);
        }
      });
    });
  }

  public void stop() {
    Log.d("VideoGiftPlayer", "stop");
    runOnMainThread(() -> {
      ObjectUtils.ifNotEmpty(videoPlayer, player -> {
        player.stop();
        player.setVisibility(View.GONE);
        // Clearing playing here is what lets the next play pass the check in play.
        playing = false;
      });
    });
  }

  /**
   * 播放视频礼物
   */
  @Override
  public void play(BaseGiftAnimation holder, VoidCallback callback) {
    Log.d("VideoGiftPlayer",
        "play holder = " + holder + " callback = " + callback + " mIsPlaying = " + playing);
    // playing is set before the runnable is posted, so a second play arriving before the posted
    // work runs is rejected rather than started twice.
    if (!playing && videoPlayer != null && canPlay(holder)) {
      playing = true;
      runOnMainThread(() -> {

        videoPlayer.setVisibility(View.VISIBLE);

        //播放完成后的回调
        videoPlayer.setCompletionCallback(
            new VideoGiftCallback(this, (VideoPlayHolder) holder, callback));
        //播放动画次数减1
        holder.loops--;

        notifyGiftEnd(holder.getGiftId());
        //开始播放动画
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.play(holder.getFileName());
      });
    } else {
      // A rejected play still runs the callback, on the main thread as a finished one does, so the
      // manager's play thread, waiting for it, moves on.
      runOnMainThread(() -> ObjectUtils.ifNotEmpty(callback, VoidCallback::run));
    }
  }

  /**
   * Requires a VideoPlayHolder whose file exists; this also makes the VideoPlayHolder cast in play
   * valid.
   */
  private boolean canPlay(BaseGiftAnimation holder) {
    if (holder != null && holder instanceof VideoPlayHolder) {
      return AppUtils.fileExists(holder.getFileName());
    }

    return false;
  }

  public boolean isPlaying() {
    return playing;
  }

  private void runOnMainThread(Runnable runnable) {
    if (AppUtils.isMainThread()) {
      runnable.run();
    } else {
      if (handler != null) {
        handler.post(runnable);
      }
    }
  }

  /**
   * Posts the gift id on the EventBus under code -65417; notifyGiftStart uses -65416.
   */
  final void notifyGiftEnd(final int giftId) {
    EventBus.post(new EventMessage(Integer.valueOf(giftId), -65417));
  }

  public void hide() {
    Log.d("VideoGiftPlayer", "hide");
    runOnMainThread(() -> {
      ObjectUtils.ifNotEmpty(videoPlayer, player -> player.setVisibility(View.GONE));
    });
  }

  void notifyGiftStart(final int giftId) {
    EventBus.post(new EventMessage(Integer.valueOf(giftId), -65416));
  }

  /**
   * Abstract Runnable that carries a VideoPlayHolder and callback; subclasses supply run.
   */
  abstract static class PlayTask implements Runnable {

    private VideoPlayHolder holder;
    private VoidCallback callback;

    public PlayTask(VideoPlayHolder holder, VoidCallback callback) {
      this.holder = holder;
      this.callback = callback;
    }

    public VoidCallback getCallback() {
      return callback;
    }


    public VideoPlayHolder getHolder() {
      return holder;
    }
  }

}
