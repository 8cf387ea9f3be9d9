/*
 * Turns each JSON message from the Pomelo socket into PomeloListener calls, choosing the call by
 * the integer MsgTag field. Each case reads its fields with the opt getters, so absent fields
 * become 0 or an empty string instead of throwing. The values are copied into final locals, and a
 * runnable posted to the shared handler calls every listener in the shared list. Several cases
 * pick between two callbacks by the sign of a code field. A null message, or a tag with no case,
 * produces no calls.
 */
package com.galmeto.meshow.room.onetoone.pomelo;

import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.GiftCatalogParser;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.onetoone.PomeloManager;
import com.galmeto.meshow.struct.GiftItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PomeloMsgDispatcher {

    /**
     * The same list PomeloManager adds to and removes from. It is read when each posted runnable
     * runs, so a listener registered between arrival and run still gets the message.
     */
    private List<PomeloListener> listeners;
    private Handler handler;

    public PomeloMsgDispatcher(List<PomeloListener> listeners, Handler handler) {
        this.listeners = listeners;
        this.handler = handler;
    }

    public void setDebug(boolean debug) {
    }

    public void dispatch(final JSONObject json) throws JSONException {

        if (json == null) {
            return;
        }
        DebugLog.info("1v1_PomeloMsgDispatcher", json.toString());

        // A missing MsgTag reads as 0, which has no case, so the message is only logged.
        int MsgTag = json.optInt("MsgTag");
        switch (MsgTag) {
            // Code and content pass to onMessage unchanged.
            case 70000001:
                final int code = json.optInt("code");
                final String content = json.optString("content");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onMessage(code, content);
                        }
                    }
                });
                break;
            case 70000002:
                final String text = json.optString("content");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onText(text);
                        }
                    }
                });
                break;
            case 71100004:

                // userId is read with optLong and passed to onKicked along with the reason text.
                final long toUserId = json.optLong("userId");
                final String reason = json.optString("reason");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onKicked(toUserId, reason);
                        }
                    }
                });
                break;
            case 71100017:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onFinished();
                        }
                    }
                });

                break;
            case 71100018:
                // Read with optInt and widened to long for onProceedTime.
                final long proceedTime = json.optInt("proceedTime");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onProceedTime(proceedTime);
                        }
                    }
                });
                break;
            case 71100019:
                // A state of 0, including a missing field, calls onResumed; any other value, such
                // as 1 or -1, calls onPaused.
                final int state = json.optInt("state");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            if (state == 0) {
                                listener.onResumed();
                            } else {
                                listener.onPaused();
                            }
                        }
                    }
                });
                break;
            case 71100020:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onStop();
                        }
                    }
                });
                break;
            case 71100000:
                // A positive code, for example 3, calls PomeloManager.onCallRejected(3) and then
                // onCallAccepted(3) for each listener. A zero, negative or missing code calls
                // onCallFinished and then onCallEnd. The manager hook sits inside the loop, so
                // with two listeners it runs twice, and with none it does not run at all.
                final int msgCode = json.optInt("code");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            if (msgCode > 0) {
                                PomeloManager.getInstance().onCallRejected(msgCode);
                                listener.onCallAccepted(msgCode);
                            } else {
                                PomeloManager.getInstance().onCallFinished();
                                listener.onCallEnd();
                            }
                           }
                    }
                });

                break;
            case 71100001:
                // 设置渠道
                final long userId = json.optLong("userId");
                final String channelId = json.optString("channelId");
                final String appId = json.optString("appId");
                // Here only a negative code is an error; 0 or any positive code, including an
                // absent field, reports the channel as ready with the three ids.
                final int code0 = json.optInt("code");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            if (code0 < 0) {
                                listener.onChannelError(code0);
                            } else {
                                listener.onChannelReady(userId, channelId, appId);
                            }

                        }
                    }
                });
                break;
            case 71100002:
                // A positive code goes to onWarning; 0 or a negative code calls onRefresh.
                final int code1 = json.optInt("code");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            if (code1 > 0) {
                                listener.onWarning(code1);
                            } else {
                                listener.onRefresh();
                            }
                        }
                    }
                });
                break;
            case 71100005:
                final int chargeType = json.optInt("chargeType");
                final int price = json.optInt("price");
                final int code2 = json.optInt("code");
                // histId is stored at once on the dispatching thread, before any listener runs and
                // whatever the code is; an absent histId stores 0.
                PomeloMsgSender.setHistId(json.optInt("histId"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            // A positive code goes to onChargeError; otherwise onCharge gets the
                            // charge type and price.
                            if (code2 > 0) {
                                listener.onChargeError(code2);
                            } else {
                                listener.onCharge(chargeType, price);
                            }
                        }
                    }
                });
                break;
            case 71100007:
                final int leftTime = json.optInt("leftTime");
                final int price1 = json.optInt("price");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onTimeLeft(leftTime, price1);
                        }
                    }
                });
                break;
            case 71100008:
                // Passed to onPriceChanged as price first, then chargeType.
                final int price2 = json.optInt("price");
                final int chargeType1 = json.optInt("chargeType");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onPriceChanged( price2, chargeType1);
                        }
                    }
                });
                break;
            case 71100009:
                // Read as a long and passed straight to onBalance.
                final long leftMoney = json.optLong("leftMoney");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onBalance(leftMoney);
                        }
                    }
                });
                break;
            case 71100010:
                final int code3 = json.optInt("code");
                // earnTotal and totalTime are read as ints; earnTotal widens to the long parameter
                // of onSettlement.
                final int earnTotal = json.optInt("earnTotal");
                final int totalTime = json.optInt("totalTime");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onSettlement(code3, earnTotal, totalTime);
                        }
                    }
                });
                break;
            case 71100011:
                // 收入的钱
                final int code4 = json.optInt("code");
                // Read as an int and widened to the long parameter of onEarn.
                final int earnTotal1 = json.optInt("earnTotal");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onEarn(code4, earnTotal1);
                        }
                    }
                });
                break;
            case 71100006:
                // optString also returns the JSON text of a nested object, so userInfo parses
                // whether it arrives as a string or as an object. Absent or empty text ends the
                // case with no callback.
                final String userInfoString = json.optString("userInfo");
                if (!TextUtils.isEmpty(userInfoString)) {
                    try {
                        // If parsing fails, the error is printed and no listener is called.
                        final JSONObject userInfoJson = new JSONObject(userInfoString);
                        final UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(userInfoJson.optLong("userId"));
                        userInfo.setVersion(userInfoJson.optInt("gender"));
                        userInfo.setHometown(userInfoJson.optString("nickName"));
                        // The stored string is pathPrefix followed directly by portrait_128, for
                        // example "p/" and "x.jpg" give "p/x.jpg".
                        userInfo.setName(userInfoJson.optString("pathPrefix") + userInfoJson.optString("portrait_128"));
                        userInfo.onDescriptionChanged(userInfoJson.optString("signature"));
                        // cityId is used twice: stored as a number and resolved to a name through
                        // City.getCityName(cityId, false).
                        int cityId = userInfoJson.optInt("cityId");
                        userInfo.setGender(cityId);
                        userInfo.onPhoneBound(City.getCityName(cityId, false));

                        // The UserInfo is fully filled before the runnable is posted, and every
                        // listener receives that same object.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (PomeloListener listener : listeners) {
                                    listener.onUserInfo(userInfo);
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 71100014:
                // One new GiftItem per message, shared by all listeners.
                final GiftItem gift = new GiftItem();
                gift.giftId = json.optInt("giftId");
                gift.senderNickname = json.optString("sNickname");
                gift.giftName = json.optString("giftName");
                gift.giftCount = json.optInt("giftCount");
                gift.unit = json.optString("unit");
                gift.time = json.optLong("time");
                gift.sendPrice = json.optLong("sendPrice");
                json.optInt("rsvPrice");
                // total is sendPrice times giftCount in long arithmetic; for example, sendPrice 50
                // and giftCount 3 give 150.
                gift.total = gift.sendPrice * gift.giftCount;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PomeloListener listener: listeners) {
                            listener.onGift(gift);
                        }
                    }
                });
                break;
            case 71100013:
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The whole message is parsed on the handler's thread before any listener
                        // is told, so the parse has finished when onGiftCatalogUpdated runs.
                        new GiftCatalogParser(json).parse();

                        for (PomeloListener listener: listeners) {
                            listener.onGiftCatalogUpdated();
                        }
                    }
                });
                break;
        }
    }
}
