/*
 * A translucent GLSurfaceView that shows a marquee of items. setMarqueeType creates the renderer
 * (1 for FlyWayRenderer, 2 for MarqueeRenderer), wraps its callbacks and installs it, so it must
 * run before addItem. addItem passes each item to the renderer and posts either a hide (what 1) or
 * a visibility refresh (what 2) to handler. Showing and hiding move both this view and the
 * companion layout, so setLayout must come first. When an item of type 2 or more is ready,
 * flowView plays a sweep across the view.
 */
package com.galmeto.kkcommon.room.flyway;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.DebugLog;

public class MarqueeView extends GLSurfaceView {

    private final String tag = MarqueeView.class.getSimpleName();
    VisibilityChecker visibilityChecker;
    RunwayListener runwayListener;
    private float viewWidth;
    /**
     * Alpha bits requested for the EGL surface; setupSurface reads this value in the constructor,
     * so calling setBgAlpha afterwards does not change the surface.
     */
    private int bgAlpha = 8;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view; because dispatchMessage is overridden, what 1 and 2 never reach
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideMarquee();
                    break;
                case 2:
                    refreshVisibility();
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // After the GL thread pauses, the renderer is asked to reload its items.
        if (renderer != null)
            renderer.reloadItems();
    }

    /**
     * If the checker allows showing, the marquee shows when items are queued or one is running,
     * and hides otherwise. If the checker forbids it, the view is gone and the layout is pushed
     * off-screen without telling runwayListener. With no checker it shows.
     */
    public void refreshVisibility() {
        if (visibilityChecker != null) {
            if (visibilityChecker.isShowable()) {
                if (renderer.getItems().size() > 0) {
                    showMarquee();
                } else if (marqueeRunning) {
                    showMarquee();
                } else {
                    hideMarquee();
                }
            } else {
                setVisibility(View.GONE);
                layout.setTranslationX(CommonConfig.fallbackScreenHeight + 300);
            }
        } else {
            showMarquee();
        }
    }

    private View layout;
    private float layoutStartX;

    public void setLayout(View layout) {
        this.layout = layout;
        // The translation read here is what showMarquee restores.
        layoutStartX = this.layout.getTranslationX();
    }

    public void setZOrder(boolean zOrder) {
        setZOrderOnTop(zOrder);
    }

    public void setFlowView(ImageView flowView) {
        this.flowView = flowView;
    }

    public interface RunwayListener {
        void onShow();

        void onHide();
    }

    public interface MarqueeListener {
        void onMarqueeStart(MarqueeItem item);

        void onMarqueeRepeat(int count);

        void onMarqueeEnd();

        void onItemReady(MarqueeItem item);
    }

    public interface VisibilityChecker {
        boolean isShowable();
    }

    private ImageView flowView;
    private ObjectAnimator flowAnimator;

    private Context context;
    public MarqueeListener marqueeListener;

    private MarqueeController renderer;
    private boolean marqueeRunning;

    /**
     * 29 dp in pixels, read once when the class initialises; it is the measured height whenever
     * viewWidth is set.
     */
    public static final float ITEM_HEIGHT = CommonConfig.density * 29;

    private void startFlowAnimation() {

        if (flowView == null) return;
        // Posted to handler, so the animator is built and started on that thread even when
        // onItemReady arrives from the GL thread. The animator is built only once, using the sizes
        // at that moment, and slides flowView from its own width left of 0 to this view's width in
        // 1.5 s.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (flowAnimator == null) {
                    flowAnimator = ObjectAnimator.ofFloat(flowView, "translationX",
                            -flowView.getWidth(), MarqueeView.this.getWidth());
                    flowAnimator.setDuration(1500);
                    flowAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            flowView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            flowView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }
                flowView.setVisibility(View.VISIBLE);
                DebugLog.verbose("mqv", "start flow");
                flowAnimator.start();
            }
        });
    }

    public MarqueeItem getFlyWayMarqueeCurItem() {
        if (renderer != null && renderer instanceof FlyWayRenderer)
            return ((FlyWayRenderer) renderer).getCurrentItem();
        return null;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    private void setupSurface() {
        if (isInEditMode())
            return;
        // Requests 8 bits each for red, green and blue, bgAlpha bits of alpha, a 16-bit depth
        // buffer and no stencil; GLSurfaceView needs this before setRenderer, and both
        // constructors call it.
        setEGLConfigChooser(8, 8, 8, bgAlpha, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setZOrderOnTop(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.warn(tag, "onFinishInflate");
    }

    public void setShowByHoriOrVert(VisibilityChecker visibilityChecker) {
        this.visibilityChecker = visibilityChecker;
    }

    public void setRunwayListener(RunwayListener runwayListener) {
        this.runwayListener = runwayListener;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a width set, the view measures exactly that width by ITEM_HEIGHT and ignores the
        // parent's specs.
        if (viewWidth > 0) {
            setMeasuredDimension((int) viewWidth, (int) ITEM_HEIGHT);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public MarqueeView(Context context) {
        super(context);
        this.context = context;
        setupSurface();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        int bg_alpha = ta.getInt(R.styleable.MarqueeView_bg_alpha, 8);
        bgAlpha = bg_alpha;
        ta.recycle();
        setupSurface();
    }

    public void setMargueeListener(MarqueeListener listener) {
        marqueeListener = listener;
    }

    public void setMarqueeType(int type) {
        // type must be 1 or 2 when no renderer exists yet. The method may run only once, because
        // GLSurfaceView accepts setRenderer a single time.
        switch (type) {
            case 1:
                renderer = new FlyWayRenderer(context);
                break;
            case 2:
                renderer = new MarqueeRenderer(this, context);
                break;
        }
        renderer.setListener(new MarqueeListener() {
            @Override
            public void onMarqueeStart(MarqueeItem item) {
                DebugLog.warn(tag, "onMarqueeStart");
                // marqueeRunning is set here and cleared on end; refreshVisibility reads it to
                // keep a running marquee visible while the queue is empty.
                marqueeRunning = true;
                if (marqueeListener != null)
                    marqueeListener.onMarqueeStart(item);
            }

            @Override
            public void onMarqueeRepeat(int loopCount) {
                DebugLog.warn(tag, "onMarqueeRepeat:" + loopCount);
                if (marqueeListener != null)
                    marqueeListener.onMarqueeRepeat(loopCount);
            }

            @Override
            public void onMarqueeEnd() {
                DebugLog.warn(tag, "onMarqueeEnd");
                if (marqueeListener != null)
                    marqueeListener.onMarqueeEnd();

                // handler is read once into a local because release can set the field to null.
                Handler h = handler;
                if (h != null) {
                    h.removeMessages(2);
                    h.sendEmptyMessage(1);
                }
                marqueeRunning = false;
            }

            @Override
            public void onItemReady(MarqueeItem item) {
                // Only items of type 2 or more trigger the flow sweep.
                if (item != null && item.getType() >= 2)
                    startFlowAnimation();
            }
        });
        setRenderer(renderer);
    }

    public void addItem(MarqueeItem item, boolean show) {
        if (item == null) return;

        // show cancels a pending hide and posts a refresh; otherwise a pending refresh is
        // cancelled and a hide is posted. The item is appended either way.
        if (show) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(2);
        } else {
            handler.removeMessages(2);
            handler.sendEmptyMessage(1);
        }

        if (renderer != null)
            renderer.append(item);
    }

    private void showMarquee() {
        setVisibility(View.VISIBLE);
        layout.setTranslationX(layoutStartX);
        if (runwayListener != null) {
            runwayListener.onShow();
        }
    }

    public void hideMarquee() {
        setVisibility(View.GONE);
        // Translating by fallbackScreenHeight + 300 moves the layout well to the right.
        layout.setTranslationX(CommonConfig.fallbackScreenHeight + 300);
        if (runwayListener != null)
            runwayListener.onHide();
    }

    public void updateViewWidth() {
        if (renderer != null && renderer instanceof FlyWayRenderer) {
            FlyWayRenderer flyWay = (FlyWayRenderer) renderer;
            // Sets the static width that every FlyWayRenderer shares, not just this view's
            // renderer.
            FlyWayRenderer.screenWidth = getWidth();
        }
    }

    public void release() {
        if (handler != null) {
            // Pending messages are dropped and handler is nulled, which stops onMarqueeEnd from
            // posting; then the renderer is cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (renderer != null) {
            renderer.clear();
        }
        context = null;
    }

}
