/*
 * Receives room popularity state updates and the signal that its display was hidden.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;

public interface PopularStateListener {
    void onPopularStateUpdate(RoomSuperPopularStateV2 popularStateV2);

    void onPopularStateHidden();
}
