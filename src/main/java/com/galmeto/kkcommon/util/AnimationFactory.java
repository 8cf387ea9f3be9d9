/*
 * Static builders for Android view animations. Each creates one animation, sets its duration in
 * milliseconds from the int argument and returns it without starting it. Translate and rotate use
 * a linear interpolator, while fade and scale keep the platform default.
 */
package com.galmeto.kkcommon.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

	public static AlphaAnimation createFadeAnimation(int duration, float fromAlpha, float toAlpha) {
		AlphaAnimation fadeInAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		fadeInAnimation.setDuration(duration);
		return fadeInAnimation;
	}

	public static ScaleAnimation createScaleAnimation(int duration, float fromX, float toX, float fromY, float toY) {
		// Both pivots are 0.5 relative to the view's own size, so scaling happens around the
		// view's center; for example fromX 0 to toX 1 grows the view outward from its middle.
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(duration);
		return scaleAnimation;
	}

	public static TranslateAnimation createTranslateAnimation(int duration, float fromX, float toX, float fromY, float toY) {
		// This four-argument constructor takes absolute pixel offsets from the view's laid-out
		// position, so toX 100 moves it 100 px to the right.
		TranslateAnimation ta = new TranslateAnimation(fromX, toX, fromY, toY);
		ta.setDuration(duration); // 时间
		ta.setInterpolator(new LinearInterpolator());
		return ta;
	}

	/**
	 * 旋转动画
	 * @param duration  时间
	 * @param fromDegree  源角度
	 * @param toDegree   终点角度
	 * @param pivotX   0-1之间，相对于当前控件的位置
	 */
	public static RotateAnimation createRotateAnimation(int duration, float fromDegree, float toDegree, float pivotX, float pivotY) {
		RotateAnimation ra = new RotateAnimation(fromDegree, toDegree, RotateAnimation.RELATIVE_TO_SELF, pivotX,
				RotateAnimation.RELATIVE_TO_SELF, pivotY);
		ra.setDuration(duration);
		ra.setInterpolator(new LinearInterpolator());
		return ra;
	}

}
