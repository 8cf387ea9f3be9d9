/*
 * Declares an interface with no methods, so it can only serve as a type.
 */
package com.galmeto.kkcommon.room.common;

public interface RoomCallback {
}
