/*
 * Supplies empty repeat and start handlers, so a subclass need only implement onAnimationEnd.
 */
package com.galmeto.kkcommon.lifecycle;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
