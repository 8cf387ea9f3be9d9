package com.galmeto.meshow.room.base;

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
import com.galmeto.meshow.room.chat.RoomChatItem;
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

/**
 * Routes room socket events to the views of a BaseMeshowHoriFragment. Some handlers post to
 * fragment.mainHandler and others call views directly on the calling thread.
 */
class RoomEventListener extends RoomMessageDispatcher {
    final BaseMeshowHoriFragment fragment;
    /**
     * Last round passed to onGameRound, or null until one arrives. onLongState compares its
     * roundId when deciding whether to end the PK.
     */
    GameRound lastGameInfo;

    RoomEventListener(BaseMeshowHoriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContentUpdated(ContentParser contentParser) {
        // Wall changes that arrive before the room is initialised are dropped, not queued. The
        // same holds for removals and additions below.
        if (fragment.isRoomInited()) {
            fragment.wallView.updateContent(contentParser);
        }
    }

    @Override
    public void onContentRemoved(ContentParser contentParser) {
        if (fragment.isRoomInited()) {
            fragment.wallView.removeContent(contentParser);
        }
    }

    @Override
    public void onContentAdded(ContentParser contentParser) {
        if (fragment.isRoomInited()) {
            fragment.wallView.addContent(contentParser);
        }
    }

    @Override
    public void onShowGiftPopup() {
        fragment.chatPanel.showGiftPopupIfNeeded();
    }

    @Override
    public void onGiftPopupDismissed() {
        fragment.chatPanel.dismissGiftPopup();
    }

    @Override
    public void onRoomPopupHidden() {
        fragment.chatPanel.hideRoomPopup();
    }

    @Override
    public void onPopupDismissed() {
        fragment.chatPanel.dismissPopup(false);
    }

    @Override
    public void onChatList(ArrayList<ChatItemBinder> arrayList) {
        // Only logged. The history list is not shown.
        DebugLog.verbose(BaseMeshowHoriFragment.TAG, "llll vert fragment onPublicHistoryMessage");
    }

    @Override
    public void onPkCleared() {
        fragment.chatPanel.clearPkState();
    }

    @Override
    public void onClear() {
        fragment.hornView.reset();
    }

    @Override
    public void onError(Exception e) {
        fragment.giftPanel.showError(e);
    }

    @Override
    public void onDialogType(final int dialogType) {
        fragment.chatPanel.showDialogType(dialogType);
    }

    @Override
    public void onLongState(long state) {
        // Ends the PK only when the state equals the stored round's id and that round had a
        // positive deadline. Example: round 7 with deadline 30 ends on state 7, but the same round
        // with deadline 0 does not.
        if (lastGameInfo != null && lastGameInfo.roundId == state && lastGameInfo.deadline > 0) {
            if (fragment.chatPanel != null)
                fragment.chatPanel.endPk();
        }
    }

    @Override
    public void onPanelRefresh() {
        fragment.chatPanel.refreshPanel();
    }

    @Override
    public void onIntPair(int foo, int count) {
        // updateCounts takes count first and foo second, the reverse of this method's parameter
        // order.
        fragment.giftPanel.updateCounts(count, foo);
    }

    @Override
    public void onGiftNotEnough(final GiftQuantityMessage message) {
        fragment.chatPanel.onGiftNotEnough(message);

    }

    @Override
    public void onChatMessage(ChatMessageParser chatMessageParser) {
        // Chat received while paused is dropped, not replayed on resume.
        if (fragment.paused) {
            return;
        }
        if (fragment.danmakuView != null) {
            fragment.danmakuView.onChatMessage(chatMessageParser);
        }
    }

    @Override
    public void onGiftNotEnoughDismiss(GiftQuantityMessage giftQuantityMessage) {
        if (fragment.chatPanel != null) {
            if (giftQuantityMessage != null)
                fragment.chatPanel.dismissPopup(false);
        }
    }

    @Override
    public void onActorLevelChanged(ActorLevelParser actorLevelParser) {
        fragment.updateActorLevel(actorLevelParser.level);
    }

    @Override
    public void onRoomMemberUpdated(RoomMemberParser roomMemberParser) {
        // The user count is updated for every member event. roomType changes only when the member
        // is the logged-in user.
        fragment.videoPlayer.updateUserCount(roomMemberParser.getUserCount());
        RoomMember roomMember = roomMemberParser.getMember();
        if (roomMember.getUserId() == AppSettings.getInstance().getUserId()) {
            fragment.roomType = roomMember.identity;
        }
    }

    @Override
    public void onGiftSend(final GiftSendMessage giftSendMessage) {
        // Gifts are dropped while paused, before roomReady, and while roomInfoView is showing.
        if (fragment.paused)
            return;
        if (!fragment.roomReady)
            return;
        if (!fragment.roomInfoView.isShowing()) {
            // The item's combo callback feeds level progress back to the chat panel through
            // RoomChatCallback.
            GiftWinChatItem itemCopy = new GiftWinChatItem(fragment.getRoomContext(), new RoomChatCallback(this), giftSendMessage.getRoomId(), giftSendMessage.getSenderInfo(), giftSendMessage.getReceiverInfo(), giftSendMessage.getGiftCount(), giftSendMessage.getSendPrice(), giftSendMessage.getUnit(), giftSendMessage.getGiftName(), giftSendMessage.getGiftImage(), giftSendMessage.hitId, giftSendMessage.hitTimes, giftSendMessage.getGiftId());
            itemCopy.setListener(fragment.chatMessageHandler);
            // Posted before the room id check, so gifts for another room still reach the chat
            // panel and user card. Only the danmaku is limited to currentRoomId.
            fragment.mainHandler.post(new PostChatRunnable(this, itemCopy, giftSendMessage));
            if (fragment.currentRoomId != giftSendMessage.getRoomId()) {
                return;
            }

            if (fragment.danmakuView != null) {
                fragment.danmakuView.onGiftMessage(giftSendMessage, fragment.currentRoomId);
            }
        }
    }

    @Override
    public void onUserCountChanged(UserCountParser userCountParser) {
        fragment.videoPlayer.updateUserCount(userCountParser.getUserCount());
    }

    @Override
    public void onDialogTypeAlt(final int dialogType) {
        fragment.chatPanel.showDialogType(dialogType);
    }

    @Override
    public void onRoomMemberCount(RoomMemberParser roomMemberParser) {
        fragment.videoPlayer.updateUserCount(roomMemberParser.getUserCount());
    }

    @Override
    public void onUserCount(UserCountParser userCountParser) {
        fragment.videoPlayer.updateUserCount(userCountParser.getUserCount());
    }

    @Override
    public void onRoomEvent(GiftWinMessage giftWinMessage) {
        // Always goes through the not-from-message path of onSnsItem.
        onSnsItem(giftWinMessage, false);
    }

    @Override
    public void onSnsItem(GiftWinMessage giftWinMessage, boolean fromMsg) {
        // When fromMsg is true nothing is done.
        if (!fromMsg) {
            if (giftWinMessage.getUserId() == AppSettings.getInstance().getUserId()) {
                // Only the current user's wins are recorded as a batch in the panel state. Every
                // win is still shown in chat.
                fragment.chatPanel.getPanelState().add(PendingBatch.BatchFactory.fromRecord(giftWinMessage));
            }
            DebugLog.verbose("hsw","Receive Gift & win hitTimes=" + giftWinMessage.hitTimes);
            fragment.chatPanel.showChatMessage(giftWinMessage.hitId, giftWinMessage.hitTimes
                    , giftWinMessage.getWinType());
        }
    }

    @Override
    public void onWalletBalance(WalletBalanceParser accountParser) {
        // A negative balance is ignored and the stored value is kept. Zero is stored.
        if (accountParser.getLeftMoney() >= 0L) {
            CommonSetting.getInstance().setLeftMoney(accountParser.getLeftMoney());
        }
    }

    @Override
    public void onLoginBlack(LoginBlackParser loginBlackParser) {
        fragment.giftPanel.showLoginBlack(loginBlackParser);
    }

    @Override
    public void onGiftNotice(GiftMessageParser giftMessageParser) {
        if (fragment.paused) {
            return;
        }
        if (fragment.danmakuView != null) {
            fragment.danmakuView.onNoticeMessage(giftMessageParser);
        }

    }

    @Override
    public void onCashBag(CashBagDetailBean cashBag) {
        // The bag is dropped if the room is not initialised, bottomBar is null or mainHandler is
        // null. CashBagRunnable checks bottomBar again when it runs.
        if (fragment.isRoomInited() && fragment.bottomBar != null) {
            if (fragment.mainHandler != null) {
                fragment.mainHandler.post(new CashBagRunnable(this, cashBag));
            }
        }
    }

    @Override
    public void onFlagChanged(boolean flag, long userId) {
        // The flag value is not consulted. Any event for the logged-in user sets roomType to 2.
        if (userId == AppSettings.getInstance().getUserId())
            fragment.roomType = 2;
    }

    @Override
    public void onRoomInfo(RoomInfoParser2 roomInfoParser) {
        // Only the user count is taken from the room info here.
        fragment.videoPlayer.updateUserCount(roomInfoParser.getUserCount());
    }

    @Override
    public void onFansList(FansListParser fansListParser) {
        fragment.roomInfoView.updateFans(fansListParser);
    }

    @Override
    public void onDateConsume(DateConsumeParser dateConsumeParser) {
        if (dateConsumeParser != null)
            fragment.roomInfoView.updateDateConsume(dateConsumeParser);
    }

    @Override
    public void onTwoUsersMessageWithCount(RoomMember roomMember, RoomMember roomMember1, String s1, int batchCount) {
        fragment.giftPanel.showTwoUsersMessage(roomMember, roomMember1, s1, batchCount);
    }

    @Override
    public void onInviteSeat(SeatInfo info) {
        // Stored even when null, which clears any earlier invite. The dialog is posted only for a
        // non-null invite.
        fragment.inviteInfo = info;
        if (fragment.inviteInfo == null)
            return;
        fragment.mainHandler.post(new RefreshRunnable(this));
    }

    @Override
    public void onNicknameChanged(String oldNickname, String newNickname, long userId) {
        // The runnable takes the new nickname before the old one, the reverse of this method's
        // order.
        fragment.mainHandler.post(new NicknameChangeRunnable(this, newNickname, oldNickname, userId));
    }

    @Override
    public void onPrizeEvent(UserStateParser userStateParser) {
        Task2 task = new PendingTask(this, userStateParser);
        // Deferred until the room info is available
        if (fragment.roomInfo == null) {
            fragment.pendingTasks3.add(task);
        } else {
            // Even on this path execute posts to mainHandler, so the counts update later, not
            // within this call.
            task.execute();
        }
    }

    @Override
    public void onRoomIdPair(long pairFirst, long pairSeconde) {
        // The two longs are added before the string is appended, because + evaluates left to
        // right. Example: ids 3 and 4 log "7" followed by the letters.
        DebugLog.verbose("zjzj", pairFirst + pairSeconde + "mmmmmmmmmmmmmmm");
        // Room type 30 ignores the switch. Every other type moves to the second id.
        if (fragment.getRoomType() == 30) {
            return;
        }
        fragment.onRoomChanged(pairSeconde);
    }

    @Override
    public void onProgRoomChange(ProgRoomChangeParser progRoomChangeParser) {
        // None of the listed room types show the dialog, and the room must be initialised.
        if (fragment.getRoomType() != 17 && fragment.getRoomType() != 23 && fragment.getRoomType() != 24 && fragment.getRoomType() != 31 && fragment.getRoomType() != 27 && fragment.isRoomInited()) {
            // The dialog is shown only when the actor in the message is this room's owner
            // according to roomInfo.
            if (fragment.roomInfo != null && progRoomChangeParser.upActorId == fragment.roomInfo.getUserId()) {
                fragment.mainHandler.post(new MemberUpdateRunnable(this, progRoomChangeParser));
            }
        }
    }

    @Override
    public void onActorRightBack() {
        DebugLog.info(BaseMeshowHoriFragment.TAG, "bug 3691 onActorRightBack");
        fragment.hornView.release();
    }

    @Override
    public void onGameRound(GameRound game) {
        lastGameInfo = game;
        // The round is stored even when null or without a bonus, so onLongState always checks
        // against the latest one. A PK starts only for a positive bonus.
        if (game != null && game.bonus > 0) {
            if (fragment.chatPanel != null) {
                fragment.chatPanel.startPk(game);
            }
        }

    }

    /**
     * The handlers from here on have empty bodies, so this listener ignores these events.
     */
    @Override
    public void onIntEvent(int code) {

    }

    @Override
    public void onIntTriple(int first, int second, int third) {

    }

    @Override
    public void onChatItemList(int type, ArrayList<RoomChatItem> items) {

    }

    @Override
    public void onRoomIdChanged(long roomId) {

    }

    @Override
    public void onUserStateChanged(long userId, int state) {

    }

    @Override
    public void onGiftSent(long senderId, long receiverId, int count) {

    }

    @Override
    public void onPrivateMessage(long nUserId, long nToId, String nickName, String message) {

    }

    @Override
    public void onUserNickname(long userId, String nickname) {

    }

    @Override
    public void onPropCount(long userId, String propName, int count) {

    }

    @Override
    public void onRedPacketReceived(long senderId, String senderName, long receiverId, long amount) {

    }

    @Override
    public void onSystemMessage(long userId, String nickname, String message) {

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
    public void onLocalizedContent(LocalizedContentParser localizedContentParser) {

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
    public void onChatMessageEvent(ChatMessageParser chatMessageParser) {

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

    @Override
    public void onPkInfo(PkInfo pkInfo) {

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

    @Override
    public void onRoomMember(RoomMember roomMember) {

    }

    @Override
    public void onTwoUsersMessage(RoomMember roomMember, RoomMember roomMember1, String s1) {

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
    public void onGuard(QueueItem item) {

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
    public void onStringTag(String actorNickname) {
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
    public void onDataHolderList(ArrayList<DataHolder> list) {

    }

    @Override
    public void onRedPacketList(ArrayList<QueueItem> list, String text) {

    }

    @Override
    public void onDataList(List<SerializableBean> dataList, int first, int second) {

    }

    @Override
    public void onRawJson(JSONObject json) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onTagPair(int first, int tag) {

    }

    @Override
    public void onTimedMessage(final int type, JSONObject jobj) {

    }

    @Override
    public void onLongTag(long userId) {

    }

    @Override
    public void onLongIntNotice(long id, int value) {

    }

    @Override
    public void onLongPairCode(long userId, long count) {

    }

    @Override
    public void onLongPairStringNotice(long userId, long touristId, String asset, String msg) {

    }

    @Override
    public void onLongStringNotice(long userId, String nickname, String newName) {

    }

    @Override
    public void onChatMessageUpdate(ChatMessageParser chatMessageParser) {

    }

    @Override
    public void onDailyTaskAlt(ActorDailyTaskInfoBean actorDailyTaskInfoBean) {

    }

    @Override
    public void onRecordBreakingAlt(RecordBreakingBean recordBreakingBean) {

    }

    @Override
    public void onRoomInfoAlt(RoomInfoParser2 roomInfoParser) {

    }

    @Override
    public void onQueueItem(QueueItem item) {

    }

    @Override
    public void onFlywayItems(ArrayList<MarqueeItem> arrayList) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onIntSignal(int userId) {

    }

    @Override
    public void onLongNotice(long value) {

    }

    @Override
    public void onLongIntTag(long code, int userCount) {

    }

    @Override
    public void onLongPairNotice(final long oldRoomId, long currentRoomId) {

    }

    @Override
    public void onActorLevelUpdate(ActorLevelParser actorLevelParser) {

    }

    @Override
    public void onStringEvent(String content) {

    }

    @Override
    public void onRankUsers(ArrayList<RankUser> list) {

    }

    @Override
    public void onLongAction(long action) {

    }

    @Override
    public void onLongIntCode(long userId, int errCode) {

    }

    @Override
    public void onRankUsersUpdate(ArrayList<RankUser> list) {

    }

    @Override
    public void onIntState(int fansCount) {

    }

    @Override
    public void onIntegerList(ArrayList<Integer> arrayList) {

    }

    @Override
    public void onIntPrompt(int errorCode) {

    }

    @Override
    public void onLongCode(long code) {

    }

    @Override
    public void onIntMode(int code) {

    }

    @Override
    public void onLongPrompt(long errorCode) {

    }

    @Override
    public void onPasterList(ArrayList<PasterInfo> arrayList) {

    }

    @Override
    public void onIntFlag(int anonymousCountFake) {

    }

    @Override
    public void onLongMode(long mode) {

    }

    @Override
    public void onLongFlag(long anonymousCount) {

    }

    @Override
    public void onRedPacketListUpdate(ArrayList<QueueItem> list) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onLegacyClear() {

    }

    @Override
    public void onSessionEnd() {

    }

    @Override
    public void onRoomExit() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onIdle() {

    }
}
