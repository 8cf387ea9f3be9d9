/*
 * Attach popup with a bubble that runs a delete callback on tap and closes itself three seconds
 * after showing. onShow starts a countdown whose finish dismisses the popup if it is still shown,
 * and dismiss cancels that countdown first, so a manual close leaves no pending timer. The
 * bubble's arrow is set in doAttach from isShowUp, pointing down when the popup sits above its
 * anchor and up otherwise.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.iwgang.countdownview.CustomCountDownTimer;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.lxj.xpopup.core.AttachPopupView;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.meshow.room.R;

class VoicePartyBgmDeletePop extends AttachPopupView {

    private BubbleLayout bubbleLayout;

    private VoidCallback deleteListener;
    
    /**
     * Replaced on each show; cancelTimer stops it and sets it to null.
     */
    private CustomCountDownTimer autoDismissTimer;

    public VoicePartyBgmDeletePop(@NonNull Context context) {
        super(context);
    }

    /**
     * The timer is set to null after stop(), so repeated calls do nothing.
     */
    private void cancelTimer(){
        if(autoDismissTimer != null){
            autoDismissTimer.stop();
            autoDismissTimer = null;
        }
    }

    public void setDeleteListener(VoidCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void dismiss() {
        cancelTimer();
        super.dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.kk_pop_voice_party_bgm_delete;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bubbleLayout = findViewById(R.id.kk_bgm_delete_view);
        bubbleLayout.setOnClickListener(v -> {
            // dismiss() runs before the delete callback.
            dismiss();
            // The listener is optional; with none set, a tap only closes the popup.
            if(deleteListener != null){
                deleteListener.run();
            }
        });
    }

    @Override
    protected void onShow() {
        startAutoDismissTimer();
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        // The null check covers a doAttach before onCreate has found the bubble.
        if(bubbleLayout != null) {
            bubbleLayout.setArrowDirection(isShowUp ? ArrowDirection.BOTTOM_CENTER : ArrowDirection.TOP_CENTER);
        }
    }

    public void startAutoDismissTimer(){
        // Cancels any earlier timer first, so repeated shows never leave two countdowns running.
        cancelTimer();
        // Runs 3000 ms in 1000 ms ticks; the ticks do nothing and only onFinish acts.
        autoDismissTimer = new CustomCountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(VoicePartyBgmDeletePop.this.isShow()){
                    VoicePartyBgmDeletePop.this.dismiss();
                }
            }
        };
        // The timer starts only when isShow() holds, and onFinish checks isShow() again before calling dismiss().
        if(isShow()){
            autoDismissTimer.start();
        }
    }
}
