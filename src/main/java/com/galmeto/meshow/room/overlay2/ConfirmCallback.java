/*
 * Adds to BaseCallback one confirmation notification, onConfirm, taking no arguments.
 */
package com.galmeto.meshow.room.overlay2;

public interface ConfirmCallback extends BaseCallback {
	public void onConfirm();
}
