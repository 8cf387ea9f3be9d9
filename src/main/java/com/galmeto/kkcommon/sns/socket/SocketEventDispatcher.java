/*
 * Relays each MessageListener callback to every room adapter. On each call it asks the
 * RoomFragmentManager singleton for its SparseArray of adapters and forwards the same arguments to
 * each adapter in turn. It keeps no fields, so the receivers are whatever that manager holds at
 * the moment of the call. Every callback follows one pattern: skip when the array is empty,
 * otherwise walk indexes 0 to size-1, map each index to its key with keyAt and fetch the adapter
 * with get. Apart from the logging in onError, the null test in onActivityGiftsUpdated and the
 * fixed result of onUnknownTag, nothing is added or filtered on the way.
 */
package com.galmeto.kkcommon.sns.socket;

import android.util.SparseArray;

import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.sns.parser2.ActorLevelParser;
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
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implementing MessageListener itself lets SocketManager.connectPullWithListener give the
 * connection one object while the events reach every adapter held by RoomFragmentManager.
 */
public class SocketEventDispatcher implements MessageListener {

    /**
     * Nothing to initialise: no fields exist, and receivers are looked up on each callback.
     */
    public SocketEventDispatcher() {
    }

    public SparseArray<MessageListener> getListeners() {
        // Not cached: every size, keyAt and get call in the loops below goes back through
        // RoomFragmentManager.getInstance(), so each loop pass performs several lookups.
        return RoomFragmentManager.getInstance().getAdapters();
    }

    @Override
    public void onContentMessageAlt(ContentParser r) {
        // With no adapters the callback is dropped silently; the event is not queued for adapters
        // that register later.
        if(getListeners().size() > 0){
            // -1 is a placeholder; keyAt assigns the real key before get reads it.
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                // For i from 0 to size-1, keyAt returns keys in ascending order. With adapters
                // under keys 3 and 7, index 0 yields 3 and index 1 yields 7, so the adapter at 3
                // is called first.
                key = getListeners().keyAt(i);
                // Here and in the other loops except onActivityGiftsUpdated, a null entry for the
                // key ends the dispatch with a NullPointerException, and the remaining adapters get
                // nothing.
                getListeners().get(key).onContentMessageAlt(r);
            }
        }
    }

    @Override
    public void onContentMessageThird(ContentParser r) {
        // Alt, Third and plain variants of the same callback are forwarded under their own names;
        // nothing here merges them or chooses between them.
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onContentMessageThird(r);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Relayed as a bare notification; the dispatcher passes no data and keeps no record that a
        // refresh happened.
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onRefresh();
            }
        }
    }

    @Override
    public void onNotify() {
        // onNotify and onNotifyAlt are independent calls, each sent to every adapter on its own.
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onNotify();
            }
        }
    }

    @Override
    public void onNotifyAlt() {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onNotifyAlt();
            }
        }
    }

    @Override
    public void onStockGiftsUpdated() {
        // Carries no arguments; each adapter is only told that the update happened.
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onStockGiftsUpdated();
            }
        }
    }

    @Override
    public void onBeforeRefresh() {
        // Any ordering between onBeforeRefresh and onRefresh is set by the caller; each is relayed
        // independently when it arrives.
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onBeforeRefresh();
            }
        }
    }

    @Override
    public void onGiftListRefreshed() {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onGiftListRefreshed();
            }
        }
    }

    @Override
    public void onConnected() {
        // This is the MessageListener callback; it is separate from the
        // ConnectListener.onConnected that SocketManager routes to its connectCallback.
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onConnected();
            }
        }
    }

    @Override
    public void onError(Exception e) {

        // Logging happens once, before any adapter runs, so the message and stack trace are
        // recorded even when the array is empty.
        DebugLog.debug("soccket", "==========onerror  1" + e.getMessage());
        e.printStackTrace();

        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // All adapters receive the same exception object, in ascending key order.
                getListeners().get(key).onError(e);
            }
        }
    }

    @Override
    public void onContentMessage(ContentParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The parsed message is not copied. Each adapter receives the same r reference, so
                // changes one adapter makes to it are visible to the adapters after it.
                getListeners().get(key).onContentMessage(r);
            }
        }
    }

    @Override
    public void onChatMessageAlt(ChatMessageParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onChatMessageAlt(r);
            }
        }
    }

    @Override
    public void onChatMessageThird(ChatMessageParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onChatMessageThird(r);
            }
        }
    }

    @Override
    public void onSystemMessage(LocalizedContentParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The localized parser goes through unchanged; the dispatcher does no text lookup
                // of its own.
                getListeners().get(key).onSystemMessage(r);
            }
        }
    }

    @Override
    public void onActorLevelAlt(ActorLevelParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // onActorLevelAlt, onActorLevelThird and onActorLevel share ActorLevelParser;
                // which one fires is decided by the caller, not here.
                getListeners().get(key).onActorLevelAlt(r);
            }
        }
    }

    @Override
    public void onActorLevelThird(ActorLevelParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onActorLevelThird(r);
            }
        }
    }

    @Override
    public void onChatMessage(ChatMessageParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onChatMessage(r);
            }
        }
    }

    @Override
    public void onRoomMemberInfoAlt(RoomMemberParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Relayed apart from onRoomMemberInfo, with the same parser type.
                getListeners().get(key).onRoomMemberInfoAlt(r);
            }
        }
    }

    @Override
    public void onUserCountAlt(UserCountParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Counts are forwarded as the parser holds them; nothing is summed or compared
                // across adapters.
                getListeners().get(key).onUserCountAlt(r);
            }
        }
    }

    @Override
    public void onTagWithCode(int tag, int code) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Both ints are forwarded unchanged, with no check on their range or on whether
                // the tag is known.
                getListeners().get(key).onTagWithCode(tag, code);
            }
        }
    }

    @Override
    public void onTag(int tag) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Kept apart from onTagWithCode; this overload forwards the tag alone.
                getListeners().get(key).onTag(tag);
            }
        }
    }

    @Override
    public void onChanceUpdate(int chance, int leftTime) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // chance and leftTime are forwarded as received; no countdown or clamping happens
                // here.
                getListeners().get(key).onChanceUpdate(chance, leftTime);
            }
        }
    }

    @Override
    public void onActivityGiftsUpdated() {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Only this callback reads the entry into a local and tests it. A key that maps to
                // null is passed over, and the loop goes on with the next index.
                MessageListener listener = getListeners().get(key);
                if(listener !=null) {
                    getListeners().get(key).onActivityGiftsUpdated();
                }
            }
        }
    }

    @Override
    public void onGiftListUpdated() {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onGiftListUpdated();
            }
        }
    }

    @Override
    public void onDailyTaskAlt(ActorDailyTaskInfoBean bean) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The same bean instance is handed to each adapter in turn.
                getListeners().get(key).onDailyTaskAlt(bean);
            }
        }
    }

    @Override
    public void onGiftQuantityAlt(GiftQuantityMessage parser) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // onGiftQuantityAlt and onGiftQuantity take the same message type but remain
                // separate callbacks, each reaching only the adapters' matching method.
                getListeners().get(key).onGiftQuantityAlt(parser);
            }
        }
    }

    @Override
    public void onRoomEvent(GiftWinMessage message) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // GiftWinMessage is forwarded under the name onRoomEvent; the dispatcher does not
                // inspect the message.
                getListeners().get(key).onRoomEvent(message);
            }
        }
    }

    @Override
    public void onRecordBreakingAlt(RecordBreakingBean recordBreakingBean) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onRecordBreakingAlt(recordBreakingBean);
            }
        }
    }

    @Override
    public void onGiftTransaction(GiftTransactionParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // A transaction parser is handed on as is; the dispatcher performs no balance
                // arithmetic.
                getListeners().get(key).onGiftTransaction(r);
            }
        }
    }

    @Override
    public void onWalletCheck(WalletCheckParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Nothing about the wallet is cached here; each check result is only relayed.
                getListeners().get(key).onWalletCheck(r);
            }
        }
    }

    @Override
    public void onGiftQuantity(GiftQuantityMessage r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onGiftQuantity(r);
            }
        }
    }

    @Override
    public void onRoomInfo(RoomInfoParser parser) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Every adapter in the array gets the parser; the dispatcher makes no selection by
                // room.
                getListeners().get(key).onRoomInfo(parser);
            }
        }
    }

    @Override
    public void onGiftSend(GiftSendMessage r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // If an adapter throws, the exception leaves this method at once, and adapters
                // with higher keys are not called for this message.
                getListeners().get(key).onGiftSend(r);
            }
        }
    }

    @Override
    public void onUserCard(UserCard r, int code) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Neither r nor code is checked, so a null card is forwarded to the adapters as
                // null.
                getListeners().get(key).onUserCard(r, code);
            }
        }
    }

    @Override
    public void onActorLevel(ActorLevelParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onActorLevel(r);
            }
        }
    }

    @Override
    public void onWalletBalance(WalletBalanceParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onWalletBalance(r);
            }
        }
    }

    @Override
    public void onRoomMemberInfo(RoomMemberParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onRoomMemberInfo(r);
            }
        }
    }

    @Override
    public void onDialogMessage(DialogMessage r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onDialogMessage(r);
            }
        }
    }

    @Override
    public void onTotalUpdated(long fenbiTotal, long beanTotal) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Both totals stay long all the way through; no narrowing to int happens in the
                // relay.
                getListeners().get(key).onTotalUpdated(fenbiTotal, beanTotal);
            }
        }
    }

    @Override
    public void onPmc(PmcParser parser) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onPmc(parser);
            }
        }
    }

    @Override
    public void onUserCount(UserCountParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The plain counterpart of onUserCountAlt; both forward a UserCountParser
                // unchanged.
                getListeners().get(key).onUserCount(r);
            }
        }
    }

    @Override
    public void onGiftMessage(GiftMessageParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onGiftMessage(r);
            }
        }
    }

    @Override
    public void onRoomMessage(RoomMessageParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onRoomMessage(r);
            }
        }
    }

    @Override
    public boolean onUnknownTag(int tag, JSONObject json) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Each adapter's boolean answer is discarded, so one adapter claiming the tag does
                // not stop later adapters from being called.
                getListeners().get(key).onUnknownTag(tag, json);
            }
        }
        // The result is false whatever the adapters return, and also when none are registered.
        return false;
    }

    /**
     * giftNumber is passed to each adapter unchanged.
     */
    @Override
    public void onGiftReceived(Gift gift, int giftNumber) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int j = 0; j < getListeners().size(); j++){
                key = getListeners().keyAt(j);
                MessageListener listener = getListeners().get(key);
                // Reads the adapter into a local before calling it; the gift and count reach each
                // adapter in ascending key order.
                listener.onGiftReceived(gift, giftNumber);
            }
        }
    }

    @Override
    public void onLoginBlack(LoginBlackParser r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The login-black parser is relayed like any other event; the dispatcher itself
                // takes no action such as closing the socket.
                getListeners().get(key).onLoginBlack(r);
            }
        }
    }

    @Override
    public void onCashBag(CashBagDetailBean bean) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The cash bag bean is forwarded without reading any of its fields.
                getListeners().get(key).onCashBag(bean);
            }
        }
    }

    @Override
    public void onDelayRedEnvelope(DelayRedEnvelopeInfo info) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The red-envelope info object is shared across adapters, not copied per receiver.
                getListeners().get(key).onDelayRedEnvelope(info);
            }
        }
    }

    @Override
    public void onRawJson(JSONObject r) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The JSONObject is shared: an adapter that adds or removes keys changes what the
                // adapters after it read.
                getListeners().get(key).onRawJson(r);
            }
        }
    }

    @Override
    public void onEmotionList(ArrayList<DataHolder> dataHolders) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The same ArrayList reaches every adapter; no per-receiver copy is made.
                getListeners().get(key).onEmotionList(dataHolders);
            }
        }
    }

    /**
     * stages, addStarLevel and addRichLevel go to every adapter as given. Each adapter receives the same list
     * instance.
     */
    @Override
    public void onSunshineRules(List<SerializableBean> stages, int addStarLevel, int addRichLevel) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                getListeners().get(key).onSunshineRules(stages, addStarLevel, addRichLevel);
            }
        }
    }

    @Override
    public void onCodeReceived(int code) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // A bare int code is relayed; no mapping of codes to meanings happens here.
                getListeners().get(key).onCodeReceived(code);
            }
        }
    }

    @Override
    public void onRoomMember(RoomMember member) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int j = 0; j < getListeners().size(); j++){
                key = getListeners().keyAt(j);
                getListeners().get(key).onRoomMember(member);
            }
        }
    }

    @Override
    public void onUserInfo(UserInfoParser userInfoParser) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int j = 0; j < getListeners().size(); j++){
                key = getListeners().keyAt(j);
                getListeners().get(key).onUserInfo(userInfoParser);
            }
        }
    }

    @Override
    public void onPageInfo(PageInfo pageInfo) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int j = 0; j < getListeners().size(); j++){
                key = getListeners().keyAt(j);
                // The page info object goes to every adapter, so with several adapters each sees
                // the same paging values.
                getListeners().get(key).onPageInfo(pageInfo);
            }
        }
    }

    @Override
    public void onRecordBreaking(RecordBreakingBean recordBreakingBean) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int j = 0; j < getListeners().size(); j++){
                key = getListeners().keyAt(j);
                // onRecordBreaking and onRecordBreakingAlt carry the same bean type and are
                // relayed separately.
                getListeners().get(key).onRecordBreaking(recordBreakingBean);
            }
        }
    }

    @Override
    public void onRequestKey(String key) {
        if(getListeners().size() > 0){
            // Named k because key is the String argument being forwarded to each adapter.
            int k = -1;
            for(int j = 0; j < getListeners().size(); j++){
                k = getListeners().keyAt(j);
                getListeners().get(k).onRequestKey(key);
            }
        }
    }

    @Override
    public void onDailyTask(ActorDailyTaskInfoBean bean) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int j = 0; j < getListeners().size(); j++){
                key = getListeners().keyAt(j);
                // onDailyTask and onDailyTaskAlt both carry ActorDailyTaskInfoBean and are relayed
                // independently.
                getListeners().get(key).onDailyTask(bean);
            }
        }
    }

    @Override
    public void onFlagChanged(boolean enable, long gestureType) {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // enable and gestureType go to every adapter unchanged; the flag state is not
                // remembered here.
                getListeners().get(key).onFlagChanged(enable, gestureType);
            }
        }
    }

    @Override
    public void onConnectStart() {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // The dispatcher keeps no connection state, so onConnectStart, onConnected and
                // onError are simply relayed in whatever order they arrive.
                getListeners().get(key).onConnectStart();
            }
        }
    }

    @Override
    public void onRelease() {
        if(getListeners().size() > 0){
            int key = -1;
            for(int i = 0; i < getListeners().size(); i++){
                key = getListeners().keyAt(i);
                // Only forwards the call; it removes no adapter from RoomFragmentManager's array,
                // so later events still reach whatever the array holds.
                getListeners().get(key).onRelease();
            }
        }
    }
}
