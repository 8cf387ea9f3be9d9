/*
 * Top bar panel that shows a formatted rank count and slides vertically in and out of view. The
 * constructor finds the bar and rank views, remembers the bar's starting translation, and forwards
 * taps on the rank area to the panel callback's onOpen.
 */
package com.galmeto.meshow.room.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.util.RoomUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class TopRankBar extends BasePanel {

    private final View topLayout;
    public TextView runwayRank;
    View rankLayout;
    private Context context;
    private PanelCallback listener;
    /**
     * Starting Y translation captured at construction; slideIn returns the bar to this value.
     */
    private final float initialY;

    public TopRankBar(Context context, View container, Long roomId, int get_room_source_private, PanelCallback listener){
        this.context = context;
      long mRoomId = roomId;
        topLayout = container.findViewById(R.id.top_2_layout);
        initialY = topLayout.getTranslationY();;
        this.listener = listener;
        runwayRank = (TextView) container.findViewById(R.id.runway_rank);
        rankLayout = container.findViewById(R.id.rank_layout);
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(listener != null)
                    listener.onOpen();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    /**
     * The text is set through runOnMainThread, so callers need not be on the UI thread. Nothing
     * happens if the rank view was not found.
     */
    public void updateTime(final long rank){
        if(runwayRank == null){
            return;
        }
        runOnMainThread(()-> runwayRank.setText(RoomUtils.formatCount(context, rank)));
    }

    /**
     * Animates translationY from initialY to -500 over 300 ms. The start value is fixed, so
     * calling this while the bar is already out first puts it back at initialY.
     */
    public void slideOut(){
        ValueAnimator animator = ValueAnimator.ofFloat(initialY, -500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                topLayout.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Mirror of slideOut: animates from -500 back to initialY over 300 ms.
     */
    public void slideIn(){
        ValueAnimator animator = ValueAnimator.ofFloat(-500, initialY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                topLayout.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onRoomLoaded(RoomInfo3 resp) {
        long mRoomId = resp.getUserId();
    }

    @Override
    public int getGroupId() {
        return 2;
    }
}
