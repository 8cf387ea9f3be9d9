/*
 * Implements MessageListener by passing each callback straight to the listener held in delegate,
 * with the same arguments in the same order, and returning its result where there is one. Nothing
 * is filtered, copied, caught or reordered, so callers see exactly the delegate's behaviour,
 * including any exception it throws. A subclass can override a single callback to intercept it and
 * call super to keep forwarding. The delegate field is read on every call, so replacing it
 * redirects all later callbacks.
 */
package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo;
import com.galmeto.kkcommon.room.gift.Gift;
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
import com.galmeto.kkcommon.sns.parser2.PmcParser;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;
import com.galmeto.kkcommon.sns.parser2.RoomMemberParser;
import com.galmeto.kkcommon.sns.parser2.RoomMessageParser;
import com.galmeto.kkcommon.sns.parser2.UserCountParser;
import com.galmeto.kkcommon.sns.parser2.UserInfoParser;
import com.galmeto.kkcommon.sns.parser2.WalletBalanceParser;
import com.galmeto.kkcommon.sns.parser2.WalletCheckParser;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.struct.PageInfo;
import com.galmeto.kkcommon.struct.RecordBreakingBean;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SerializableBean;
import com.galmeto.kkcommon.struct.UserCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DelegatingListener implements MessageListener {
    /**
     * Public and not final, so it can be swapped at any time and later calls go to the new
     * listener. It must be non-null whenever a callback arrives, because no method checks it and a
     * null value throws NullPointerException. The field is not volatile and no method
     * synchronizes, so a change made on one thread is not guaranteed to be seen by callbacks
     * running on another.
     */
    public MessageListener delegate;

    /**
     * Stores the given listener without a null check; passing null only fails later, on the first
     * callback.
     */
    public DelegatingListener(MessageListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onContentMessage(ContentParser parser) {
        delegate.onContentMessage(parser);
    }

    @Override
    public void onContentMessageAlt(ContentParser parser) {
        delegate.onContentMessageAlt(parser);
    }

    @Override
    public void onContentMessageThird(ContentParser parser) {
        delegate.onContentMessageThird(parser);
    }

    @Override
    public void onRefresh() {
        delegate.onRefresh();
    }

    @Override
    public void onNotify() {
        delegate.onNotify();
    }

    @Override
    public void onNotifyAlt() {
        delegate.onNotifyAlt();
    }

    @Override
    public void onStockGiftsUpdated() {
        delegate.onStockGiftsUpdated();
    }

    @Override
    public void onBeforeRefresh() {
        delegate.onBeforeRefresh();
    }

    @Override
    public void onGiftListRefreshed() {
        delegate.onGiftListRefreshed();
    }

    @Override
    public void onConnected() {
        delegate.onConnected();
    }

    @Override
    public void onError(Exception e) {
        // The exception is handed on as is; it is neither logged nor wrapped here.
        delegate.onError(e);
    }

    @Override
    public void onSystemMessage(LocalizedContentParser parser) {
        delegate.onSystemMessage(parser);
    }

    @Override
    public void onChatMessageAlt(ChatMessageParser parser) {
        delegate.onChatMessageAlt(parser);
    }

    @Override
    public void onActivityGiftsUpdated() {
        delegate.onActivityGiftsUpdated();
    }

    @Override
    public void onChatMessage(ChatMessageParser parser) {
        delegate.onChatMessage(parser);
    }

    @Override
    public void onGiftListUpdated() {
        delegate.onGiftListUpdated();
    }

    @Override
    public void onChatMessageThird(ChatMessageParser parser) {
        delegate.onChatMessageThird(parser);
    }

    @Override
    public void onWalletCheck(WalletCheckParser parser) {
        delegate.onWalletCheck(parser);
    }

    @Override
    public void onGiftQuantityAlt(GiftQuantityMessage parser) {
        delegate.onGiftQuantityAlt(parser);
    }

    @Override
    public void onActorLevelThird(ActorLevelParser parser) {
        delegate.onActorLevelThird(parser);
    }

    @Override
    public void onTagWithCode(int tag, int code) {
        delegate.onTagWithCode(tag, code);
    }

    @Override
    public void onActorLevelAlt(ActorLevelParser parser) {
        delegate.onActorLevelAlt(parser);
    }

    @Override
    public void onGiftQuantity(GiftQuantityMessage parser) {
        delegate.onGiftQuantity(parser);
    }

    @Override
    public void onRoomMemberInfoAlt(RoomMemberParser parser) {
        delegate.onRoomMemberInfoAlt(parser);
    }

    @Override
    @Deprecated
    public void onRoomInfo(RoomInfoParser parser) {
        delegate.onRoomInfo(parser);
    }

    @Override
    public void onUserCountAlt(UserCountParser parser) {
        delegate.onUserCountAlt(parser);
    }

    @Override
    public void onGiftSend(GiftSendMessage parser) {
        delegate.onGiftSend(parser);
    }

    @Override
    public void onTag(int tag) {
        delegate.onTag(tag);
    }

    @Override
    public void onGiftTransaction(GiftTransactionParser parser) {
        delegate.onGiftTransaction(parser);
    }

    @Override
    public void onChanceUpdate(int chance, int leftTime) {
        // chance and leftTime are both int, so their parameter order is the only thing that tells
        // them apart.
        delegate.onChanceUpdate(chance, leftTime);
    }

    @Override
    public void onActorLevel(ActorLevelParser parser) {
        delegate.onActorLevel(parser);
    }

    @Override
    public void onDailyTaskAlt(ActorDailyTaskInfoBean bean) {
        delegate.onDailyTaskAlt(bean);
    }

    @Override
    public void onRoomMemberInfo(RoomMemberParser parser) {
        delegate.onRoomMemberInfo(parser);
    }

    @Override
    public void onRecordBreakingAlt(RecordBreakingBean bean) {
        delegate.onRecordBreakingAlt(bean);
    }

    @Override
    public void onUserCount(UserCountParser parser) {
        delegate.onUserCount(parser);
    }

    @Override
    public void onRoomEvent(GiftWinMessage message) {
        // The GiftWinMessage goes through as passed in; this method does not call parseMessage, so
        // whether its fields are filled depends on the caller.
        delegate.onRoomEvent(message);
    }

    @Override
    public void onWalletBalance(WalletBalanceParser parser) {
        delegate.onWalletBalance(parser);
    }

    @Override
    public void onLoginBlack(LoginBlackParser parser) {
        delegate.onLoginBlack(parser);
    }

    @Override
    public void onDialogMessage(DialogMessage parser) {
        delegate.onDialogMessage(parser);
    }

    @Override
    public void onTotalUpdated(long fenbiTotal, long beanTotal) {
        // fenbiTotal and beanTotal keep their order; both are long and nothing checks which is
        // which.
        delegate.onTotalUpdated(fenbiTotal, beanTotal);
    }

    @Override
    public void onPmc(PmcParser parser) {
        delegate.onPmc(parser);
    }

    @Override
    public boolean onUnknownTag(int tag, JSONObject json) {
        // The handled flag is the delegate's answer unchanged; this class adds no handling of its
        // own, so an unknown tag counts as handled only if the delegate says so.
        return delegate.onUnknownTag(tag, json);
    }

    @Override
    public void onGiftReceived(Gift gift, int giftCount) {
        delegate.onGiftReceived(gift, giftCount);
    }

    @Override
    public void onGiftMessage(GiftMessageParser parser) {
        delegate.onGiftMessage(parser);
    }

    @Override
    public void onRoomMessage(RoomMessageParser roomMessageParser) {
        delegate.onRoomMessage(roomMessageParser);
    }
    @Override
    public void onCashBag(CashBagDetailBean bean) {
        delegate.onCashBag(bean);
    }
    @Override
    public void onDelayRedEnvelope(DelayRedEnvelopeInfo bean) {
        delegate.onDelayRedEnvelope(bean);
    }
    @Override
    public void onRawJson(JSONObject json) {
        delegate.onRawJson(json);
    }
    @Override
    public void onEmotionList(ArrayList<DataHolder> message) {
        // The same ArrayList instance is forwarded, so any change the delegate makes to it is
        // visible to the caller.
        delegate.onEmotionList(message);
    }
    @Override
    public void onSunshineRules(List<SerializableBean> stages, int addStarLevel, int addRichLevel) {
        // stages is passed by reference and the two levels in their given order; swapping
        // addStarLevel and addRichLevel here would silently mix them up for the delegate.
        delegate.onSunshineRules(stages, addStarLevel, addRichLevel);
    }
    @Override
    public void onCodeReceived(int code) {
        delegate.onCodeReceived(code);
    }
    @Override
    public void onUserCard(UserCard userCard, int count) {
        // userCard and count go through as a pair; count is not checked against the card.
        delegate.onUserCard(userCard, count);
    }
    @Override
    public void onRoomMember(RoomMember parser) {
        delegate.onRoomMember(parser);
    }
    @Override
    public void onPageInfo(PageInfo parser) {
        delegate.onPageInfo(parser);
    }
    @Override
    public void onUserInfo(UserInfoParser parser) {
        delegate.onUserInfo(parser);
    }
    @Override
    public void onRecordBreaking(RecordBreakingBean bean) {
        delegate.onRecordBreaking(bean);
    }

    @Override
    public void onDailyTask(ActorDailyTaskInfoBean bean) {
        delegate.onDailyTask(bean);
    }

    @Override
    public void onRequestKey(String key) {
        // The key string is forwarded as received, null included.
        delegate.onRequestKey(key);
    }

    @Override
    public void onFlagChanged(boolean enable, long gestureType) {
        delegate.onFlagChanged(enable, gestureType);
    }

    @Override
    public void onConnectStart() {
        // Forwarding is synchronous on the calling thread, so any work the delegate does here
        // blocks whoever raised the event.
        delegate.onConnectStart();
    }

    @Override
    public void onRelease() {
        // Only forwards the release; delegate stays set, so callbacks that arrive afterwards still
        // reach it.
        delegate.onRelease();
    }
}
