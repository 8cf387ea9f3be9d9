package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import com.galmeto.kkcommon.okhttp.bean.VoicePartyRoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyNoticePop;

/**
 * Forwards notice pop actions to the notice view.
 */
class RoomInfoListener implements VoicePartyNoticePop.VoicePartyNoticeListener {

    final VoicePartyNoticeView panel;

    RoomInfoListener(VoicePartyNoticeView panel) {
        this.panel = panel;
    }

    @Override
    public void onEditClick(VoicePartyRoomInfo bean) {
        panel.handleEditClick(bean);
    }

    @Override
    public void onOkClick() {
        // Dismisses only a pop that exists and is showing.
        if (panel.noticePop != null && panel.noticePop.isShowing()) {
            panel.noticePop.dismiss();
        }
    }
}
