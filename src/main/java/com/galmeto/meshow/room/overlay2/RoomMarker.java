/*
 * Declares no members, so implementing it adds only the type.
 */
package com.galmeto.meshow.room.overlay2;

public interface RoomMarker {
}
