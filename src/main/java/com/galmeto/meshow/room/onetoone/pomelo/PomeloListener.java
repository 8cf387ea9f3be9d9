/*
 * Declares the callbacks a one-to-one call screen gets from the Pomelo connection. PomeloManager
 * calls onConnectStart, onConnected, onError, onSocketRelease and onPomeloError from its socket
 * callbacks, and PomeloMsgDispatcher calls every other method for server message tags. Both
 * deliver the calls through the handler that PomeloManager builds on the main looper.
 */
package com.galmeto.meshow.room.onetoone.pomelo;

import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.struct.GiftItem;

public interface PomeloListener {

    void onConnectStart();
    void onConnected();
    void onFinished();
    void onGiftCatalogUpdated();
    void onCallEnd();
    void onStop();
    void onResumed();
    void onPaused();

    void onRefresh();

    void onChannelError(int code);
    void onCallAccepted(int code);
    void onMessage(int code, String content);
    void onText(String content);
    void onEarn(int code, long earnTotal);
    void onChargeError(int code);
    /**
     * earnTotal is a long here, while the dispatcher reads it as an int and widens it.
     */
    void onSettlement(int code, long earnTotal, int totalTime);
    void onBalance(long balance);
    void onPriceChanged(int price, int chargeType);
    void onWarning(int code);
    void onCharge(int chargeType, int price);


    void onTimeLeft(int leftTime, int price);
    void onProceedTime(long time);
    void onChannelReady(long userId, String channelId, String appId);
    void onGift(GiftItem gift);
    void onError(Exception e);
    void onSocketRelease();
    void onKicked(long userId, String reason);
    void onUserInfo(UserInfo userInfo);
    void onPomeloError(int types, int resultCode);
}
