/*
 * Empty marker interface with no methods, used only as a type tag.
 */
package com.galmeto.kkcommon.room.chat;

public interface ChatItemTypeMarker {
}
