/*
 * Builds a gift message from an IM message whose first element is a custom element carrying
 * URL-encoded UTF-8 JSON. The constructor decodes and parses that payload once. It keeps the gift
 * id, money amount, image and name in fields that the getters return. When the local gift
 * catalogue knows the id, its name replaces the one in the payload. Decode or parse failures are
 * printed and leave the fields at their defaults, 0 or null.
 */
package com.galmeto.bangim.message.gift;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.galmeto.bangim.frame.model.BaseMessage;
import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftMessage extends BaseMessage {

    private int giftId;
    private String giftName;
    private long consumeMoney;
    private String giftImg;

    public GiftMessage(TIMMessage message) {
        super();
        this.timMessage = message;
        // Only the first element is read. A message with no elements, or whose first element is
        // not custom, is only logged and keeps all defaults.
        if (0 < message.getElementCount()) {
            TIMElem elem = message.getElement(0);
            if (elem instanceof TIMCustomElem) {
                TIMCustomElem customElem = (TIMCustomElem) elem;
                try {
                    byte[] bytes = customElem.getData();
                    // 解码的时候换成UTF-8
                    JSONObject dataJson = new JSONObject(URLDecoder.decode(new String(bytes, "UTF-8"), "UTF-8"));
                    ImLogger.info("Message", "dataJson " + dataJson);

                    // sendUserId
                    if (dataJson.has("sendUserId")) {
                        int sendUserId = dataJson.getInt("sendUserId");
                    }
                    // receiverUserId
                    if (dataJson.has("receiverUserId")) {
                        int receiverUserId = dataJson.getInt("receiverUserId");
                    }

                    if (dataJson.has("giftId")) {
                        giftId = dataJson.getInt("giftId");
                    }

                    if (dataJson.has("giftCount")) {
                        int giftCount = dataJson.getInt("giftCount");
                    }

                    if (dataJson.has("consumeMoney")) {
                        consumeMoney = dataJson.getLong("consumeMoney");
                    }

                    if (dataJson.has("time")) {
                        long time = dataJson.getLong("time");
                    }

                    if (dataJson.has("appId")) {
                        int appId = dataJson.getInt("appId");
                    }

                    if (dataJson.has("giftName")) {
                        giftName = dataJson.getString("giftName");
                    }

                    // Runs even when giftId was absent, and then looks up id 0. A found gift's
                    // name overrides the payload's giftName; otherwise the payload value, or null,
                    // stays.
                    Gift gift = GiftManager.getInstance().getGift(giftId);
                    if (null != gift) {
                        giftName = gift.getName();
                    }
                    if (dataJson.has("giftImg")) {
                        giftImg = dataJson.getString("giftImg");
                    }

                    if (dataJson.has("pushMsgType")) {
                        String dataType = dataJson.getString("pushMsgType");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            } else {
                ImLogger.error("Message", "IMGiftMessage no TIMCustomElem");
            }
        } else {
            ImLogger.error("Message", "IMGiftMessage no Elements");
        }
    }

    @Override
    public CharSequence getSummary() {
        // The summary is one fixed localized string from resources, the same for every gift, read
        // through the SDK's application context.
        return BangImSdk.getAppContext().getString(R.string.summary_gift);
    }

    public long getConsumeMoney() {
        return consumeMoney;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getGiftName() {
        return giftName;
    }
}
