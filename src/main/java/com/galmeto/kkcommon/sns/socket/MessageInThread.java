/*
 * Decodes each incoming socket text into a JSONObject, reads its numeric tag, and routes it either
 * to registered JsonMessageHandlers or to one MessageListener callback picked by a large switch.
 * Processing stops early when the state has been set to CLOSED, when the text is not valid JSON,
 * or when BaseJsonMessage.isBanCountry flags the message. For most tags the matching parser is
 * built and parsed, then handed to the listener, and for several it is released, cleared or reset
 * afterwards. All of this runs synchronously on the thread that calls execute(). A few tags also
 * write shared state, such as the emotion list in CommonSetting, and three gift-list tags are
 * gated on StatisticsSwitch.environment.
 */
package com.galmeto.kkcommon.sns.socket;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.parser2.ActivityGiftMessage;
import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.sns.parser2.ActorLevelParser;
import com.galmeto.kkcommon.sns.parser2.ContentParser;
import com.galmeto.kkcommon.sns.parser2.DialogMessage;
import com.galmeto.kkcommon.sns.parser2.EmotionParser;
import com.galmeto.kkcommon.sns.parser2.GenericParser;
import com.galmeto.kkcommon.sns.parser2.GiftIdsParser;
import com.galmeto.kkcommon.sns.parser2.GiftListMessage;
import com.galmeto.kkcommon.sns.parser2.GiftListMessage2;
import com.galmeto.kkcommon.sns.parser2.GiftListParser;
import com.galmeto.kkcommon.sns.parser2.GiftMessageParser;
import com.galmeto.kkcommon.sns.parser2.GiftQuantityMessage;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.sns.parser2.GiftTransactionParser;
import com.galmeto.kkcommon.sns.parser2.LocalizedContentParser;
import com.galmeto.kkcommon.sns.parser2.LoginBlackParser;
import com.galmeto.kkcommon.sns.parser2.PkAmountParser;
import com.galmeto.kkcommon.sns.socket.parser.PkProp;
import com.galmeto.kkcommon.sns.parser2.PmcParser;
import com.galmeto.kkcommon.sns.parser2.RedPacketParser;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;
import com.galmeto.kkcommon.sns.parser2.RoomMemberParser;
import com.galmeto.kkcommon.sns.parser2.RoomMessageParser;
import com.galmeto.kkcommon.sns.parser2.StockGiftListMessage;
import com.galmeto.kkcommon.sns.parser2.SunshineRuleParser;
import com.galmeto.kkcommon.sns.parser2.UserCountParser;
import com.galmeto.kkcommon.sns.parser2.UserInfoParser;
import com.galmeto.kkcommon.sns.parser2.UserRankMessage;
import com.galmeto.kkcommon.sns.parser2.WalletBalanceParser;
import com.galmeto.kkcommon.sns.parser2.WalletCheckParser;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.struct.RecordBreakingBean;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one fixed MessageListener plus an optional list of JsonMessageHandlers. Handlers are asked
 * first and the switch in doTask is the fallback, so a handler can replace the default handling of
 * any tag.
 */
@NBSInstrumented
public class MessageInThread extends MessageThread {

    /**
     * Passed only to the GiftListMessage, GiftListMessage2, StockGiftListMessage,
     * ActivityGiftMessage and GiftQuantityMessage parsers.
     */
    protected Context context;
    /**
     * Every call site checks this for null. With no listener the parsers still run, including the
     * CommonSetting update for emotions, but nothing is delivered.
     */
    MessageListener listener;
    /**
     * Stays null until the first addListener call; doTask checks for null before iterating.
     */
    private List<JsonMessageHandler> listeners;

    /**
     * The dispatcher is stored in the MessageListener field, so SocketEventDispatcher has to
     * implement MessageListener.
     */
    public MessageInThread(Context c, SocketEventDispatcher listener) {
        this.tag = "MessageInThread";
        this.context = c;
        this.listener = listener;
    }

    /**
     * Handlers are asked in the order they were added. There is no duplicate check, so a handler
     * added twice is asked twice for the same message.
     */
    public void addListener(JsonMessageHandler listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Starts CONNECTED and is changed only through setState; doTask reacts only to CLOSED.
     */
    private SocketMessageBase.ConnectState state = SocketMessageBase.ConnectState.CONNECTED;


    @Override
    protected void doTask(String msg) {
        DebugLog.info(tag, "doTask->" + msg);
        // After CLOSED each message is dropped before parsing, so neither handlers nor the
        // listener hear of it until the state changes again.
        if (state == SocketMessageBase.ConnectState.CLOSED) {
            return;
        }

        // Sets the calling thread's priority to 10, where larger numbers run at lower priority on
        // Android. Unlike MessageOutThread, this method leaves the priority there after the
        // message is handled.
        Process.setThreadPriority(10);

        JSONObject jsonMsg = null;
        // A parse failure leaves jsonMsg null and falls through to the early return below, so
        // malformed text never reaches a handler.
        try {
            jsonMsg = NBSJSONObjectInstrumentation.init(msg);
        } catch (JSONException e) {
            DebugLog.debug(tag, "JSONObject format error:" + e.getMessage());
            e.printStackTrace();
        }

        if (jsonMsg == null) {
            DebugLog.debug(tag, "what msg ?!! ->" + msg);
            return;
        }

        // Messages flagged here are discarded before the tag is read, so registered handlers never
        // see them either.
        if (BaseJsonMessage.isBanCountry(jsonMsg)) {
            return;
        }

        // The tag read here is passed to every handler and also selects the switch case below.
        int msgTag = BaseJsonMessage.parseMsgTag(jsonMsg);
        DebugLog.info(tag, "msgTag->" + msgTag);

        // registered handlers may consume the message before the default dispatch
        if (listeners != null) {
            // The first handler that returns true ends processing: later handlers and the listener
            // switch are skipped. A handler returning false lets the same message continue.
            for (JsonMessageHandler listener : listeners) {
                if (listener.handle(msgTag, jsonMsg)) {
                    return;
                }
            }
        }


        // Tags not listed go to default. 10010370 and 10010207 have empty cases, so they are
        // swallowed instead of being passed to onUnknownTag.
        switch (msgTag) {
            // These five tags carry no parsed body; the listener gets only the tag number.
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
                if (listener != null) {
                    listener.onTag(msgTag);
                }
                break;
            case 28:
                if (listener != null) {
                    // Tag 28 delivers no card, only the tag as the code; 10010393 below sends a
                    // real card with code 0.
                    listener.onUserCard(null, msgTag);
                }
                break;
            case 30000003:
                if (listener != null) {
                    // The parser is built only when a listener exists, unlike most other cases,
                    // where parsing runs regardless.
                    LoginBlackParser loginBlackMsg = new LoginBlackParser(jsonMsg);
                    loginBlackMsg.parse();
                    if (listener != null) {
                        listener.onLoginBlack(loginBlackMsg);
                    }
                    // release() comes only after onLoginBlack has returned, so the callback sees
                    // the parser as parse() left it.
                    loginBlackMsg.release();
                }
                break;
            case 60000001:
                ChatMessageParser msgEntity = new ChatMessageParser(jsonMsg);
                msgEntity.parse();
                if (listener != null) {

                    listener.onChatMessage(msgEntity);
                }
                break;
            case 60000002:
                // Uses the same parser as 60000001 but is routed to onChatMessageAlt. Neither of
                // these two cases clears the parser afterwards, while 10010209 does.
                msgEntity = new ChatMessageParser(jsonMsg);
                msgEntity.parse();
                if (listener != null) {
                    listener.onChatMessageAlt(msgEntity);
                }
                break;
            case 10010209:
                msgEntity = new ChatMessageParser(jsonMsg);
                msgEntity.parse();
                if (listener != null) {
                    listener.onChatMessageThird(msgEntity);
                }
                msgEntity.clear();
                break;
            case 30000001:
                LocalizedContentParser systemMessage = new LocalizedContentParser(jsonMsg);
                systemMessage.parse();
                // This line logs even when the content is empty, in which case the message is then
                // dropped.
                DebugLog.verbose("hsw", "addSystem msg get " + systemMessage.getLocalizedContent() + (listener != null));
                // Null or empty localized content suppresses the callback; for example, content ""
                // produces no onSystemMessage.
                if (listener != null && !TextUtils.isEmpty(systemMessage.getLocalizedContent())) {
                    listener.onSystemMessage(systemMessage);
                }
                break;
            case 40000001:
                ContentParser broadCastMessage = new ContentParser(jsonMsg);
                broadCastMessage.parse();
                if (listener != null) {
                    listener.onContentMessage(broadCastMessage);
                }
                break;
            case 40000002:
                // Note the mapping: 40000001 goes to onContentMessage, 40000002 to
                // onContentMessageThird and 40000003 to onContentMessageAlt.
                broadCastMessage = new ContentParser(jsonMsg);
                broadCastMessage.parse();
                if (listener != null) {
                    listener.onContentMessageThird(broadCastMessage);
                }
                break;
            case 40000003:
                broadCastMessage = new ContentParser(jsonMsg);
                broadCastMessage.parse();
                if (listener != null) {
                    listener.onContentMessageAlt(broadCastMessage);
                }
                break;
            case 10010305:
            case 10010391:
                PkAmountParser pkAmountParser = new PkAmountParser(jsonMsg);
                pkAmountParser.parseAmount();
                if (listener != null) {
                    // Both tags share one parser: 10010305 forwards getActor() as a code and
                    // 10010391 forwards getAmount() as page info.
                    if (msgTag == 10010305)
                        listener.onCodeReceived(pkAmountParser.getActor());
                    else listener.onPageInfo(pkAmountParser.getAmount());
                }
                // clearAmount() runs after the callback for both tags, even when there is no
                // listener.
                pkAmountParser.clearAmount();
                break;
            case 10010407:
            case 10010409:
                // Both tags parse a PkProp here, then send only a bare onRefresh(); no parsed
                // value leaves this case.
                PkProp pkProp = new PkProp(jsonMsg);
                pkProp.parse();
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            case 10010370:
                // The tag is recognised but ignored; breaking here keeps it away from
                // onUnknownTag.
                break;
            case 10010373:
                if (listener != null) {
                    // Passes on the unparsed object, the same one the handlers were given.
                    listener.onRawJson(jsonMsg);
                }
                break;
            case 10010375:
                EmotionParser emotionParser = new EmotionParser(jsonMsg);
                emotionParser.logAndParse();
                ArrayList<DataHolder> emotions = emotionParser.getEmotions();
                // CommonSetting is updated only for a non-null list, yet the listener is called
                // even when emotions is null.
                if (emotions != null) {
                    CommonSetting.getInstance().setRoomPlayCenterList(emotions);
                }
                if (listener != null) {
                    listener.onEmotionList(emotions);
                }
                break;
            case 10010377:
                // Three actor-level tags share this parser: 10010377 goes to onActorLevelThird,
                // 10010378 to onActorLevel and 10010376 to onActorLevelAlt. Each one releases the
                // parser after the callback.
                ActorLevelParser actorLevel = new ActorLevelParser(jsonMsg);
                actorLevel.parse();
                if (listener != null) {
                    listener.onActorLevelThird(actorLevel);
                }
                actorLevel.release();
                break;
            case 10010378:
                actorLevel = new ActorLevelParser(jsonMsg);
                actorLevel.parse();
                if (listener != null) {
                    listener.onActorLevel(actorLevel);
                }
                actorLevel.release();
                break;
            case 10010376:
                actorLevel = new ActorLevelParser(jsonMsg);
                actorLevel.parse();
                if (listener != null) {
                    listener.onActorLevelAlt(actorLevel);
                }
                actorLevel.release();
                break;
            case 10010701:
                // The empty anonymous subclass keeps ActorDailyTaskInfoBean as a type argument of
                // its generic superclass at runtime, which a plain instance would lose to erasure.
                // Every GenericParser in this switch is built the same way.
                GenericParser<ActorDailyTaskInfoBean> dailyTaskParser = new GenericParser<ActorDailyTaskInfoBean>(jsonMsg) {

                };
                dailyTaskParser.parse();
                if (listener != null) {
                    // A null value means no callback. This case never calls afterParse, unlike
                    // 10040111.
                    if (dailyTaskParser.value != null) listener.onDailyTask(dailyTaskParser.value);
                }
                break;
            case 10040111:
                GenericParser<ActorDailyTaskInfoBean> dailyTaskParserAlt = new GenericParser<ActorDailyTaskInfoBean>(jsonMsg) {

                };
                dailyTaskParserAlt.parse();
                ActorDailyTaskInfoBean taskInfo = dailyTaskParserAlt.value;
                // Both the listener and the value must be non-null; afterParse() runs regardless.
                if (listener != null && taskInfo != null) listener.onDailyTaskAlt(taskInfo);
                dailyTaskParserAlt.afterParse();
                break;
            case 10010800:
            case 10010898:
                RedPacketParser redPacketParser = new RedPacketParser(jsonMsg);
                redPacketParser.parse();
                // getCashBag() is dereferenced without a check, so it has to return an object for
                // these two tags.
                CashBagDetailBean cashBagDetailBean = redPacketParser.getCashBag();
                // Stamps the source tag on the bean, so a single onCashBag callback can tell
                // 10010800 from 10010898.
                cashBagDetailBean.funTag = msgTag;
                if (listener != null) {
                    listener.onCashBag(cashBagDetailBean);
                }
                redPacketParser.release();
                break;
            case 10040112:
                GenericParser<RecordBreakingBean> recordBreakingParser = new GenericParser<RecordBreakingBean>(jsonMsg) {

                };
                recordBreakingParser.parse();
                // 10040112 goes to onRecordBreaking and 10040113 to onRecordBreakingAlt, each only
                // when the value is non-null.
                if (listener != null) {
                    if (recordBreakingParser.value != null)
                        listener.onRecordBreaking(recordBreakingParser.value);
                }
                break;
            case 10040113:
                GenericParser<RecordBreakingBean> recordBreakingParserAlt = new GenericParser<RecordBreakingBean>(jsonMsg) {

                };
                recordBreakingParserAlt.parse();
                if (listener != null) {
                    if (recordBreakingParserAlt.value != null)
                        listener.onRecordBreakingAlt(recordBreakingParserAlt.value);
                }
                break;
            case 10010354:

                Gift gift = new Gift();
                // optInt gives 0 for a missing or non-numeric giftId, so such a message looks up
                // gift id 0.
                gift.setId(jsonMsg.optInt("giftId"));
                String name = jsonMsg.optString("giftName");
                Gift mGift = GiftManager.getInstance().getGiftById(gift.getId());

                // prefer the locally known gift name, fall back to the one in the message
                ObjectUtils.ifNotEmptyOrElse(mGift, g -> gift.setName(g.getName()), () -> gift.setName(name));
                gift.setUnit(jsonMsg.optString("unit"));
                // A missing count becomes 0. For example, {"giftId":7,"count":3} yields a gift
                // with id 7 and giftNumber 3, and unit "" because optString returns an empty
                // string for a missing key.
                int count = jsonMsg.optInt("count");

                if (listener != null)
                    listener.onGiftReceived(gift, count);
                break;
            case 10010208:
                GiftSendMessage giftSendMsg = new GiftSendMessage(jsonMsg);
                giftSendMsg.parse();
                if (listener != null) {
                    listener.onGiftSend(giftSendMsg);
                }
                giftSendMsg.release();
                break;
            case 10010384:
                // The gift, stock and activity list tags (10010384, 10010385, 10010387) are
                // handled only when StatisticsSwitch.environment is 1. Otherwise they are dropped
                // with no callback and never reach onUnknownTag.
                if (StatisticsSwitch.environment != 1) {
                    break;
                }
                GiftListMessage giftListMessage = new GiftListMessage(jsonMsg, context);
                giftListMessage.parse();
                if (listener != null) {
                    listener.onGiftListUpdated();
                }
                break;
            case 10010382:
                if (listener != null) {
                    // onBeforeRefresh is sent before the parse and onRefresh after it, so the
                    // update sits between the two calls; the same pair wraps 10010804.
                    listener.onBeforeRefresh();
                }
                GiftListParser giftListParser = new GiftListParser(jsonMsg);
                giftListParser.parse();
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            case 10010804:
                if (listener != null) {
                    listener.onBeforeRefresh();
                }
                GiftIdsParser giftIdsParser = new GiftIdsParser(jsonMsg);
                giftIdsParser.parseGiftIds();
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            case 10010266:
                // Unlike 10010384, this gift-list tag is not gated on
                // StatisticsSwitch.environment.
                GiftListMessage2 giftListMessage2 = new GiftListMessage2(jsonMsg, context);
                giftListMessage2.parseList();
                if (listener != null) {
                    listener.onGiftListRefreshed();
                }
                break;
            case 10010385:
                if (StatisticsSwitch.environment != 1) {
                    break;
                }
                StockGiftListMessage stockGiftListMessage = new StockGiftListMessage(jsonMsg, context);
                stockGiftListMessage.parseList();
                if (listener != null) {
                    listener.onStockGiftsUpdated();
                }
                break;
            case 10010387:
                if (StatisticsSwitch.environment != 1) {
                    break;
                }
                ActivityGiftMessage activityGiftMessage = new ActivityGiftMessage(jsonMsg, context);
                activityGiftMessage.parseStockGifts();
                if (listener != null) {
                    listener.onActivityGiftsUpdated();
                }
                break;
            case 20020103:
            case 20020104:
            case 20020105:
            case 20020106:
            case 20020107:
            case 20020109:
            case 20020110:
            case 20020111:
            case 20020114:
            case 20020115:
            case 20020130:
            case 20020133:
            case 20020118:
            case 20020101:
            case 20020131:
            case 50010202:
                if (listener != null) {
                    // All these tags share one callback with code -1. MessageOutThread uses the
                    // same method with tag 101 and the unsent message's tag as the code.
                    listener.onTagWithCode(msgTag, -1);
                }
                break;
            case 20020132:
                GiftWinMessage giftWinMessage = new GiftWinMessage(jsonMsg);
                giftWinMessage.parseMessage();
                if (listener != null) {
                    listener.onRoomEvent(giftWinMessage);
                }
                // The names are cleared only after onRoomEvent has returned.
                giftWinMessage.clearNames();
                break;
            case 20020112:
                // Note the pairing: 20020112 goes to onUserCountAlt and 20020122 to onUserCount;
                // likewise 20020113 goes to onRoomMemberInfo and 20020123 to onRoomMemberInfoAlt.
                UserCountParser userCountParser = new UserCountParser(jsonMsg);
                userCountParser.parse();
                if (listener != null) {
                    listener.onUserCountAlt(userCountParser);
                }
                break;
            case 20020122:
                userCountParser = new UserCountParser(jsonMsg);
                userCountParser.parse();
                if (listener != null) {
                    listener.onUserCount(userCountParser);
                }
                break;
            case 20020113:
                RoomMemberParser roomMemberParser = new RoomMemberParser(jsonMsg);
                roomMemberParser.parse();
                if (listener != null) {
                    listener.onRoomMemberInfo(roomMemberParser);
                }
                roomMemberParser.afterParse();
                break;
            case 20020123:
                roomMemberParser = new RoomMemberParser(jsonMsg);
                roomMemberParser.parse();
                if (listener != null) {
                    listener.onRoomMemberInfoAlt(roomMemberParser);
                }
                roomMemberParser.afterParse();
                break;
            case 10010393:
                UserRankMessage rankMessage = new UserRankMessage(jsonMsg);
                rankMessage.parse();
                if (listener != null) {
                    // The rank user is sent with code 0, and onStop() on the message follows the
                    // callback.
                    listener.onUserCard(rankMessage.getRankUser(), 0);
                }
                rankMessage.onStop();
                break;
            case 10010265:
                PmcParser pmc = new PmcParser(jsonMsg);
                pmc.parse();
                if (listener != null) {
                    listener.onPmc(pmc);
                }
                break;
            case 10040002:
                UserInfoParser userInfoParser = new UserInfoParser(jsonMsg);
                userInfoParser.parse();
                if (listener != null) {
                    listener.onUserInfo(userInfoParser);
                }
                break;
            case 10010710:
                // Without a "total" key nothing is sent. With one, optLong still falls back to 0
                // for a non-numeric value.
                if (!jsonMsg.has("total")) {
                    break;
                }
                if (listener != null) {
                    long total = jsonMsg.optLong("total", 0);
                    // The first argument is always 0 here; for example, {"total":1500} calls
                    // onTotalUpdated(0, 1500).
                    listener.onTotalUpdated(0, total);
                }
                break;
            case 10040117:
                // Only a message that contains the key is forwarded; its value is passed on as a
                // string.
                if (!jsonMsg.has("requestKey")) {
                    break;
                }
                if (listener != null) {
                    listener.onRequestKey(jsonMsg.optString("requestKey"));
                }
                break;
            case 21:
                DialogMessage dialogMsg = new DialogMessage(jsonMsg);
                dialogMsg.parse();
                if (listener != null) {
                    listener.onDialogMessage(dialogMsg);
                }
                dialogMsg.clear();
                break;
            case 10040003:
                // Forwarded only when both the listener and the parsed value are non-null;
                // afterParse() runs either way.
                GenericParser<DelayRedEnvelopeInfo> delayRedEnvelopeParser = new GenericParser<DelayRedEnvelopeInfo>(jsonMsg) {
                };
                delayRedEnvelopeParser.parse();
                DelayRedEnvelopeInfo delayRedEnvelopeInfo = delayRedEnvelopeParser.value;
                if (listener != null && delayRedEnvelopeInfo != null) {
                    listener.onDelayRedEnvelope(delayRedEnvelopeInfo);
                }
                delayRedEnvelopeParser.afterParse();
                break;
            case 10010238:
                WalletBalanceParser walletBalalceParser = new WalletBalanceParser(jsonMsg);
                walletBalalceParser.parse();
                if (listener != null) {
                    listener.onWalletBalance(walletBalalceParser);
                }
                walletBalalceParser.afterParse();
                break;
            case 10010201:
                WalletCheckParser walletCheckParser = new WalletCheckParser(jsonMsg);
                walletCheckParser.parse();
                if (listener != null) {
                    listener.onWalletCheck(walletCheckParser);
                }
                walletCheckParser.afterParse();
                break;
            case 10010204:
                RoomInfoParser roomInfoParser = new RoomInfoParser(jsonMsg);
                // Only loadRoomOwner() runs here, not parse(); onRoomInfo is marked @Deprecated in
                // MessageListener.
                roomInfoParser.loadRoomOwner();
                if (listener != null) {
                    listener.onRoomInfo(roomInfoParser);
                }
                break;
            case 10010207:
                // Ignored like 10010370, so it never reaches onUnknownTag.
                break;
            case 10010267:
                // 10010267 goes to onGiftQuantity and 10010268 to onGiftQuantityAlt; neither
                // parser is released afterwards.
                GiftQuantityMessage giftQuantityMessage = new GiftQuantityMessage(jsonMsg, context);
                giftQuantityMessage.parseGift();

                if (listener != null) {
                    listener.onGiftQuantity(giftQuantityMessage);
                }
                break;
            case 10010268:
                GiftQuantityMessage giftQuantityMessageAlt = new GiftQuantityMessage(jsonMsg, context);
                giftQuantityMessageAlt.parseGift();
                if (listener != null) {
                    listener.onGiftQuantityAlt(giftQuantityMessageAlt);
                }
                break;
            case 10010300:
                GiftMessageParser giftMessageParser = new GiftMessageParser(jsonMsg);
                giftMessageParser.parseBody();
                if (listener != null) {
                    listener.onGiftMessage(giftMessageParser);
                }
                giftMessageParser.reset();
                break;
            case 10010320:
                ActivityGiftMessage.UserDetailMessage userDetailMessage = new ActivityGiftMessage.UserDetailMessage(jsonMsg);
                userDetailMessage.parseUserInfo();
                // The RoomMember is taken before clearUserInfo(), and that call waits until
                // onRoomMember has returned.
                RoomMember roomMember = userDetailMessage.getUserInfo();
                if (listener != null) {
                    listener.onRoomMember(roomMember);
                }
                userDetailMessage.clearUserInfo();
                break;
            case 10010353:
                // chance defaults to -1 and leftTime to 0 when missing; for example,
                // {"leftTime":30} gives onChanceUpdate(-1, 30).
                int chance = jsonMsg.optInt("chance", -1);
                int leftTime = jsonMsg.optInt("leftTime");
                if (listener != null) listener.onChanceUpdate(chance, leftTime);
                break;
            case 10010389:
                SunshineRuleParser sunshineRuleParser = new SunshineRuleParser(jsonMsg);
                sunshineRuleParser.parseSunshineRule();
                if (listener != null) {
                    // All three values are read from the parser before release() below.
                    listener.onSunshineRules(sunshineRuleParser.getStages(), sunshineRuleParser.getAddStarLevel(), sunshineRuleParser.getAddRichLevel());
                }
                sunshineRuleParser.release();
                break;
            case 50010101:
                RoomMessageParser roomMessageParser = new RoomMessageParser(jsonMsg);
                roomMessageParser.parseMsgList();
                if (listener != null) {
                    listener.onRoomMessage(roomMessageParser);
                }
                break;
            case 10010383:
                GiftTransactionParser giftTransactionParser = new GiftTransactionParser(jsonMsg);
                giftTransactionParser.parse();
                if (listener != null) {
                    listener.onGiftTransaction(giftTransactionParser);
                }
                break;
            default:
                if (listener != null) {
                    // The boolean that onUnknownTag returns is ignored. With a listener present
                    // the debug line below is skipped, so it logs only when the listener is null.
                    listener.onUnknownTag(msgTag, jsonMsg);
                    break;
                }
                DebugLog.debug(tag, "uncache msgtag->" + msgTag);
                break;
        }
    }

    /**
     * Setting CLOSED makes later doTask calls return at once; setting any other state lets
     * processing resume.
     */
    public void setState(SocketMessageBase.ConnectState state) {
        this.state = state;
    }
}
