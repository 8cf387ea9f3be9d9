/*
 * Keeps the room's theme view in step with the server: on room load it records the room id and
 * fetches VoicePartyRoomInfo, and in-room theme change messages are applied directly. Both paths
 * end in VoicePartyThemeView.setThemeInfo, so whichever runs last decides the shown theme.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyRoomInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.struct.VoicePartyThemeChangeInfo;
import android.util.Log;

public class VoicePartyThemePresenter extends BasePanel {

    private final static String TAG = "j1";
    protected long roomId;
    protected Context context;
    protected View view;
    /**
     * May be null if the layout lacks the view; both update paths check it.
     */
    protected VoicePartyThemeView themeView;

    public VoicePartyThemePresenter(Context context, View layout) {
        this.context = context;
        this.view = layout;
        this.themeView = (VoicePartyThemeView) view.findViewById(R.id.voice_party_theme_v);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        // A null room gives id 0, which makes requestThemeInfo skip the request.
        roomId = roomInfo != null ? roomInfo.getRoomId() : 0;
        requestThemeInfo();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 拉取最新主题信息
     */
    protected void requestThemeInfo() {
        Log.d(TAG, "requestThemeInfo mRoomId = " + roomId);
        // An id of zero or below issues no request.
        if (roomId <= 0) {
            return;
        }

        // Captured id guards against stale replies: request room 100, then room 200 loads, and the
        // reply for 100 is discarded.
        final long requestRoomId = roomId;
        ApiManager.getInstance().getVoicePartyRoomInfo(requestRoomId, new ApiCallback<VoicePartyRoomInfo>() {
                @Override
                public void onSuccess(VoicePartyRoomInfo result) {
                    if (requestRoomId != roomId) {
                        return;
                    }
                    ObjectUtils.ifNotEmpty(themeView, it->themeView.setThemeInfo(result.themeInfo));
                }

                @Override
                public void onError(long code, String s) {

                }
            });
    }


    //房间内主题切换
    public void onThemeChange(VoicePartyThemeChangeInfo themeChangeInfo) {
        Log.d(TAG, "onThemeChange themeChangeInfo = " + themeChangeInfo);
        // A null message or missing view leaves the current theme unchanged.
        if (themeChangeInfo != null && themeView != null) {
            themeView.setThemeInfo(themeChangeInfo.themeInfo);
        }
    }
}
