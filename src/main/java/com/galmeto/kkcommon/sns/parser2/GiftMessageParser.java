/*
 * Reads a gift message into a sender and a receiver RoomMember, the text content, the sender id
 * and nickname, and an optional StockGift. parseBody does all the work and must run before the
 * getters; the key-name fields hold the JSON keys it reads. Any exception inside parseBody stops
 * it where it fails, so fields set before that point keep their values and later ones stay at
 * their defaults.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GiftMessageParser extends BaseJsonMessage {
    private String contentKey = "content";
    private String userIdKey = "sUserId";
    private String nicknameKey = "sNickname";
    private String giftIdKey = "giftId";
    private String giftNameKey = "giftName";
    private String unitKey = "unit";
    private String countKey = "count";

    /**
     * Read again from sUserId as a long, separately from the int used for the sender, and set even
     * when no sender object is built.
     */
    private long senderId;
    private RoomMember sender;
    private String senderNickname;
    private RoomMember receiver;
    private String content;
    private StockGift gift;

    public GiftMessageParser(JSONObject json) {
        super(json);
    }

    public String getContent() {
        return content;
    }

    public String getNickname () {
        return senderNickname;
    }

    public RoomMember getSender() {
        return sender;
    }

    public RoomMember getReceiver() {
        return receiver;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void parseBody() {
        try {
            int userId = getInt(userIdKey);
            String nick = getString(nicknameKey);
            String portrait = getString("sPortrait");
            int richLevel = getInt("sRichLevel");
            String propListStr = getString("sPropList");
            int isMysInt = getInt("sIsMys");

            boolean isMys = isMysInt == 1;
            // A sender exists only when sUserId is not -1 and sNickname is non-null; its portrait
            // gets the fixed image host in front and "!128" behind.
            if (userId != -1 && nick != null) {
                sender = new RoomMember();
                sender.setUserId(userId);
                sender.setNickName(nick);
                sender.setMys(isMys);
                if (portrait != null) sender.setPortrait("https://images.example" + portrait + "!128");
                sender.setRichLevel(richLevel);

                // A malformed sPropList is logged and only leaves errorIndex unset; parsing
                // continues with the receiver.
                if (!TextUtils.isEmpty(propListStr)) {
                    try {
                        JSONArray propJArray = NBSJSONArrayInstrumentation.init(propListStr);
                        int errorIndex = AppUtils.findErrorCode(propJArray);
                        sender.setErrorIndex(errorIndex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            int ruserId = getInt("dUserId");
            String rnick = getString("dNickname");
            int risMysInt = getInt("dIsMys");
            boolean risMys = risMysInt == 1;

            // The receiver gets only its id, nickname and the dIsMys flag.
            if (ruserId != -1 && rnick != null) {
                receiver = new RoomMember();
                receiver.setUserId(ruserId);
                receiver.setNickName(rnick);
                receiver.setMys(risMys);
            }

            content = getString(contentKey);

            senderId = getLong(userIdKey);
            senderNickname = getString(nicknameKey);

            int giftId = getInt(giftIdKey);
            // A StockGift is built only for a positive giftId, so 0 or a negative id leaves gift
            // null; its count is read from the count key as a long.
            if (giftId > 0) {
                gift = new StockGift();
                gift.setId(giftId);
                gift.setName(getString(giftNameKey));
                gift.setUnit(getString(unitKey));
                gift.setGiftCount(getLong(countKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {

    }

    public long getSenderId() {
        return senderId;
    }
}
