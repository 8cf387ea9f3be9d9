/*
 * Coordinates the voice-party background-music popups and relays playback commands between them
 * and an owner. Audio-mixing events arrive on four public methods and are passed to the music list
 * popup through the inherited runOnMainThread, but only once that popup exists. User actions from
 * the list popup come back through popListener and go to the VoicePartyBgmListener given at
 * construction, while the local-music and guide popups are shown at the anchor view. Each popup is
 * built on first show and reused; onRoomSwitched only hides them, while destroy also releases or
 * clears them.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyBgmGuidePop;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyBgmPop;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyLocalMusicPop;
import android.util.Log;

public class VoicePartyBgmMgr extends BasePanel {

    private final static String TAG = "z0";

    private PopupHelper popManager;
    private Context context;
    private VoicePartyBgmListener callback;
    private VoicePartyBgmPop bgmPop;

    private VoicePartyLocalMusicPop localMusicPop;
    private VoicePartyBgmGuidePop bgmTipPop;

    private View anchorView;

    public VoicePartyBgmMgr(Context context, View anchorView, PopupHelper popManager, VoicePartyBgmListener callback) {
        this.context = context;
        this.anchorView = anchorView;
        this.popManager = popManager;
        this.callback = callback;
    }

    /**
     * Each of the four audio-mixing callbacks does nothing visible until showBgmPop has created
     * bgmPop; the null check sits inside the posted block, so it is evaluated when the block runs,
     * not when the event arrives.
     */
    public void onAudioMixingPaused(){
        Log.d(TAG,"onAudioMixingPaused");
        runOnMainThread(()->{
            if(bgmPop != null){
                bgmPop.onAudioMixingPaused();
            }
        });
    }

    public void onAudioMixingPlay(){
        Log.d(TAG,"onAudioMixingPlay");
        runOnMainThread(()->{
            if(bgmPop != null){
                bgmPop.onAudioMixingPlay();
            }
        });
    }

    public void onAudioMixingError(int state,int errorCode){
        Log.d(TAG,"onAudioMixingError state = " + state + " errorCode = " + errorCode);
        runOnMainThread(()->{
            if(bgmPop != null){
                bgmPop.onPlayError(state,errorCode);
            }
        });
    }

    public void onAudioMixingStopped(){
        Log.d(TAG,"onAudioMixingStoped");
        runOnMainThread(()->{
            if(bgmPop != null){
                bgmPop.onAudioMixingStopped();
            }
        });
    }

    /**
     * Returns early without a PopupHelper; whatever that shared helper is already showing is
     * dismissed first, so this popup replaces it at the bottom.
     */
    public void showBgmPop() {
        if (popManager == null) return;
        if (bgmPop == null) {
            bgmPop = new VoicePartyBgmPop(context, popListener);
        }
        if (popManager.isShowing()) {
            popManager.dismiss();
        }
        popManager.show(bgmPop);
        popManager.showAtGravity(Gravity.BOTTOM);
    }

    /**
     * Relays volume, pause, stop, resume and start to callback only when ObjectUtils.ifNotEmpty
     * finds it set; adding local music opens the local-music popup instead.
     */
    private VoicePartyBgmPop.BgmPopCallback popListener = new VoicePartyBgmPop.BgmPopCallback() {
        @Override
        public void changeVolume(int volume) {
            Log.d(TAG,"changeVolume volume = " + volume);
            ObjectUtils.ifNotEmpty(callback, t-> {
                t.changeVolume(volume);
            });
        }

        @Override
        public void playNext(Music music) {

        }

        @Override
        public void pause() {
            Log.d(TAG,"pause");
            ObjectUtils.ifNotEmpty(callback, t-> {
                t.pause();
            });
        }

        @Override
        public void stop() {
            Log.d(TAG,"resume");
            ObjectUtils.ifNotEmpty(callback, t-> {
                t.stop();
            });
        }

        @Override
        public void openLocalMusic() {
            Log.d(TAG,"onAddLocalMusicClick");
            showLocalMusicPop();
        }

        @Override
        public void startPlay(Music music) {
            Log.d(TAG,"startPlay music  = " + music);
            ObjectUtils.ifNotEmpty(callback, t-> {
                t.startPlay(music);
            });
        }

        @Override
        public void onMusicAdded(Music music) {
            // Waits 2000 ms on the inherited mainHandler before showing the guide popup bound to
            // the added song.
            mainHandler.postDelayed(()->{
                showBgmTipPop(music);
            },2000L);
        }

        @Override
        public void resume() {
            Log.d(TAG,"resume");
            ObjectUtils.ifNotEmpty(callback, t-> {
                t.resume();
            });
        }

    };

    public void showLocalMusicPop() {
        Log.d(TAG, "showLocalMusicPop");
        if (localMusicPop == null) {
            // The callback refreshes the list with PlaylistManager's saved musics only while the
            // shared helper is showing a VoicePartyBgmPop, so a closed or replaced list is left
            // alone.
            localMusicPop = new VoicePartyLocalMusicPop(context, () -> {
                if (popManager != null && bgmPop != null && popManager.isShowing() && popManager.getContent() instanceof VoicePartyBgmPop) {
                    // 添加本地音乐
                    bgmPop.setData(false, PlaylistManager.getInstance().getSavedMusics());
                }
            });
        }
        localMusicPop.showAtBottom(anchorView);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each popup is hidden before it is released: local music is released, the list popup's
        // callback is cleared, and the guide's animation is stopped.
        hideLocalMusicPop();
        if (localMusicPop != null) {
            localMusicPop.release();
        }
        hideBgmPop();
        if (bgmPop != null) {
            bgmPop.clearCallback();
        }
        hideBgmTipPop();
        if (bgmTipPop != null) {
            bgmTipPop.stopAnimation();
        }
    }

    public void hideBgmPop() {
        Log.d(TAG, "hideBgmPop");
        // Checking the content type keeps a different popup that uses the same helper open.
        if (popManager != null && popManager.isShowing() && popManager.getContent() instanceof VoicePartyBgmPop) {
            popManager.dismiss();
        }
    }

    public void hideBgmTipPop() {
        if (bgmTipPop != null && bgmTipPop.isShowing()) {
            bgmTipPop.dismiss();
        }
    }

    public void hideLocalMusicPop() {
        if (localMusicPop != null && localMusicPop.isShowing()) {
            localMusicPop.dismiss();
        }
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        // Hides all three popups without releasing them, so the show methods can reuse them in the
        // new room.
        super.onRoomSwitched(roomInfo);
        hideBgmPop();
        hideLocalMusicPop();
        hideBgmTipPop();
    }

    public void showBgmTipPop(Music music) {
        Log.d(TAG, "showBgmTipPop music = " + music);
        // One guide popup is reused and rebound to each new song before showing.
        if (bgmTipPop == null) {
            bgmTipPop = new VoicePartyBgmGuidePop(context);
        }
        bgmTipPop.bindMusic(music);
        bgmTipPop.showAtBottom(anchorView);
    }

    /**
     * Receives five of popListener's commands; playNext, openLocalMusic and onMusicAdded do not
     * reach it.
     */
    public interface VoicePartyBgmListener {
        void resume();

        void changeVolume(int volume);

        void startPlay(Music music);

        void pause();

        void stop();
    }
}
