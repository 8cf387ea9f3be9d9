/*
 * Declares the hooks a room host drives on its panels: back handling, active state, room load,
 * switch and clear, layout readiness, scroll, activity results and priority, on top of the
 * keyboard hooks from BaseActivity.KeyboardListener. Among the top-level methods only
 * onScrollStart and onScrollEnd have defaults; the rest are abstract, and BasePanel fills them in.
 * The nested interfaces group optional families such as PK, mic, seats, chat, gifts, props and
 * viewer lists. Every method in them defaults to an empty body, so implementing one changes
 * nothing until a method is overridden. RoomMarker declares no methods.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Intent;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.bean.PraiseInfo;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.sns.parser2.PkFansParser;
import com.galmeto.kkcommon.sns.parser2.PkTotalParser;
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
 * listeners that a panel opts into by implementing them; a panel overrides the events it handles.
 */
public interface RoomCallbacks extends BaseActivity.KeyboardListener {
    boolean handleBackPressed(boolean byBackKey);

    /**
     * BasePanel stores the flag for isActive and attaches no other behaviour to it.
     */
    void setActive(boolean active);

    /**
     * BasePanel's version empties the main handler's queue; NobleListPresenter and
     * RoomSlidePresenter call super first.
     */
    void destroy();

    void onRoomLoaded(RoomInfo3 roomInfo);

    /**
     * Overrides differ on super: NobleListPresenter skips BasePanel's version, while
     * RoomSlidePresenter calls it.
     */
    void onRoomSwitched(RoomInfo3 newRoomInfo);

    /**
     * BasePanel's version zeroes CommonConfig.openRoomId before any subclass work.
     */
    void clearRoomId();

    void onLayoutReady();

    /**
     * BasePanel compares maxHeight with 70% of the fallback screen height and does not use y.
     */
    void onScrollProgress(int y, int maxHeight);

    /** A scroll of the room's layer starts (the push screen's clear mode holds touches until it ends). */
    default void onScrollStart(int axis) {
    }

    /**
     * Pairs with onScrollStart; both default to empty, so a panel that ignores scroll needs no
     * code.
     */
    default void onScrollEnd() {
    }

    /**
     * BasePanel's default ignores every result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    int getPriority();

    interface RoomStateListener {
        default void onStatusChanged(int newStatus) {
        }

        default void onRefreshed() {
        }

        default void onVisibilityChanged(boolean visible) {
        }

        default void onMessage(String msg) {
        }

        default void onRecover() {
        }

        default void onRankChanged(long currentRank, int newRank) {
        }

        /**
         * Membership changes arrive as two separate id lists, added and removed, not as a full
         * list.
         */
        default void onMembersChanged(long currentId, ArrayList<Long> added, ArrayList<Long> removed) {
        }

        default void onNotify(String msg) {
        }

        default void onModeChanged(int mode) {
        }

        default void onSeatUpdate(long userId, int type) {
        }
    }

    /**
     * Every method has an empty default, so an implementer overrides only the PK events it uses.
     */
    interface PkListener {
        default void onPkInfo(PkInfo info) {
        }

        default void resetPkUi() {
        }

        default void showPunishmentDialog(ArrayList<Integer> players) {
        }

        default void onPkPunishmentInit(long pkId, String title, String punishment) {
        }

        default void onPkPunishmentChange(long pkId, String title, String punishment) {
        }

        default void onPkRankChange(com.galmeto.kkcommon.struct.PkRankChange change) {
        }

        default void onPkInviteTimeout() {
        }

        default void onPkInviteRefuse() {
        }

        default void onPkInviteMessage(long userId, String message) {
        }

        default void onPkMatchTimeout() {
        }

        default void onPkCryState(PKCryState state) {
        }

        default void onPkModeChanged(int level) {
        }

        default void onWipeCryResult(WipeCryResult result) {
        }

        default void onWipeCrySuccess(WipeCrySuccessInfo info) {
        }

        default void onCategoryChanged(int newCategory) {
        }

        /**
         * Shares its name with RoomListener.onUserUpdate, but the parameter types differ, so a
         * class implementing both interfaces gets two separate overloads.
         */
        default void onUserUpdate(long userId) {
        }

        default void onRoomMsg(long userId, long linkId, String nickname, String avatar) {
        }

        default void onAudioChanged(long userId) {
        }

        default void onVolumeChanged(long userId, int speak) {
        }

        default void onSeatChanged(long userId, int seatIndex) {
        }

        default void onMicDown(long userId) {
        }

        default void onUserExit(long userId) {
        }

        default void onPkFans(PkFansParser fans) {
        }

        default void onUserEnter(long userId) {
        }

        default void onPaidChanged(long partnerId, int pipPosition) {
        }

        default void onPkTotal(PkTotalParser total) {
        }

        default void onSeatChangeCountdown(long currentScore, long completedRounds, int totalRounds) {
        }

        default void onRankResult(RankResult result) {
        }

        default void onScoreRecord(ScoreRecord scoreRecord) {
        }

        default void onSeatLeave(long userId, int seatIndex) {
        }

        default void onMicOn(long userId) {
        }
    }

    interface MicListener {


        default void onPrepare() {
        }

        default void onUsersAdded(ArrayList<RankUser> users) {
        }

        default void onUsersUpdated(ArrayList<RankUser> users) {
        }

        /**
         * Both the old and the new RoomStats are passed, so an implementer can compare them
         * without keeping its own copy.
         */
        default void onStatsChanged(RoomStats oldStats, RoomStats newStats) {
        }

        default void onMicApply(long gold, String giftName, long giftId, long count) {
        }
    }

    /**
     * RoomSlidePresenter implements this without adding any members for it.
     */
    interface RoomMarker {

    }

    interface TopRankListener {
        default void onTop1(TopOneInfo info) {
        }

        default void onPraise(PraiseInfo info) {
        }
    }

    /**
     * NobleListPresenter implements this and overrides both methods with empty bodies.
     */
    interface LifecycleListener {
        default void onResume() {
        }

        default void onPause() {
        }
    }

    interface SeatListener {
        default void onSeatExchanged(long record, long time) {
        }

        default void onSeatMessage(long context, long roomId, String userId, String message) {
        }

        default void onUserMoved(long data, long flag) {
        }

        default void onInvite(long data, String nickname, String avatar) {
        }

        default void onMicOff(long timeoutSecond) {
        }
    }

    interface GiftListener {
        default void onRoomResume() {
        }


        default void onTimer(boolean finished ,long time) {
        }

        default void onStop() {
        }
    }

    /**
     * NobleListPresenter closes its popup on both events and records which one came last in
     * hiddenByUser.
     */
    interface PanelVisibilityListener {
        default void onPanelHidden() {
        }

        default void onPanelShown() {
        }
    }

    interface ChatMessageListener {

        default void onChatMessage(long userId, String nickname, String msg) {
        }

        default void onRelay(long userId, String newName) {
        }

        default void onAnnounce(long announceId, String content, String action) {
        }
    }

    interface NobleListener {
        default void onNewActor(UserInfo actor) {
        }


    }

    interface RefreshListener {
        default void onRefresh() {
        }
    }

    interface ViewerListListener {
        default void onTypeChanged(int actor) {
        }

        default void onViewerCountChanged(int index) {
        }

        default void onContinued() {
        }

        default void onViewerListClear() {
        }

        default void onGameRound(GameRound round) {
        }

        default void onViewerStats(int roomType, int coverWidth, int coverHeight) {
        }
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

        /**
         * Takes a UserInfo, unlike PkListener.onUserUpdate, which takes only an id.
         */
        default void onUserUpdate(UserInfo user) {
        }
    }

    interface PkPropsEventListener {
        default void onPropsReceived(ArrayList<PkProp> props) {
        }

        default void onPropUsed(long senderId, String nickname, long propId, long receiverId) {
        }

        /**
         * Both sides' packets arrive in one call as left and right.
         */
        default void onPropPackets(PkPropsPacket left, PkPropsPacket right) {
        }

        default void onBuffListChanged(ArrayList<PkProp> buffs) {
        }
    }
}
