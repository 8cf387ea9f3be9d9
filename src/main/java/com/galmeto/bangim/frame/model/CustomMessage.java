/*
 * Wraps a received SDK message whose first element is a custom element holding URL-encoded UTF-8
 * JSON, and sorts it into an integer kind while parsing. getSummary then turns the kind and the
 * parsed JSON into list-preview text, falling back to a not-supported string. kind stays 0 when
 * there is no element, when the element is not custom, or when decoding or parsing throws.
 */
package com.galmeto.bangim.frame.model;

import android.text.TextUtils;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.okhttp.bean.UserShareDynamicBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareLiveRoomBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareWebBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 */
@NBSInstrumented
public class CustomMessage extends BaseMessage {
    /**
     * Preview text for kind 1, taken from the top-level message key by parseGoto.
     */
    private String message;
    /**
     * 0 means unclassified; getSummary has no branch for 0 or 7, so both show the not-supported
     * text.
     */
    private int kind = 0;

    public int getKind() {
        return kind;
    }
    private JSONObject json;

    public CustomMessage(TIMMessage message) {
        this.timMessage = message;
        // Only the first element is read; any later elements are ignored.
        if (message.getElementCount() > 0) {
            TIMElem timElem = message.getElement(0);
            if(timElem instanceof TIMCustomElem) {
                TIMCustomElem customMessageElem = (TIMCustomElem) timElem;
                try {
                    byte[] data = customMessageElem.getData();
                    String dataJson = URLDecoder.decode(new String(data, "UTF-8"), "UTF-8");
                    // If decoding or parsing throws, json stays null and kind stays 0. Only encoding,
                    // malformed-escape and JSON exceptions are caught here.
                    json = NBSJSONObjectInstrumentation.init(dataJson);
                    ImLogger.info("Message", "dataJson " + json);
                    // The checks run in order, and a later match overwrites kind; e.g. a payload
                    // with goto, giftName and pushMsgType videoEnd passes through 1 and 2 and ends
                    // as 3, while a type of UserLevelUpdate overrides everything and gives 7.
                    if(json.has("goto")) {
                        kind = 1;
                        parseGoto(json);
                    }
                    if(json.has("pushMsgType") && json.has("giftName")) {
                        kind = 2;
                    }
                    // optString yields an empty string when the key is missing, so the chain is
                    // skipped; a pushMsgType not in the list leaves an earlier kind of 1 or 2 in
                    // place.
                    String pushMsgType = json.optString("pushMsgType");
                    if(!TextUtils.isEmpty(pushMsgType)) {
                        if(pushMsgType.equals("videoEnd")) {
                            kind = 3;
                        } else if(pushMsgType.equals("videoCancel")) {
                            kind = 4;
                        } else if(pushMsgType.equals("UserShareLiveRoom")) {
                            kind = 5;
                        } else if(pushMsgType.equals("BecomeFriendRemind")) {
                            kind = 6;
                        } else if(pushMsgType.equals("InviteJoinGroup")) {
                            kind = 8;
                        } else if (pushMsgType.equals("UserShareDynamic")) {
                            kind = 9;
                        } else if (pushMsgType.equals("UserShareWeb")) {
                            kind = 10;
                        } else if (pushMsgType.equals("InviteJoinMultiInteractRoom")) {
                            kind = 11;
                        }
                    }
                    if(json.has("type")) {
                        String type = json.optString("type");
                        if(!TextUtils.isEmpty(type) && type.equals("UserLevelUpdate")) {
                            kind = 7;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                ImLogger.error("Message", "CustomMessage no TIMCustomElem");
            }
        } else {
            ImLogger.error("Message", "CustomMessage no Elements");
        }
    }

    /**
     * The goto value must itself be a JSON string; if it fails to parse, the exception is caught
     * before message is set, so message stays null and a kind 1 summary returns null.
     */
    private void parseGoto(JSONObject json) {
        try {
            JSONObject webJson = NBSJSONObjectInstrumentation.init(json.optString("goto"));
            int type = webJson.optInt("type");
            String title = webJson.optString("title");
            String param = webJson.optString("param");
            String url = webJson.optString("url");
            String highLighter = webJson.optString("highlighter");
            message = json.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getSummary() {
        // The fallback text is loaded up front and returned for any kind without a matching
        // branch.
        String notSupportMessage = BangImSdk.getAppContext().getString(R.string.kk_im_not_support);
        if (this.kind == 2) {
            return BangImSdk.getAppContext().getString(R.string.summary_gift);
        }
        if (this.kind == 1) {
            return message;
        }
        if (this.kind == 3) {
            if (json != null) {
                return json.optString("content");
            }
        }
        if (this.kind == 4) {
            if (isSelfCancel()) {
                return BangImSdk.getAppContext().getString(R.string.kk_have_cancel);
            } else {
                return BangImSdk.getAppContext().getString(R.string.kk_opp_have_cancel);
            }
        }
        // Kinds 5 and 11 share the live-room bean: the JSON is serialized again and mapped by
        // Gson, and its text gets a space and > appended, e.g. Room A becomes Room A >; a missing
        // bean or empty text gives the fallback.
        if (this.kind == 5 || this.kind == 11) {
            if (json == null) return notSupportMessage;
            UserShareLiveRoomBean userShareLiveRoomBean = GsonUtil.fromJson(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json), UserShareLiveRoomBean.class);
            if (userShareLiveRoomBean == null || TextUtils.isEmpty(userShareLiveRoomBean.text)) return notSupportMessage;
            return userShareLiveRoomBean.text + " >";
        }
        if (this.kind == 6) {
            if (json != null) {
                return json.optString("text");
            }
        }
        if (this.kind == 8) {
            return json.optString("text");
        }
        // Kinds 9 and 10 map the JSON into their share beans in the same way and return the text
        // as it is, without the empty-text check used for live rooms.
        if (this.kind == 9) {
            UserShareDynamicBean userShareDynamicBean = GsonUtil.fromJson(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json), UserShareDynamicBean.class);
            if (userShareDynamicBean == null) return notSupportMessage;
            return userShareDynamicBean.text;
        }
        if (this.kind == 10) {
            UserShareWebBean userShareWebBean = GsonUtil.fromJson(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json), UserShareWebBean.class);
            if (userShareWebBean == null) return notSupportMessage;
            return userShareWebBean.text;
        }
        return notSupportMessage;
    }

    public JSONObject getJson() {
        return json;
    }
}
