/*
 * Bottom bar for a voice-party push room. The constructor wires the mute, gift, emoji and music
 * buttons to the GamePanel listener, logs each tap, turns the more button into a games entry and
 * starts one fetch of the room game list. showMorePanel opens a reused SpinWinGamePop filled with
 * that list and the unread gift count kept by setGiftCount, and clears the more red dot that a
 * positive gift count lights. The mute icon follows the mic state read from PushSettings, and the
 * music icon swaps with a playing indicator via setMusicPlaying.
 */
package com.galmeto.meshow.push.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomGameListInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.popup.SpinWinGamePop;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.PlaylistManager;
import com.galmeto.meshow.room.overlay2.GamePanel;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VoicePartyBottomPanel extends MultiAudioBottomBar {
    private static final String TAG = "v0";
    private View musicIconView;
    private View musicPlayingView;
    private GamePanel callback;
    private ImageView audioMuteIcon;
    private SpinWinGamePop gamePopup;
    private List<RoomGameInfo> gameList;
    private int giftCount;

    public VoicePartyBottomPanel(Context context, View view, GamePanel listener, PopupHelper popupHelper, boolean allowMic) {
        super(context, view, listener, popupHelper, allowMic);
        callback = listener;
        moreButton.setImageResource(R.drawable.kk_bottom_voice_party_game);
        view.findViewById(R.id.kk_voice_party_push_bottom_audio_rl).setOnClickListener(v -> {
            if (callback != null) {
                callback.toggleMic();
            }
            StatisticsReporter.insertNormalPage("voice_party_push_room", "voice_party_bottom_mute_click");
        });
        audioMuteIcon = view.findViewById(R.id.kk_voice_party_push_bottom_audio_img);
        view.findViewById(R.id.kk_voice_party_push_bottom_gift_rl).setOnClickListener(v -> {
            if (callback != null) {
                callback.showGiftPanel();
            }
            StatisticsReporter.insertNormalPage("voice_party_push_room", "voice_party_bottom_gift_click");
        });
        view.findViewById(R.id.kk_voice_party_push_bottom_emoj_rl).setOnClickListener(v -> {
            ObjectUtils.ifNotEmpty(callback, GamePanel::onShow);
            StatisticsReporter.insertNormalPage("voice_party_push_room", "voice_party_bottom_emoj_click");
        });
        view.findViewById(R.id.kk_voice_party_push_bottom_music_rl).setOnClickListener(v -> {
            if (callback != null) {
                callback.onHide();
            }
            // Opening music marks the background music entry as seen in PushSettings and hides its
            // red dot; the constructor shows that dot only while the flag is unset.
            PushSettings.getInstance().setVoicePartyBgmShown(true);
            view.findViewById(R.id.kk_voice_party_push_bottom_music_red).setVisibility(View.GONE);
            // top5Name gets up to five saved track names, or null with none saved; giftCount gets
            // the saved track count.
            StatisticsReporter.insertRemark("voice_party_push_room", "voice_party_bottom_music_click",
                    "top5Name", initBeautyPanel(),
                    "giftCount", String.valueOf(PlaylistManager.getInstance().getSavedMusicCount()));
        });
        musicPlayingView = view.findViewById(R.id.kk_voice_party_push_bottom_music_playing);
        musicIconView = view.findViewById(R.id.kk_voice_party_push_bottom_music);

        view.findViewById(R.id.kk_voice_party_push_bottom_music_red).setVisibility(PushSettings.getInstance().hasShownVoicePartyBgm() ? View.GONE : View.VISIBLE);
        clearMicLists();
    }

    /**
     * Names come from the first five list positions, so a null entry uses a slot: with 7 saved
     * tracks and position 2 null, four names are returned. The result is List.toString, such as
     * "[A, B]"; an empty or missing list gives null.
     */
    private String initBeautyPanel() {
        List<String> c = new ArrayList<>();
        List<Music> data = PlaylistManager.getInstance().getSavedMusics();
        if (data == null || data.isEmpty()) {
            return null;
        }
        for (int i = 0, size = data.size(); i < size && i != 5; i++){
            Music m = data.get(i);
            if (m != null) {
                c.add(m.name);
            }
        }
        return c.toString();
    }

    private void clearMicLists() {
        // 读取游戏列表
        ApiManager.getInstance().getRoomGameList(new ApiCallback<RoomGameListInfo>() {
            @Override
            public void onSuccess(RoomGameListInfo info) {
                gameList = info.gameList;
            }

            @Override
            public void onError(long code, String msg) {
            }
        });
    }

    @Override
    public void onPanelUpdate() {
        int currentState = PushSettings.getInstance().getMicState();
        Log.d(TAG, "reFreshMicState currentState = " + currentState + " mVoicePartyAudioMuteIcon = " + audioMuteIcon);
        if (audioMuteIcon == null) return;

        // State 2 shows the muted icon and toast, 1 the unmuted ones; any other value changes
        // nothing.
        switch (currentState) {
            case 2:
                audioMuteIcon.setImageResource(R.drawable.kk_bottom_voice_party_audio_off);
                AppUtils.showShortToastById(R.string.kk_voice_party_muted);
                break;
            case 1:
                audioMuteIcon.setImageResource(R.drawable.kk_bottom_voice_party_audio_on);
                AppUtils.showShortToastById(R.string.kk_voice_party_muted_end);
                break;
        }
    }

    @Override
    public void showMicPanel() {
        super.showMicPanel();
        StatisticsReporter.insertNormalPage("voice_party_push_room", "voice_party_bottom_mic_click");
    }

    @Override
    public void showMorePanel() {
        if (popupManager == null) {
            return;
        }
        if (gamePopup == null) {
            // A game pick closes the popup only when it is the current content, then hands the
            // game to the listener.
            gamePopup = new SpinWinGamePop(context, gameInfo -> {
                if (popupManager.isShowing()) {
                    if (popupManager.getContent() instanceof SpinWinGamePop) {
                        popupManager.dismiss();
                    }
                }
                ObjectUtils.ifNotEmpty(callback, call -> call.onGameInfo(gameInfo));
            });
        }
        // Any open popup is closed first; list and count are pushed on every open because the
        // popup instance is reused.
        if (popupManager.isShowing()) {
            popupManager.dismiss();
        }
        gamePopup.setGameList(gameList);
        gamePopup.setUnreadCount(giftCount);
        popupManager.show(gamePopup);
        popupManager.showAtGravity(Gravity.BOTTOM);
        setMoreRedPointVisible(false);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after the parent's teardown; a popup never opened needs nothing.
        if (gamePopup != null) {
            gamePopup.clearListener();
        }
    }

    public void setMusicPlaying(boolean playing) {
        // Posted to the main thread so the caller may be on any thread.
        runOnMainThread(() -> {
            if (playing) {
                musicIconView.setVisibility(View.GONE);
                musicPlayingView.setVisibility(View.VISIBLE);
            } else {
                musicIconView.setVisibility(View.VISIBLE);
                musicPlayingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setGiftCount(int count) {
        super.setGiftCount(count);
        giftCount = count;

        // A positive count lights the more red dot; zero does not hide it, and in this class only
        // opening the games panel does.
        if (giftCount > 0) {
            setMoreRedPointVisible(true);
        }

        // 面板显示时刷新礼物数量
        if (popupManager != null && gamePopup != null && popupManager.getContent() instanceof SpinWinGamePop) {
            // the gift comes on the room socket's thread; the panel's list is redrawn on the main one
            runOnMainThread(() -> gamePopup.setUnreadCount(giftCount));
        }
    }

    @Override
    public void onRoomSwitched(RoomInfo3 info) {
        super.onRoomSwitched(info);
    }
}
