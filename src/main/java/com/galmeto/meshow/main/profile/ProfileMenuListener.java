package com.galmeto.meshow.main.profile;

/**
 * Clicks of the Me page menu (counters, wallet entries and feature rows) that ProfileScrollBinder
 * forwards to the fragment, which opens the matching screen.
 */
public interface ProfileMenuListener {
    void onFollowsClick();

    void onFansClick();

    void onFeedbackClick();

    void onMyLevelClick();

    void onInvitesClick();

    void onMyPeopleClick();

    void onBagClick();

    void onDiamondClick();

    void onLevelClick();

    void onBadgeWallClick();

    void onRoomManagerClick();

    void onStoreClick();

    void onEarningsClick();

    void onTaskClick();

    void onRechargeClick();

    void onFriendsClick();

    void onVipClick();
}
