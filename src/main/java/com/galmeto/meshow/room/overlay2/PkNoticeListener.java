/*
 * Handles the PK notice popup's events for a RoomTopPanel: an actor click points the host's action
 * callback at that id and reports it, dismiss closes the host's popup manager, and an empty notice
 * list hides the notice view.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.poplayout.PkNoticePopup;

class PkNoticeListener implements PkNoticePopup.PkNoticeListener {
    final RoomTopPanel host;

    PkNoticeListener(RoomTopPanel host) {
        this.host = host;
    }

    @Override
    public void onActorClicked(long userId) {
        ObjectUtils.ifNotEmpty(host.actionCallback, callback -> {
            host.actionCallback.setRoomId(userId);
        });
        // The clicked id is reported under both the roomId and the userId keys.
        StatisticsReporter.insertRemark("pk_notice_page", "talents_click",
                "roomId", String.valueOf(userId),
                "userId", String.valueOf(userId));
    }

    @Override
    public void dismiss() {
        host.popupManager.dismiss();
    }

    @Override
    public void onNoticesEmpty() {
        if (host.pkNoticeView != null) {
            host.pkNoticeView.setVisibility(View.GONE);
        }
    }

}
