/*
 * Acts as a placeholder popup: zero size and offsets, no view, background or animation style, not
 * focusable, and release does nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.galmeto.kkcommon.pop.PopContent;

public class EmptyPop implements PopContent {

	@Override
	public void release() {
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public boolean isFocusable() {
		return false;
	}

	@Override
	public Drawable getBackground() {
		return null;
	}

	@Override
	public View getView() {
		// Returns null rather than an empty view, so any caller that adds this view must handle
		// null.
		return null;
	}

	@Override
	public int getAnimationStyle() {
		return 0;
	}

}
