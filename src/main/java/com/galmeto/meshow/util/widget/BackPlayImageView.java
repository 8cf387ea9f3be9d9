/*
 * Turns a CircleImageView slowly and endlessly while it is on screen. A ValueAnimator built in
 * init stores each new angle and requests a redraw. onDraw rotates the canvas by that angle around
 * the view's center before drawing the circle with the base class's radius and paint. The
 * animation starts on attach and is cancelled on detach.
 */
package com.galmeto.meshow.util.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.galmeto.kkcommon.widget.CircleImageView;

public class BackPlayImageView extends CircleImageView{

	public BackPlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BackPlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private ValueAnimator rotateAnimator;
	private float rotationAngle;
	
	@Override
	public void init(){
		super.init();
		// 0 to 360 degrees over 6000 ms with linear timing is 60 degrees per second, e.g. 90
		// degrees at 1500 ms.
		rotateAnimator = ValueAnimator.ofFloat(0, 360);
		rotateAnimator.setDuration(6000);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rotationAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
	}
	
	public void cancelRotation() {
		// The animator is null until init has run.
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the turning while the view is shown.
		if (rotateAnimator != null && !rotateAnimator.isStarted()) {
			rotateAnimator.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelRotation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable nothing is drawn at all, rotated or not.
		if (getDrawable() == null) {
			return;
		}
		canvas.rotate(rotationAngle, getMeasuredWidth() / 2,
				getMeasuredHeight() / 2);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
	}

}
