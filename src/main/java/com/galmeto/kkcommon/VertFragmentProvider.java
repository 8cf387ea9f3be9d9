/*
 * Contract that builds a room fragment for a list position and room id, and releases its
 * resources.
 */
package com.galmeto.kkcommon;

import com.galmeto.kkcommon.room.BaseRoomFragment;

public interface VertFragmentProvider {
    BaseRoomFragment newVertFragment(int position, int roomId);
    void release();

}
