package com.galmeto.meshow.push.fragment;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.meshow.push.bar.PushBottomBar;
import com.galmeto.meshow.push.bar.VoicePartyBottomPanel;
import com.galmeto.meshow.push.panel.PreviewView;
import com.galmeto.meshow.room.overlay2.GamePanel;

/**
 * Push screen of a voice party host: the seats of the audio screen with the voice party bottom bar
 * (mute, gifts, emoji, music and the game list).
 */
public class VoicePartyPushFragment extends AudioPushFragment {
    @Override
    protected PreviewView.PreviewType getPreviewType() {
        return PreviewView.PreviewType.VoiceParty;
    }

    @NonNull
    @Override
    protected PushBottomBar createPushController() {
        return new VoicePartyBottomPanel(getHostActivity(), rootView2, new GamePanel(createLinkMicCallbacks()) {
            @Override
            public void onGameInfo(RoomGameInfo info) {
                onGameChanged(String.valueOf(info.gameId), info.gameType);
            }

            @Override
            public void onShow() {
                if (roomMessageManager != null) {
                    roomMessageManager.showInput();
                }
            }

            @Override
            public void onHide() {
                closeMenu();
            }

            @Override
            public boolean isFullscreen() {
                return false;
            }
        }, popWindow, false);
    }

    @Override
    public int getFragmentType() {
        return BitFlags.secondFlagTypeSix;
    }
}
