/*
 * Inflates a layout holding an image and a text view into this RelativeLayout, then spins the
 * image with an endless rotation while a loading message shows. The public methods switch between
 * two states. In the loading state, the image and text are visible and spinning. In the retry
 * state, both are hidden and the spin is stopped, then the text is shown again with a retry suffix
 * appended. Both constructors end in the loading state, so a new bar spins as soon as it is built.
 */
package com.galmeto.meshow.util.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.sktv.R;

/**
 * 动画loading
 * */
@SuppressLint("ResourceAsColor")
public class AnimLoadingBar extends RelativeLayout {

	private Context context; // 上下文。
	private ImageView spinnerView; // loading动画的View
	private RotateAnimation spinAnimation; // 动画
	private TextView messageView; // text信息。
	private View loadingView;// 显示loading 界面的View
	public static int defaultStyle = 1;
	
    public AnimLoadingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initView(context, defStyle);
	}

	public AnimLoadingBar(Context context, int defStyle) {
		super(context);
		this.context = context;
		initView(context, defStyle);
	}

	private void initView(Context context, int defStyle) {
		// 关联布局文件
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot false the inflated root is returned unattached, and it is added
		// exactly once by the addView call below.
		loadingView = inflate.inflate(R.layout.kk_animloading_videoplay_view, this, false);
		loadingView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		addView(loadingView);

		// 找到相应的按钮
		spinnerView = (ImageView) findViewById(R.id.recorder_soundwave);
		messageView = (TextView) findViewById(R.id.recorder_txt);

	    // Going from 360 to 0 degrees turns the image counterclockwise, pivoting on its own center
	    // (0.5 of its width and height).
	    spinAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// One full turn every 700 ms, repeated without end; the linear interpolator keeps the
		// speed constant across each turn.
		spinAnimation.setDuration(700);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinnerView.setBackgroundResource(R.drawable.kk_room_record_prepare_load);
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(R.string.kk_dynamic_loading);
		spinAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}				

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		showLoading();

	}
	/**
	 * 开始 转动
	 * */
	private void startSpinning() {
		spinnerView.startAnimation(spinAnimation);
	}

	/**
	 * 停止 转动
	 * */
	private void stopSpinning() {
		// Cancelling and then resetting returns the animation to its start state, so a later
		// startAnimation begins a fresh turn.
		spinAnimation.cancel();
		spinAnimation.reset();

	}
	/**
	 * 设置文本
	 * */
	private void setText(int resId) {
		setText(context.getString(resId));
	}
	public void hideLoading(){
		spinnerView.setVisibility(View.INVISIBLE);
		messageView.setVisibility(View.INVISIBLE);
		stopSpinning();
	}
	
	public void hide(){
		spinnerView.setVisibility(View.INVISIBLE);
		messageView.setVisibility(View.INVISIBLE);
		stopSpinning();
	}

	public void setLoadingView(int resId){
		showLoading();
	}
	
	public void setRetryView(int resId){
	    // The order matters: hide turns the text invisible and setText then makes it visible
	    // again, leaving only the spinner hidden.
	    hide();
		setText(resId);
	}
	
	private void setText(String text) {
		messageView.setVisibility(View.VISIBLE);
		// The retry string is appended to the given text, e.g. "Load failed" becomes "Load failed"
		// followed by the please-retry text.
		messageView.setText(text+context.getString(R.string.kk_please_retry));
	}
	public void setLoadingView(String text){
		showLoading();
	}
	public void setRetryView(String text){
	    hide();
		setText(text);
	}
	public void showLoading(){
		spinnerView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
		startSpinning();
	} 

	public void setRetryClickListener(OnClickListener onClickListener) {
	}
}
