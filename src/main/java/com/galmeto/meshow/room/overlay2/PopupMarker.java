/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.galmeto.meshow.room.overlay2;

public interface PopupMarker {
}
