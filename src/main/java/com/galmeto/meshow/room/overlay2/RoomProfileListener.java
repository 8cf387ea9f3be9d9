/*
 * Callbacks a room profile view uses to report a shown profile with its star list, a selected list
 * entry, and closing.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.meshow.room.struct.ExtendedRoomInfo;

import java.util.List;

public interface RoomProfileListener {
    void onProfileShown(long userId, String avatarUrl, String name, String cityName, String signatureTitle, String signatureDetail, List<ExtendedRoomInfo> starList, long rcvCount);
    void onItemSelected(ExtendedRoomInfo info);
    void onClose();
}
