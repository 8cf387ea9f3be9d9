package com.galmeto.meshow.room.overlay2;

import android.content.Intent;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.bean.PraiseInfo;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.sns.http.parser.PkMessageParser;
import com.galmeto.kkcommon.sns.http.parser.PkNoticeParser;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.PkProp;
import com.galmeto.kkcommon.struct.PkPropsPacket;
import com.galmeto.kkcommon.struct.RankResult;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomStats;
import com.galmeto.kkcommon.struct.GameRound;
import com.galmeto.kkcommon.struct.ScoreRecord;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.struct.PKCryState;
import com.galmeto.meshow.struct.WipeCryResult;
import com.galmeto.meshow.struct.WipeCrySuccessInfo;

import java.util.ArrayList;

/**
 * The room delivers these hooks to each registered panel. The nested interfaces are extra
 * listeners that a panel opts into by implementing them.
 */
public interface RoomCallbacks extends BaseActivity.KeyboardListener {
    /**
     * Return true to consume the back press. BasePanel returns false, so by default the press is
     * passed on.
     */
    boolean handleBackPressed(boolean byBackKey);

    void setActive(boolean active);

    void destroy();

    void onRoomLoaded(RoomInfo3 roomInfo);

    void onRoomSwitched(RoomInfo3 newRoomInfo);

    void clearRoomId();

    void onLayoutReady();

    /**
     * BasePanel compares only maxHeight against 70% of the fallback screen height. y is not used
     * there.
     */
    void onScrollProgress(int y, int maxHeight);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * BasePanel returns 0 for every panel unless a subclass overrides this.
     */
    int getPriority();

    interface RoomStateListener {
        void onStatusChanged(int newStatus);

        void onFinish();

        void onVisibilityChanged(boolean visible);

        void onMessage(String msg);

        void onRecover();

        void onRankChanged(long currentRank, int newRank);

        void onMembersChanged(long currentId, ArrayList<Long> added, ArrayList<Long> removed);

        void onNotify(String msg);

        void onModeChanged(int mode);

        void onPaidChanged(long val, int tag);
    }

    interface PkListener {
        void onPropsReceived(RoomStats stats);

        void onCryStateChanged(PKCryState state);

        void onLevelChanged(int level);

        void onWipeResult(WipeCryResult result);

        void onWipeSuccess(WipeCrySuccessInfo info);

        void onCategoryChanged(int newCategory);

        void onUserUpdate(long userId);

        void onRoomMsg(long userId, long linkId, String nickname, String avatar);

        void onAudioChanged(long userId);

        void onVolumeChanged(long userId, int speak);

        void onSeatChanged(long userId, int seatIndex);

        void onMicDown(long userId);

        void onUserExit(long userId);

        void onNoticeReceived(PkNoticeParser notice);

        void onUserEnter(long userId);

        void onSeatUpdate(long partnerId, int pipPosition);

        void onMessageSent(PkMessageParser msg);

        void onScoreChanged(long currentScore, long completedRounds, int totalRounds);

        void onRoomInfo(GameRound pkGameRoundInfo);

        void onSeatInfo(ScoreRecord scoreRecord);

        void onSeatLeave(long userId, int seatIndex);

        void onMicOn(long userId);
    }

    interface MicListener {


        void onPrepare();

        void onListChanged(ArrayList<RankUser> users);

        void onGiftsChanged(ArrayList<RankUser> users);

        void onPairUpdate(RankResult first, RankResult second);

        void onGiftSent(long gold, String giftName, long giftId, long count);
    }

    /**
     * Has no methods, so implementing it only tags a type. RoomSlidePresenter implements it.
     */
    interface RoomMarker {

    }

    interface TopRankListener {
        void onTopOne(TopOneInfo info);

        void onPraised(PraiseInfo info);
    }

    /**
     * NobleListPresenter implements both methods with empty bodies, so its state is not affected
     * by resume or pause.
     */
    interface LifecycleListener {
        void onResume();

        void onPause();
    }

    interface SeatListener {
        void onTimeSync(long record, long time);

        void onEventRecorded(long context, long roomId, String userId, String message);

        void onUserMoved(long data, long flag);

        void onInvite(long data, String nickname, String avatar);

        void onMicOff(long timeoutSecond);
    }

    interface GiftListener {
        void onStart5();


        void onTimer(boolean finished ,long time);

        void onStop();
    }

    /**
     * In NobleListPresenter, hidden sets the mic flag false and shown sets it true. Both close an
     * open audience popup.
     */
    interface PanelVisibilityListener {
        void onPanelHidden();

        void onPanelShown();
    }

    interface ChatMessageListener {

        void onTextReceived(long userId, String nickname, String msg);

        void onNameUpdate(long userId, String newName);

        void onAnnounce(long announceId, String content, String action);

        void onIdsChanged(ArrayList<Integer> title);
    }

    interface NobleListener {
        void onGiftReceived(UserInfo giftEffect);


    }

    interface RefreshListener {
        void onRefresh();
    }

    /**
     * actor, index and roomType are plain ints. Callers must agree on their values because none
     * are checked here.
     */
    interface ViewerListListener {
        void onTypeChanged(int actor);

        void onSwitch(int index);

        void onRoomReady();

        void onRefreshed();

        void onTaskDone(PkInfo info);

        void onConfigChanged(int roomType, int coverWidth, int coverHeight);
    }

    /**
     * Room entry, live state, follow and owner-profile events. BasePanel-style defaults: a panel
     * overrides only the events it uses.
     */
    interface RoomListener {
        default void onEnterRoom() {
        }

        default void onExitRoom() {
        }

        default void onLiveStart() {
        }

        default void onLiveEnd() {
        }

        default void onFollowChanged(boolean followed, long follows) {
        }

        default void onUserUpdate(UserInfo user) {
        }
    }

    interface PkPropsEventListener {
        void onPropsReceived(ArrayList<PkProp> props);

        void onPropUsed(long senderId, String nickname, long propId, long receiverId);

        void onPropPackets(PkPropsPacket left, PkPropsPacket right);

        void onBuffListChanged(ArrayList<PkProp> buffs);
    }
}
