/*
 * Animates gifts over seat positions inside a gift-area RelativeLayout. showGiftAnimation grows a
 * gift icon at the sender's seat, flies it to a fixed center point and on to the receiver, fades
 * it, then, by gift category, removes it, replays it as a file through a PasterImageLoader, or
 * reports completion through the callback. showFloatingGift shows a gift's animation file above
 * one seat, then its result image for 3 seconds, replacing an earlier floating gift on that seat.
 * The animators, loaders and timers lists track running work so release can cancel it; entries
 * remove themselves when done.
 */
package com.galmeto.meshow.room.overlay2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.AnimatedResource;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.AnimatorUtil;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.PasterImageLoader;
import com.galmeto.meshow.room.util.DelayAnimator;

import java.util.ArrayList;
import java.util.List;

public class GiftAnimationOverlay {

	/**
	 * Fly-in target in gift-area pixels, derived from minScreenHeight: with 1080 and a
	 * SEAT_SLOT_SIZE of 100, CENTER_X is 540 and CENTER_Y is 405 + 50 = 455.
	 */
	public final static int CENTER_X = CommonConfig.minScreenHeight / 2;
	public final static int CENTER_Y = (int) (CommonConfig.minScreenHeight * 3f/4f/2f) + SeatUser.SEAT_SLOT_SIZE / 2;
	public final static int ICON_SIZE_SMALL = AppUtils.dpToPxApp(40);
	public final static int ICON_SIZE_LARGE = AppUtils.dpToPxApp(60);

	private RelativeLayout giftArea;
	private Context context;

	private List<PasterImageLoader> floatingGifts;
	private List<DelayAnimator> timers;
	private List<Animator> animators;
	private DateRoomManager.DoneCallback callback;

	public GiftAnimationOverlay(Context context, View giftArea) {
		this.context = context;
		this.giftArea = (RelativeLayout) giftArea.findViewById(R.id.gift_area);
		animators = new ArrayList<Animator>();
		floatingGifts = new ArrayList<PasterImageLoader>();
		timers = new ArrayList<DelayAnimator>();
	}

	public void setCallback(DateRoomManager.DoneCallback callback) {
		this.callback = callback;
	}

	public void show() {
		if (giftArea != null) {
			giftArea.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (giftArea != null) {
			giftArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Listeners are removed before cancel because cancelling an Animator calls onAnimationEnd,
	 * which would otherwise remove views, start loaders or fire the callback.
	 */
	public void release() {
		for (Animator animator : animators) {
			if (animator != null) {
				animator.removeAllListeners();
				animator.cancel();
			}
		}

		for (PasterImageLoader loader : floatingGifts) {
			loader.cancel();
		}

		for (DelayAnimator timer : timers) {
			timer.cancel();
		}
	}

	public void showGiftAnimation(final SeatUser sender, final SeatUser receiver, final int giftCategory, final int giftId) {
		if (sender == null || receiver == null) {
			return;
		}

		final ImageView giftView = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ICON_SIZE_SMALL, ICON_SIZE_SMALL);

		// The icon is centered horizontally for seat number 2147483646, put in the fourth column
		// for the special seat, and otherwise in column seatNo % 4, centered in the seat width:
		// with SEAT_WIDTH 200 and an 80 px icon, seat 6 gets 2 * 200 + 60 = 460.
		if (sender.seatNo == 2147483646) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (sender.isSpecialSeat()) {
			params.leftMargin = SeatUser.SEAT_WIDTH * 3 + (SeatUser.SEAT_WIDTH - ICON_SIZE_SMALL) / 2;
		} else {
			params.leftMargin = sender.seatNo % 4 * SeatUser.SEAT_WIDTH + (SeatUser.SEAT_WIDTH - ICON_SIZE_SMALL) / 2;
		}

		params.topMargin = sender.getSeatY() - ICON_SIZE_SMALL / 2;

		GlideHelper.getGlideRequests(context).load(GiftManager.getInstance().getGiftUrl(giftId))
				.into(giftView);
		giftView.setLayoutParams(params);
		giftArea.addView(giftView);

		ObjectAnimator scaleUpAnimX = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 0f, 1.33f, 1f);
		scaleUpAnimX.setDuration(800L);
		ObjectAnimator scaleUpAnimY = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 0f, 1.33f, 1f);
		scaleUpAnimY.setDuration(800L);

		AnimatorSet scaleUpAnim = new AnimatorSet();
		scaleUpAnim.play(scaleUpAnimX).with(scaleUpAnimY);

		// Translations are relative to the icon's start at the sender's seat, so each target is an
		// offset: center minus seat, then receiver minus seat.
		final ObjectAnimator flyInAnimX = AnimatorUtil.animateTranslationX(giftView, 920, 0f,
				CENTER_X - sender.getSeatX());

		final ObjectAnimator flyInAnimY = AnimatorUtil.animateTranslationY(giftView, 920, 0f,
				CENTER_Y - sender.getSeatY());

		ObjectAnimator scaleInAnimX = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 1f, 2.67f);
		scaleInAnimX.setDuration(920L);
		ObjectAnimator scaleInAnimY = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 1f, 2.67f);
		scaleInAnimY.setDuration(920L);

		AnimatorSet flyInAnim = new AnimatorSet();
		flyInAnim.setStartDelay(160L);
		flyInAnim.play(flyInAnimX).with(flyInAnimY).with(scaleInAnimX).with(scaleInAnimY);

		final ObjectAnimator flyOutAnimX = AnimatorUtil.animateTranslationX(giftView, 920, CENTER_X
				- sender.getSeatX(), receiver.getSeatX() - sender.getSeatX());

		final ObjectAnimator flyOutAnimY = AnimatorUtil.animateTranslationY(giftView, 920, CENTER_Y
				- sender.getSeatY(), receiver.getSeatY() - sender.getSeatY());

		ObjectAnimator scaleOutAnimX = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 2.67f, 1f);
		scaleOutAnimX.setDuration(920L);
		ObjectAnimator scaleOutAnimY = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 2.67f, 1f);
		scaleOutAnimY.setDuration(920L);

		AnimatorSet flyinAnim = new AnimatorSet();
		flyinAnim.setStartDelay(160L);
		flyinAnim.play(flyOutAnimX).with(flyOutAnimY).with(scaleOutAnimX).with(scaleOutAnimY);

		ObjectAnimator giftEndAnimation = ObjectAnimator.ofFloat(giftView, View.ALPHA, 1.0f, 0.0f);
		giftEndAnimation.setInterpolator(new LinearInterpolator());
		giftEndAnimation.setStartDelay(160L);
		giftEndAnimation.setDuration(320L);

		// scale up, fly to the center, fly to the receiver, then fade out
		AnimatorSet giftSpringAnimatSet = new AnimatorSet();
		// Timeline: scale-up 800 ms, fly-in after 160 ms for 920 ms while growing to 2.67x,
		// fly-out the same way shrinking to 1x, then after 160 ms a 320 ms fade, about 3.4 s in
		// all.
		giftSpringAnimatSet.play(flyInAnim).before(flyinAnim).after(scaleUpAnim);

		AnimatorSet giftSpringAnimatSetAll = new AnimatorSet();
		giftSpringAnimatSetAll.play(giftSpringAnimatSet).before(giftEndAnimation);
		giftSpringAnimatSetAll.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Category 5 only removes the icon; category 6 restores full alpha, since the fade
				// left it at 0, and plays the gift file on the same view until the loader
				// finishes; any other category removes the icon and calls the callback.
				animators.remove(animation);

				if (giftCategory == 5) {
					giftArea.removeView(giftView);
				} else if (giftCategory == 6) {
					giftView.setAlpha(1.0f);
					final PasterImageLoader loader = new PasterImageLoader();
					loader.setFinishCallback(new PasterImageLoader.FinishCallback() {
						@Override
						public void onFinish() {
							giftArea.removeView(giftView);
							floatingGifts.remove(loader);
						}
					});
					loader.loadImage(giftView,
							AppUtils.toFileUriString(GiftManager.getInstance().getGiftFilePath(giftId, giftCategory)));
					floatingGifts.add(loader);
				} else {
					giftArea.removeView(giftView);
					if (callback != null) {
						callback.onFinished();
					}
				}
			}
		});

		giftSpringAnimatSetAll.start();
		animators.add(giftSpringAnimatSetAll);
	}

	public void showFloatingGift(SeatUser seatUser, int giftId, final int category) {
		if (seatUser == null) {
			return;
		}

		// Loaders built below carry the seat number, which getLoadCount returns, so a match is
		// this seat's earlier floating gift; its timer, view and loader are cleared. Breaking
		// right after removing from the list stops the loop from iterating a changed list.
		for (final PasterImageLoader loader : floatingGifts) {
			if (seatUser.seatNo != loader.getLoadCount()) {
				continue;
			}

			DelayAnimator timer = loader.getParentTimer();
			if (timer != null) {
				timer.cancel();
				timers.remove(timer);
			}

			final ImageView view = loader.getImageView();
			if (view != null) {
				giftArea.removeView(view);
			}

			loader.cancel();
			floatingGifts.remove(loader);
			break;
		}

		final ImageView emoView = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ICON_SIZE_LARGE, ICON_SIZE_LARGE);

		// The special seat uses the fourth column at a fixed 38 dp top; other seats use row seatNo
		// / 4 and column seatNo % 4, so seat 5 sits in row 1, column 1, one SEAT_HEIGHT plus 25 dp
		// plus a slot below the top.
		if (seatUser.isSpecialSeat()) {
			params.leftMargin = SeatUser.SEAT_WIDTH * 3 + (SeatUser.SEAT_WIDTH - ICON_SIZE_LARGE) / 2;
			params.topMargin = AppUtils.dpToPxApp(38);
		} else {
			if (seatUser.seatNo == 2147483646) {
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else {
				params.leftMargin = seatUser.seatNo % 4 * SeatUser.SEAT_WIDTH + (SeatUser.SEAT_WIDTH - ICON_SIZE_LARGE) / 2;
			}
			params.topMargin = SeatUser.SEAT_HEIGHT * (seatUser.seatNo / 4) + AppUtils.dpToPxApp(25) + SeatUser.SEAT_SLOT_SIZE;
		}

		emoView.setLayoutParams(params);
		giftArea.addView(emoView);

		// 使用动画资源
		final AnimatedResource resource = DownloadManager2.getInstance().findGiftById(giftId);
		// The view was added before this check, so it is removed again when there is no resource
		// or no animation file.
		if (resource == null || TextUtils.isEmpty(resource.resolveAnimationFile())) {
			giftArea.removeView(emoView);
			return;
		}

		final PasterImageLoader loader = new PasterImageLoader(seatUser.seatNo);
		loader.loadImage(emoView, resource.resolveAnimationFile());
		loader.setFinishCallback(new PasterImageLoader.FinishCallback() {
			@Override
			public void onFinish() {
				// A playCount of 0 or less ends the gift when its animation finishes; otherwise
				// the result image replaces it for 3000 ms. An empty result path leaves the view
				// and loader as they are.
				if (resource.playCount <= 0) {
					floatingGifts.remove(loader);
					giftArea.removeView(emoView);
					return;
				}

				if (TextUtils.isEmpty(resource.buildResultPath(category))) {
					return;
				}

				emoView.setImageURI(Uri.parse(resource.buildResultPath(category)));
				final DelayAnimator timer = new DelayAnimator(3000L);
				// Stored on the loader so a newer gift on this seat can cancel the timer in the
				// loop above.
				loader.setParentTimer(timer);
				timer.setCallback(new DelayAnimator.AnimationEndCallback() {

					@Override
					public void onAnimationEnd() {
						giftArea.removeView(emoView);
						timers.remove(timer);
						floatingGifts.remove(loader);
					}
				});
				timer.start();
				timers.add(timer);
			}
		});
		floatingGifts.add(loader);
	}
}
