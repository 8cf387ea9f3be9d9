/*
 * Top-bar panel for a voice-party room that opens a notice popup when the notice area is tapped.
 * Each open fetches fresh VoicePartyRoomInfo through ApiManager and only then shows
 * VoicePartyNoticePop on the shared popup manager, so a failed fetch shows nothing. A separate
 * edit popup opened by showJoinPop reports whether the user joined, and a join triggers a second
 * fetch that refreshes the notice popup in place if it is still on screen. destroy releases the
 * callbacks held by both popups.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyRoomInfo;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyNoticeEditPop;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyNoticePop;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;

public class VoicePartyNoticeView extends RoomTopPanel {

    private VoicePartyNoticeEditPop joinPop;
    /**
     * Created on first open and reused for every later open.
     */
    VoicePartyNoticePop noticePop;

    public VoicePartyNoticeView(Context context, View rootView, Long roomId,
                                int roomSource, PanelCallback callback,
                                boolean undercarAnimate, PopupHelper helper) {
        super(context, rootView, roomId, roomSource, callback, undercarAnimate, helper);
    }

    public VoicePartyNoticeView(Context context, View rootView, Long roomId,
                                int roomSource, PanelCallback callback,
                                PopupHelper helper) {
        super(context, rootView, roomId, roomSource, callback, helper);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tapping the notice area fetches room info before anything is shown.
        rootView.findViewById(R.id.voice_party_notice_ll).setOnClickListener(v -> showNoticePop());
    }


    public void showNoticePop() {
        requestRoomInfo(roomInfo -> {
            // Null room info or no popup manager: nothing is shown.
            if (roomInfo != null && popupManager != null) {
                if (popupManager.isShowing()) {
                    popupManager.dismiss();
                }
                if (noticePop == null) {
                    // Built once with a RoomInfoListener bound to this view.
                    noticePop = new VoicePartyNoticePop(context, new RoomInfoListener(this));
                }
                // Room id and info are set on every open because the same popup instance is
                // reused.
                noticePop.setRoomId(roomId);
                noticePop.setRoomInfo(roomInfo);
                popupManager.show(noticePop);
                popupManager.showAtGravity(Gravity.BOTTOM);
            }
        });
        // Recorded as soon as the request is issued, whatever its outcome.
        StatisticsReporter.insertNormalPage("voice_party_room", "voice_party_room_notice_click");
    }

    @Override
    public void destroy() {
        super.destroy();
        if (joinPop != null) {
            joinPop.releaseCallback();
        }
        if (noticePop != null) {
            noticePop.clearListener();
        }
    }

    void showJoinPop(VoicePartyRoomInfo roomInfo) {
        if (joinPop == null) {
            // true refreshes the notice popup; false is ignored.
            joinPop = new VoicePartyNoticeEditPop(context, isJoin -> {
                if (isJoin) {
                    refreshNoticePop();
                }
            });
            // Room info is bound only when the popup is first built; later calls reuse it without
            // rebinding.
            joinPop.bindRoomInfo(roomInfo);
        }
        joinPop.showAtBottom(rootView);
    }

    private void refreshNoticePop() {
        // Refreshes only when the notice popup is the current content, checked before the request
        // rather than when the response arrives.
        if (popupManager != null && popupManager.isShowing() && popupManager.getContent() instanceof VoicePartyNoticePop) {
            requestRoomInfo(roomInfo -> {
                if (noticePop != null) {
                    noticePop.setRoomInfo(roomInfo);
                    noticePop.updateViews();
                }
            });
        }
    }

    /**
     * On error the callback is never invoked, so callers simply show or refresh nothing.
     */
    private void requestRoomInfo(ValueCallback<VoicePartyRoomInfo> callback) {
        ApiManager.getInstance().getVoicePartyRoomInfo(roomId, new ApiCallback<VoicePartyRoomInfo>() {
            @Override
            public void onSuccess(VoicePartyRoomInfo voicePartyRoomInfo) {
                ObjectUtils.ifNotEmpty(callback, call -> call.accept(voicePartyRoomInfo));
            }

            @Override
            public void onError(long code, String errMsg) {
            }
        });
    }

}
