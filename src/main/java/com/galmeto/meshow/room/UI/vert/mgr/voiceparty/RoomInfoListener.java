/*
 * Passes the notice pop's two button events to the panel it holds: an edit click opens the panel's
 * join pop with the given room info, and an OK click closes the popup only while that popup is
 * showing this panel's notice pop.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import com.galmeto.kkcommon.okhttp.bean.VoicePartyRoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyNoticePop;

class RoomInfoListener implements VoicePartyNoticePop.VoicePartyNoticeListener {

    final VoicePartyNoticeView panel;

    RoomInfoListener(VoicePartyNoticeView panel) {
        this.panel = panel;
    }

    @Override
    public void onEditClick(VoicePartyRoomInfo bean) {
        panel.showJoinPop(bean);
    }

    @Override
    public void onOkClick() {
        // Dismisses only a notice pop that exists and is the popup showing.
        if (panel.noticePop != null && panel.popupManager != null && panel.popupManager.isShowing()
                && panel.popupManager.getContent() == panel.noticePop) {
            panel.popupManager.dismiss();
        }
    }
}
