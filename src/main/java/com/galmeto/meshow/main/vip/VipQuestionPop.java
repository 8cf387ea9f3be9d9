/*
 * Shows a bottom popup with static question content from its layout. Its only behaviour is that a
 * touch above the bottom panel dismisses it, the same outside-touch pattern the other VIP popups
 * use.
 */
package com.galmeto.meshow.main.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.sktv.R;

public class VipQuestionPop extends BottomPopupWindow {
    private View rootView;
    private View bottomView;

    @SuppressLint("ClickableViewAccessibility")
    public VipQuestionPop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_vip_question_pop, null));
        rootView = getContentView();
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        bottomView = rootView.findViewById(R.id.vip_question_bottom);
        // The bottom view's screen position is read on each touch, so the check stays correct
        // after layout changes. Returning false passes the touch on.
        rootView.findViewById(R.id.vip_question_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int[] loca = new int[2];
                bottomView.getLocationOnScreen(loca);
                if (motionEvent.getRawY() < loca[1]) {
                    dismiss();
                }

                return false;
            }
        });

    }

}
