/*
 * Supplies empty bodies for most PomeloListener callbacks, so a subclass overrides only the events
 * it cares about. Because the class is abstract, it leaves onCallEnd, onStop, onMessage,
 * onProceedTime, onError and onPomeloError unimplemented. Every concrete subclass must still
 * provide those six.
 */
package com.galmeto.meshow.room.onetoone.pomelo;

import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.struct.GiftItem;

public abstract class PomeloListenerAdapter implements PomeloListener {
    @Override
    public void onConnectStart() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onGiftCatalogUpdated() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Empty by default, so a subclass that does not override it ignores the negative channel codes
     * the dispatcher reports.
     */
    @Override
    public void onChannelError(int code) {

    }

    @Override
    public void onCallAccepted(int code) {

    }

    @Override
    public void onText(String content) {

    }

    @Override
    public void onEarn(int code, long earnTotal) {

    }

    @Override
    public void onChargeError(int code) {

    }

    @Override
    public void onSettlement(int code, long earnTotal, int totalTime) {

    }

    @Override
    public void onBalance(long balance) {

    }

    @Override
    public void onPriceChanged(int price, int chargeType) {

    }

    @Override
    public void onWarning(int code) {

    }

    @Override
    public void onCharge(int chargeType, int price) {

    }

    @Override
    public void onTimeLeft(int leftTime, int price) {

    }

    @Override
    public void onChannelReady(long userId, String channelId, String appId) {

    }

    @Override
    public void onGift(GiftItem gift) {

    }

    /**
     * Empty by default; PomeloManager posts this when the socket is released, and a subclass that
     * skips it does nothing then.
     */
    @Override
    public void onSocketRelease() {

    }

    @Override
    public void onKicked(long userId, String reason) {

    }

    @Override
    public void onUserInfo(UserInfo userInfo) {

    }
}
