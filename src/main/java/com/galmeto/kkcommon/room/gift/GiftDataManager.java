package com.galmeto.kkcommon.room.gift;

/**
 * The signed-in user's view of the gift data: gift lookups go to the catalogue (GiftManager);
 * clear() drops what belongs to the user (stock gifts and room counts) when they log out.
 */
public class GiftDataManager {

    private static final GiftDataManager instance = new GiftDataManager();

    public static GiftDataManager getInstance() {
        return instance;
    }

    public Gift getGift(int giftId) {
        return GiftManager.getInstance().getGift(giftId);
    }

    public void clear() {
        GiftManager.getInstance().reset();
    }
}
