/*
 * Wraps the PK matching button: three setters switch its visibility and text for the matching,
 * inviting or waiting states. A click passes the listener the state last given to
 * setVisibleWithState.
 */
package com.galmeto.meshow.push.bar;

import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.push.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PkMatchingButton {
    private Button button;
    /**
     * Set only by setVisibleWithState; showMatchingButton and showInvitingButton leave the old
     * value, which later clicks still report.
     */
    private HappyPkController.PkWaitState matchingState;

    private MatchingClickListener listener;

    public PkMatchingButton(View view, MatchingClickListener listener) {
        button = view.findViewById(R.id.happy_pk_matching_btn);
        this.listener = listener;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instrumentation enter and exit calls bracket the listener call, so it is
                // recorded as one click action.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (PkMatchingButton.this.listener != null) {
                    PkMatchingButton.this.listener.onMatchingClick(matchingState);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setVisibleWithState(boolean visible, HappyPkController.PkWaitState matchingState) {
        DebugLog.info("PKMatchingBtnManager", "setVisible visible = " + visible + " matchingState = " + matchingState);
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.matchingState = matchingState;
        // For a null state or any other state, the button keeps whatever text it already had; only
        // the visibility changes.
        if (matchingState != null) {
            if (matchingState == HappyPkController.PkWaitState.waiting_opponent) {
                button.setText(AppUtils.getStringRes(R.string.kk_meshow_three_pk_waiting_opponent));
            } else if (matchingState == HappyPkController.PkWaitState.waiting_pk_start) {
                button.setText(AppUtils.getStringRes(R.string.kk_meshow_three_pk_waiting_start));
            }
        }
    }

    public void showMatchingButton(boolean visible) {
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The text is set even when the button is hidden, so it is ready when shown later.
        button.setText(AppUtils.getStringRes(R.string.kk_happy_pk_matching));
    }

    public void showInvitingButton(boolean visible) {
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setText(AppUtils.getStringRes(R.string.kk_happy_pk_inviting));
    }

    public interface  MatchingClickListener {
        void onMatchingClick(HappyPkController.PkWaitState matchingState);
    }
}
