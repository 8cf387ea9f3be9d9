/*
 * Single boolean query an implementer answers to say whether it can handle.
 */
package com.galmeto.meshow.room.overlay2;

public interface CanHandleCheck {
	public boolean canHandle();
}
