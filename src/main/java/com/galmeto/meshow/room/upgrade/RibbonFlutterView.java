/*
 * Plays a level-up effect inside a FrameLayout. startFlutter picks drawables for the level and
 * starts a FlutterTicker on a pool thread. Every 200 ms the ticker posts a frame task to a
 * main-looper Handler. Each frame queues messages that add ImageViews and move them along random
 * cubic Bezier paths through BezierEvaluator and PositionUpdater: some travel from above the top
 * edge to far below the bottom, and at the last level index endlessly looping point views move
 * from below the centre up past the top. The running flag and ticker field decide whether new
 * views are added. stopFlutter clears the thread, the queue, the animators and the child views.
 */
package com.galmeto.meshow.room.upgrade;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ThreadPool;
import com.galmeto.meshow.room.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RibbonFlutterView extends FrameLayout {
	/**
	 * Measured size in pixels, 0 until the first onMeasure. The random x ranges and the start
	 * height of the point views come from these.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * startParams places a 44dp icon one icon height above the top edge. endParams sizes the 16dp
	 * point views.
	 */
	private FrameLayout.LayoutParams startParams;
	private FrameLayout.LayoutParams endParams;

	/**
	 * These sizes are computed once, when the class is initialised, through AppUtils.dpToPxApp.
	 */
	public static final int ICON_SIZE = AppUtils.dpToPxApp(44.0F);
	public static final int ICON_HEIGHT = ICON_SIZE;

	/**
	 * Half the view height plus 86dp. Example: a 2000 px view at density 3 gives 1000 + 258 =
	 * 1258. This is the lowest y at which a point view starts.
	 */
	private int startMarginTop;
	public static final int MARGIN = AppUtils.dpToPxApp(16.0F);
	public static final int MARGIN_HEIGHT = MARGIN;
	private Random random = new Random();

	public RibbonFlutterView(Context context) {
		super(context);
		initParams();
	}

	public RibbonFlutterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams();
	}

	/**
	 * Runs on the main looper, so child views and animators are touched on the UI thread even
	 * though the ticker runs on a pool thread. Message 1 adds two ribbons, message 2 adds one
	 * looping point view, and message 3 is the ticker's finish signal.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// running is checked because messages already queued, or a frame posted just
					// before the ticker saw stop, can arrive after the effect has ended.
					if (running) {
						pickRandomDrawable();
						addRiseRibbon();
						addDrawableRibbon();
					}
					break;
				case 2:
					if (running) {
						addPointRibbon();
					}
					break;
				case 3:
					// Only the current ticker's finish message counts. A stopped ticker that
					// finishes after a newer run has started cannot reset that run.
					if (msg.obj == ticker) {
						ticker = null;
						running = false;
					}
					break;
			}
		}
	};

	private void initParams() {
		startParams = new FrameLayout.LayoutParams(ICON_SIZE, ICON_HEIGHT);
		startParams.topMargin = -ICON_HEIGHT;

		endParams = new FrameLayout.LayoutParams(MARGIN, MARGIN_HEIGHT);
		// viewHeight is still 0 here, so the margin is just 86dp until onMeasure recomputes it.
		startMarginTop = viewHeight / 2 + AppUtils.dpToPxApp(86.0F);
		endParams.topMargin = startMarginTop;

		animators = new ArrayList<>();
	}

	private List<Animator> animators;

	/**
	 * Cancels the animators but leaves them in the list, so callers clear the list afterwards.
	 */
	private void cancelAnimators() {
		if (animators != null && !animators.isEmpty()) {
			for (Animator animator : animators) {
				animator.cancel();
			}
		}
	}

	/**
	 * Loops on a pool thread and holds the Handler only through a weak reference. The anonymous
	 * Handler refers to the view, so a strong reference would keep a detached view alive while the
	 * loop sleeps.
	 */
	private static class FlutterTicker implements Runnable {
		private WeakReference<Handler> handlerRef;
		private int frameCount;
		/**
		 * volatile because stop is called from another thread while run reads the flag on the
		 * worker thread.
		 */
		private volatile boolean running = true;
		private int frame;
		private int level;

		public FlutterTicker(Handler handler, int frameCount, int level) {
			this.handlerRef = new WeakReference<>(handler);
			this.frameCount = frameCount;
			this.level = level;
		}

		public void stop() {
			running = false;
		}

		@Override
		public void run() {
			// Each pass adds 5 to frame and sleeps 200 ms, so the loop runs ceil(level / 5) times.
			// For level 12, frame goes 5, 10, 15, and three frames are posted over about 600 ms. A
			// level of 0 or less posts no frames but still sends the finish message.
			while (running && frame < level) {
				frame += 5;
				postRunnable(frameTask);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Handler finishHandler = handlerRef.get();
			if (finishHandler != null) {
				finishHandler.obtainMessage(3, this).sendToTarget();
			}
			frame = 0;
		}

		/**
		 * Runs on the main thread through post. Each frame queues five add messages, which means
		 * up to ten new child views. It also queues one point message when frameCount is the last
		 * index of LevelResources.levelThresholds.
		 */
		Runnable frameTask = () -> {
			for (int i = 0; i < 5; i++) {
				sendMessage(1);
			}
			if (frameCount == LevelResources.levelThresholds.length - 1) {
				sendMessage(2);
			}
		};

		private void sendMessage(int what) {
			ObjectUtils.ifNotEmpty(handlerRef, handler -> {
				// get() is checked again because the Handler can be collected once only the weak
				// reference holds it.
				if (handler.get() != null) {
					handler.get().sendEmptyMessage(what);
				}
			});
		}

		private void postRunnable(Runnable runnable) {
			if (runnable == null) {
				return;
			}
			ObjectUtils.ifNotEmpty(handlerRef, handler -> {
				if (handler.get() != null) {
					handler.get().post(runnable);
				}
			});
		}
	}

	/**
	 * running is set by startFlutter and cleared by stopFlutter or the current ticker's finish
	 * message. ticker is non-null from startTicker until one of those.
	 */
	protected FlutterTicker ticker;
	protected boolean running;
	/**
	 * frameCount holds the level index, not a count of frames.
	 */
	protected int frameCount;
	public Drawable currentDrawable;
	protected Drawable levelDrawable;
	protected Drawable[] levelDrawables;
	public Drawable pointDrawable;
	protected int level;

	/**
	 * Indexes outside 0 to 6 leave levelDrawable unchanged, and it is null before the first match.
	 * While it is null, addRiseRibbon adds nothing.
	 */
	protected void loadLevelDrawable(int levelIndex) {
		switch (levelIndex) {
			case 0:
				levelDrawable = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_1_a);
				break;
			case 1:
				levelDrawable = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_2_a);
				break;
			case 2:
				levelDrawable = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_3_b);
				break;
			case 3:
				levelDrawable = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_4_b);
				break;
			case 4:
				levelDrawable = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_5_b);
				break;
			case 5:
				levelDrawable = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_6_b);
				break;
			case 6:
				levelDrawable = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_7_b);
				break;
		}
	}

	/**
	 * Ranks 0 and 1 give one drawable, rank 2 gives seven, and rank 3 gives ten plus the point
	 * drawable. Any other rank keeps the previous array and pointDrawable.
	 */
	protected void loadLevelDrawables(int rankIndex) {
		switch (rankIndex) {
			case 0:
				levelDrawables = new Drawable[1];
				levelDrawables[0] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_1_a);
				break;
			case 1:
				levelDrawables = new Drawable[1];
				levelDrawables[0] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_2_a);
				break;
			case 2:
				levelDrawables = new Drawable[7];

				levelDrawables[0] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_1_a);
				levelDrawables[1] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_2_a);
				levelDrawables[2] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_3_a);
				levelDrawables[3] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_4_a);
				levelDrawables[4] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_5_a);
				levelDrawables[5] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_6_a);
				levelDrawables[6] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_7_a);
				break;
			case 3:
				levelDrawables = new Drawable[10];
				levelDrawables[0] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_1_a);
				levelDrawables[1] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_2_a);
				levelDrawables[2] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_3_a);
				levelDrawables[3] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_4_a);
				levelDrawables[4] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_5_a);
				levelDrawables[5] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_6_a);
				levelDrawables[6] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_7_a);

				levelDrawables[7] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_d_1);
				levelDrawables[8] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_d_2);
				levelDrawables[9] = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_star);

				pointDrawable = this.getResources().getDrawable(R.drawable.kk_upgrade_level_anim_point);
				break;
		}
	}

	/**
	 * Ignored while a run is active. The ticker starts through post, after the main-thread work
	 * already queued.
	 */
	public void startFlutter(int level) {
		if (running) {
			return;
		}
		running = true;
		this.level = level;
		final int levelIndex = LevelResources.getLevelIndex(level);
		final int rankIndex = LevelResources.getRankIndex(level);
		this.frameCount = levelIndex;
		loadLevelDrawable(levelIndex);
		loadLevelDrawables(rankIndex);
		post(this::startTicker);
	}

	/**
	 * Does nothing while a ticker exists, so a repeated post cannot start two loops.
	 */
	protected void startTicker() {
		if (ticker == null) {
			ticker = new FlutterTicker(handler, frameCount, level);
			ThreadPool.getInstance().execute(ticker);
		}
	}

	/**
	 * Picks an index uniformly. With a one-element array, every ribbon uses the same drawable.
	 */
	protected void pickRandomDrawable() {
		if (levelDrawables != null && random != null) {
			int index = random.nextInt(levelDrawables.length);
			currentDrawable = levelDrawables[index];
		}
	}

	/**
	 * The ticker is stopped first so it posts no new frames, and then the queued messages are
	 * dropped. Animators are cancelled while still in the list, and only then are the list and
	 * child views cleared. Clearing running lets the next startFlutter begin.
	 */
	public void stopFlutter() {
		if (ticker != null) {
			ticker.stop();
			ticker = null;
		}
		handler.removeCallbacksAndMessages(null);
		cancelAnimators();
		animators.clear();
		removeAllViews();
		running = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (ticker != null) {
			ticker.stop();
		}
		handler.removeCallbacksAndMessages(null);
		cancelAnimators();
		ObjectUtils.ifNotEmpty(animators, items -> animators.clear());
		DebugLog.info("RibbonFlutterView", "onDetachedFromWindow");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores the spec sizes and moves endParams to the new startMarginTop.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		startMarginTop = viewHeight / 2 + AppUtils.dpToPxApp(86.0F);
		if (endParams != null) {
			endParams.topMargin = startMarginTop;
		}
	}

	private ValueAnimator createRiseAnimator(View targetView) {
		// The path ends 960dp below the bottom edge. The two control points lie from 60dp left of
		// the view to 60dp right of it, and from the top to 200 px above maxY.
		final int maxY = viewHeight + AppUtils.dpToPxApp(960.0F);

		BezierEvaluator bezierEvaluator = new BezierEvaluator(randomRisePoint(1, maxY), randomRisePoint(1, maxY));
		// Start and end x fall in [-30dp, viewWidth + 30dp). Example: viewWidth 1080 at density 3
		// gives nextInt(1260) minus 90, which is -90 to 1169.
		int randomStartX = random.nextInt(viewWidth + AppUtils.dpToPxApp(60.0F)) - AppUtils.dpToPxApp(30.0F);
		int randomEndX = random.nextInt(viewWidth + AppUtils.dpToPxApp(60.0F)) - AppUtils.dpToPxApp(30.0F);

		// Starts one icon height above the top edge and runs for 6.5 s.
		ValueAnimator animator = ValueAnimator.ofObject(bezierEvaluator, new PointF(randomStartX, -ICON_HEIGHT), new PointF(randomEndX, maxY));
		animator.addUpdateListener(new PositionUpdater(targetView));
		animator.setTarget(targetView);
		animator.setDuration(6500);
		return animator;
	}

	/**
	 * scale is 1 at every call here, and the division happens in integers before the result is
	 * stored. When y is 200 or less, the point's y stays 0, because Random.nextInt needs a
	 * positive bound.
	 */
	private PointF randomRisePoint(int scale, int y) {
		PointF point = new PointF();
		point.x = (random.nextInt(viewWidth + AppUtils.dpToPxApp(120.0F)) - AppUtils.dpToPxApp(60.0F)) / scale;
		int maxY = y - 200;
		if (maxY > 0) {
			point.y = random.nextInt(maxY) / scale;
		}
		return point;
	}

	/**
	 * Each call adds one ImageView that stays a child until stopFlutter removes all views. The
	 * animator is kept in the list so it can be cancelled.
	 */
	private void addRiseRibbon() {
		if (levelDrawable != null && animators != null) {
			ImageView ribbon = new ImageView(getContext());
			ribbon.setImageDrawable(levelDrawable);
			ribbon.setLayoutParams(startParams);
			addView(ribbon);
			ValueAnimator animator = createRiseAnimator(ribbon);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animators.add(animator);
			animator.start();
		}
	}

	protected void addDrawableRibbon() {
		if (currentDrawable != null && animators != null) {
			ImageView ribbon = new ImageView(getContext());
			ribbon.setImageDrawable(currentDrawable);
			ribbon.setLayoutParams(startParams);
			addView(ribbon);
			ValueAnimator animator = createRiseAnimator(ribbon);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animators.add(animator);
			animator.start();
		}
	}

	/**
	 * Only rank 3 sets pointDrawable, so at other ranks this adds nothing. The animator repeats
	 * without end and stops only through cancelAnimators.
	 */
	protected void addPointRibbon() {
		if (animators != null && pointDrawable != null) {
			ImageView pointView = new ImageView(getContext());
			pointView.setImageDrawable(pointDrawable);
			pointView.setLayoutParams(endParams);
			addView(pointView);
			ValueAnimator animator = createFallAnimator(pointView);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setInterpolator(new LinearInterpolator());
			animators.add(animator);
			animator.start();
		}
	}

	private ValueAnimator createFallAnimator(View targetView) {
		// Starts up to 80dp above startMarginTop, ends just above the top edge, and takes 6 s per
		// loop. Random.nextInt throws on a bound of zero or less, so viewWidth must exceed 120dp.
		// Start x then lies in [60dp, viewWidth - 60dp).
		final int maxY = startMarginTop - random.nextInt(AppUtils.dpToPxApp(80.0F));

		BezierEvaluator bezierEvaluator = new BezierEvaluator(randomFallPoint(1, maxY), randomFallPoint(1, maxY));
		int randomStartX = random.nextInt(viewWidth - AppUtils.dpToPxApp(120.0F)) + AppUtils.dpToPxApp(60.0F);
		int randomEndX = random.nextInt(viewWidth);

		ValueAnimator animator = ValueAnimator.ofObject(bezierEvaluator, new PointF(randomStartX, maxY), new PointF(randomEndX, -MARGIN_HEIGHT));
		animator.addUpdateListener(new PositionUpdater(targetView));
		animator.setTarget(targetView);
		animator.setDuration(6000);
		return animator;
	}

	/**
	 * x spans the view width and needs viewWidth above 0. y follows the same 200 px rule as
	 * randomRisePoint.
	 */
	private PointF randomFallPoint(int scale, int y) {
		PointF point = new PointF();
		point.x = random.nextInt(viewWidth) / scale;
		int maxY = y - 200;
		if (maxY > 0) {
			point.y = random.nextInt(maxY) / scale;
		}
		return point;
	}

	/**
	 * On each frame, moves the view to the evaluated point with setX and setY, which set its
	 * position whatever its layout margins are.
	 */
	private class PositionUpdater implements ValueAnimator.AnimatorUpdateListener {
		private View target;

		public PositionUpdater(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (target != null) {
				PointF point = (PointF) animation.getAnimatedValue();
				target.setX(point.x);
				target.setY(point.y);
			}
		}
	}

	/**
	 * Cubic Bezier curve from the start value to the end value through two control points.
	 */
	public class BezierEvaluator implements TypeEvaluator<PointF> {
		private PointF startPoint;
		private PointF endPoint;

		public BezierEvaluator(PointF s, PointF e) {
			this.startPoint = s;
			this.endPoint = e;
		}

		/**
		 * Uses the cubic Bernstein form: t = 0 gives startValue and t = 1 gives endValue. At t =
		 * 0.5 the four points are weighted 0.125, 0.375, 0.375 and 0.125. Each call returns a new
		 * PointF.
		 */
		@Override
		public PointF evaluate(float t, PointF startValue, PointF endValue) {
			final float f = 1 - t;

			PointF result = new PointF();
			result.x = f * f * f * startValue.x + 3 * f * f * t * startPoint.x + 3 * f * t * t * endPoint.x + t * t * t * endValue.x;
			result.y = f * f * f * startValue.y + 3 * f * f * t * startPoint.y + 3 * f * t * t * endPoint.y + t * t * t * endValue.y;
			return result;
		}
	}
}
