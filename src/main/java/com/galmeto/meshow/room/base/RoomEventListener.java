/*
 * Turns room socket events into screen updates for two layouts: the outer dispatcher serves a
 * horizontal fragment and the nested Vert serves a vertical one. Each handler reads the fragment's
 * panels or managers directly. Work that touches views is posted to mainHandler or runOnMain,
 * sometimes through the small Runnable classes of this package, while other calls run on the
 * calling thread. Prize events wait in the fragment's pendingTasks while roomInfo is null. Each
 * dispatcher keeps one piece of state between events: lastGameInfo here, lastStats in Vert. Many
 * overrides are empty and drop their event.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.room.RoomInfoCache;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampDrawInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGameEndInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGameInfo;
import com.galmeto.kkcommon.okhttp.bean.PraiseInfo;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.flyway.FlywayItem;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.socket.GiftWinMessage;
import com.galmeto.kkcommon.sns.parser2.ActorLevelParser;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.sns.parser2.ContentParser;
import com.galmeto.kkcommon.sns.parser2.DialogMessage;
import com.galmeto.kkcommon.sns.parser2.GiftMessageParser;
import com.galmeto.kkcommon.sns.parser2.GiftQuantityMessage;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.sns.parser2.GiftTransactionParser;
import com.galmeto.kkcommon.sns.parser2.LocalizedContentParser;
import com.galmeto.kkcommon.sns.parser2.LoginBlackParser;
import com.galmeto.kkcommon.sns.parser2.PkFansParser;
import com.galmeto.kkcommon.sns.parser2.PkTotalParser;
import com.galmeto.kkcommon.sns.parser2.PmcParser;
import com.galmeto.kkcommon.sns.parser2.ProgRoomChangeParser;
import com.galmeto.kkcommon.sns.parser2.RoomMemberParser;
import com.galmeto.kkcommon.sns.parser2.RoomMessageParser;
import com.galmeto.kkcommon.sns.parser2.UserCountParser;
import com.galmeto.kkcommon.sns.parser2.UserInfoParser;
import com.galmeto.kkcommon.sns.parser2.UserPropMessage;
import com.galmeto.kkcommon.sns.parser2.WalletBalanceParser;
import com.galmeto.kkcommon.sns.parser2.WalletCheckParser;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.struct.GameRound;
import com.galmeto.kkcommon.struct.PageInfo;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RankResult;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RecordBreakingBean;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomStats;
import com.galmeto.kkcommon.struct.ScoreRecord;
import com.galmeto.kkcommon.struct.SerializableBean;
import com.galmeto.kkcommon.struct.UserCard;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.PendingBatch;
import com.galmeto.meshow.room.breakingnews.NewsParser;
import com.galmeto.meshow.room.chat.GiftWinChatItem;
import com.galmeto.meshow.room.dispatch.RoomMessageDispatcher;
import com.galmeto.meshow.room.message.DateConsumeParser;
import com.galmeto.meshow.room.message.FansListParser;
import com.galmeto.meshow.room.message.RoomInfoParser2;
import com.galmeto.meshow.room.socket.message.RoomNoticeParser;
import com.galmeto.meshow.room.message.RoomUserListParser;
import com.galmeto.meshow.room.message.UserStateParser;
import com.galmeto.meshow.room.struct.QueueItem;
import com.galmeto.meshow.room.struct.SeatInfo;
import com.galmeto.meshow.struct.PKCryState;
import com.galmeto.meshow.struct.UserInfoBean;
import com.galmeto.meshow.struct.WheelPanResult;
import com.galmeto.meshow.struct.WheelPanStatus;
import com.galmeto.meshow.struct.WipeCryResult;
import com.galmeto.meshow.struct.WipeCrySuccessInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import android.text.TextUtils;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.sns.socket.parser.ActorStatusParser;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.util.BreakRecordManager;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;
import com.galmeto.meshow.room.overlay2.PKPunishManager;
import com.galmeto.meshow.room.overlay2.RoomGroupManager;
import com.galmeto.meshow.room.pk.round.SvgaAnchorDrawable;
import com.galmeto.meshow.room.pk.round.SvgaNameAvatarDrawable;
import com.galmeto.meshow.room.pk.round.SvgaPositionDrawable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Listener for the horizontal fragment. Unlike Vert, most handlers use chatPanel, giftPanel,
 * wallView and videoPlayer without a null check, so those parts must exist before events arrive.
 */
class RoomEventListener extends RoomMessageDispatcher {
    final BaseMeshowHoriFragment fragment;
    /**
     * Latest round from onGameRound, read by onCount. It stays null until the first round, so
     * onCount does nothing before that.
     */
    GameRound lastGameInfo;

    RoomEventListener(BaseMeshowHoriFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This and the next two content handlers drop their message while the room is not initialised;
     * nothing is queued for later. Each picks a different wallView display: dialog, chat alert or
     * toast.
     */
    @Override
    public void onContentMessage(ContentParser contentParser) {
        if (fragment.isRoomInited()) {
            fragment.wallView.showMessageDialog(contentParser);
        }
    }

    @Override
    public void onContentMessageAlt(ContentParser contentParser) {
        if (fragment.isRoomInited()) {
            fragment.wallView.showChatAlert(contentParser);
        }
    }

    @Override
    public void onContentMessageThird(ContentParser contentParser) {
        if (fragment.isRoomInited()) {
            fragment.wallView.showToast(contentParser);
        }
    }

    /**
     * The four gift-list events below each map to one chatPanel popup call: show if needed,
     * dismiss, show loading, and dismiss without the flag.
     */
    @Override
    public void onGiftListUpdated() {
        fragment.chatPanel.showGiftPopupIfNeeded();
    }

    @Override
    public void onGiftListRefreshed() {
        fragment.chatPanel.dismissGiftPopup();
    }

    @Override
    public void onStockGiftsUpdated() {
        fragment.chatPanel.showGiftLoading();
    }

    @Override
    public void onActivityGiftsUpdated() {
        fragment.chatPanel.dismissPopup(false);
    }

    /**
     * History messages are only logged for this layout; no chat line is added.
     */
    @Override
    public void onChatList(ArrayList<ChatItemBinder> arrayList) {
        DebugLog.verbose(BaseMeshowHoriFragment.TAG, "llll vert fragment onPublicHistoryMessage");
    }

    @Override
    public void onCodeMatched() {
        fragment.chatPanel.clearPkState();
    }

    @Override
    public void onEvent() {
        fragment.hornView.hideNoVideo();
    }

    @Override
    public void onError(Exception e) {
        fragment.giftPanel.onException(e);
    }

    @Override
    public void onTag(final int dialogType) {
        fragment.chatPanel.showDialogType(dialogType);
    }

    /**
     * Ends the PK only when the value matches the stored round and that round has a positive
     * deadline. With roundId 42 and deadline 30, onCount(42) ends it. onCount(41), or a deadline
     * of 0, leaves it running.
     */
    @Override
    public void onCount(long state) {
        if (lastGameInfo != null && lastGameInfo.roundId == state && lastGameInfo.deadline > 0) {
            if (fragment.chatPanel != null)
                fragment.chatPanel.endPk();
        }
    }

    @Override
    public void onRefresh() {
        fragment.chatPanel.dismissGiftPopup();
    }

    @Override
    public void onTagWithCode(int error, int functionId) {
        // RoomErrorHandler.onError takes the function id first and the error second, the reverse
        // of this method's parameter order.
        fragment.giftPanel.onError(functionId, error);
    }

    @Override
    public void onGiftQuantity(final GiftQuantityMessage message) {
        fragment.chatPanel.onGiftNotEnough(message);

    }

    /**
     * Danmaku messages are dropped outright while the fragment is paused, not held back.
     */
    @Override
    public void onChatMessageThird(ChatMessageParser chatMessageParser) {
        if (fragment.paused) {
            return;
        }
        if (fragment.danmakuView != null) {
            fragment.danmakuView.onChatMessage(chatMessageParser);
        }
    }

    /**
     * Only a non-null message dismisses the popup; a null chatPanel or a null message skips it.
     */
    @Override
    public void onGiftQuantityAlt(GiftQuantityMessage giftQuantityMessage) {
        if (fragment.chatPanel != null) {
            if (giftQuantityMessage != null)
                fragment.chatPanel.dismissPopup(false);
        }
    }

    @Override
    public void onActorLevelAlt(ActorLevelParser actorLevelParser) {
        fragment.updateActorLevel(actorLevelParser.actorLevel);
    }

    /**
     * The audience count is updated for every member event. roomType takes the member's identity
     * only when the member is the logged-in user from AppSettings. getMember must not return null
     * here, as it is read unguarded.
     */
    @Override
    public void onRoomMemberUpdated(RoomMemberParser roomMemberParser) {
        fragment.videoPlayer.setAudienceCount(roomMemberParser.getUserCount());
        RoomMember roomMember = roomMemberParser.getMember();
        if (roomMember.getUserId() == AppSettings.getInstance().getUserId()) {
            fragment.roomType = roomMember.identity;
        }
    }

    /**
     * Checks run in order: paused, room not initialised, then an open roomInfoView popup, and any
     * of them drops the gift. The chat item is posted before the room check, so the chat shows
     * gifts from any room, while danmaku gets only the current room's. With currentRoomId 100 and
     * a gift for room 200, the chat line is posted and the danmaku is skipped.
     */
    @Override
    public void onGiftSend(final GiftSendMessage giftSendMessage) {
        if (fragment.paused)
            return;
        if (!fragment.isRoomInited())
            return;
        if (!fragment.roomInfoView.isPopupShowing()) {
            // RoomChatCallback routes this item's combo level changes to
            // chatPanel.setComboProgress.
            GiftWinChatItem itemCopy = new GiftWinChatItem(fragment.getRoomView(), new RoomChatCallback(this), giftSendMessage.getRoomId(), giftSendMessage.getSenderInfo(), giftSendMessage.getReceiverInfo(), giftSendMessage.getGiftCount(), giftSendMessage.getSendPrice(), giftSendMessage.getUnit(), giftSendMessage.getGiftName(), giftSendMessage.getGiftImage(), giftSendMessage.hitId, giftSendMessage.hitTimes, giftSendMessage.getGiftId());
            itemCopy.setListener(fragment.chatClickListener);
            fragment.mainHandler.post(new PostChatRunnable(this, itemCopy, giftSendMessage));
            if (fragment.currentRoomId != giftSendMessage.getRoomId()) {
                return;
            }

            if (fragment.danmakuView != null) {
                fragment.danmakuView.onGiftMessage(giftSendMessage, fragment.currentRoomId);
            }
        }
    }

    /**
     * This and the other count events below (onRoomMemberCount, onUserCount, onEvent with
     * RoomInfoParser2) all end in the same setAudienceCount call; only their source parser
     * differs.
     */
    @Override
    public void onUserCountAlt(UserCountParser userCountParser) {
        fragment.videoPlayer.setAudienceCount(userCountParser.getUserCount());
    }

    @Override
    public void onCodeReceived(final int dialogType) {
        fragment.chatPanel.showDialogType(dialogType);
    }

    @Override
    public void onRoomMemberCount(RoomMemberParser roomMemberParser) {
        fragment.videoPlayer.setAudienceCount(roomMemberParser.getUserCount());
    }

    @Override
    public void onUserCount(UserCountParser userCountParser) {
        fragment.videoPlayer.setAudienceCount(userCountParser.getUserCount());
    }

    @Override
    public void onRoomEvent(GiftWinMessage giftWinMessage) {
        onSnsItem(giftWinMessage, false);
    }

    /**
     * With fromMsg true nothing happens in this layout; onRoomEvent passes false. When the winner
     * is this user, a PendingBatch built from the record is added to the panel state before
     * showChatMessage. For other users only showChatMessage runs.
     */
    @Override
    public void onSnsItem(GiftWinMessage giftWinMessage, boolean fromMsg) {
        if (!fromMsg) {
            if (giftWinMessage.getUserId() == AppSettings.getInstance().getUserId()) {
                fragment.chatPanel.getPanelState().add(PendingBatch.BatchFactory.fromRecord(giftWinMessage));
            }
            DebugLog.verbose("hsw","Receive Gift & win hitTimes=" + giftWinMessage.hitTimes);
            fragment.chatPanel.showChatMessage(giftWinMessage.hitId, giftWinMessage.hitTimes
                    , giftWinMessage.getWinType());
        }
    }

    /**
     * A negative balance is ignored and zero is kept. A value of -1 leaves the stored money
     * unchanged; 0 sets it to 0.
     */
    @Override
    public void onWalletBalance(WalletBalanceParser accountParser) {
        if (accountParser.getLeftMoney() >= 0L) {
            CommonSetting.getInstance().setLeftMoney(accountParser.getLeftMoney());
        }
    }

    @Override
    public void onLoginBlack(LoginBlackParser loginBlackParser) {
        fragment.giftPanel.onLoginBlack(loginBlackParser);
    }

    @Override
    public void onGiftMessage(GiftMessageParser giftMessageParser) {
        if (fragment.paused) {
            return;
        }
        if (fragment.danmakuView != null) {
            fragment.danmakuView.onNoticeMessage(giftMessageParser);
        }

    }

    /**
     * The init and bottomBar checks run here on the calling thread. CashBagRunnable checks
     * bottomBar again when it runs on the handler, and a null mainHandler drops the bag.
     */
    @Override
    public void onCashBag(CashBagDetailBean cashBag) {
        if (fragment.isRoomInited() && fragment.bottomBar != null) {
            if (fragment.mainHandler != null) {
                fragment.mainHandler.post(new CashBagRunnable(this, cashBag));
            }
        }
    }

    /**
     * The flag value is ignored; only a match with the logged-in user id changes roomType.
     */
    @Override
    public void onFlagChanged(boolean flag, long userId) {
        if (userId == AppSettings.getInstance().getUserId())
            fragment.roomType = 2;
    }

    @Override
    public void onEvent(RoomInfoParser2 roomInfoParser) {
        fragment.videoPlayer.setAudienceCount(roomInfoParser.getUserCount());
    }

    @Override
    public void onFansList(FansListParser fansListParser) {
        fragment.roomInfoView.applyGift(fansListParser);
    }

    @Override
    public void onDateConsume(DateConsumeParser dateConsumeParser) {
        if (dateConsumeParser != null)
            fragment.roomInfoView.applyPopup(dateConsumeParser);
    }

    @Override
    public void onMemberKicked(RoomMember fromUser, RoomMember toUser, String content, int type) {
        fragment.giftPanel.onMemberChanged(fromUser, toUser, content, type);
    }

    /**
     * The seat info is stored even when null, which clears an earlier invite. Only a non-null one
     * posts RefreshRunnable, which also needs roomInfo before it shows the dialog.
     */
    @Override
    public void onInviteSeat(SeatInfo info) {
        fragment.inviteInfo = info;
        if (fragment.inviteInfo == null)
            return;
        fragment.mainHandler.post(new RefreshRunnable(this));
    }

    /**
     * The runnable takes the new name first, so the old and new names swap places between this
     * signature and the constructor.
     */
    @Override
    public void onNicknameChanged(String oldNickname, String newNickname, long userId) {
        fragment.mainHandler.post(new NicknameChangeRunnable(this, newNickname, oldNickname, userId));
    }

    /**
     * Executing the task posts a PostTaskRunnable to mainHandler and removes the task from
     * pendingTasks, so even the immediate path applies the counts on the main thread.
     */
    @Override
    public void onPrizeEvent(UserStateParser userStateParser) {
        Task2 task = new PendingTask(this, userStateParser);
        // Deferred until the room info is available
        if (fragment.roomInfo == null) {
            fragment.pendingTasks.add(task);
        } else {
            task.execute();
        }
    }

    /**
     * Room type 30 ignores the update. For other types only the second value reaches
     * onRoomChanged; the first is only logged.
     */
    @Override
    public void onTotalUpdated(long pairFirst, long pairSeconde) {
        DebugLog.verbose("zjzj", pairFirst + pairSeconde + "mmmmmmmmmmmmmmm");
        if (fragment.getRoomType() == 30) {
            return;
        }
        fragment.onRoomChanged(pairSeconde);
    }

    /**
     * The five listed room types never show the dialog. For other types the room must be
     * initialised and the message's upActorId must equal roomInfo's user id. With roomInfo user
     * 55, a change from actor 55 posts the dialog and one from actor 56 does nothing.
     */
    @Override
    public void onProgRoomChange(ProgRoomChangeParser progRoomChangeParser) {
        if (fragment.getRoomType() != 17 && fragment.getRoomType() != 23 && fragment.getRoomType() != 24 && fragment.getRoomType() != 31 && fragment.getRoomType() != 27 && fragment.isRoomInited()) {
            if (fragment.roomInfo != null && progRoomChangeParser.upActorId == fragment.roomInfo.getUserId()) {
                fragment.mainHandler.post(new MemberUpdateRunnable(this, progRoomChangeParser));
            }
        }
    }

    @Override
    public void onReset() {
        DebugLog.info(BaseMeshowHoriFragment.TAG, "bug 3691 onActorRightBack");
        // The back button comes from hornView, the same view onEvent() uses to hide the no-video
        // state.
        fragment.hornView.showBackButton();
    }

    /**
     * Each round replaces the one before; onCount compares only against the latest.
     */
    @Override
    public void onGameRound(GameRound game) {
        lastGameInfo = game;

    }

    /**
     * The empty overrides from here on drop their events for this layout. Only onPkInfo and
     * onRoomMember further down act.
     */
    @Override
    public void onState(int code) {

    }

    @Override
    public void onIntTriple(int first, int second, int third) {

    }

    @Override
    public void onEvent(int type, ArrayList<RoomPost> items) {

    }

    @Override
    public void onEvent(long roomId) {

    }

    @Override
    public void onEvent(long userId, int state) {

    }

    @Override
    public void onGiftSent(long senderId, long receiverId, int count) {

    }

    @Override
    public void onEvent(long userId, long inviteId, String nickname, String portrait) {

    }

    @Override
    public void onUserNickname(long userId, String nickname) {

    }

    @Override
    public void onPkPunishmentSelected(long userId, String nickname, int punishmentId) {

    }

    @Override
    public void onRedPacketReceived(long senderId, String senderName, long receiverId, long amount) {

    }

    @Override
    public void onEvent(long actorId, String nickname, String punishmentContent) {

    }

    @Override
    public void onDelayRedEnvelope(DelayRedEnvelopeInfo info) {

    }

    @Override
    public void onMagicLampDraw(MagicLampDrawInfo lampDrawInfo) {

    }

    @Override
    public void onMagicLampGameEnd(MagicLampGameEndInfo gameEndInfo) {

    }

    @Override
    public void onMagicLampGameStart(MagicLampGameInfo gameInfo) {

    }

    @Override
    public void onPraise(PraiseInfo praiseInfo) {

    }

    @Override
    public void onSuperPopularState(RoomSuperPopularStateV2 stateV2) {

    }

    @Override
    public void onTopOne(TopOneInfo topOneInfo) {

    }

    @Override
    public void onFlywayItem(FlywayItem item) {

    }

    @Override
    public void onGiftReceived(Gift gift, int count) {

    }

    @Override
    public void onSystemMessage(LocalizedContentParser localizedContentParser) {

    }

    @Override
    public void onDialogMessage(DialogMessage dialogMessage) {

    }

    @Override
    public void onSeatUpdate(PkFansParser pkFansParser) {

    }

    @Override
    public void onUserInfo(UserInfoParser userInfoParser) {

    }

    @Override
    public void onMicApplyResult(PkTotalParser pkTotalParser) {

    }

    @Override
    public void onPmc(PmcParser pmcParser) {

    }

    @Override
    public void onWalletCheck(WalletCheckParser walletCheckParser) {

    }

    @Override
    public void onRoomMessage(RoomMessageParser roomMessageParser) {

    }

    @Override
    public void onGiftTransaction(GiftTransactionParser giftTransactionParser) {

    }

    @Override
    public void onChatMessageAlt(ChatMessageParser chatMessageParser) {

    }

    @Override
    public void onActorLevel(ActorLevelParser actorLevelParser) {

    }

    @Override
    public void onUserProp(UserPropMessage userPropMessage) {

    }

    @Override
    public void onDailyTask(ActorDailyTaskInfoBean actorDailyTaskInfoBean) {

    }

    @Override
    public void onRecordBreaking(RecordBreakingBean recordBreakingBean) {

    }

    @Override
    public void onPageInfo(PageInfo pageInfo) {

    }

    /**
     * Starts the PK on the chat panel. onCount ends it, given that onGameRound has stored a
     * matching round.
     */
    @Override
    public void onPkInfo(PkInfo pkInfo) {
        if (fragment.chatPanel != null) {
            fragment.chatPanel.startPk(pkInfo);
        }
    }

    @Override
    public void onPairChanged(RankResult redVote, RankResult blueVote) {

    }

    @Override
    public void onScoreRecord(ScoreRecord scoreRecord) {

    }

    @Override
    public void onRoomStats(RoomStats roomStats) {

    }

    /**
     * Runs on the calling thread, while Vert.onRoomMember posts the same cache call to
     * mainHandler.
     */
    @Override
    public void onRoomMember(RoomMember roomMember) {
        // 10010320 answers a user card's lookup (as the push room's filter hands it on)
        RoomInfoCache.onMemberLoaded(roomMember);
    }

    @Override
    public void onMemberMuted(RoomMember fromUser, RoomMember toUser, String content) {

    }

    @Override
    public void onUserCard(UserCard userCard, int type) {

    }

    @Override
    public void onBreakingNews(NewsParser newsbean) {

    }

    @Override
    public void onGuardEvent(RoomUserListParser roomUserListParser) {

    }

    @Override
    public void onRoomNotice(RoomNoticeParser roomNoticeParser) {

    }

    @Override
    public void onEvent(QueueItem item) {

    }

    @Override
    public void onPkCryState(PKCryState pkCryState) {

    }

    @Override
    public void onWheelPanResult(WheelPanResult wheelPanResult) {

    }

    @Override
    public void onWheelPanStatus(WheelPanStatus wheelStatus) {

    }

    @Override
    public void onWipeCryResult(WipeCryResult wipeCryResult) {

    }

    @Override
    public void onWipeCrySuccess(WipeCrySuccessInfo wipeCrySuccessInfo) {

    }

    @Override
    public void onUserInfoBean(UserInfoBean userInfo) {
    }

    @Override
    public void onRequestKey(String actorNickname) {
    }

    @Override
    public void onUrlEvent(String url, int type) {

    }

    @Override
    public void onStringPair(String actorNickname, String anonymousInfo) {
    }

    @Override
    public void onStringTriple(String nickname, String giftCount, String giftPrice) {

    }

    @Override
    public void onEmotionList(ArrayList<DataHolder> list) {

    }

    @Override
    public void onRedPacketList(ArrayList<QueueItem> list, String text) {

    }

    @Override
    public void onSunshineRules(List<SerializableBean> stages, int addStarLevel, int addRichLevel) {

    }

    @Override
    public void onRawJson(JSONObject json) {

    }

    @Override
    public void onNotify() {

    }

    @Override
    public void onChanceUpdate(int chance, int leftTime) {

    }

    @Override
    public void onNotify(final int type, JSONObject jobj) {

    }

    @Override
    public void onNotify(long userId) {

    }

    @Override
    public void onNotify(long id, int value) {

    }

    @Override
    public void onNotify(long userId, long count) {

    }

    @Override
    public void onNotify(long userId, long inviteId, String nickname, String portrait) {

    }

    @Override
    public void onNotify(long userId, String nickname, String newName) {

    }

    @Override
    public void onChatMessage(ChatMessageParser chatMessageParser) {

    }

    @Override
    public void onDailyTaskAlt(ActorDailyTaskInfoBean actorDailyTaskInfoBean) {

    }

    @Override
    public void onRecordBreakingAlt(RecordBreakingBean recordBreakingBean) {

    }

    @Override
    public void onRoomInfo(RoomInfoParser roomInfoParser) {

    }

    @Override
    public void onNotify(QueueItem item) {

    }

    @Override
    public void onFlywayItems(ArrayList<MarqueeItem> arrayList) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onChange(int userId) {

    }

    @Override
    public void onChange(long value) {

    }

    @Override
    public void onChange(long code, int userCount) {

    }

    @Override
    public void onChange(final long oldRoomId, long currentRoomId) {

    }

    @Override
    public void onActorLevelThird(ActorLevelParser actorLevelParser) {

    }

    @Override
    public void onChange(String content) {

    }

    @Override
    public void onChange(ArrayList<RankUser> list) {

    }

    @Override
    public void onState(long action) {

    }

    @Override
    public void onState(long userId, int errCode) {

    }

    @Override
    public void onState(ArrayList<RankUser> list) {

    }

    @Override
    public void onCount(int fansCount) {

    }

    @Override
    public void onIntegerList(ArrayList<Integer> arrayList) {

    }

    @Override
    public void onInfo(int errorCode) {

    }

    @Override
    public void onInfo(long code) {

    }

    @Override
    public void onValue(int code) {

    }

    @Override
    public void onValue(long errorCode) {

    }

    @Override
    public void onPasterList(ArrayList<PasterInfo> arrayList) {

    }

    @Override
    public void onReceive(int anonymousCountFake) {

    }

    @Override
    public void onReceive(long mode) {

    }

    @Override
    public void onUpdate(long anonymousCount) {

    }

    @Override
    public void onRedPacketListUpdate(ArrayList<QueueItem> list) {

    }

    @Override
    public void onBeforeRefresh() {

    }

    @Override
    public void onLegacy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onNotifyAlt() {

    }

    /**
     * The vertical fragment's listener: routes room socket events to the managers held by one fragment. Events that belong to no single
     * manager go to the RoomGroupManager singleton. Any of the fragment's managers may be null when an
     * event arrives, so each use is guarded and the event is dropped for that manager.
     */
    static class Vert extends RoomMessageDispatcher {
        /**
         * Every Vert handler reaches its managers through this fragment. Managers are re-read at
         * the moment they are used, so one set to null between events is skipped, not called.
         */
        final BaseMeshowVertFragment fragment;

        Vert(BaseMeshowVertFragment baseMeshowVertFragment) {
            fragment = baseMeshowVertFragment;
        }

        /**
         * This and onClose, onValue(int) and onNotifyAlt forward straight to the RoomGroupManager
         * singleton, with no fragment or init checks.
         */
        @Override
        public void onNotify() {
            RoomGroupManager.getInstance().onPause();
        }

        @Override
        public void onClose() {
            RoomGroupManager.getInstance().resetPkUi();
        }

        @Override
        public void onValue(int intValue) {
            RoomGroupManager.getInstance().onModeChanged(intValue);
        }

        /**
         * Both this and onChatMessage show the same alert dialog. The lambda ignores its argument
         * and reads fragment.watchManager again.
         */
        @Override
        public void onChatMessageAlt(ChatMessageParser message) {
            ObjectUtils.ifNotEmpty(fragment.watchManager, barrageGuideManager -> fragment.watchManager.showAlertDialog(message));
        }

        @Override
        public void onChatMessage(ChatMessageParser message) {
            ObjectUtils.ifNotEmpty(fragment.watchManager, barrageGuideManager -> fragment.watchManager.showAlertDialog(message));
        }

        /**
         * Same room-init rule as the horizontal listener, plus a watchManager null check. Messages
         * that arrive before init are dropped. The next two handlers follow the same pattern for
         * the chat alert and the toast.
         */
        @Override
        public void onContentMessage(ContentParser message) {
            if (fragment.isRoomInited() && null != fragment.watchManager) {
                fragment.watchManager.showMessageDialog(message);
            }
        }

        @Override
        public void onContentMessageAlt(ContentParser message) {
            if (fragment.isRoomInited() && null != fragment.watchManager) {
                fragment.watchManager.showChatAlert(message);
            }
        }

        @Override
        public void onContentMessageThird(ContentParser message) {
            if (fragment.isRoomInited() && null != fragment.watchManager) {
                fragment.watchManager.showToast(message);
            }
        }

        @Override
        public void onNotifyAlt() {
            RoomGroupManager.getInstance().onStop();
        }

        /**
         * Exceptions are dropped when errorManager is null; nothing else logs them here.
         */
        @Override
        public void onError(Exception e) {
            if (fragment.errorManager != null) {
                fragment.errorManager.onException(e);
            }
        }

        @Override
        public void onReset() {
            DebugLog.info(BaseMeshowVertFragment.TAG, "bug 3691 onActorRightBack");
            ObjectUtils.ifNotEmpty(fragment.liveEndManager, giftManager -> fragment.liveEndManager.showBackButton());
        }

        @Override
        public void onEvent() {
            ObjectUtils.ifNotEmpty(fragment.liveEndManager, giftManager -> fragment.liveEndManager.hideNoVideo());
        }

        /**
         * Contributor lists go to onUsersAdded and fan lists (onState) to onUsersUpdated. Both
         * lists are forwarded as received.
         */
        @Override
        public void onChange(ArrayList<RankUser> contribList) {
            RoomGroupManager.getInstance().onUsersAdded(contribList);
        }

        @Override
        public void onState(ArrayList<RankUser> fansList) {
            RoomGroupManager.getInstance().onUsersUpdated(fansList);
        }

        @Override
        public void onCount(long roomId) {
            RoomGroupManager.getInstance().onAudioChanged(roomId);
        }

        @Override
        public void onChange(long actorId) {
            RoomGroupManager.getInstance().onUserExit(actorId);
        }

        /**
         * The history is added on the main thread, and getRoomId() is read when the lambda runs,
         * not when the event arrives. A room switch in between files the history under the new
         * room id.
         */
        @Override
        public void onChatList(ArrayList<ChatItemBinder> messageList) {
            DebugLog.verbose(BaseMeshowVertFragment.TAG, "llll vert fragment onPublicHistoryMessage");
            fragment.runOnMain(() -> ObjectUtils.ifNotEmpty(fragment.interactionManager,
                    interactionManager -> fragment.interactionManager.addHistory(messageList, fragment.getRoomId())));
        }

        /**
         * The next four handlers forward ids and values to RoomGroupManager unchanged. The pairs
         * (long, int) split by method: onNotify goes to onSeatChanged, onEvent to onPaidChanged,
         * onState to onVolumeChanged.
         */
        @Override
        public void onNotify(long roomId, String nickname, String msg) {
            RoomGroupManager.getInstance().onInvite(roomId, nickname, msg);
        }

        @Override
        public void onNotify(long mRoomId, int userId) {
            RoomGroupManager.getInstance().onSeatChanged(mRoomId, userId);
        }

        @Override
        public void onEvent(long id, int value) {
            RoomGroupManager.getInstance().onPaidChanged(id, value);
        }

        @Override
        public void onState(long id, int value) {
            RoomGroupManager.getInstance().onVolumeChanged(id, value);
        }

        /**
         * Sets the chat's filter user to the actor id. Without an interactionManager the value is
         * lost, not stored for later.
         */
        @Override
        public void onInfo(long actorId) {
            if (fragment.interactionManager != null) {
                fragment.interactionManager.setFilterUser(actorId);
            }
        }

        @Override
        public void onNotify(long actorId) {

        }

        @Override
        public void onChange(long firstUserId, int secondUserId) {
            RoomGroupManager.getInstance().onSeatLeave(firstUserId, secondUserId);
        }

        /**
         * onState(long) further down makes the same updateWheelCount call.
         */
        @Override
        public void onUpdate(long userId) {
            // 10010704: a user joined the wheel game
            if (fragment.superHotManager != null) {
                fragment.superHotManager.updateWheelCount(userId);
            }
        }

        @Override
        public void onReceive(long value) {
            RoomGroupManager.getInstance().onMicOn(value);
        }

        @Override
        public void onChange(int statusCode) {
            RoomGroupManager.getInstance().onStatusChanged(statusCode);
        }

        @Override
        public void onCount(int stateType) {
            RoomGroupManager.getInstance().onTypeChanged(stateType);
        }

        /**
         * Unlike the horizontal listener, a null pendingTasks makes the task run at once even
         * while roomInfo is null. With roomInfo null and pendingTasks present it waits; with both
         * null it executes now.
         */
        @Override
        public void onPrizeEvent(UserStateParser parser) {
            Task2 task = new UserStateTask(this, parser);

            // queue the task until the room info is there
            if (fragment.roomInfo == null && fragment.pendingTasks != null) {
                fragment.pendingTasks.add(task);
            } else {
                task.execute();
            }
        }

        @Override
        public void onValue(long actorId) {
            RoomGroupManager.getInstance().onMicDown(actorId);

        }

        /**
         * Same effect as onTag below: both show the dialog type on the gift panel.
         */
        @Override
        public void onCodeReceived(int drawActorId) {
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.showDialogType(drawActorId);
            }
        }

        /**
         * This and the next two overrides ignore dialog, pmc and program-room-change events for
         * the vertical layout.
         */
        @Override
        public void onDialogMessage(DialogMessage message) {
        }

        @Override
        public void onPmc(PmcParser parser) {
        }

        @Override
        public void onProgRoomChange(ProgRoomChangeParser parser) {
        }

        /**
         * setRoomInfoFlag sits inside the check on levelParser but outside the one on
         * interactionManager. The level flag is therefore updated even when no chat line can be
         * added.
         */
        @Override
        public void onActorLevelAlt(ActorLevelParser levelParser) {
            ObjectUtils.ifNotEmpty(levelParser, actorLevelParser -> {
                ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addLevelUpMessage(levelParser));
                fragment.setRoomInfoFlag(levelParser.actorLevel);
            });
        }

        /**
         * The three actor-level variants map to different chat lines: this one to a tip,
         * onActorLevelThird to a broadcast and onActorLevelAlt to a level-up message.
         */
        @Override
        public void onActorLevel(ActorLevelParser levelParser) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addLevelUpTipMessage(levelParser));
        }

        @Override
        public void onActorLevelThird(ActorLevelParser levelParser) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addLevelUpBroadcastMessage(levelParser));
        }

        @Override
        public void onUserInfoBean(UserInfoBean userInfoBean) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addGuardExpireMessage(userInfoBean));

        }

        @Override
        public void onGiftReceived(Gift gift, int userId) {

        }

        @Override
        public void onGameRound(GameRound info) {
            RoomGroupManager.getInstance().onGameRound(info);
        }

        /**
         * A negative balance is ignored here as in onWalletCheck below; zero is stored.
         */
        @Override
        public void onWalletBalance(WalletBalanceParser balanceParser) {
            if (balanceParser.getLeftMoney() >= 0L) {
                CommonSetting.getInstance().setLeftMoney(balanceParser.getLeftMoney());
            }
        }

        /** The room login's answer brings the balance the gift panel shows. */
        @Override
        public void onWalletCheck(WalletCheckParser walletCheckParser) {
            if (walletCheckParser.getLeftMoney() >= 0L) {
                CommonSetting.getInstance().setLeftMoney(walletCheckParser.getLeftMoney());
            }
        }

        @Override
        public void onLoginBlack(LoginBlackParser loginBlackParser) {
            ObjectUtils.ifNotEmpty(fragment.errorManager, errorHandler -> fragment.errorManager.onLoginBlack(loginBlackParser));
        }

        /**
         * When the sender is the current user, or the sender's id equals the current room id,
         * hideInput is posted to the main thread. The message is added on the calling thread
         * either way. With current user 7, a sender of 7 hides the input and adds the line; a
         * sender of 8 only adds it.
         */
        @Override
        public void onChatMessageThird(ChatMessageParser message) {
            RoomMember sender = message.getSender();
            DebugLog.verbose("llll", "member = " + sender);
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> {
                if (sender != null && (sender.getUserId() == CommonSetting.getInstance().getCurrentUserId() ||
                        sender.getUserId() == CommonSetting.getInstance().getCurrentRoomId())) {
                    fragment.mainHandler.post(() -> interactionManager.hideInput());
                }
                fragment.interactionManager.addChatMessage(message);
            });
        }

        /**
         * Same hide-input rule as onChatMessageThird, applied to gift chat lines.
         */
        @Override
        public void onGiftMessage(GiftMessageParser giftMessage) {
            RoomMember sender = giftMessage.getSender();
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> {
                if (sender != null && (sender.getUserId() == CommonSetting.getInstance().getCurrentUserId() ||
                        sender.getUserId() == CommonSetting.getInstance().getCurrentRoomId())) {
                    fragment.mainHandler.post(() -> interactionManager.hideInput());
                }
                fragment.interactionManager.addGiftChatMessage(giftMessage);
            });
        }

        @Override
        public void onRoomNotice(RoomNoticeParser notice) {
            // The notice keeps its own room id, which may be another room than the one shown.
            ObjectUtils.ifNotEmpty(fragment.interactionManager,
                    interactionManager -> fragment.interactionManager.addRoomNotice(notice.getData()));
        }

        /**
         * The member handling below runs in this order: audience count, entrance line and
         * userCardFrom, noble entry, then the car animation. A null parser stops all of it.
         */
        @Override
        public void onRoomMemberUpdated(RoomMemberParser memberParser) {
            if (memberParser == null) {
                return;
            }
            ObjectUtils.ifNotEmpty(fragment.actorInfoManager, speakerWidget -> fragment.actorInfoManager.setAudienceCount(memberParser.getUserCount()));
            RoomMember member = memberParser.getMember();
            ObjectUtils.ifNotEmpty(member, enteredMember -> {
                // plain members get no entrance message once the room holds more than 5000 users
                if (member.getNobleLevel() > 0 || member.getVipLevel() > 0 || member.richLevel > 1 || memberParser.getCar() != null
                        || member.identity > 1 || memberParser.hasMedal() || memberParser.getUserCount() <= 5000) {
                    // With 6000 users, a member with noble and VIP level 0, richLevel 1, identity 1,
                    // no car and no special flag gets no entrance line. The same member at 5000 users
                    // gets one.
                    fragment.mainHandler.post(() -> ObjectUtils.ifNotEmpty(fragment.interactionManager,
                            interactionManager -> fragment.interactionManager.addUserIn(memberParser, fragment.chatClickListener)));
                }
                // When the entrant is this user or the configured actor, their identity becomes
                // userCardFrom.
                if (member.getUserId() == AppSettings.getInstance().getUserId() || member.getUserId() == AppSettings.getInstance().getStealthId()) {
                    fragment.userCardFrom = member.identity;
                }
            });
            // Runs for every non-null parser, whether or not an entrance line was added.
            ObjectUtils.ifNotEmpty(fragment.micSeatManager, noblePresenter -> fragment.micSeatManager.onNobleEnter(memberParser));
            // A car plays only when coverManager, the car with a non-empty url, carResourceLoader
            // and the member are all present.
            if (fragment.coverManager != null && memberParser.getCar() != null && !TextUtils.isEmpty(memberParser.getCar().url)
                    && fragment.carResourceLoader != null && memberParser.getMember() != null) {
                Car.CarFormat resourceType;
                // Only the svga and mp4 kinds are playable. Any other kind value returns here
                // without a download.
                if (memberParser.getCar().kind == Car.CarFormat.svga.getValue()) {
                    resourceType = Car.CarFormat.svga;
                } else if (memberParser.getCar().kind == Car.CarFormat.mp4.getValue()) {
                    resourceType = Car.CarFormat.mp4;
                } else {
                    resourceType = null;
                }
                if (resourceType == null) {
                    return;
                }
                // Only the svga format gets a drawable built from the member's name, hometown, VIP
                // level and version. mp4 passes null to playCar.
                SvgaPositionDrawable drawable = resourceType == Car.CarFormat.svga
                        ? new SvgaPositionDrawable(memberParser.getMember().getName(), memberParser.getMember().getHometown(), memberParser.getMember().getVipLevel(), memberParser.getMember().getVersion())
                        : null;
                // The download is requested under the current room id, and the callback compares
                // it with the room id at completion. A car requested in room 100 that finishes
                // after a switch to room 200 is dropped.
                fragment.carResourceLoader.requestDownload(fragment.getRoomId(), resourceType, memberParser.getCar().url, (roomId, resource, path, name) -> {
                    if (roomId.longValue() != fragment.getRoomId()) {
                        return;
                    }
                    fragment.coverManager.playCar(resource, path, name, drawable);
                });
            }
        }

        /**
         * Exits use onNobleExit, where entries (onRoomMemberUpdated, onRoomMemberInfo) use
         * onNobleEnter. All three update the audience count first.
         */
        @Override
        public void onRoomMemberCount(RoomMemberParser memberParser) {
            ObjectUtils.ifNotEmpty(fragment.actorInfoManager, speakerWidget -> fragment.actorInfoManager.setAudienceCount(memberParser.getUserCount()));
            ObjectUtils.ifNotEmpty(fragment.micSeatManager, noblePresenter -> fragment.micSeatManager.onNobleExit(memberParser));
        }

        @Override
        public void onUserCount(UserCountParser userCountParser) {
            ObjectUtils.ifNotEmpty(fragment.actorInfoManager, speakerWidget -> fragment.actorInfoManager.setAudienceCount(userCountParser.getUserCount()));
            ObjectUtils.ifNotEmpty(fragment.micSeatManager, noblePresenter -> fragment.micSeatManager.onNobleCallback(userCountParser));
        }


        /**
         * Unlike the horizontal listener, there is no paused, init or room check here: every gift
         * updates superPopularManager and is passed on. The chat item is built on the calling
         * thread; the gift panel and cover updates run inside runOnMain, each with its own null
         * check.
         */
        @Override
        public void onGiftSend(GiftSendMessage message) {
            if (fragment.superPopularManager != null) {
                fragment.superPopularManager.setSuperHotInfo(message);
            }
            RoomComboListener levelCallback = new RoomComboListener(this);

            GiftWinChatItem chatItem = new GiftWinChatItem(fragment.getRoomView(), levelCallback, message.getRoomId(),
                    message.getSenderInfo(), message.getReceiverInfo(), message.getGiftCount(),
                    message.getSendPrice(), message.getUnit(), message.getGiftName(), message.getGiftImage(),
                    message.hitId, message.hitTimes, message.getGiftId());
            chatItem.setListener(fragment.chatClickListener);

            fragment.runOnMain(() -> {
                if (null != fragment.giftPanelManager) {
                    fragment.giftPanelManager.onReceiveGift(chatItem);
                }
                if (null != fragment.coverManager) {
                    fragment.coverManager.onGiftSent(message);
                }
            });
            // The extra animation needs a gift count of exactly 143, a send price of at least
            // 1000, and both sender and receiver info. A count of 143 at price 999 plays nothing.
            if (message.getGiftCount() == 143 && message.getSendPrice() >= 1000L && message.getSenderInfo() != null && message.getReceiverInfo() != null) {
                if (fragment.bubbleManager != null) {
                    try {
                        // The animation is read from the file BreakRecordManager holds under
                        // "loveRecord". When that file is missing, this gift's animation is
                        // skipped and fetchBreakRecords is called.
                        fragment.bubbleManager.playStream(new FileInputStream(BreakRecordManager.getInstance().getFile("loveRecord")),
                                "loveRecord", new SvgaAnchorDrawable(message.getSenderInfo().getHometown(), message.getReceiverInfo().getHometown(), message.getSenderInfo().getName(), message.getReceiverInfo().getCountry(), message.getSenderInfo().getVersion(), message.getReceiverInfo().getVersion()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        BreakRecordManager.getInstance().fetchBreakRecords();
                    }
                }
            }
        }

        @Override
        public void onFlywayItem(FlywayItem flywayMessage) {
            if (fragment.topPanel != null) {
                fragment.topPanel.addBreakingNews(flywayMessage);
            }
        }

        @Override
        public void onFlywayItems(ArrayList<MarqueeItem> flywayItems) {
            if (fragment.topPanel != null) {
                fragment.topPanel.addRunwayMessages(flywayItems);
            }
        }

        /**
         * Only the noble entry is updated here; onRoomMemberInfo below also sets the audience
         * count.
         */
        @Override
        public void onRoomMemberInfoAlt(RoomMemberParser memberParser) {
            ObjectUtils.ifNotEmpty(fragment.micSeatManager, noblePresenter -> fragment.micSeatManager.onNobleEnter(memberParser));
        }

        @Override
        public void onGuardEvent(RoomUserListParser userListParser) {
            if (fragment.micSeatManager != null) {
                fragment.micSeatManager.updateNobleWidget(userListParser);
            }
        }

        @Override
        public void onRoomMembers(com.galmeto.meshow.room.message.RoomMemberParser members) {
            ObjectUtils.ifNotEmpty(fragment.micSeatManager, noblePresenter -> fragment.micSeatManager.updateNobleInfo(members));
        }

        /**
         * The integer list goes to RoomGroupManager as is, for the punishment dialog.
         */
        @Override
        public void onIntegerList(ArrayList<Integer> roomHideMessage) {
            RoomGroupManager.getInstance().showPunishmentDialog(roomHideMessage);
        }

        @Override
        public void onPasterList(ArrayList<PasterInfo> pasterList) {
            fragment.onPastersLoaded(pasterList);
        }

        /**
         * Fan list and date-consume data both go to rankManager. A null consumeParser, or a null
         * manager, drops the update.
         */
        @Override
        public void onFansList(FansListParser fansListParser) {
            ObjectUtils.ifNotEmpty(fragment.rankManager, roomPopLayout -> fragment.rankManager.applyGift(fansListParser));
        }

        @Override
        public void onDateConsume(DateConsumeParser consumeParser) {
            if (consumeParser != null) {
                if (fragment.rankManager != null) {
                    fragment.rankManager.applyPopup(consumeParser);
                }
            }
        }

        /**
         * getInputBar() is used without a check, so it must return a bar whenever
         * interactionManager exists.
         */
        @Override
        public void onRequestKey(String userBubble) {
            if (fragment.interactionManager != null) {
                fragment.interactionManager.getInputBar().showBubble(userBubble, fragment.getRoomId());
            }
        }

        @Override
        public void onRoomMemberInfo(RoomMemberParser memberParser) {
            ObjectUtils.ifNotEmpty(fragment.actorInfoManager, speakerWidget -> fragment.actorInfoManager.setAudienceCount(memberParser.getUserCount()));
            ObjectUtils.ifNotEmpty(fragment.micSeatManager, noblePresenter -> fragment.micSeatManager.onNobleEnter(memberParser));
        }

        @Override
        public void onRoomEvent(GiftWinMessage winMessage) {
            onSnsItem(winMessage, false);
        }

        @Override
        public void onGiftQuantityAlt(GiftQuantityMessage quantityMessage) {
            if (null != fragment.giftPanelManager && quantityMessage != null) {
                fragment.giftPanelManager.dismissPopup(false);
            }
        }

        @Override
        public void onGiftQuantity(GiftQuantityMessage quantityMessage) {
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.onGiftNotEnough(quantityMessage);
            }
        }

        /**
         * A null message is ignored. isSelf true adds only a system message. Otherwise nothing
         * happens without giftPanelManager; with it, a win by this user adds a PendingBatch and no
         * system line, while another user's win adds a system line. showChatMessage runs in both
         * of these cases.
         */
        @Override
        public void onSnsItem(GiftWinMessage winMessage, boolean isSelf) {
            if (null == winMessage) {
                return;
            }

            if (isSelf) {
                ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addSystemMessage(winMessage, isSelf));

            } else {
                if (null != fragment.giftPanelManager) {

                    if (winMessage.getUserId() == AppSettings.getInstance().getUserId()) {
                        fragment.giftPanelManager.getPanelState().add(PendingBatch.BatchFactory.fromRecord(winMessage));

                    } else if (null != fragment.interactionManager) {
                        fragment.interactionManager.addSystemMessage(winMessage, isSelf);
                    }

                    DebugLog.verbose("hsw", "Receive Gift & win hitTimes=" + winMessage.hitTimes);
                    fragment.giftPanelManager.showChatMessage(winMessage.hitId, winMessage.hitTimes, winMessage.getWinType());
                }
            }
        }

        @Override
        public void onGiftTransaction(GiftTransactionParser transactionParser) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addGiftMessage(transactionParser));
        }

        @Override
        public void onRoomMessage(RoomMessageParser message) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addRoomMessage(message, false));
        }

        /**
         * A null mainHandler drops the pair; otherwise RoomLinkChangedTask gets the title and
         * content on the main thread.
         */
        @Override
        public void onStringPair(String title, String content) {
            if (fragment.mainHandler == null) {
                return;
            }
            fragment.mainHandler.post(new RoomLinkChangedTask(this, title, content));
        }

        /**
         * ShowNickDialogTask receives body before message, the reverse of this method's parameter
         * order.
         */
        @Override
        public void onNicknameChanged(String message, String body, long roomId) {
            fragment.mainHandler.post(new ShowNickDialogTask(this, body, message, roomId));
        }

        @Override
        public void onScoreRecord(ScoreRecord scoreRecord) {
            RoomGroupManager.getInstance().onScoreRecord(scoreRecord);
        }

        @Override
        public void onPkInfo(PkInfo info) {
            RoomGroupManager.getInstance().onPkInfo(info);
        }

        /**
         * The four gift-list events below each map to one giftPanelManager popup call and are
         * dropped when the manager is null.
         */
        @Override
        public void onActivityGiftsUpdated() {
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.dismissPopup(false);
            }
        }

        @Override
        public void onGiftListUpdated() {
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.showGiftPopupIfNeeded();
            }
        }

        @Override
        public void onGiftListRefreshed() {
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.dismissGiftPopup();
            }
        }

        @Override
        public void onStockGiftsUpdated() {
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.showGiftLoading();
            }
        }

        @Override
        public void onInfo(int messageId) {
        }

        @Override
        public void onFlagChanged(boolean mute, long userId) {
            // userCardFrom is set to 2 only when the flagged user is this user. The user card opens
            // for any user id.
            if (userId == AppSettings.getInstance().getUserId()) {
                fragment.userCardFrom = 2;
            }
            ObjectUtils.ifNotEmpty(fragment.micSeatManager, noblePresenter -> fragment.micSeatManager.openUserCard(userId));
        }

        @Override
        public void onMicApplyResult(PkTotalParser message) {
            RoomGroupManager.getInstance().onPkTotal(message);
        }

        @Override
        public void onStart() {
            // The gift panel and the magic lamp are told independently; either manager may be
            // absent.
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.onGiftListReady();
            }
            if (null != fragment.magicLampManager) {
                fragment.magicLampManager.onGiftInfo();
            }
        }

        /**
         * Both four-value events carry the same fields but go to different RoomGroupManager
         * methods: onEvent to onRoomMsg, onNotify to onSeatMessage.
         */
        @Override
        public void onEvent(long userId, long inviteId, String nickname, String portrait) {
            RoomGroupManager.getInstance().onRoomMsg(userId, inviteId, nickname, portrait);
        }

        @Override
        public void onNotify(long userId, long inviteId, String nickname, String portrait) {
            RoomGroupManager.getInstance().onSeatMessage(userId, inviteId, nickname, portrait);
        }

        /**
         * The four values go to onMicApply in the same order they arrive.
         */
        @Override
        public void onRedPacketReceived(long actorId, String nickname, long sendPrice, long giftId) {
            RoomGroupManager.getInstance().onMicApply(actorId, nickname, sendPrice, giftId);
        }

        /**
         * Like the horizontal listener, the error code and request type swap places: the error
         * manager gets the request type first.
         */
        @Override
        public void onTagWithCode(int errorCode, int requestRefType) {
            if (fragment.errorManager != null) {
                fragment.errorManager.onError(requestRefType, errorCode);
            }
        }

        @Override
        public void onRefresh() {

        }

        /**
         * The string event is shown as an error by superHotManager; without that manager it is
         * dropped.
         */
        @Override
        public void onChange(String message) {
            if (fragment.superHotManager != null) {
                fragment.superHotManager.showError(message);
            }
        }

        @Override
        public void onRedPacketList(ArrayList<QueueItem> redEnvelopes, String startId) {
        }

        @Override
        public void onEvent(QueueItem redEnvelope) {
        }

        @Override
        public void onEvent(RoomInfoParser2 rankParser) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addCongratsMessage(rankParser));
        }

        @Override
        public void onNotify(QueueItem item) {
        }

        /**
         * Only the first result reaches RoomGroupManager; rankToday is not used.
         */
        @Override
        public void onPairChanged(RankResult rankValue, RankResult rankToday) {
            RoomGroupManager.getInstance().onRankResult(rankValue);
        }

        @Override
        public void onChange(long actorId, long roomId) {
            RoomGroupManager.getInstance().onSeatExchanged(actorId, roomId);
        }

        @Override
        public void onNotify(long actorId, long roomId) {
            RoomGroupManager.getInstance().onUserMoved(actorId, roomId);
        }

        @Override
        public void onCodeMatched() {
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.clearPkState();
            }
        }

        /**
         * The chat line uses only the nickname. The punishment text goes to RoomGroupManager,
         * which is called even when no chat line can be added.
         */
        @Override
        public void onEvent(long actorId, String nickname, String punishmentContent) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addTextMessage(fragment.getString(R.string.kk_pk_punishment_auto_selected_msg, nickname)));
            RoomGroupManager.getInstance().onPkPunishmentInit(actorId, nickname, punishmentContent);
        }

        /**
         * Adds a "selecting" chat line for the nickname, then relays the user id and nickname to
         * RoomGroupManager.
         */
        @Override
        public void onUserNickname(long userId, String nickname) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addTextMessage(fragment.getString(R.string.kk_pk_punishment_selecting_msg, nickname)));
            RoomGroupManager.getInstance().onRelay(userId, nickname);
        }

        /**
         * The punishment is looked up by id. An unknown id, or one with empty content, skips both
         * the chat line and the RoomGroupManager call.
         */
        @Override
        public void onPkPunishmentSelected(long userId, String nickname, int punishmentId) {
            PKPunishment punishment = PKPunishManager.getInstance().getPunishment(punishmentId);
            if (punishment != null && !TextUtils.isEmpty(punishment.content)) {
                ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addTextMessage(fragment.getString(R.string.kk_pk_punishment_selected_msg, nickname, punishment.content)));
                RoomGroupManager.getInstance().onPkPunishmentChange(userId, nickname, punishment.content);
            }
        }

        @Override
        public void onIntTriple(int myPkCount, int anotherPkCount, int pkCount) {
            RoomGroupManager.getInstance().onViewerStats(myPkCount, anotherPkCount, pkCount);
        }

        @Override
        public void onPkCryState(PKCryState pkCryState) {
            RoomGroupManager.getInstance().onPkCryState(pkCryState);
        }

        @Override
        public void onWipeCryResult(WipeCryResult result) {
            RoomGroupManager.getInstance().onWipeCryResult(result);
        }

        @Override
        public void onWipeCrySuccess(WipeCrySuccessInfo info) {
            RoomGroupManager.getInstance().onWipeCrySuccess(info);
        }

        /**
         * Count changes for the alternate parser go to onUserCountChanged on the mic seats, while
         * onUserCount uses onNobleCallback.
         */
        @Override
        public void onUserCountAlt(UserCountParser userCountParser) {
            ObjectUtils.ifNotEmpty(fragment.actorInfoManager, speakerWidget -> fragment.actorInfoManager.setAudienceCount(userCountParser.getUserCount()));
            ObjectUtils.ifNotEmpty(fragment.micSeatManager, noblePresenter -> {
                fragment.micSeatManager.onUserCountChanged(userCountParser);
            });
        }

        /**
         * As in the horizontal listener, room type 30 ignores the update. Only the expiry time
         * reaches the gift panel; nowTime is unused.
         */
        @Override
        public void onTotalUpdated(long nowTime, long expiredTime) {
            if (fragment.getRoomType() == 30) return;

            fragment.notifyGiftPanel(expiredTime);
        }

        /** The room's last score stats, handed over with the next ones. */
        RoomStats lastStats;

        /**
         * The first call passes null as the previous stats. After stats A and then B, the manager
         * sees (null, A) and then (A, B).
         */
        @Override
        public void onRoomStats(RoomStats stats) {
            RoomGroupManager.getInstance().onStatsChanged(lastStats, stats);
            lastStats = stats;
        }

        @Override
        public void onUserProp(UserPropMessage propMessage) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addLuckMessage(propMessage));
        }

        @Override
        public void onUserCard(UserCard u, int requestTag) {
        }

        @Override
        public void onEvent(long roomId) {
            RoomGroupManager.getInstance().onUserEnter(roomId);
        }

        /**
         * The welcome message is sent on the main thread, and interactionManager is checked there,
         * not on the calling thread.
         */
        @Override
        public void onNotify(String message) {
            fragment.runOnMain(() -> {
                ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.sendWelcomeMessage(message));
            });
        }

        @Override
        public void onTag(int dialogType) {
            if (null != fragment.giftPanelManager) {
                fragment.giftPanelManager.showDialogType(dialogType);
            }
        }

        /**
         * topPanel is checked here before the post and used again inside the lambda.
         * onDailyTaskAlt checks it inside runOnMain instead and passes infoBean without a null
         * check.
         */
        @Override
        public void onDailyTask(ActorDailyTaskInfoBean infoBean) {
            if (null != fragment.topPanel && null != infoBean) {
                fragment.runOnMain(() -> fragment.topPanel.setDailyTask(infoBean));
            }
        }

        @Override
        public void onDailyTaskAlt(ActorDailyTaskInfoBean infoBean) {
            fragment.runOnMain(() -> {
                if (null != fragment.topPanel) {
                    fragment.topPanel.refreshDailyTask(infoBean);
                }
            });
        }

        @Override
        public void onNotify(int delay, JSONObject raw) {

        }

        /**
         * Wheel status updates and results both go to superHotManager and are dropped when it is
         * null.
         */
        @Override
        public void onWheelPanStatus(WheelPanStatus wheelPanStatus) {
            if (fragment.superHotManager != null) {
                fragment.superHotManager.updateWheelStatus(wheelPanStatus);
            }
        }

        @Override
        public void onWheelPanResult(WheelPanResult wheelPanStatus) {
            if (fragment.superHotManager != null) {
                fragment.superHotManager.showWheelResult(wheelPanStatus);
            }
        }

        @Override
        public void onSuperPopularState(RoomSuperPopularStateV2 state) {
            if (fragment.superPopularManager != null && state != null) {
                fragment.superPopularManager.showState(state);
            }
        }

        @Override
        public void onRedPacketListUpdate(ArrayList<QueueItem> list) {

        }

        @Override
        public void onUserInfo(UserInfoParser userInfo) {
            if (fragment.roomMenu != null) {
                fragment.roomMenu.showMessage(userInfo);
            }
        }

        /**
         * Both the detail popup and the chat line are posted together. Each manager is checked
         * when the post runs, so one can be absent without blocking the other.
         */
        @Override
        public void onCashBag(CashBagDetailBean bean) {
            if (fragment.mainHandler == null) {
                return;
            }
            fragment.mainHandler.post(() -> {
                if (fragment.cashBagManager != null) {
                    fragment.cashBagManager.showDetailPopup(bean);
                }
                if (fragment.interactionManager != null) {
                    fragment.interactionManager.addCashBagMessage(bean, fragment.cashBagListener);
                }
            });
        }

        /**
         * A delayed red envelope that arrives before the room is initialised is dropped, not kept
         * for later.
         */
        @Override
        public void onDelayRedEnvelope(DelayRedEnvelopeInfo info) {
            if (!fragment.isRoomInited()) return;

            if (fragment.delayCashBagPresenter != null) {
                fragment.delayCashBagPresenter.onDelayCashBag(info);
            }
        }

        @Override
        public void onTopOne(TopOneInfo info) {
            RoomGroupManager.getInstance().onTop1(info);
        }

        @Override
        public void onSeatUpdate(PkFansParser message) {
            RoomGroupManager.getInstance().onPkFans(message);
        }

        /**
         * Daily records use the "breakDailyRecord" file and onRecordBreakingAlt uses
         * "breakTotalRecord". Both skip the animation and call fetchBreakRecords when the file is
         * missing.
         */
        @Override
        public void onRecordBreaking(RecordBreakingBean recordBreakingBean) {
            if (fragment.bubbleManager != null && recordBreakingBean != null) {
                try {
                    fragment.bubbleManager.playStream(new FileInputStream(BreakRecordManager.getInstance().getFile("breakDailyRecord")),
                            "breakDailyRecord", new SvgaNameAvatarDrawable(recordBreakingBean.sNickname, recordBreakingBean.sPortrait, recordBreakingBean.sGender));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    BreakRecordManager.getInstance().fetchBreakRecords();
                }
            }

        }

        @Override
        public void onRecordBreakingAlt(RecordBreakingBean recordBreakingBean) {
            if (fragment.bubbleManager != null && recordBreakingBean != null) {
                try {
                    fragment.bubbleManager.playStream(new FileInputStream(BreakRecordManager.getInstance().getFile("breakTotalRecord")),
                            "breakTotalRecord", new SvgaNameAvatarDrawable(recordBreakingBean.sNickname, recordBreakingBean.sPortrait, recordBreakingBean.sGender));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    BreakRecordManager.getInstance().fetchBreakRecords();
                }
            }
        }

        /**
         * parse() runs only when topPanel exists, so without the panel the news is never parsed.
         */
        @Override
        public void onBreakingNews(NewsParser newsParser) {
            if (fragment.topPanel != null) {
                fragment.topPanel.setBreakingNewsSource(newsParser.parse());
            }
        }

        @Override
        public void onMemberKicked(RoomMember fromUser, RoomMember toUser, String message, int id) {
            // Order is kick notice, then chat line, then room switch. onUserAction runs even when
            // followManager or interactionManager is null.
            ObjectUtils.ifNotEmpty(fragment.errorManager, errorHandler -> fragment.errorManager.onMemberChanged(fromUser, toUser, message, id));

            // toUser is read without a check and must not be null. The kick line is skipped when
            // this user is the one kicked.
            if (toUser.getUserId() != AppSettings.getInstance().getUserId()) {
                if (null != fragment.interactionManager) {
                    fragment.interactionManager.addModerationMessage(fromUser, toUser, fragment.getResourceString(R.string.kk_kicked_out), id, 10010223);
                }
            }

            fragment.onUserAction(fromUser, toUser, message, id);
        }

        /**
         * Mutes add only a chat line, with id 0; no error manager or onUserAction call follows,
         * unlike kicks.
         */
        @Override
        public void onMemberMuted(RoomMember fromUser, RoomMember toUser, String content) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addModerationMessage(fromUser, toUser, fragment.getResourceString(R.string.kk_shuted_up), 0, 10010224));
        }

        /**
         * The seat info is stored even when null, clearing an earlier invite. A non-null one posts
         * InvitedVipDialogTask to the main handler.
         */
        @Override
        public void onInviteSeat(SeatInfo seatInfo) {
            fragment.invitedVipInfo = seatInfo;
            if (null == fragment.invitedVipInfo) {
                return;
            }
            fragment.mainHandler.post(new InvitedVipDialogTask(this));

        }

        @Override
        public void onRoomMember(RoomMember anchor) {
            // 10010320 answers a user card's lookup; the cache hands it to the waiting card on the main thread
            fragment.mainHandler.post(() -> RoomInfoCache.onMemberLoaded(anchor));
        }

        @Override
        public void onEvent(int userCount, ArrayList<RoomPost> messageList) {
            ObjectUtils.ifNotEmpty(fragment.interactionManager, interactionManager -> fragment.interactionManager.addBulkMessage(userCount, messageList, false));
        }

        /**
         * Excludes the same five room types as the horizontal onProgRoomChange. The actor is
         * matched with roomInfo.getActorId() here, not getUserId(), and the new state is applied
         * on the main thread.
         */
        @Override
        public void onActorStatus(ActorStatusParser status) {
            int roomType = fragment.getRoomType();
            if (roomType != 17 && roomType != 23 && roomType != 24 && roomType != 31 && roomType != 27
                    && fragment.isRoomInited()) {
                if (fragment.roomInfo != null && status.actorId == fragment.roomInfo.getActorId()) {
                    fragment.runOnMain(() -> fragment.setRoomState(status.status));
                }
            }
        }

        @Override
        public void onRawJson(JSONObject jsonObject) {
        }

        /**
         * The three values go to RoomGroupManager as a seat-change countdown, in the order
         * received.
         */
        @Override
        public void onGiftSent(long userId, long giftId, int amount) {
            RoomGroupManager.getInstance().onSeatChangeCountdown(userId, giftId, amount);
        }

        @Override
        public void onPageInfo(PageInfo pageInfo) {

        }


        @Override
        public void onLegacyNotice() {

        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onState(int tag) {
        }

        @Override
        public void onUrlEvent(String tag, int code) {

        }

        @Override
        public void onStringTriple(String a, String b, String c) {

        }

        @Override
        public void onReceive(int intValue) {

        }

        /**
         * Same call as onUpdate(long): both feed the value to updateWheelCount.
         */
        @Override
        public void onState(long intValue) {
            if (fragment.superHotManager != null) {
                fragment.superHotManager.updateWheelCount(intValue);
            }
        }

        @Override
        public void onChanceUpdate(int chance, int leftTime) {

        }

        @Override
        public void onBeforeRefresh() {

        }

        @Override
        public void onPraise(PraiseInfo info) {
            RoomGroupManager.getInstance().onPraise(info);
        }

        /**
         * The three magic-lamp handlers use the manager passed to the lambda, not a second read of
         * the field.
         */
        @Override
        public void onMagicLampGameStart(MagicLampGameInfo info) {
            ObjectUtils.ifNotEmpty(fragment.magicLampManager, magicLampManager -> magicLampManager.onGameStart(info));
        }

        @Override
        public void onMagicLampDraw(MagicLampDrawInfo info) {
            ObjectUtils.ifNotEmpty(fragment.magicLampManager, magicLampManager -> magicLampManager.onDraw(info));
        }

        @Override
        public void onMagicLampGameEnd(MagicLampGameEndInfo info) {
            ObjectUtils.ifNotEmpty(fragment.magicLampManager, magicLampManager -> magicLampManager.onGameEnd(info));
        }

        @Override
        public void onSunshineRules(List<SerializableBean> stages, int addStarLevel, int addRichLevel) {

        }

        /**
         * reset runs before loadEmoticons on every list, and a null panel drops the list.
         */
        @Override
        public void onEmotionList(ArrayList<DataHolder> dataList) {
            if(fragment.emoticonPanel != null) {
                fragment.emoticonPanel.reset();
                fragment.emoticonPanel.loadEmoticons(dataList);
            }
        }
    }
}
