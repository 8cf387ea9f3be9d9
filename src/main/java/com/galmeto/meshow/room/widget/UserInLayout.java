/*
 * Shows one "user entered the room" banner at a time. It slides in from the left, holds, then
 * either gives way to the next entry from the UserInQueueManager or fades out. showItem binds an
 * entry and starts a handler loop (message 2) that asks tryHide every 300 ms whether the banner
 * may leave. slideIn and hide run the two animators and keep the showing flag and showTime in step
 * with them.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.UserInMessage;

public class UserInLayout extends FrameLayout {
	/**
	 * Message 0 starts the fade-out, which requires hide() to have built alphaAnimator first.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				alphaAnimator.start();
				break;
			case 2:
				// poll until the current entry can be hidden
				if (!tryHide()) {
					sendEmptyMessageDelayed(msg.what, 300);
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * True from the start of a slide-in until the fade-out ends or tryHide hands over to the next
	 * entry.
	 */
	public boolean showing;
	private ObjectAnimator translationAnimator, alphaAnimator;
	private long showTime;

	private UserInMessage currentItem;
	public RelativeLayout normalLayout, potentialLayout;
	public ImageView identifyIcon0, identifyIcon1, identifyIcon2, identifyIcon3, carImage, starImage,
			potentialCarImage;
	public TextView identifyText, contentText, nicknameText;

	private UserInQueueManager manager;

	public interface ReachBottomListener {
		void onReachTop();

		void onReachBottom();
	}

	/**
	 * Returns true to end the poll, which happens at once when there is no manager or no item.
	 * Only entries of level none ever leave here. After more than 1 s the banner vanishes at once
	 * if the manager shows the next entry, and after more than 2 s it fades out anyway. Any other
	 * level returns false and keeps polling. For example, for a banner shown at 0 ms, a poll at
	 * 1200 ms where showNext() returns false waits, and the poll near 2100 ms fades it.
	 */
	private boolean tryHide() {
		if (null != manager && currentItem != null) {
			if (currentItem.enterLevel == UserInMessage.UserInLevel.none) {
				if (System.currentTimeMillis() - showTime > 1000 && manager.showNext()) {
					setVisibility(View.INVISIBLE);
					showing = false;
					return true;
				}
				if (System.currentTimeMillis() - showTime > 2000) {
					hide(null);
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public void setReachBottomListener(ReachBottomListener listener) {

	}

	public void removeTranslateListener(AnimatorListenerAdapter listener) {
		if (null != translationAnimator) {
			translationAnimator.removeListener(listener);
		}
	}

	public void setManager(UserInQueueManager manager) {
		this.manager = manager;
	}

	public boolean isShowing() {
		return showing;
	}

	public UserInLayout(Context context) {
		super(context);
	}

	public UserInLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public UserInLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only this two-argument constructor inflates the layout and looks up the child views; the
		// other constructors leave every view field null.
		View container = LayoutInflater.from(context).inflate(R.layout.kk_room_chat_user_in_layout, this);
		normalLayout = (RelativeLayout) container.findViewById(R.id.layout_normal);
		identifyIcon0 = (ImageView) container.findViewById(R.id.user_identify_0);
		identifyIcon1 = (ImageView) container.findViewById(R.id.user_identify_1);
		identifyIcon2 = (ImageView) container.findViewById(R.id.user_identify_2);
		identifyIcon3 = (ImageView) container.findViewById(R.id.user_identify_3);
		identifyText = (TextView) container.findViewById(R.id.user_identify_4);
		contentText = (TextView) container.findViewById(R.id.content);
		carImage = (ImageView) container.findViewById(R.id.car);
		starImage = (ImageView) container.findViewById(R.id.user_in_star);
		potentialLayout = (RelativeLayout) container.findViewById(R.id.layout_potential);
		nicknameText = (TextView) container.findViewById(R.id.nickname);
		potentialCarImage = (ImageView) container.findViewById(R.id.car_potential);
		// Starts a poll right away; with no current item yet, tryHide returns true and the poll
		// ends on its first run.
		handler.sendEmptyMessage(2);

	}

	public void hide(AnimatorListenerAdapter listener) {
		if (alphaAnimator == null) {
			// Built once and reused: it fades alpha from 1 to 0 over 100 ms, and when it ends the
			// banner becomes invisible and no longer counts as showing.
			alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0);
			alphaAnimator.setDuration(100);
			alphaAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setVisibility(View.INVISIBLE);
					showing = false;
				}

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
				}


			});
		}
		// Added listeners stay on the shared animator for later fades until removeHideListener
		// takes them off.
		if (listener != null) {
			alphaAnimator.addListener(listener);
		}
		alphaAnimator.start();
	}

	public void removeHideListener(AnimatorListenerAdapter listener) {
		alphaAnimator.removeListener(listener);
	}

	public void show() {
		slideIn(null);
	}

	public void showItem(UserInMessage item) {
		currentItem = item;
		setVisibility(View.VISIBLE);
		// While already showing, the new item is just bound in place, with no slide and no new
		// poll loop, unless the fade-out is running; then the fade is stopped and the item slides in.
		if (isShowing()) {
			// Cancelling the fade fires its end callback, which sets INVISIBLE and showing false;
			// the slide-in that follows makes the banner visible and showing again.
			if (alphaAnimator != null && alphaAnimator.isRunning()) {
				alphaAnimator.cancel();
				item.bind(this);
				handler.sendEmptyMessage(2);
				show();
			} else {
				item.bind(this);
			}
		} else {
			item.bind(this);
			handler.sendEmptyMessage(2);
			show();
		}
	}

	public void slideIn(AnimatorListenerAdapter listener) {
		setVisibility(View.VISIBLE);
		if (translationAnimator == null) {
			// Slides along x from minus CommonConfig.minScreenHeight to 0 in 150 ms; the same
			// animator and its listeners are reused for every entry.
			translationAnimator = ObjectAnimator.ofFloat(this, "translationX", -CommonConfig.minScreenHeight, 0);
			translationAnimator.setDuration(150);
			translationAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					showing = true;
					showTime = System.currentTimeMillis();
					// Alpha is reset because a finished or cancelled fade may have left it below
					// 1.
					UserInLayout.this.setAlpha(1);

				}
			});
		}
		if (listener != null) {
			translationAnimator.addListener(listener);
		}
		translationAnimator.start();
	}

	/**
	 * Unlike showItem, this neither records currentItem nor starts the hide poll.
	 */
	public void showItemAnimated(UserInMessage item, AnimatorListenerAdapter callbackAdapter) {
		item.bind(this);
		slideIn(callbackAdapter);
	}

	public void cancelPending() {
		// Drops every queued message, which ends the hide poll and any pending fade start.
		handler.removeCallbacksAndMessages(null);
	}
}
