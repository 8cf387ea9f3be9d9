/*
 * Contract for starting one holder and running callback when it completes.
 */
package com.galmeto.kkcommon.room.gift.animation;

import com.galmeto.kkcommon.callback.VoidCallback;

public interface GiftPlayer {

    void play(BaseGiftAnimation baseGiftAnimation, VoidCallback callback);

}
