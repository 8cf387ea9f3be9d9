package com.galmeto.meshow.push.fragment;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.meshow.push.bar.PushBottomBar;
import com.galmeto.meshow.push.bar.VoicePartyBottomPanel;
import com.galmeto.meshow.push.panel.PreviewView;
import com.galmeto.meshow.push.panel.VoicePartyPreview;
import com.galmeto.meshow.push.panel.VoicePartyThemePanel;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyBgmMgr;
import com.galmeto.meshow.room.overlay2.GamePanel;

/**
 * Push screen of a voice party host: the seats of the audio screen with the voice party bottom bar
 * (mute, gifts, emoji, music and the game list); its preview asks for the party's title and tag and
 * opens the party's themes.
 */
public class VoicePartyPushFragment extends AudioPushFragment {
    /** The party's theme: applies the actor's own and opens the theme list, try and buy popups. */
    protected VoicePartyThemePanel themePanel;

    /** The party's background music: its popups play, pause and mix the actor's songs into the push. */
    protected VoicePartyBgmMgr bgmPanel;

    @Override
    protected void initHelpers() {
        themePanel = addPanel(new VoicePartyThemePanel(getHostActivity(), rootView2, popWindow));
        bgmPanel = addPanel(new VoicePartyBgmMgr(getHostActivity(), rootView2, popWindow, new VoicePartyBgmMgr.VoicePartyBgmListener() {
            @Override
            public void resume() {
                getHostActivity().resumeAudioMixing();
            }

            @Override
            public void changeVolume(int volume) {
                getHostActivity().adjustAudioMixingVolume(volume);
            }

            @Override
            public void startPlay(Music music) {
                getHostActivity().startAudioMixing(music.path, false, false, 1);
            }

            @Override
            public void pause() {
                getHostActivity().pauseAudioMixing();
            }

            @Override
            public void stop() {
                getHostActivity().stopAudioMixing();
            }
        }));
        super.initHelpers();
    }

    /** The audio screen's preview actions, and the theme entry opening the theme list. */
    @Override
    protected PreviewView createPreviewView() {
        PreviewView.PreviewListener base = createPreviewActionListener();
        return new VoicePartyPreview(getHostActivity(), rootView2, getPreviewType(), getHostActivity().isSignedActor(), popWindow,
                new VoicePartyPreview.VoicePartyPreviewListener() {
                    public void onThemeClick() {
                        themePanel.showThemeList("preview_page");
                    }

                    public void onLiveSelected() {
                        base.onLiveSelected();
                    }

                    public void onVoicePartySelected() {
                        base.onVoicePartySelected();
                    }

                    public void onMultiVideoSelected() {
                        base.onMultiVideoSelected();
                    }

                    public void onCameraSwitch() {
                        base.onCameraSwitch();
                    }

                    public void onSignRequired() {
                        base.onSignRequired();
                    }

                    public void onSettingsChanged() {
                        base.onSettingsChanged();
                    }

                    public void onBeautyClicked() {
                        base.onBeautyClicked();
                    }

                    public int getRoomId() {
                        return base.getRoomId();
                    }
                });
    }
    @Override
    protected PreviewView.PreviewType getPreviewType() {
        return PreviewView.PreviewType.VoiceParty;
    }

    @NonNull
    @Override
    protected PushBottomBar createBottomBar() {
        return new VoicePartyBottomPanel(getHostActivity(), rootView2, new GamePanel(createBottomBarActions()) {
            // The panel's tools come with negative ids (SpinWinGamePop): the theme and gift record
            // tools open their lists, as on the party's preview and bar; the others are games.
            @Override
            public void onGameInfo(RoomGameInfo info) {
                if (info.gameId == -14) {
                    themePanel.showThemeList("voice_party_push_room");
                } else if (info.gameId == -13) {
                    pushBottomBar.showGiftRecords();
                } else {
                    onGameChanged(String.valueOf(info.gameId), info.gameType);
                }
            }

            @Override
            public void onShow() {
                if (roomMessageManager != null) {
                    roomMessageManager.showInput();
                }
            }

            // the bar's music button: the party's background music
            @Override
            public void onHide() {
                bgmPanel.showBgmPop();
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
