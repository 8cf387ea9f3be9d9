/*
 * Implements the full socket message listener contract for the push room, but every callback
 * except onUnknownTag has an empty body. onUnknownTag forwards to the overridable shouldHandleTag,
 * which logs the message JSON and claims only two fixed tags. Subclasses react to parsed messages
 * by overriding the callbacks they need. The constructor keeps no reference to the fragment, so an
 * instance holds no state beyond its log tag.
 */
package com.galmeto.kkpush.callback;

import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.socket.GiftWinMessage;
import com.galmeto.kkcommon.sns.socket.MessageListener;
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
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 推流间网络消息监听
 */
@NBSInstrumented
public class PushMessageListener implements MessageListener {

    /**
     * Simple class name, used only as the tag for the warning that shouldHandleTag writes.
     */
    private final String logTag = PushMessageListener.class.getSimpleName();


    /**
     * Both pushFragment and the room view it returns are dereferenced, so neither may be null when
     * a listener is built.
     */
    public PushMessageListener(BaseKKPushFragment pushFragment) {
        pushFragment.getRoomView().getRoomId();
    }

    /**
     * Like the other empty callbacks here, this drops the event unless a subclass overrides it.
     */
    @Override
    public void onTotalUpdated(long l, long l2) {

    }

    @Override
    public void onCodeReceived(int code) {

    }

    @Override
    public void onTagWithCode(int tag, int code) {
    }

    @Override
    public void onTag(int tag) {

    }

    @Override
    public void onChanceUpdate(int chance, int leftTime) {

    }

    @Override
    public void onConnectStart() {

    }

    @Override
    public void onDialogMessage(DialogMessage dialogMessage) {

    }

    @Override
    public void onPageInfo(PageInfo pageInfo) {

    }


    @Override
    public void onGiftQuantity(GiftQuantityMessage giftQuantityMessage) {

    }

    @Override
    public void onUserCount(UserCountParser userCountParser) {

    }

    @Override
    public void onUserInfo(UserInfoParser userInfoParser) {
    }

    /**
     * Content has three empty entry points: this one, onContentMessageAlt and
     * onContentMessageThird.
     */
    @Override
    public void onContentMessage(ContentParser contentParser) {

    }

    @Override
    public void onLoginBlack(LoginBlackParser loginBlackParser) {

    }

    @Override
    public void onPmc(PmcParser pmcParser) {

    }

    @Override
    public void onGiftMessage(GiftMessageParser giftMessageParser) {

    }

    @Override
    public void onRoomMessage(RoomMessageParser roomMessageParser) {

    }

    @Override
    public void onSystemMessage(LocalizedContentParser localizedContentParser) {

    }

    /**
     * Chat also arrives through onChatMessageAlt and onChatMessageThird, all empty, so a subclass
     * that wants chat must override each variant it expects to receive.
     */
    @Override
    public void onChatMessage(ChatMessageParser chatMessageParser) {

    }

    @Override
    public void onGiftTransaction(GiftTransactionParser giftTransactionParser) {

    }

    @Override
    public void onActorLevel(ActorLevelParser actorLevelParser) {

    }

    @Override
    public void onWalletBalance(WalletBalanceParser walletBalanceParser) {

    }

    @Override
    public void onGiftSend(GiftSendMessage giftSendMessage) {

    }

    @Override
    public void onRoomMemberInfo(RoomMemberParser roomMemberParser) {
    }

    @Override
    public void onDailyTask(ActorDailyTaskInfoBean actorDailyTaskInfoBean) {

    }

    @Override
    public void onCashBag(CashBagDetailBean cashBagDetailBean) {

    }

    @Override
    public void onRecordBreaking(RecordBreakingBean recordBreakingBean) {

    }


    @Override
    public void onWalletCheck(WalletCheckParser walletCheckParser) {

    }

    @Override
    public void onRoomInfo(RoomInfoParser roomInfoParser) {

    }

    @Override
    public void onDelayRedEnvelope(DelayRedEnvelopeInfo delayRedEnvelopeInfo) {

    }

    @Override
    public void onGiftReceived(Gift gift, int giftCount) {

    }

    @Override
    public void onRoomEvent(GiftWinMessage message) {

    }

    @Override
    public void onRecordBreakingAlt(RecordBreakingBean recordBreakingBean) {

    }

    @Override
    public void onGiftQuantityAlt(GiftQuantityMessage giftQuantityMessage) {

    }

    @Override
    public void onUserCountAlt(UserCountParser userCountParser) {

    }

    @Override
    public void onChatMessageAlt(ChatMessageParser chatMessageParser) {

    }

    @Override
    public void onActorLevelAlt(ActorLevelParser actorLevelParser) {

    }

    @Override
    public void onRoomMemberInfoAlt(RoomMemberParser roomMemberParser) {
    }

    @Override
    public void onContentMessageAlt(ContentParser contentParser) {

    }

    @Override
    public void onDailyTaskAlt(ActorDailyTaskInfoBean actorDailyTaskInfoBean) {

    }

    @Override
    public void onBeforeRefresh() {

    }

	@Override
    public void onRoomMember(RoomMember member) {

    }

	@Override
	public void onContentMessageThird(ContentParser contentParser) {
		
	}

	@Override
	public void onChatMessageThird(ChatMessageParser chatMessageParser) {
		
	}

	@Override
	public void onActorLevelThird(ActorLevelParser actorLevelParser) {
		
	}

	@Override
	public void onNotify() {
		
	}

	@Override
	public void onNotifyAlt() {
		
	}

	@Override
	public void onRelease() {
		
	}

	@Override
	public void onStockGiftsUpdated() {
		
	}

	@Override
	public void onGiftListUpdated() {
		
	}

	@Override
	public void onUserCard(UserCard userCard, int code) {
		
	}

	@Override
	public void onRefresh() {
		
	}

	/**
	 * Connection and lifecycle signals such as onConnectStart, onConnected, onRefresh and
	 * onRelease are ignored here, so this listener does no setup or cleanup of its own.
	 */
	@Override
	public void onConnected() {
		
	}

	/**
	 * The exception is swallowed here; nothing is logged or rethrown.
	 */
	@Override
	public void onError(Exception e) {
		
	}

    @Override
    public void onRequestKey(String s) {
    }

    @Override
    public void onEmotionList(ArrayList<DataHolder> arrayList) {

    }

    @Override
    public void onSunshineRules(List<SerializableBean> stages, int addStarLevel, int addRichLevel) {

    }


    /**
     * The raw JSON of a message is not inspected here; only onUnknownTag looks at JSON.
     */
    @Override
    public void onRawJson(JSONObject jo) {

    }

    /**
     * Delegates to shouldHandleTag, so a subclass can change which unrecognized tags are claimed
     * without overriding the interface method; the boolean goes straight back to the caller.
     */
    @Override
    public boolean onUnknownTag(int tag, JSONObject jo) {
        return shouldHandleTag(tag, jo);
    }

    /**
     * Logs every unknown message at warning level, using the NBS instrumentation toString when jo
     * is a JSONObject, then decides by tag alone: 10010206 and 10010223 give true, and any other
     * tag, for example 10010204, gives false, whatever the JSON holds.
     */
    protected boolean shouldHandleTag(int tag, JSONObject jo) {
        DebugLog.w(logTag, "hand : "
                + (!(jo instanceof JSONObject) ? jo.toString() : NBSJSONObjectInstrumentation.toString(jo)));
        return tag == 10010206 || tag == 10010223;
    }

    @Override
    public void onGiftListRefreshed() {
    }

    @Override
    public void onActivityGiftsUpdated() {
    }

    @Override
    public void onFlagChanged(boolean enable, long gestureType) {
    }
}
