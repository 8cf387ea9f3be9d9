/*
 * Bottom bar for the voice party room, built on BottomBarController. The constructor wires the
 * emoji, mute, game, share and gift buttons, with most of them reporting a statistics event, and
 * it starts loading the game list. The game button opens a VoicePartyMorePopup through the shared
 * PopupHelper, fed with the cached game list and the private-chat unread count, and clears the red
 * dot. The muted flag marks a mute the user asked for, so the next updateMuteIcon call shows a
 * toast once. A room switch resets that flag and closes the popup.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomGameListInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyMorePopup;
import com.galmeto.meshow.room.overlay2.BottomBarController;
import com.galmeto.meshow.room.overlay2.GameInfoListener;

import java.util.List;

public class VoicePartyBottomBar extends BottomBarController {

    private PopupHelper popManager;
    private GameInfoListener actionListener;
    private List<RoomGameInfo> gameList;
    private ImageView muteButton;
    private boolean muted;

    /**
     * gameButton, shareButton, giftButton and chatClickListener are inherited and may be null,
     * which is why each one is guarded before use.
     */
    public VoicePartyBottomBar(Context context, View root, PopupHelper popupManager, GameInfoListener actionListener) {
        super(context, root, actionListener);
        this.actionListener = actionListener;
        this.popManager = popupManager;
        moreRedPoint = root.findViewById(R.id.more_red_point_img);
        root.findViewById(R.id.btn_voice_party_emoj).setOnClickListener(v -> {
            ObjectUtils.ifNotEmpty(this.actionListener, GameInfoListener::refresh);
            StatisticsReporter.insertNormalPage("voice_party_room", "voice_party_bottom_emoj_click");
        });
        muteButton = root.findViewById(R.id.btn_voice_party_mute_audio);
        muteButton.setOnClickListener(v -> {
            // This is set before calling release on the listener; updateMuteIcon reads it later to
            // show a toast for this click, then resets it.
            muted = true;
            ObjectUtils.ifNotEmpty(this.actionListener, GameInfoListener::release);
            StatisticsReporter.insertNormalPage("voice_party_room", "voice_party_bottom_mute_click");
        });
        if (gameButton != null) {
            gameButton.setOnClickListener(v1 -> {
                showGamePop();
            });
        }
        //more红点
        if (!CommonSetting.getInstance().isVoicePartyBottomMorePopShown()) {
            // The dot shows until the popup has been opened once; that fact is stored in
            // CommonSetting, so it holds across rooms.
            moreRedPoint.setVisibility(View.VISIBLE);
        }

        if (shareButton != null) {
            shareButton.setOnClickListener(v -> {
                // Share and gift both forward the click to chatClickListener with the clicked
                // view, so the listener must tell them apart by view.
                if (chatClickListener != null) {
                    chatClickListener.onClick(v);
                }
                StatisticsReporter.insertNormalPage("voice_party_room", "voice_party_bottom_share_click");
            });
        }

        if (giftButton != null) {
            giftButton.setOnClickListener(v -> {
                if (chatClickListener != null) {
                    chatClickListener.onClick(v);
                }
                StatisticsReporter.insertNormalPage("voice_party_room", "voice_party_bottom_gift_click");
            });
        }
        // Nothing waits for the result: until it arrives, or if it fails, gameList stays null and
        // the popup receives null.
        loadGameList();
    }

    /**
     * Dismisses only when the manager is currently showing the game popup, so other popups stay
     * open.
     */
    private void dismissGamePop() {
        if (popManager == null) {
            return;
        }
        if (popManager.isShowing() && (popManager.getContent() instanceof VoicePartyMorePopup)) {
            popManager.dismiss();
        }
    }

    /**
     * This bar has no first-charge entry, so the visibility request is ignored.
     */
    @Override
    public void setFirstChargeVisible(boolean isVisible) {
        // intentionally empty
    }

    private ImageView moreRedPoint;
    /**
     * The last private-chat badge count; it is reset to 0 each time the popup is shown.
     */
    private int unreadCount;
    /**
     * Created lazily on the first showGamePop and reused after that.
     */
    private VoicePartyMorePopup gamePop;

    private void loadGameList() {
        ApiManager.getInstance().getRoomGameList(new ApiCallback<RoomGameListInfo>() {
            @Override
            public void onSuccess(RoomGameListInfo obj) {
                // Each success replaces the cached list; errors are ignored and keep whatever list
                // was there before.
                gameList = obj.gameList;
            }

            @Override
            public void onError(long errorCode, String msg) {

            }
        });
    }

    private void showGamePop() {
        if (popManager == null) {
            return;
        }
        if (gamePop == null) {
            // The selection callback closes the popup if it is still showing, then passes the
            // chosen game to the listener.
            gamePop = new VoicePartyMorePopup(context, info -> {
                if (popManager.isShowing() && (popManager.getContent() instanceof VoicePartyMorePopup)) {
                    popManager.dismiss();
                }
                if (actionListener != null) {
                    actionListener.bindGameInfo(info);
                }
            });
        }
        // Whatever the manager is showing is dismissed before the game popup is shown.
        if (popManager.isShowing()) {
            popManager.dismiss();
        }
        gamePop.setGameList(gameList);
        // The unread count goes to the popup, which badges the inbox entry with it.
        gamePop.setUnreadCount(unreadCount);
        popManager.show(gamePop);
        popManager.showAtGravity(Gravity.BOTTOM);
        // Opening clears the dot and the unread count and records that the popup was seen, so
        // later constructions don't show the dot again.
        moreRedPoint.setVisibility(View.GONE);
        unreadCount = 0;
        CommonSetting.getInstance().setVoicePartyBottomMorePopShown(true);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (gamePop != null) {
            gamePop.clearListener();
        }
    }

    /**
     * isMuted picks the icon. A toast appears only while muted is true, that is after this bar's
     * mute button was clicked, and the flag resets: click mute, then updateMuteIcon(true) shows
     * the muted toast, and a later updateMuteIcon(false) only swaps the icon.
     */
    public void updateMuteIcon(boolean isMuted) {
        if(muteButton != null) {
            if(!isMuted) {
                muteButton.setImageResource(R.drawable.kk_bottom_voice_party_audio_on);
                if(muted) {
                    AppUtils.showShortToastById(R.string.kk_voice_party_muted_end);
                    muted = false;
                }
            } else {
                muteButton.setImageResource(R.drawable.kk_bottom_voice_party_audio_off);
                if(muted) {
                    AppUtils.showShortToastById(R.string.kk_voice_party_muted);
                    muted = false;
                }
            }
        }
    }

    @Override
    public void showPrivateChatBadge(int count) {
        super.showPrivateChatBadge(count);
        // Kept for the popup's inbox badge the next time it opens.
        unreadCount = count;
        if (moreRedPoint != null) {
            // The dot follows the count, so a count of 0 hides it even if the popup has never been
            // opened.
            if (count > 0) {
                moreRedPoint.setVisibility(View.VISIBLE);
            } else {
                moreRedPoint.setVisibility(View.GONE);
            }
        }
        // Also updates the badge while the popup manager holds the game popup.
        if (popManager != null
                && gamePop != null
                && popManager.getContent() instanceof VoicePartyMorePopup) {
            gamePop.setUnreadCount(unreadCount);
        }
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        // A toast still pending from the old room's mute click is dropped.
        muted = false;
        dismissGamePop();
    }

    /**
     * This bar builds no private-chat popup of its own.
     */
    @Override
    protected void initPrivateChatPopup(View root) {
        // intentionally empty
    }
}
