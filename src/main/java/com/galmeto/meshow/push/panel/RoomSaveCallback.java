/*
 * Handles the answer to a voice party room save request. On success the title is stored in the
 * application's extras and in CommonSetting; an error is only logged.
 */
package com.galmeto.meshow.push.panel;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.util.DebugLog;

class RoomSaveCallback implements ApiCallback<BaseResponse> {

    final String roomTitle;

    /**
     * Only the title is kept; the preview argument is not stored.
     */
    RoomSaveCallback(VoicePartyPreview preview, String title) {
        roomTitle = title;
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        DebugLog.info(VoicePartyPreview.TAG22, "onNewRoom saveVoicePartyRoomInfo resonpone baseResponse = " + baseResponse);
        KKCommonApplication.getInstance().putExtra("voice_party_room_title", roomTitle);
        // VoicePartyPreview.bindViews reads this value to prefill its title input.
        CommonSetting.getInstance().setVoicePartyTitle(roomTitle);
    }

    @Override
    public void onError(long code, String msg) {
        DebugLog.info(VoicePartyPreview.TAG22, "onNewRoom saveVoicePartyRoomInfo onError code = " + code);
    }
}
