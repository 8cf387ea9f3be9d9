package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.UserInfo;

/**
 * Supplies the actor the program room currently shows, as a UserInfo.
 */
public interface GameStateSource {
    UserInfo getCurrentActor();
}
