/*
 * Dispatches room socket messages by MsgTag to abstract callbacks after RoomEventHandler has been
 * offered each tag. Most cases build a parser from the JSON, call its parse method, and pass the
 * extracted fields or lists to one callback. A few cases read fields straight from the JSON with
 * opt getters, which yield 0 or an empty string when a key is missing. Tag 10010821 fans out on a
 * nested funcTag, and a fixed set of tags is swallowed through onUnknownMessage. Subclasses
 * implement the callbacks, and this class declares no fields of its own.
 */
package com.galmeto.meshow.room.dispatch;

import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.FuncTagParser;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.sns.parser2.GiftTransactionParser;
import com.galmeto.kkcommon.struct.ExtendedStats;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.struct.TimeSlot;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.message.AudioStateParser;
import com.galmeto.meshow.room.message.CharmItemParser;
import com.galmeto.meshow.room.message.CharmRankParser;
import com.galmeto.meshow.room.message.ChoiceParser;
import com.galmeto.meshow.room.message.DateJoinParser;
import com.galmeto.meshow.room.message.DateUserListParser;
import com.galmeto.meshow.room.message.ExpressionParser;
import com.galmeto.meshow.room.message.GuestListParser;
import com.galmeto.meshow.room.message.RichRankParser;
import com.galmeto.meshow.room.message.RoomBanParser;
import com.galmeto.meshow.room.message.SeatLockParser;
import com.galmeto.meshow.room.message.UserIndexParser;
import com.galmeto.meshow.room.message.UserJsonParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 房间socket消息分发，按MsgTag回调
 */
public abstract class RoomMessageListener extends RoomEventHandler {

    /**
     * mainListener and mask go unchanged to RoomEventHandler.
     */
    public RoomMessageListener(MessageListener mainListener, int mask) {
        super(mainListener, mask);
    }

    /**
     * RoomEventHandler (the mic-room tags) gets the first chance at every tag. A tag it handles never reaches the
     * switch below, so a case here that duplicates a base tag is dead. The method returns true
     * only for tags consumed here, so callers can keep dispatching on false.
     */
    @Override
    public boolean onUnknownTag(int msgTag, JSONObject json) {
        boolean result = super.onUnknownTag(msgTag, json);

        if (result)
            return result;

        // The log runs before the switch, so every tag the base passes on is written under
        // date_socket, whether or not a case here matches it.
        DebugLog.info("date_socket", json.toString());
        switch (msgTag) {
            case 10010208: {
                GiftSendMessage m = new GiftSendMessage(json);
                m.parse();
                onGiftSend(m);
                return true;
            }
            case 10010383: {
                GiftTransactionParser p = new GiftTransactionParser(json);
                p.parse();
                onGiftTransaction(p);
                return true;
            }
            case 10010821: {
                FuncTagParser p = new FuncTagParser(json);
                p.parse();
                // funcTag picks the callback: 50001101 leads to onKicked, 50001104 to onBanned,
                // and every other value is treated as a theme update.
                switch (p.funcTag) {
                    case 50001101:
                        onKicked();
                        break;
                    case 50001104:
                        onBanned();
                        break;
                    default:
                        // optString returns an empty string, not null, when roomTheme is absent,
                        // so neither theme path passes null to onRoomThemeChanged.
                        onRoomThemeChanged(json.optString("roomTheme"));
                        break;
                }
                return true;
            }
            // 房间主题更新
            case 10010823: {
                onRoomThemeChanged(json.optString("roomTheme"));
                return true;
            }
            case 61100007: {
                ChoiceParser choiceParser = new ChoiceParser(json);
                choiceParser.parseChoices();
                List<TimeSlot> slots = choiceParser.getChoices();

                onRankList(slots);
                return true;
            }
            // 房间用户列表
            case 61100000: {
                GuestListParser p = new GuestListParser(json);
                p.parseGuestList();
                onRoomUserList(p.getPositions());
                return true;
            }
            case 61100001: {
                DateJoinParser p = new DateJoinParser(json);
                p.parse();
                DebugLog.info("xlg", "加入座位成功：" + p.getUser().getUserId());
                onSeatJoined(p.getMsgTag(), p.getUser());
                return true;
            }
            case 61100002: {
                RoomBanParser parser = new RoomBanParser(json);
                parser.parse();
                // RoomBanParser's reason arrives as the status argument of onRoomStatus.
                onRoomStatus(parser.getUserId(), parser.getReason());
                return true;
            }
            // 房间用户直播状态
            case 61100003: {
                long userId = json.optLong("userId");
                // A missing userId or liveState arrives as 0 through optLong and optInt.
                int liveState = json.optInt("liveState");
                DebugLog.info("Date","userId = " + userId + ", liveState = " + liveState);
                onLiveStateChanged(userId,liveState);
                return true;
            }
            case 61100004: {
                SeatLockParser p = new SeatLockParser(json);
                p.parse();
                // SeatLockParser's position and lock flag feed onFlagChanged in that order.
                onFlagChanged(p.getPosition(), p.isLocked());
                return true;
            }
            case 61100005: {
                onRoomClosed();
                return true;
            }
            case 61100012: {
                AudioStateParser parser = new AudioStateParser(json);
                parser.parseAudioState();
                onUserReasonChanged(parser.getUserId(), parser.getAudioState());
                return true;
            }
            case 61100013: {
                CharmRankParser parser = new CharmRankParser(json);
                parser.parseCharmRank();
                List<RoomMember> roomMembers = parser.getCharmRank();

                onSeatList(roomMembers);
                return true;
            }
            case 61100014: {
                RichRankParser parser = new RichRankParser(json);
                parser.parse();
                List<RoomMember> roomMembers = parser.getUsers();

                onGuestList(roomMembers);
                return true;
            }
            case 61100015: {
                ExpressionParser parser = new ExpressionParser(json);
                parser.parseExpression();
                onSeatChanged(parser.getUserId(), parser.getExpressionId(), parser.getIndex());
                return true;
            }
            case 61100017: {
                CharmItemParser parser = new CharmItemParser(json);
                parser.parseCharmItem();
                onGiftMessage(parser.getUserId(), parser.getCharmValue(), parser.getIndex());
                return true;
            }
            case 61100018: {
                UserIndexParser parser = new UserIndexParser(json);
                parser.parse();
                onRewardReceived(parser.getUserId(), parser.getRichValue(), parser.getIndex());
                return true;
            }
            case 61100019: {
                // This is the same CharmItemParser as 61100017, but here the index is not
                // forwarded.
                CharmItemParser parser = new CharmItemParser(json);
                parser.parseCharmItem();
                onRichValue(parser.getUserId(), parser.getCharmValue());
                return true;
            }
            case 61100020: {
                onRoomRefresh();
                return true;
            }
            case 61100021: {
                DateUserListParser parser = new DateUserListParser(json);
                parser.parseUsers();
                List<SeatUser> users = parser.getUsers();

                onUserList(users);
                return true;
            }
            case 61100022: {
                // position is 0 when the key is missing.
                int position = json.optInt("position");
                onSeatPosition(position);
                return true;
            }
            case 61100024: {
                onWeekRichValue(json.optLong("userId"), json.optLong("weekRichValue"));
                return true;
            }
            case 61100025: {
                // The result is passed on without the null check that 61100026 applies, so
                // onAuctionUser gets whatever parseAuctionUser returns.
                ExtendedStats aUser = UserJsonParser.parseAuctionUser(json);
                onAuctionUser(aUser);
                return true;
            }
            case 61100026: {
                ExtendedStats aUser = UserJsonParser.parseAuctionUser(json);
                // close runs only on a non-null result and before the callback, and
                // onUserCardClosed is still invoked with null when parsing yields null.
                if (null != aUser) {
                    aUser.close();
                }
                onUserCardClosed(aUser);
                return true;
            }
            case 39:
            case 40:
            case 43:
            case 46:
            case 47:
            // These tags are consumed with no parsing: only the tag number reaches
            // onUnknownMessage, and true stops further dispatch.
            case 20020111: {
                onUnknownMessage(msgTag);
                return true;
            }
            default:
                break;
        }

        // false tells the caller that neither this class nor the base took the tag.
        return false;
    }

    /**
     * Called for 61100002 with RoomBanParser's userId and reason.
     */
    abstract public void onRoomStatus(long userId, int status);
    /**
     * Receives only the tag number of 39, 40, 43, 46, 47 or 20020111.
     */
    abstract public void onUnknownMessage(int msgTag);
    /**
     * Called for 61100024, and both values are 0 when their keys are absent.
     */
    abstract public void onWeekRichValue(long userId, long weekRichValue);
    /**
     * Receives ChoiceParser's TimeSlot list from 61100007.
     */
    abstract public void onRankList(List<TimeSlot> rankList);
    /**
     * Receives the charm value for 61100019.
     */
    abstract public void onRichValue(long userId, long richValue);
    /** 房间主题变化 */
    abstract public void onRoomThemeChanged(String notify);
    abstract public void onSeatPosition(int position);
    /** 座位锁定更新 */
    abstract public void onFlagChanged(int position, boolean locked);
    /** 用户直播状态变化 */
    abstract public void onLiveStateChanged(long id, int state);
    /** 房间关闭 */
    abstract public void onRoomClosed();
    /** 被踢除房间 */
    abstract public void onKicked();
    /** 被封禁 */
    abstract public void onBanned();
    /** 刷新房间 */
    abstract public void onRoomRefresh();
    /** 房间内用户列表更新通知 */
    abstract public void onUserList(List<SeatUser> seatUsers);
    /**
     * Fed by 61100014 with the users from RichRankParser.
     */
    abstract public void onGuestList(List<RoomMember> users);
    /**
     * Fed by 61100013 with the list from CharmRankParser.
     */
    abstract public void onSeatList(List<RoomMember> users);
    /**
     * Called for 61100018: level receives UserIndexParser's rich value and count its index.
     */
    abstract public void onRewardReceived(long userId, long level, int count);
    /** 房间用户列表 */
    abstract public void onRoomUserList(List<SeatUser> users);
    /**
     * Called for 61100001 with DateJoinParser's own MsgTag and the parsed user.
     */
    abstract public void onSeatJoined(int msgTag, SeatUser seatUser);
    /**
     * Called for 61100015: disableTime receives ExpressionParser's expression id and type its
     * index.
     */
    abstract public void onSeatChanged(long userId, int disableTime, int type);
    /**
     * Called for 61100017: expressionId receives CharmItemParser's charm value and count its
     * index.
     */
    abstract public void onGiftMessage(long userId, long expressionId, int count);

    /**
     * Called for 61100026 with stats already closed, or with null.
     */
    abstract public void onUserCardClosed(ExtendedStats stats);
    abstract public void onAuctionUser(ExtendedStats aUser);

}
