/*
 * Turns a room message whose "l" field holds a JSON array string into a list of chat item binders.
 * parse() first reads "ui" to set chatMode. It then parses each array entry as its own JSONObject
 * and keeps only entries whose MsgTag equals one fixed value. Each kept entry goes to
 * parseMessage, which delegates field extraction to ChatMessageParser and builds a ChatMessageItem
 * with a spannable body. Results accumulate in the messages list that getMessages returns; the
 * list is never cleared, so calling parse twice on one instance appends the same items again.
 */
package com.galmeto.meshow.room.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.chat.ChatMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChatMessageListParser extends BaseJsonMessage {
    private static final String TAG = "v";
    /**
     * Created empty in the constructor, so getMessages returns an empty list rather than null when
     * parse fails, finds nothing or is never called.
     */
    private ArrayList<ChatItemBinder> messages;

    private Context context;

    /**
     * Set to true only when "ui" is exactly "chat"; it keeps its previous value, false on a fresh
     * parser, when the key is missing.
     */
    private boolean chatMode;

    public ChatMessageListParser(Context context, JSONObject json) {
        super(json);
        this.context = context;
        messages = new ArrayList<>();
    }

    /**
     * Returns null for any chat type other than 0 or 1, and parse drops nulls. The message counts
     * as the current user's when the stored user id matches the sender or the receiver id. In that
     * case the text color changes from black to ChatMessageItem.DEFAULT_TEXT_COLOR unless the chat
     * type is 2. For example, with my id 42, sender id 42 and chat type 1, the item gets the
     * default color, while a message between two other users stays black.
     */
    private ChatItemBinder parseMessage(JSONObject message) throws JSONException {
        ChatMessageParser parser = new ChatMessageParser(message);
        parser.parse();
        RoomMember sender = parser.getSender();
        RoomMember receiver = null;
        if(parser.getReceiver() != null){
            receiver = parser.getReceiver();
        }
        boolean me = false;
        long myID = AppSettings.getInstance().getUserId();
        if (sender !=null && sender.getUserId() == myID)
            me = true;
        if (receiver != null && receiver.getUserId() == myID)
            me = true;
        int textColor = Color.BLACK;
        if (me && 2 != parser.getChatType())
            textColor = ChatMessageItem.DEFAULT_TEXT_COLOR;

        // Line breaks become spaces so the message renders on one line; "a\r\nb" becomes "a  b"
        // with two spaces. Null or empty content skips this step.
        if (!TextUtils.isEmpty(parser.getContent())) {
            parser.setContent(parser.getContent().replace("\n", " "));
            parser.setContent(parser.getContent().replace("\r", " "));
        }
        CharSequence content = EmoManager.getAnimated(context).buildSpannable(parser.getContent(), textColor);
        boolean isAnimate = parser.isSvipEmotion();
        // animateId stays 0 unless the parser marks the emotion as an SVIP one.
        int animateId = 0;
        if(isAnimate)
            animateId = parser.getEmotionId();
        int type = parser.getChatType();
        if (0 == type || 1 == type) {
            return new ChatMessageItem(context, sender, receiver, content, isAnimate,animateId,parser.getReplaceMap());
        }
        return null;
    }

    public ArrayList<ChatItemBinder> getMessages() {
        return messages;
    }

    public void parse() {
        try {
            if (json.has("ui")) {
                String ct = json.getString("ui");
                chatMode = "chat".equals(ct);
            }
            boolean option = chatMode;
            
            if (json.has("l")) {
                // An empty "l" value ends parse with messages left empty.
                String children = json.getString("l");
                if (TextUtils.isEmpty(children))
                    return;
                JSONArray array = NBSJSONArrayInstrumentation.init(children);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    Object child = array.get(i);
                    DebugLog.warn(TAG, "child:" + child);
                    // Each element is turned to text and parsed again, so an element may be a
                    // nested object or a string holding JSON.
                    JSONObject message = NBSJSONObjectInstrumentation.init("" + child);
                    if(!message.has("MsgTag")){
                        continue;
                    }
                    // Entries with no MsgTag, or with any other tag value, are skipped without
                    // logging.
                    if (message.getInt("MsgTag") != 10010209)
                        continue;
                    ChatItemBinder item = parseMessage(message);
                    if (null != item)
                        messages.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
