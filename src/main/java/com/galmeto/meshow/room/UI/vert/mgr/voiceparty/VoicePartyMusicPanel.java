/*
 * Adapts the room's gift-guide popup into a seat panel for the voice party, and shows either a
 * single chosen user or the full seat list from a MusicListProvider. Clicks on profile, follow,
 * remove and mute in the VoicePartyGiftPop are relayed to that provider, and mute and follow state
 * changes are pushed back into the popup. The selected-user state is set by showForUser or
 * setGiftTarget, read in onPrepareGiftPop and cleared when the popup is dismissed.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyGiftPop;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyGiftPop.GiftPopListener;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.PanelHost;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;

import java.util.List;

/**
 * 上麦操作弹层
 */
public class VoicePartyMusicPanel extends GiftGuidePop {

    /**
     * When non-null, onPrepareGiftPop shows only this user instead of the seat list.
     */
    private UserProfile selectedUser;
    private boolean showAddButton;
    private MusicListProvider musicCallback;

    /**
     * Each handler forwards to musicCallback when one is set; with no provider, clicks are
     * ignored.
     */
    private GiftPopListener playerListener = new GiftPopListener() {
        @Override
        public void onProfileClick(long userId) {
           ObjectUtils.ifNotEmpty(musicCallback, listener -> listener.onProfileClick(userId));
        }

        @Override
        public void onFollowClick(long userId) {
            //点击关注
           ObjectUtils.ifNotEmpty(musicCallback, listener -> listener.onFollowClick(userId));
        }

        @Override
        public void onRemoveClick(long userId) {
            //点击下麦
           ObjectUtils.ifNotEmpty(musicCallback, listener -> listener.onRemoveClick(userId));
           // Sent even when no provider is set.
           handler.sendEmptyMessage(5);
        }

        @Override
        public void onMuteClick(long userId, boolean isMute) {
            //点击麦克风 开麦或者闭麦
           ObjectUtils.ifNotEmpty(musicCallback, listener -> listener.onMuteClick(userId, isMute));
        }
    };
    public VoicePartyMusicPanel(Context context, View anchorView, PanelHost playerCore, PopupHelper popupHelper, Dialog roomUnlockPristinePop, long mPropIndex, int mGiftsIndex, RoomCallback callback) {
        super(context, anchorView, playerCore, popupHelper, roomUnlockPristinePop, mPropIndex, mGiftsIndex, callback);
    }

    @Override
    protected void onGiftPopDismissed() {
        // Clearing the selection and selectedUser here makes the next refresh show the full list
        // again.
        if(roomGiftPop instanceof VoicePartyGiftPop){
            ((VoicePartyGiftPop)roomGiftPop).clearSelection();
            // Reset only when the popup is a VoicePartyGiftPop, the same condition under which it
            // is read.
            selectedUser = null;
        }
    }

    // 有选中的用户时只展示该用户，否则展示回调提供的列表
    @Override
    protected void onPrepareGiftPop() {
        if(roomGiftPop instanceof VoicePartyGiftPop){
            if(null != selectedUser){
                ((VoicePartyGiftPop)roomGiftPop).setSelectedSeat(selectedUser, showAddButton);
            }else{
                ((VoicePartyGiftPop)roomGiftPop).setSeatList(null != musicCallback ? musicCallback.getSeats() : null);
            }
        }
    }

    @Override
    protected BaseArtistListPop createGiftPop() {
        // Hands playerListener to the popup, which is how popup clicks reach musicCallback.
        return new VoicePartyGiftPop(context, popup.getAnchorView(), playerListener);
    }

    public void showForUser(UserProfile profile){
        if(null == profile){
            return;
        }
        // Must be set before the gift popup opens so that onPrepareGiftPop() shows only this user.
        selectedUser = (UserProfile) profile.clone();
        showGiftPanel();
    }

    @Override
    public void destroy(){
        super.destroy();
        // Runs after super.destroy, and detaches playerListener only from a VoicePartyGiftPop.
        if(roomGiftPop instanceof VoicePartyGiftPop){
            ((VoicePartyGiftPop)roomGiftPop).clearListener();
        }
    }

    /**
     * Returns this for chaining. It only affects the single-user view, and only on the next
     * onPrepareGiftPop().
     */
    public VoicePartyMusicPanel setAddButtonVisible(boolean visible){
        showAddButton = visible;
        return this;
    }

    @Override
    protected void showPanel(int curUserId) {
        super.showPanel(curUserId);
    }

    /**
     * Returns this for chaining. Without a provider, onPrepareGiftPop() passes null to
     * setSeatList().
     */
    public VoicePartyMusicPanel setMusicCallback(MusicListProvider callback){
        musicCallback = callback;
        return this;
    }

    public void updateMuteState(int seatNo, int roomRole, int banStatus) {
        if(roomGiftPop instanceof VoicePartyGiftPop){
            ((VoicePartyGiftPop)roomGiftPop).updateMuteState(seatNo, roomRole, banStatus);
        }
    }

    @Override
    public void setGiftTarget(long userId, String nickName, String portrait) {
        // Builds a fresh profile from the three given values, replacing any earlier selection,
        // before the parent records the target.
        selectedUser = new UserProfile();
        selectedUser.setUserId(userId);
        selectedUser.setNickName(nickName);
        selectedUser.setPortraitUrl(portrait);
        selectedUser.setPortraitThumbUrl(portrait);
        selectedUser.fansCount = -1;
        super.setGiftTarget(userId, nickName, portrait);
    }

    @Override
    public void onTimer(boolean playing, long uid) {
        // Passes playing straight through as the follow state for uid.
        if(roomGiftPop instanceof VoicePartyGiftPop){
            ((VoicePartyGiftPop)roomGiftPop).updateFollowState(uid, playing);
        }
    }

    /**
     * Adds the seat source to the click callbacks, so one object serves both.
     */
    public interface MusicListProvider extends GiftPopListener{
        List<UserProfile> getSeats();
    }
}
