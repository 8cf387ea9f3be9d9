package com.galmeto.meshow.room.overlay2;

/**
 * Clicks of the room's bottom bar (BottomBarController), handled by the room fragment.
 */
public interface ClickCallbackListener extends BaseCallback {
    boolean onMessageClick();

    boolean canChat();

    void onChatClick();

    void onBarHidden();

    void onMoreClick();

    void onGiftClick();

    void onShareClick();

    void onFirstChargeFail();

    void onFirstChargeClick();

    void onFirstChargeSuccess();
}
