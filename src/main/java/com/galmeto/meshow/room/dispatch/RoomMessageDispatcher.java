/*
 * Turns socket messages that reach onUnknownTag into typed callbacks for a room listener.
 * onUnknownTag passes each tag and its JSON payload to handleMessage. Its switch either reads a
 * few fields directly or builds the parser for that tag, runs the parse step and calls one or more
 * callbacks that a subclass implements or inherits as empty defaults. Every case has its own
 * try/catch that prints the stack trace and returns false, so an Exception thrown while parsing or
 * inside a callback does not reach the socket layer. Where a case calls both a callback and a
 * cleanup step such as clear, release or onFinish, the cleanup comes after the callback. The class
 * keeps no instance fields; besides logging, its one side effect outside the callbacks is the
 * wheel pan state written to CommonSetting.
 */
package com.galmeto.meshow.room.dispatch;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.MagicLampDrawInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGameEndInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGameInfo;
import com.galmeto.kkcommon.okhttp.bean.PraiseInfo;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.flyway.FlywayItem;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.sns.socket.GiftWinMessage;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.FlyWayParser;
import com.galmeto.kkcommon.sns.parser2.FuncTagParser;
import com.galmeto.kkcommon.sns.parser2.GenericParser;
import com.galmeto.kkcommon.sns.parser2.ActorResultParser;
import com.galmeto.kkcommon.sns.parser2.CodeParser;
import com.galmeto.kkcommon.sns.parser2.InviteMessage;
import com.galmeto.kkcommon.sns.parser2.PkPropListMessage;
import com.galmeto.kkcommon.sns.parser2.PkRankParser;
import com.galmeto.kkcommon.sns.parser2.PkStartMessage;
import com.galmeto.kkcommon.sns.parser2.PropIdListParser;
import com.galmeto.kkcommon.sns.parser2.PunishmentListMessage;
import com.galmeto.kkcommon.sns.parser2.ScoreMessage;
import com.galmeto.kkcommon.sns.socket.parser.GiftInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.UserPairParser;
import com.galmeto.kkcommon.sns.parser2.InviteParser;
import com.galmeto.kkcommon.sns.parser2.InviteParser2;
import com.galmeto.kkcommon.sns.socket.parser.MsgTag;
import com.galmeto.kkcommon.sns.parser2.PasterListParser;
import com.galmeto.kkcommon.sns.socket.parser.PasterUpdateParser;
import com.galmeto.kkcommon.sns.parser2.PkEndMessage;
import com.galmeto.kkcommon.sns.parser2.PkFansParser;
import com.galmeto.kkcommon.sns.parser2.PkInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.PkPairParser;
import com.galmeto.kkcommon.sns.socket.parser.PkScoreParser;
import com.galmeto.kkcommon.sns.parser2.PkTotalMessage;
import com.galmeto.kkcommon.sns.parser2.PkTotalParser;
import com.galmeto.kkcommon.sns.parser2.ProgRoomChangeParser;
import com.galmeto.kkcommon.sns.parser2.PropUseParser;
import com.galmeto.kkcommon.sns.parser2.PunishmentMessage;
import com.galmeto.kkcommon.sns.parser2.PunishmentParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomActionParser;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;
import com.galmeto.meshow.room.socket.message.RoomNoticeParser;
import com.galmeto.kkcommon.sns.parser2.UserIdParser;
import com.galmeto.kkcommon.sns.parser2.UserPropMessage;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RankResult;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.GameRound;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomStats;
import com.galmeto.kkcommon.struct.ScoreRecord;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.breakingnews.NewsParser;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.message.ChatMessageListParser;
import com.galmeto.meshow.room.message.DateConsumeParser;
import com.galmeto.meshow.room.message.FansListParser;
import com.galmeto.meshow.room.message.GuardInfoParser;
import com.galmeto.meshow.room.message.LocalizedContentParser;
import com.galmeto.meshow.room.message.NicknameChangeParser;
import com.galmeto.meshow.room.message.OrderDiffParser;
import com.galmeto.meshow.room.message.PkMessage;
import com.galmeto.meshow.room.message.PropBuyParser;
import com.galmeto.meshow.room.message.RedPacketDetailsParser;
import com.galmeto.meshow.room.message.RedPacketGiftParser;
import com.galmeto.meshow.room.message.RedPacketListParser;
import com.galmeto.meshow.room.message.RedPacketRobResultParser;
import com.galmeto.meshow.room.sns.message.RoomConfigParser;
import com.galmeto.meshow.room.message.RoomInfoParser2;
import com.galmeto.kkcommon.sns.parser2.RoomMemberParser;
import com.galmeto.meshow.room.message.RoomSeatParser;
import com.galmeto.meshow.room.message.RoomUserListParser;
import com.galmeto.meshow.room.message.SongListParser;
import com.galmeto.meshow.room.message.UserPairInfoParser;
import com.galmeto.meshow.room.message.UserStateParser;
import com.galmeto.meshow.room.struct.QueueItem;
import com.galmeto.meshow.room.struct.RedPacketGift;
import com.galmeto.meshow.room.struct.RoomPark;
import com.galmeto.meshow.room.struct.RoomSeat;
import com.galmeto.meshow.room.struct.SeatInfo;
import com.galmeto.meshow.struct.PKCryState;
import com.galmeto.meshow.struct.UserInfoBean;
import com.galmeto.meshow.struct.WheelPanResult;
import com.galmeto.meshow.struct.WheelPanStatus;
import com.galmeto.meshow.struct.WipeCryResult;
import com.galmeto.meshow.struct.WipeCrySuccessInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: a concrete room listener supplies the callbacks, and the socket layer reaches the
 * dispatch through onUnknownTag.
 */
@NBSInstrumented
public abstract class RoomMessageDispatcher implements MessageListener {

    /**
     * Log tag shared by every DebugLog call in the switch, from the per-tag verbose line to the
     * red packet info and error lines.
     */
    private static final String TAG = "a";

    /**
     * Maps one tag to its handler, and the boolean goes straight back out through onUnknownTag.
     * Unlisted tags fall to default and return false without touching the payload. Cases differ in
     * what they return after a successful dispatch: some return true, others false, and every
     * caught Exception returns false. A case may call no callback at all, for example on an empty
     * url and gift id or a missing code field, and still return its usual success value. Because
     * each case owns its try/catch, a throwing callback is handled the same way as a failed parse.
     */
    private boolean handleMessage(int msgTag, JSONObject jo) {
        // Logged before the switch, so unknown tags also appear in the verbose log.
        DebugLog.verbose(TAG, "msgTag = " + msgTag);
        switch (msgTag) {
            // These five tags carry nothing the dispatcher reads. The tag value itself goes to
            // onState(int) so the subclass can branch on it, and jo is ignored.
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
                try {
                    onState(msgTag);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // For this group the raw JSON goes to onNotify(int, JSONObject) together with the tag.
            // Any parsing is left to the subclass, so a malformed payload only fails this case if
            // the subclass throws.
            case 12:
            case 13:
            case 16:
            case 18:
            case 19:
            case 20:
            case 22:
            case 10010251:
            case 10010252:
            case 10010253:
            case 10010254:
            case 10010257:
            case 10010258:
            case 10010259:
            case 10010260:
            case 10010262:
            case 10010293:
            case 10010294:
                try {
                    onNotify(msgTag, jo);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The payload is ignored; only the no-argument onEvent fires.
            case 29:
                try {
                    onEvent();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // PkMessage reads the payload during parse, and its result goes to the onReceive
            // overload that matches the result's type.
            case 10010202:
                try {
                    PkMessage parser = new PkMessage(jo);
                    parser.parse();
                    onReceive(parser.getResult());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010206:
                try {
                    // The callback gets the parsed parser object itself rather than extracted
                    // fields, so it reads whatever parse filled in.
                    RoomMemberParser parser = new RoomMemberParser(jo);
                    parser.parse();
                    // The same parser type serves 10010212, which goes to onRoomMemberCount instead.
                    onRoomMemberUpdated(parser);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010212:
                try {
                    RoomMemberParser parser = new RoomMemberParser(jo);
                    parser.parse();
                    onRoomMemberCount(parser);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Three tags share one parser and the deprecated onEvent(SongListParser), whose
            // default body is empty. The parse still runs, so a parse failure still returns false
            // even when no subclass overrides the callback.
            case 10010216:
            case 10010217:
            case 10010218:
                try {
                    SongListParser parser = new SongListParser(jo);
                    parser.parse();
                    onEvent(parser);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010219:
                try {
                    if (jo.has("c")) {
                        try {
                            jo.getString("c");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached whether c is present, absent or unreadable, because the inner catch
                    // absorbs a failed read. onLegacy has an empty default body.
                    onLegacy();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010223:
            case 10010224:
                try {
                    UserPairInfoParser parser = new UserPairInfoParser(jo);
                    parser.parse();
                    // Both tags share one parser. Only 10010223 (a kick) also passes the type;
                    // 10010224 is a mute.
                    if (msgTag == 10010223) {
                        onMemberKicked(parser.getSender(), parser.getReceiver(), parser.getContent(), parser.getInterval());
                    } else {
                        onMemberMuted(parser.getSender(), parser.getReceiver(), parser.getContent());
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The block braces scope these locals to the case. noticeContent starts as null
            // outside the try, so a value read before a failure survives: if noticeContent is read
            // but the noticeHref read throws, the callback gets the content and a null href. With
            // both keys absent it gets (null, null) and the case returns true.
            case 10010229: {
                String noticeContent = null;
                String noticeHref;
                try {
                    noticeContent = jo.has("noticeContent") ? jo.getString("noticeContent") : null;
                    noticeHref = jo.has("noticeHref") ? jo.getString("noticeHref") : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    noticeHref = null;
                }
                try {
                    onStringPair(noticeContent, noticeHref);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            case 10010233:
                try {
                    FansListParser parser = new FansListParser(jo);
                    parser.parseFansList();
                    onFansList(parser);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // One callback covers both tags: the flag is true for 10010234 and false for 10010235.
            // optLong yields 0 when userId is absent or not numeric, so the callback receives 0
            // instead of the case throwing.
            case 10010234:
            case 10010235:
                try {
                    onFlagChanged(msgTag == 10010234, jo.optLong("userId"));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010239:
                try {
                    // parseSeats fills the list that getSeats returns. The list goes to the
                    // deprecated onLegacy(ArrayList<RoomSeat>), which does nothing unless
                    // overridden.
                    RoomSeatParser parser = new RoomSeatParser(jo);
                    parser.parseSeats();
                    onLegacy(parser.getSeats());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010240:
                try {
                    DateConsumeParser parser = new DateConsumeParser(jo);
                    parser.parse();
                    onDateConsume(parser);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // value ends up null when a is absent or its read throws, and onNotify(String) is
            // called either way. That callback's default body is empty.
            case 10010248:
                try {
                    String value;
                    if (jo.has("a")) {
                        try {
                            value = jo.getString("a");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            value = null;
                        }
                    } else {
                        value = null;
                    }
                    onNotify(value);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010263:
                // acknowledged without further handling
                return true;
            case 10010264:
                try {
                    // For a non-null jo the instanceof test is true, so the logged text comes from
                    // the instrumentation wrapper's toString rather than jo.toString().
                    DebugLog.verbose(TAG, "llll ON_ROOM_PUBLIC_HISTORY_MSG jo: "
                            + (!(jo instanceof JSONObject) ? jo.toString() : NBSJSONObjectInstrumentation.toString(jo)));
                    // ChatMessageListParser takes an application context alongside the JSON. The
                    // shared application singleton supplies it, so this case relies on that
                    // instance existing.
                    KKCommonApplication application = KKCommonApplication.getInstance();
                    ChatMessageListParser messageParser = new ChatMessageListParser(application, jo);
                    messageParser.parse();
                    // Only the parsed message list leaves this case; the parser itself is not
                    // handed to the subclass.
                    onChatList(messageParser.getMessages());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010273:
                try {
                    // The gift list is passed before clear runs, so the callback sees the list as
                    // parsed. The target is the deprecated onUpdate(ArrayList<RedPacketGift>),
                    // which is empty by default.
                    RedPacketGiftParser redPacketGiftParser = new RedPacketGiftParser(jo);
                    redPacketGiftParser.parse();
                    onUpdate(redPacketGiftParser.getGifts());
                    redPacketGiftParser.clear();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Builds a QueueItem by hand and reuses its fields for red packet data: url holds
            // redPaperId, bytes the sender id, fileName the nickname, savePath the portrait URL,
            // retryCount the rich level, progress the value derived from sPropList, score
            // giveTime, totalSize moneyCount and state redCount. Absent keys leave the QueueItem
            // defaults in place.
            case 10010274:
                try {
                    // The whole payload is logged at info level before any field is read.
                    DebugLog.info(TAG, "RedPacket newGiftRed jo= " + jo);
                    // The inner catch covers only JSONException. A key that is present but has the
                    // wrong type skips onEvent, yet the case still returns true. Other exceptions
                    // reach the outer catch and return false.
                    try {
                        QueueItem redPacket = new QueueItem();
                        if (jo.has("redPaperId")) {
                            redPacket.url = jo.getString("redPaperId");
                        }
                        if (jo.has("sUserId")) {
                            redPacket.bytes = jo.getLong("sUserId");
                        }
                        if (jo.has("sNickname")) {
                            redPacket.fileName = jo.getString("sNickname");
                        }
                        // The portrait path is joined between a fixed image host prefix and a size
                        // suffix to form the stored URL.
                        if (jo.has("sPortrait") && jo.getString("sPortrait") != null) {
                            redPacket.savePath = "https://images.example" + jo.getString("sPortrait") + "!128";
                        }
                        if (jo.has("sRichLevel")) {
                            redPacket.retryCount = jo.getInt("sRichLevel");
                        }
                        if (jo.has("sPropList")) {
                            String propList = jo.getString("sPropList");
                            // An empty string logs an error and leaves progress unset. A non-empty
                            // string is parsed as a JSON array through the instrumentation
                            // wrapper, and AppUtils.findErrorCode turns that array into the value
                            // stored in progress. Text that is not a JSON array throws
                            // JSONException, so onEvent is skipped.
                            if (!TextUtils.isEmpty(propList)) {
                                redPacket.progress = AppUtils.findErrorCode(NBSJSONArrayInstrumentation.init(propList));
                            } else {
                                DebugLog.error(TAG, "no propList value");
                            }
                        }
                        if (jo.has("giveTime")) {
                            redPacket.score = jo.getLong("giveTime");
                        }
                        if (jo.has("moneyCount")) {
                            redPacket.totalSize = jo.getLong("moneyCount");
                        }
                        if (jo.has("redCount")) {
                            redPacket.state = jo.getInt("redCount");
                        }
                        // Fires only when every present field was read without a JSONException;
                        // the item then goes to onEvent(QueueItem).
                        onEvent(redPacket);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Same parse, callback, clear order as the other red packet cases. The result goes to
            // the onNotify overload that matches its type.
            case 10010275:
                try {
                    RedPacketRobResultParser parser = new RedPacketRobResultParser(jo);
                    parser.parse();
                    onNotify(parser.getResult());
                    parser.clear();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // getRobList is read before clear, so the callback receives the list as parsed.
            case 10010276:
                try {
                    RedPacketListParser parser = new RedPacketListParser(jo);
                    parser.parse();
                    onRedPacketListUpdate(parser.getRobList());
                    parser.clear();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Two values from one parse, the user list and a portrait path, travel together to
            // onRedPacketList before clear runs.
            case 10010277:
                try {
                    RedPacketDetailsParser parser = new RedPacketDetailsParser(jo);
                    parser.parse();
                    onRedPacketList(parser.getRedUserList(), parser.getPortraitPath());
                    parser.clear();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // No payload field is read; only onStart fires.
            case 10010308:
                try {
                    onStart();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The prop read from PropBuyParser is a SeatInfo and goes to onInviteSeat; clear
            // follows the callback.
            case 10010314:
                try {
                    PropBuyParser propBuy = new PropBuyParser(jo);
                    propBuy.parse();
                    onInviteSeat(propBuy.getProp());
                    propBuy.clear();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Arguments reach onNicknameChanged by position: the old nickname as first, the new
            // nickname as second and the user id as value.
            case 10010317:
                try {
                    NicknameChangeParser parser = new NicknameChangeParser(jo);
                    parser.parse();
                    onNicknameChanged(parser.getOldNickname(), parser.getNewNickname(), parser.getUserId());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The callback receives the UserStateParser after parseUserState and reads its fields
            // itself.
            case 10010321:
                try {
                    UserStateParser stateParser = new UserStateParser(jo);
                    stateParser.parseUserState();
                    onPrizeEvent(stateParser);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Parsed and released with no callback in between, so this tag produces no subclass
            // notification. Unlike the default branch, the case returns true.
            case 10010322:
                try {
                    OrderDiffParser orderParser = new OrderDiffParser(jo);
                    orderParser.parseOrderDiff();
                    orderParser.release();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The defaults make a missing url read as empty and a missing giftId read as 0. The
            // message is dropped only when both are empty: an empty url with giftId 7 still
            // reaches onUrlEvent, and so does a url with giftId 0. Dropped and delivered messages
            // both return true.
            case 10010323:
                try {
                    String url = jo.optString("url", "");
                    int giftId = jo.optInt("giftId", 0);
                    if (TextUtils.isEmpty(url) && giftId == 0) {
                        return true;
                    }
                    onUrlEvent(url, giftId);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Sender id, receiver id and gift id go to onGiftSent in that order. The same callback
            // also serves 10010406.
            case 10010324:
                try {
                    GiftInfoParser messageParser = new GiftInfoParser(jo);
                    messageParser.parse();
                    onGiftSent(messageParser.getFromUserId(), messageParser.getToUserId(), messageParser.getGiftId());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Room info reaches the subclass here, as onEvent(RoomInfoParser2); onRoomInfo further
            // down stays empty.
            case 10010366:
                try {
                    RoomInfoParser2 info = new RoomInfoParser2(jo);
                    info.parse();
                    onEvent(info);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // getGuardInfo yields a UserInfoBean for onUserInfoBean, and clear runs after the
            // callback.
            case 10010367:
                try {
                    GuardInfoParser guardInfoParser = new GuardInfoParser(jo);
                    guardInfoParser.parse();
                    onUserInfoBean(guardInfoParser.getGuardInfo());
                    guardInfoParser.clear();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The content type and the localized list travel as separate arguments to onEvent(int,
            // ArrayList<RoomPost>), so the subclass branches on the type.
            case 10010368:
                try {
                    LocalizedContentParser parser = new LocalizedContentParser(jo);
                    parser.parseContents();
                    onEvent(parser.getType(), parser.getLocalizedContents());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The paster list is read from the parser's public field after parse. 10010505 feeds
            // the same onPasterList callback from a different parser.
            case 10010374:
                try {
                    PasterListParser pasterListParser = new PasterListParser(jo);
                    pasterListParser.parse();
                    onPasterList(pasterListParser.pasters);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The callback receives the notice parser itself, and release is called as soon as the
            // callback returns.
            case 10010399:
                try {
                    RoomNoticeParser parser = new RoomNoticeParser(jo);
                    parser.parse();
                    onRoomNotice(parser);
                    parser.release();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // This case returns false after a successful dispatch as well as after a failure, as
            // do many of the cases that follow.
            case 10010400:
                try {
                    PkFansParser pkFansParser = new PkFansParser(jo);
                    pkFansParser.parse();
                    onSeatUpdate(pkFansParser);
                    pkFansParser.release();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The parsed code goes to the onCount overload that matches its type.
            case 10010401:
                try {
                    CodeParser parser = new CodeParser(jo);
                    parser.parse();
                    onCount(parser.code);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The whole PkTotalParser goes to onMicApplyResult and is released after the callback.
            case 10010405:
                try {
                    PkTotalParser pkMessage = new PkTotalParser(jo);
                    pkMessage.parse();
                    onMicApplyResult(pkMessage);
                    pkMessage.release();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Shares onGiftSent(long, long, int) with 10010324. Here the parser's id, value and
            // extra fill its three parameters, and release follows.
            case 10010406:
                try {
                    RoomActionParser parser = new RoomActionParser(jo);
                    parser.parse();
                    onGiftSent(parser.id, parser.value, parser.extra);
                    parser.release();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Three outcomes, checked in order. A positive code goes to onInfo and nothing else
            // runs. Otherwise a null nickname with a userId other than -1 goes to onState(userId).
            // Anything else, including a null nickname with userId -1, goes to the four-argument
            // onEvent. Example: code 0, nickname null and userId 42 give onState(42); code 3 gives
            // onInfo(3) whatever the other fields hold. onFinish runs only on the last path.
            case 10010411:
                try {
                    InviteParser2 messageParser = new InviteParser2(jo);
                    messageParser.parse();
                    if (messageParser.code > 0) {
                        onInfo(messageParser.code);
                        return false;
                    }
                    if (messageParser.nickname == null && messageParser.userId != -1L) {
                        onState(messageParser.userId);
                        return false;
                    }
                    onEvent(messageParser.userId, messageParser.inviteId, messageParser.nickname, messageParser.portrait);
                    messageParser.onFinish();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // pkId from PkStartMessage goes to the single-value onEvent overload, and clear runs
            // after it.
            case 10010412:
                try {
                    PkStartMessage parser = new PkStartMessage(jo);
                    parser.parse();
                    onEvent(parser.pkId);
                    parser.clear();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // inviteId and the reply code go to the two-argument onEvent; clear follows.
            case 10010413:
                try {
                    InviteMessage parser = new InviteMessage(jo);
                    parser.parse();
                    onEvent(parser.inviteId, parser.code);
                    parser.clear();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // actorId and code reach the two-argument onChange, and afterParse runs once it
            // returns.
            case 10010414:
                try {
                    ActorResultParser parser = new ActorResultParser(jo);
                    parser.parse();
                    onChange(parser.actorId, parser.code);
                    parser.afterParse();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // userId and value go to the two-argument onNotify overload that matches their types;
            // release follows the callback.
            case 10010415:
                try {
                    UserPairParser parser = new UserPairParser(jo);
                    parser.parse();
                    onNotify(parser.userId, parser.value);
                    parser.release();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Only the user id leaves this case, through a single-argument onNotify.
            case 10010416:
                try {
                    UserIdParser parser = new UserIdParser(jo);
                    parser.parse();
                    onNotify(parser.userId);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // pkId goes to the single-argument onInfo overload that matches its type.
            case 10010417:
                try {
                    PkEndMessage parser = new PkEndMessage(jo);
                    parser.parse();
                    onInfo(parser.pkId);
                    parser.clear();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010427:
                try {
                    onStop();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The prop list goes to onChange(ArrayList<RankUser>), the only list overload of
            // onChange, and afterParse runs after the callback.
            case 10010428:
                try {
                    PropIdListParser parser = new PropIdListParser(jo);
                    onChange(parser.propList);
                    parser.afterParse();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The list goes to onState(ArrayList<RankUser>), and onStop runs on the message after
            // the callback.
            case 10010429:
                try {
                    PkPropListMessage parser = new PkPropListMessage(jo);
                    onState(parser.propList);
                    parser.onStop();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Arguments map by position onto onRedPacketReceived: userId to id, nickname to text,
            // propId to value and actorId to count. onFinish runs after the callback.
            case 10010431:
                try {
                    PropUseParser messageParser = new PropUseParser(jo);
                    onRedPacketReceived(messageParser.userId, messageParser.nickname, messageParser.propId, messageParser.actorId);
                    messageParser.onFinish();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The score id and value go to the two-argument onEvent, and release follows.
            case 10010432:
                try {
                    PkScoreParser parser = new PkScoreParser(jo);
                    parser.parse();
                    onEvent(parser.id, parser.value);
                    parser.release();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The punishment id list goes to onIntegerList, then onStop runs on the message.
            case 10010433:
                try {
                    PunishmentListMessage parser = new PunishmentListMessage(jo);
                    onIntegerList(parser.punishmentIds);
                    parser.onStop();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // onPrepare runs before the fields are read and onFinish after the callback. The user
            // id, nickname and punishment id are passed in that order.
            case 10010434:
                try {
                    PunishmentParser punishmentParser = new PunishmentParser(jo);
                    punishmentParser.onPrepare();
                    onPkPunishmentSelected(punishmentParser.userId, punishmentParser.nickname, punishmentParser.punishmentId);
                    punishmentParser.onFinish();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The order here is onStart, then reading the three fields for the three-argument
            // onEvent, then onStop.
            case 10010435:
                try {
                    PunishmentMessage messageParser = new PunishmentMessage(jo);
                    messageParser.onStart();
                    onEvent(messageParser.actorId, messageParser.nickname, messageParser.punishmentContent);
                    messageParser.onStop();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The pair id and value go to a two-argument onEvent, in the same form as the 10010432
            // score case; release follows.
            case 10010436:
                try {
                    PkPairParser parser = new PkPairParser(jo);
                    parser.parse();
                    onEvent(parser.id, parser.value);
                    parser.release();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Feeds onPasterList from PasterUpdateParser.data, so both paster tags share one
            // callback.
            case 10010505:
                try {
                    PasterUpdateParser parser = new PasterUpdateParser(jo);
                    parser.parse();
                    onPasterList(parser.data);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // No payload field is read; only onClose fires.
            case 10010506:
                try {
                    onClose();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010507:
                try {
                    onReset();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // parsePkInfo fills the PkInfo returned by getPkInfo, which then goes to onPkInfo.
            case 10010509:
                try {
                    PkInfoParser pkMessage = new PkInfoParser(jo);
                    pkMessage.parsePkInfo();
                    onPkInfo(pkMessage.getPkInfo());
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // onIntTriple receives pkId, the source total and the target total in its type, value
            // and extra slots.
            case 10010510:
                try {
                    PkTotalMessage pkMessage = new PkTotalMessage(jo);
                    pkMessage.parse();
                    onIntTriple(pkMessage.pkId, pkMessage.sourcePkTotal, pkMessage.targetPkTotal);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // pkId falls back to 0 when jo is null or lacks the key, and the int conditional
            // selects onChange(int). Example: a payload with pkId 12 gives onChange(12); an empty
            // object gives onChange(0).
            case 10010511:
                try {
                    onChange(jo != null && jo.has("pkId") ? jo.optInt("pkId") : 0);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The rank info goes to onScoreRecord, then reset runs on the parser.
            case 10010519:
                try {
                    PkRankParser parser = new PkRankParser(jo);
                    parser.parseRank();
                    onScoreRecord(parser.pkRankInfo);
                    parser.reset();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The portrait path is joined between the same image host prefix and size suffix used
            // for red packets. The four-argument onNotify receives userId, inviteId, nickname and
            // that URL.
            case 10010530:
                try {
                    InviteParser2 inviteParser = new InviteParser2(jo);
                    inviteParser.parse();
                    String actorPortrait = "https://images.example" + inviteParser.portrait + "!128";
                    onNotify(inviteParser.userId, inviteParser.inviteId, inviteParser.nickname, actorPortrait);
                    inviteParser.onFinish();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // inviteId and userId go to the two-argument onChange; release follows.
            case 10010531:
                try {
                    InviteParser inviteParser = new InviteParser(jo);
                    inviteParser.parse();
                    onChange(inviteParser.inviteId, inviteParser.userId);
                    inviteParser.release();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // optLong gives 0 when inviteId is missing, and the long argument selects
            // onReceive(long).
            case 10010532:
                try {
                    onReceive(jo.optLong("inviteId"));
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The three-argument onNotify receives inviteId in its roomId slot, then the nickname
            // and the portrait wrapped with the same host prefix and size suffix.
            case 10010534:
                try {
                    InviteParser2 inviteParser = new InviteParser2(jo);
                    inviteParser.parse();
                    onNotify(inviteParser.inviteId, inviteParser.nickname, "https://images.example" + inviteParser.portrait + "!128");
                    inviteParser.onFinish();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // inviteId and userId go to the two-argument onNotify; release follows.
            case 10010536:
                try {
                    InviteParser inviteParser = new InviteParser(jo);
                    inviteParser.parse();
                    onNotify(inviteParser.inviteId, inviteParser.userId);
                    inviteParser.release();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Both values default to 0 when absent, and optLong plus optInt select onState(long,
            // int).
            case 10010538:
                try {
                    onState(jo.optLong("pkId"), jo.optInt("state"));
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Only a payload with code produces a callback. onChange(String) receives the
            // localized error-code label followed by the code and, in parentheses, the payload's
            // MsgTag. Example: code 5 and MsgTag 10010702 append 5(10010702) to the label. If code
            // is present but MsgTag is missing, getString throws and the case returns false. With
            // no code the case returns true and nothing fires.
            case 10010702:
                try {
                    if (jo.has("code")) {
                        onChange(AppUtils.getStringRes(R.string.kk_error_code) + jo.getString("code") + "(" + jo.getString("MsgTag") + ")");
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010703:
                try {
                    // The empty body makes an anonymous subclass, so the type argument is recorded
                    // in its generic superclass at runtime. A plain new GenericParser<...>(jo)
                    // would not record it. The cast on parser.value depends on the parser yielding
                    // that exact type.
                    GenericParser parser = new GenericParser<WheelPanStatus>(jo) {
                    };
                    parser.parse();
                    // The shared setting is set to 1 before the callback runs, on every status
                    // push whatever its content, so the callback already sees the updated value.
                    CommonSetting.getInstance().setWheelPanState(1);
                    onWheelPanStatus((WheelPanStatus) parser.value);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // code takes priority over userId: a payload carrying both produces only the
            // error-label onChange. With userId alone, getLong feeds onUpdate(long). With neither
            // key nothing fires and the case returns true.
            case 10010704:
                try {
                    if (jo.has("code")) {
                        onChange(AppUtils.getStringRes(R.string.kk_error_code)
                                + jo.getString("code") + "(" + jo.getString("MsgTag") + ")");
                    } else if (jo.has("userId")) {
                        onUpdate(jo.getLong("userId"));
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // An error code replaces the result: when code is present, the WheelPanResult is never
            // parsed.
            case 10010705:
                try {
                    if (jo.has("code")) {
                        onChange(AppUtils.getStringRes(R.string.kk_error_code)
                                + jo.getString("code") + "(" + jo.getString("MsgTag") + ")");
                    } else {
                        // Same anonymous-subclass form as the status case, here typed as
                        // WheelPanResult.
                        GenericParser parser = new GenericParser<WheelPanResult>(jo) {
                        };
                        parser.parse();
                        onWheelPanResult((WheelPanResult) parser.value);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // times defaults to 0 when absent, and the int argument selects onCount(int).
            case 10010706:
                try {
                    onCount(jo.optInt("times"));
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Same anonymous-subclass pattern as the wheel pan status case; the cast matches the
            // type argument given here.
            case 10010711:
                try {
                    GenericParser parser = new GenericParser<PKCryState>(jo) {
                    };
                    parser.parse();
                    onPkCryState((PKCryState) parser.value);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The subclass gets the parsed WipeCryResult value, not the parser.
            case 10010712:
                try {
                    GenericParser parser = new GenericParser<WipeCryResult>(jo) {
                    };
                    parser.parse();
                    onWipeCryResult((WipeCryResult) parser.value);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Typed parser for PraiseInfo; only the parsed value reaches onPraise.
            case 10010713:
                try {
                    GenericParser parser = new GenericParser<PraiseInfo>(jo) {
                    };
                    parser.parse();
                    onPraise((PraiseInfo) parser.value);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Typed parser for TopOneInfo; only the parsed value reaches onTopOne.
            case 10010714:
                try {
                    GenericParser parser = new GenericParser<TopOneInfo>(jo) {
                    };
                    parser.parse();
                    onTopOne((TopOneInfo) parser.value);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Two parsers read the same payload in turn. If the first parse or onGuardEvent
            // throws, the member list is never parsed and onRoomMembers is skipped.
            case 10010717:
                try {
                    RoomUserListParser userListParser = new RoomUserListParser(jo);
                    userListParser.parse();
                    onGuardEvent(userListParser);
                    // the same answer is the audience list's page of viewers
                    com.galmeto.meshow.room.message.RoomMemberParser members = new com.galmeto.meshow.room.message.RoomMemberParser(jo);
                    members.parseRoomMembers();
                    onRoomMembers(members);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // This case and the three magic lamp cases below use the same typed-parser pattern and
            // return true after dispatch.
            case 10010720:
                try {
                    GenericParser parser = new GenericParser<RoomSuperPopularStateV2>(jo) {
                    };
                    parser.parse();
                    onSuperPopularState((RoomSuperPopularStateV2) parser.value);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010721:
                try {
                    GenericParser parser = new GenericParser<MagicLampGameInfo>(jo) {
                    };
                    parser.parse();
                    onMagicLampGameStart((MagicLampGameInfo) parser.value);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010722:
                try {
                    GenericParser parser = new GenericParser<MagicLampDrawInfo>(jo) {
                    };
                    parser.parse();
                    onMagicLampDraw((MagicLampDrawInfo) parser.value);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010724:
                try {
                    GenericParser parser = new GenericParser<MagicLampGameEndInfo>(jo) {
                    };
                    parser.parse();
                    onMagicLampGameEnd((MagicLampGameEndInfo) parser.value);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The subclass receives the whole ProgRoomChangeParser after parse.
            case 10010729:
                try {
                    ProgRoomChangeParser progRoomChangeParser = new ProgRoomChangeParser(jo);
                    progRoomChangeParser.parse();
                    onProgRoomChange(progRoomChangeParser);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The NewsParser is built and handed over in one step. No parse method is called here,
            // so the callback works from the object as constructed.
            case 10010802:
                try {
                    onBreakingNews(new NewsParser(jo));
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The payload is ignored; onRefresh fires and the case returns true.
            case 10010807:
                try {
                    onRefresh();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The parsed UserPropMessage itself is passed on.
            case 10010820:
                try {
                    UserPropMessage propMessage = new UserPropMessage(jo);
                    propMessage.parse();
                    onUserProp(propMessage);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10010821:
                try {
                    FuncTagParser parser = new FuncTagParser(jo);
                    parser.parse();
                    // only this result code is handled
                    if (parser.funcTag == 50002012) {
                        onCodeMatched();
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The parser's data field goes to the single-argument onChange overload that matches
            // its type.
            case 10010828:
                try {
                    MsgTag code = new MsgTag(jo);
                    code.parse();
                    onChange(code.data);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // A present content field feeds onChange(String). If content is absent, the case ends
            // with true and no callback.
            case 10040114:
                try {
                    if (jo.has("content")) {
                        onChange(jo.getString("content"));
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // scoreInfo goes to onRoomStats, and onStop runs on the message afterward.
            case 10040115:
                try {
                    ScoreMessage parser = new ScoreMessage(jo);
                    parser.parse();
                    onRoomStats(parser.scoreInfo);
                    parser.onStop();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // goldPool reaches onValue(long) only when the key is present, and optLong gives 0 if
            // its value is not numeric. A null jo or a missing key ends the case with no callback.
            case 10040116:
                try {
                    if (jo != null && jo.has("goldPool")) {
                        onValue(jo.optLong("goldPool"));
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            case 10040118:
                try {
                    GenericParser parser = new GenericParser<WipeCrySuccessInfo>(jo) {
                    };
                    parser.parse();
                    onWipeCrySuccess((WipeCrySuccessInfo) parser.value);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Deprecated callback that is a no-op by default; the payload is not read.
            case 20020120:
                try {
                    onLegacyNotice();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // Each flyway item with a positive priority is first delivered alone, cast to
            // FlywayItem. Afterward the whole list, prioritized items included, goes to
            // onFlywayItems. Example: priorities 0, 2 and 1 give onFlywayItem for the second and
            // third items and then one onFlywayItems call with all three. If a cast throws, the
            // loop stops, onFlywayItems is skipped and the case returns false.
            case 50010102:
                try {
                    KKCommonApplication kkCommonApplication = KKCommonApplication.getInstance();
                    // FlyWayParser also needs the application context from the shared singleton.
                    FlyWayParser flyWayParser = new FlyWayParser(kkCommonApplication, jo);
                    flyWayParser.parseMsgList();
                    ArrayList<MarqueeItem> items = flyWayParser.getFlyWayList();
                    for (int i = 0; i < items.size(); i++) {
                        MarqueeItem item = items.get(i);
                        if (item.priority > 0) {
                            onFlywayItem((FlywayItem) item);
                        }
                    }
                    onFlywayItems(items);
                    // When the level-up list is non-null and non-empty, each entry goes to
                    // onSnsItem as a GiftWinMessage with needEnter set to true. This happens after
                    // the flyway list callback.
                    if (flyWayParser.getLevelUpList() != null && flyWayParser.getLevelUpList().size() > 0) {
                        for (int i = 0; i < flyWayParser.getLevelUpList().size(); i++) {
                            onSnsItem((GiftWinMessage) flyWayParser.getLevelUpList().get(i), true);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The parsed config value goes to the single-argument onInfo overload that matches its
            // type.
            case 50010201:
                try {
                    RoomConfigParser parser = new RoomConfigParser(jo);
                    parser.parse();
                    onInfo(parser.getValue());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            // The int tag widens to long and the literal -1 stays int, which selects onEvent(long,
            // int): the subclass receives the tag as id and -1 as value.
            case 50010202:
                try {
                    onEvent(msgTag, -1);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            default:
                return false;
        }
    }

    /**
     * Entry point from the socket layer for tags it has no handler for. All the dispatch happens
     * in handleMessage, and its boolean is returned unchanged.
     */
    @Override
    public boolean onUnknownTag(int msgTag, JSONObject jo) {
        return handleMessage(msgTag, jo);
    }

    /**
     * Fired for tag 29 and receives nothing from the payload.
     */
    public abstract void onEvent();

    /**
     * Called from the 10010510 case with the pkId, the source total and the target total.
     */
    public abstract void onIntTriple(int type, int value, int extra);

    /**
     * Receives the parsed RoomNoticeParser; release is called on it right after this method
     * returns.
     */
    public abstract void onRoomNotice(RoomNoticeParser notice);

    /**
     * Receives the localized content type and list from 10010368.
     */
    public abstract void onEvent(int opt, ArrayList<RoomPost> users);

    public abstract void onEvent(long id);

    public abstract void onEvent(long id, int value);

    /**
     * Shared by 10010324 and 10010406, and each case fills the three parameters from its own
     * parser.
     */
    public abstract void onGiftSent(long id, long value, int extra);

    /**
     * Gets the full invite details from 10010411 when neither a positive code nor the lone-user-id
     * check has ended the case first.
     */
    public abstract void onEvent(long userId, long inviteId, String nickname, String portrait);

    public abstract void onUserNickname(long userId, String nickname);

    /**
     * Called from 10010434 between the parser's onPrepare and onFinish.
     */
    public abstract void onPkPunishmentSelected(long userId, String nickname, int punishmentId);

    /**
     * The parameters carry prop-use fields from 10010431 by position, not by their names.
     */
    public abstract void onRedPacketReceived(long id, String text, long value, long count);

    /**
     * Receives actorId, nickname and punishment content from 10010435 while that message is
     * between onStart and onStop.
     */
    public abstract void onEvent(long actorId, String nickname, String punishmentContent);

    public abstract void onMagicLampDraw(MagicLampDrawInfo drawInfo);

    public abstract void onMagicLampGameEnd(MagicLampGameEndInfo gameEndInfo);

    /**
     * Receives the value produced by the typed GenericParser for MagicLampGameInfo.
     */
    public abstract void onMagicLampGameStart(MagicLampGameInfo gameInfo);

    public abstract void onPraise(PraiseInfo praiseInfo);

    /**
     * Receives the parsed state from 10010720, which returns true after this call.
     */
    public abstract void onSuperPopularState(RoomSuperPopularStateV2 popularStateV2);

    public abstract void onTopOne(TopOneInfo topOneInfo);

    /**
     * Called once for each flyway item with a positive priority, before onFlywayItems sees the
     * full list.
     */
    public abstract void onFlywayItem(FlywayItem item);

    /**
     * Each level-up entry from the flyway message arrives here with needEnter true.
     */
    public abstract void onSnsItem(GiftWinMessage giftWin, boolean needEnter);

    public abstract void onUserProp(UserPropMessage propMessage);

    public abstract void onProgRoomChange(ProgRoomChangeParser progRoomChangeParser);

    /**
     * Receives the parsed PkTotalParser from 10010405; release follows the call.
     */
    public abstract void onMicApplyResult(PkTotalParser pkMessage);

    /**
     * Receives the parsed PkFansParser from 10010400; release follows the call.
     */
    public abstract void onSeatUpdate(PkFansParser pkFansParser);

    /**
     * The socket's owner-only room info (tag 10010204) is ignored here; room info from tag
     * 10010366 is delivered through onEvent(RoomInfoParser2).
     */
    @Override
    public void onRoomInfo(RoomInfoParser info) {
        //do nothing
    }

    public abstract void onPkInfo(PkInfo pkInfo);

    public abstract void onPairChanged(RankResult first, RankResult second);

    public abstract void onGameRound(GameRound gameRound);

    /**
     * Fed by the 10010519 rank case, which runs reset on its parser afterward.
     */
    public abstract void onScoreRecord(ScoreRecord scoreRecord);

    /**
     * Fed by the 10040115 score case.
     */
    public abstract void onRoomStats(RoomStats roomStats);

    /**
     * Receives the sender, receiver and content from the user-pair parser shared with the kick
     * case.
     */
    public abstract void onMemberMuted(RoomMember fromUser, RoomMember toUser, String content);

    /**
     * type carries the parser's interval value.
     */
    public abstract void onMemberKicked(RoomMember fromUser, RoomMember toUser, String content, int type);

    /**
     * Receives the NewsParser as constructed in the 10010802 case.
     */
    public abstract void onBreakingNews(NewsParser newsParser);

    public abstract void onPrizeEvent(UserStateParser stateParser);

    public abstract void onRoomMemberUpdated(RoomMemberParser roomMemberParser);

    public abstract void onFansList(FansListParser fansListParser);

    public abstract void onDateConsume(DateConsumeParser dateConsumeParser);

    /**
     * Called before the 10010717 payload is parsed a second time for onRoomMembers.
     */
    public abstract void onGuardEvent(RoomUserListParser userListParser);

    /** The room's member list (10010717), a page of the audience list's viewers. */
    public void onRoomMembers(com.galmeto.meshow.room.message.RoomMemberParser members) {}

    /**
     * Empty default; the three song list tags still parse before calling it.
     */
    @Deprecated
    public void onEvent(SongListParser songListParser) {}

    /**
     * The room info path for 10010366.
     */
    public abstract void onEvent(RoomInfoParser2 roomInfo);

    /**
     * Receives the prop from PropBuyParser, typed SeatInfo.
     */
    public abstract void onInviteSeat(SeatInfo seatInfo);

    /**
     * Receives the hand-built red packet from 10010274, and only when every present field was read
     * without a JSONException.
     */
    public abstract void onEvent(QueueItem redPacket);

    public abstract void onPkCryState(PKCryState cryState);

    public abstract void onWheelPanResult(WheelPanResult wheelPanResult);

    /**
     * Called after the wheel pan state in CommonSetting has been set to 1.
     */
    public abstract void onWheelPanStatus(WheelPanStatus wheelPanStatus);

    public abstract void onWipeCryResult(WipeCryResult wipeCryResult);

    public abstract void onWipeCrySuccess(WipeCrySuccessInfo wipeCrySuccessInfo);

    /**
     * Receives guard info from 10010367 before the parser is cleared.
     */
    public abstract void onUserInfoBean(UserInfoBean userInfo);

    /**
     * Called unless url is empty and giftId is 0 at the same time.
     */
    public abstract void onUrlEvent(String url, int giftId);

    /**
     * Either argument may be null when its key is absent or unreadable.
     */
    public abstract void onStringPair(String noticeContent, String noticeHref);

    public abstract void onNicknameChanged(String first, String second, long value);

    public abstract void onStringTriple(String first, String second, String third);

    /**
     * message carries the portrait path from the red packet details parser.
     */
    public abstract void onRedPacketList(ArrayList<QueueItem> redPacketList, String message);

    /**
     * Gets the raw payload plus the tag for the listed notification tags; this method does its own
     * parsing.
     */
    public abstract void onNotify(int msgTag, JSONObject jo);

    public abstract void onNotify(long id);

    public abstract void onNotify(long id, int value);

    public abstract void onNotify(long id, long value);

    /**
     * portrait is already a full URL built from the parser's path.
     */
    public abstract void onNotify(long userId, long inviteId, String nickname, String portrait);

    /**
     * Called from 10010534 with an invite id in roomId.
     */
    public abstract void onNotify(long roomId, String nickname, String portrait);

    /**
     * Fed by 10010212 with the kkcommon RoomMemberParser.
     */
    public abstract void onRoomMemberCount(RoomMemberParser roomMemberParser);

    public abstract void onNotify(QueueItem redPacket);

    /**
     * Receives the a field, or null, from 10010248; empty by default.
     */
    public void onNotify(String text) {}

    /**
     * Receives every flyway item, including those already sent to onFlywayItem.
     */
    public abstract void onFlywayItems(ArrayList<MarqueeItem> items);

    /**
     * pkId is 0 when jo is null or lacks the key.
     */
    public abstract void onChange(int pkId);

    public abstract void onChange(long id);

    public abstract void onChange(long id, int value);

    public abstract void onChange(long id, long value);

    /**
     * Receives either an error-code label or a content string, depending on which tag called it.
     */
    public abstract void onChange(String text);

    public abstract void onChange(ArrayList<RankUser> users);

    /**
     * Receives the raw tag for the five state-only tags.
     */
    public abstract void onState(int msgTag);

    public abstract void onState(long id);

    /**
     * Both values default to 0 when absent from the payload.
     */
    public abstract void onState(long pkId, int state);

    public abstract void onState(ArrayList<RankUser> users);

    /**
     * Fed by 10010706 with times, which is 0 when missing.
     */
    public abstract void onCount(int count);

    public abstract void onCount(long count);

    public abstract void onIntegerList(ArrayList<Integer> values);

    public abstract void onInfo(int value);

    public abstract void onInfo(long value);

    @Deprecated
    public void onInfo(ArrayList<RoomPark> parkList) {}

    public abstract void onValue(int value);

    /**
     * Receives goldPool from 10040116.
     */
    public abstract void onValue(long value);

    /**
     * Shared by both paster tags.
     */
    public abstract void onPasterList(ArrayList<PasterInfo> pasterInfoList);

    public abstract void onReceive(int value);

    /**
     * Fed by 10010532 with inviteId, which is 0 when absent.
     */
    public abstract void onReceive(long value);

    /**
     * Receives only the parsed chat list, not the parser.
     */
    public abstract void onChatList(ArrayList<ChatItemBinder> chatItems);

    /**
     * Called from 10010704 when the payload has userId but no code.
     */
    public abstract void onUpdate(long userId);

    /**
     * Empty default; the gift list arrives before the parser is cleared.
     */
    @Deprecated
    public void onUpdate(ArrayList<RedPacketGift> gifts) {}

    public abstract void onRefresh();

    /**
     * Receives the rob list before the parser is cleared.
     */
    public abstract void onRedPacketListUpdate(ArrayList<QueueItem> redPacketList);

    /**
     * Empty default for 10010219, which returns true whether or not this is overridden.
     */
    @Deprecated
    public void onLegacy() {}

    @Deprecated
    public void onLegacy(ArrayList<RoomSeat> seatList) {}

    public abstract void onReset();

    public abstract void onClose();

    public abstract void onStart();

    /**
     * Called only when funcTag is 50002012 in the 10010821 case.
     */
    public abstract void onCodeMatched();

    public abstract void onStop();

    @Deprecated
    public void onLegacyNotice() {}

    /**
     * Socket callbacks a room listener may ignore: no-ops unless a subclass overrides them.
     */
    @Override
    public void onRoomMemberInfo(RoomMemberParser roomMemberParser) {}

    @Override
    public void onRoomMemberInfoAlt(RoomMemberParser roomMemberParser) {}

    @Override
    public void onSystemMessage(com.galmeto.kkcommon.sns.parser2.LocalizedContentParser systemMessage) {}

    @Override
    public void onWalletCheck(com.galmeto.kkcommon.sns.parser2.WalletCheckParser result) {}

    @Override
    public void onConnectStart() {}

    @Override
    public void onRelease() {}

    /** The room actor's live status; the vertical room applies it to its room info. */
    public void onActorStatus(com.galmeto.kkcommon.sns.socket.parser.ActorStatusParser status) {}
}
