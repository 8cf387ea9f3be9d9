/*
 * Declares the callbacks MessageInThread uses to hand each decoded socket message upward, one per
 * message kind, with Alt and Third variants where several tags share a parser type.
 * MessageOutThread reports failed sends through onTagWithCode. Calls arrive synchronously on the
 * thread that runs the message task, and several parser arguments are released, cleared or reset
 * once the call returns. MessageInThread ignores the boolean from onUnknownTag, so consuming a tag
 * requires a JsonMessageHandler.
 */
package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface MessageListener {

    /**
     * MessageInThread passes the actor parsed from a PK message (tag 10010305).
     */
    void onCodeReceived(int result);

    /**
     * Code is -1 for the 20020xxx group and 50010202. MessageOutThread passes tag 101, with the
     * unsent message's tag as the code.
     */
    void onTagWithCode(int tag, int code);

    /**
     * MessageInThread passes 0 for fenbiTotal and the message's "total" for beanTotal.
     */
    void onTotalUpdated(long fenbiTotal, long beanTotal);

    void onDelayRedEnvelope(DelayRedEnvelopeInfo delayRedEnvelopeInfo);

    /**
     * giftNumber is the message's count, or 0 when absent.
     */
    void onGiftReceived(Gift gift, int giftNumber);

    void onRoomEvent(GiftWinMessage objEntity);

    /**
     * Receives a null card with code 28 for tag 28, or the rank user with code 0 for tag 10010393.
     */
    void onUserCard(UserCard objEntity, int code);

    void onDialogMessage(DialogMessage result);

    void onGiftQuantity(GiftQuantityMessage entity);

    /**
     * May receive null; only non-null lists are stored in CommonSetting first.
     */
    void onEmotionList(ArrayList<DataHolder> emotions);

    /**
     * Called only when the localized content is non-empty.
     */
    void onSystemMessage(LocalizedContentParser systemMessage);

    void onUserInfo(UserInfoParser userInfoParser);

    void onContentMessage(ContentParser broadCastMessage);

    void onLoginBlack(LoginBlackParser loginBlackMsg);

    void onPmc(PmcParser pmc);

    void onGiftMessage(GiftMessageParser giftMessageParser);

    void onUserCount(UserCountParser userCountParser);

    void onRoomMessage(RoomMessageParser roomMessageParser);

    void onGiftTransaction(GiftTransactionParser giftTransactionParser);

    void onChatMessage(ChatMessageParser result);

    void onActorLevel(ActorLevelParser actorLevelParser);

    void onWalletCheck(WalletCheckParser result);

    void onWalletBalance(WalletBalanceParser walletBalalceParser);

    void onRoomMemberInfo(RoomMemberParser roomMemberParser);

    /**
     * Receives a parser on which only loadRoomOwner() has run.
     */
    @Deprecated
    void onRoomInfo(RoomInfoParser roomInfoParserStruct);

    void onGiftSend(GiftSendMessage msg);

    /**
     * 每日任务
     */
    void onDailyTask(ActorDailyTaskInfoBean result);

    /**
     * bean.funTag holds the source tag, 10010800 or 10010898.
     */
    void onCashBag(CashBagDetailBean bean);

    void onRecordBreaking(RecordBreakingBean result);

    /**
     * Receives PkAmountParser.getAmount() for tag 10010391.
     */
    void onPageInfo(PageInfo result);

    void onRoomMember(RoomMember roomMember);

    void onRequestKey(String requestKey);

    void onSunshineRules(List<SerializableBean> stages, int addStarLevel, int addRichLevel);

    void onRawJson(JSONObject jsonObject);

    void onFlagChanged(boolean enable, long gestureType);

    // 与上层有关的消息发给上层处理
    boolean onUnknownTag(int msgTag, JSONObject jsonMsg);

    void onNotify();

    void onTag(int msgTag);

    /**
     * chance is -1 and leftTime is 0 when the message lacks those keys.
     */
    void onChanceUpdate(int chance, int leftTime);

    void onGiftQuantityAlt(GiftQuantityMessage giftQuantityMessageAlt);

    void onContentMessageAlt(ContentParser broadCastMessage);

    void onUserCountAlt(UserCountParser userCountParser);

    void onChatMessageAlt(ChatMessageParser result);

    void onActorLevelAlt(ActorLevelParser actorLevelParser);

    void onRoomMemberInfoAlt(RoomMemberParser roomMemberParser);

    void onDailyTaskAlt(ActorDailyTaskInfoBean result);

    void onRecordBreakingAlt(RecordBreakingBean result);

    void onNotifyAlt();

    void onContentMessageThird(ContentParser broadCastMessage);

    void onChatMessageThird(ChatMessageParser result);

    void onActorLevelThird(ActorLevelParser actorLevelParser);

    /**
     * Follows onBeforeRefresh for the gift-list tags 10010382 and 10010804, and arrives alone for
     * 10010407 and 10010409.
     */
    void onRefresh();

    void onStockGiftsUpdated();

    void onBeforeRefresh();

    void onGiftListRefreshed();

    void onActivityGiftsUpdated();

    void onGiftListUpdated();

    /**
     * SocketMessageBase.connect is opening a new connection.
     */
    void onConnectStart();

    void onConnected();

    /**
     * SocketMessageBase dropped its connection's threads and cached messages.
     */
    void onRelease();
    
    void onError(Exception e);

}
