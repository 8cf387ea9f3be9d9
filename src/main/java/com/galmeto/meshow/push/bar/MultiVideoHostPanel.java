/*
 * Bottom bar for the host of a multi-video room: it hides the PK button and the more-menu red dot,
 * opens a MultiMicPopup driven by the bound MultipleVideoHostManager, and shows the seat queue
 * size as a badge on the mic button. bindPresenter must run before showMicPanel can open anything
 * and before destroy, which unregisters this bar from the presenter's seat manager. Every queue
 * event passes the new queue size straight to updateChatBadge.
 */
package com.galmeto.meshow.push.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.popup.MicBottomBar;
import com.galmeto.meshow.push.popup.MultiMicPopup;
import com.galmeto.meshow.room.overlay2.RoomViewDelegate;
import com.galmeto.meshow.room.multiple.MultipleVideoHostManager;
import com.galmeto.meshow.room.multiple.SeatQueueManager;

public class MultiVideoHostPanel extends PushBottomBar implements SeatQueueManager.QueueListener {
    private MultiMicPopup hostPage;
    private MultipleVideoHostManager presenter;

    public MultiVideoHostPanel(Context context, View view, RoomViewDelegate delegate, PopupHelper helper, boolean allowMic) {
        super(context, view, delegate, helper, allowMic);
        pkButton.setVisibility(View.GONE);
        moreRedPoint.setVisibility(View.GONE);
    }

    @Override
    public void showMicPanel() {
        // Does nothing until a presenter is bound and a popup host exists.
        if (popupManager == null || presenter == null) return;
        if (context == null || host == null) return;

        // Any other open popup is closed first; the host page is built once and reused for later
        // opens.
        if (popupManager.isShowing()) {
            popupManager.dismiss();
        }
        if (hostPage == null) {
            hostPage = new MultiMicPopup(context, presenter);
        }
        popupManager.show(hostPage);
        popupManager.showAtGravity(Gravity.BOTTOM);
    }

    @Override
    public void showMorePanel() {
        super.showMorePanel();
        StatisticsReporter.insertNormalPage("multi_video_host_page", "more");
    }

    public void bindPresenter(MultipleVideoHostManager presenter) {
        this.presenter = presenter;
        this.presenter.getSeatManager().addQueueListener(this);
    }

    @Override
    public void onSelfSeatRemoved(long u) {

    }

    @Override
    public void destroy() {
        presenter.getSeatManager().removeQueueListener(this);
        super.destroy();
    }

    @Override
    public void onQueueUserAdded(UserInfo u, int queueSize) {
        updateChatBadge(queueSize);
    }

    @Override
    public void onQueueUserRemoved(long u, int queueSize) {
        updateChatBadge(queueSize);
    }

    @Override
    public void onModeChanged(boolean isMultiMode, int queueSize) {
        updateChatBadge(queueSize);
    }

    @Override
    public void setMenuMode(int mode) {
        // The mode is stored before the action panel is created lazily and given the mode.
        menuMode = mode;
        ensureActionPanel();
        actionPanel.setMode(mode);
    }

    public void updateChatBadge(int openedSize) {
        if (null == micButton || null == micNumLayout || null == micNumBackground || null == micNumText) {
            return;
        }
        // Counts above 9 use kk_news_bg and 1 to 9 the circle background; zero or a negative size
        // hides the badge and resets its text to 0.
        if (openedSize > 0) {
            micNumLayout.setVisibility(View.VISIBLE);
            if (openedSize > 9) {
                micNumBackground.setBackgroundResource(R.drawable.kk_news_bg);
            } else {
                micNumBackground.setBackgroundResource(R.drawable.kk_news_bg_circle);
            }
            micNumText.setText(String.valueOf(openedSize));
        } else {
            micNumLayout.setVisibility(View.GONE);
            micNumBackground.setBackgroundResource(R.drawable.kk_sunshine_red_bg);
            micNumText.setText(String.valueOf(0));
        }
    }

    @Override
    protected void ensureActionPanel() {
        if (actionPanel == null) {
            // Built once, anchored to the popup manager's anchor view; host must be a
            // RoomViewDelegate for the cast.
            actionPanel = new MicBottomBar(context, popupManager.getAnchorView(), (RoomViewDelegate) host, allowMic);
        }
    }
}
