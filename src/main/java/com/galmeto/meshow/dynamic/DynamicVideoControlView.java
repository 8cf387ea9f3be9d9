/*
 * Draws the control layer over a dynamic's video and keeps it in step with a VideoPlayer. The
 * player reports state changes through handleState, which toggles the loading, frame, play and
 * end-of-play views and starts or stops two timers. One is a 50 ms progress poller that updates
 * the bars and time labels on the UI thread; the other is a 3 s countdown that hides the full
 * controls. Taps on the view switch between a compact mode (user info, detail panel, thin progress
 * line) and a full mode (seek bar and times), and also feed double-tap detection. Button taps
 * either drive the player directly or go to the ControlListener. setDynamicVideoPlayer must be
 * called before any click or any showing of the full controls, because those paths use the player
 * without a null check.
 */
package com.galmeto.meshow.dynamic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.flyway.LinkSpan;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.dynamic.view.DynamicDetailWidget;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.meshow.widget.EllipsizingTextView;
import com.galmeto.meshow.widget.MenuPopup;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class DynamicVideoControlView extends DynamicVideoFrameLayout implements View.OnClickListener

{
    public static final String TAG = DynamicVideoControlView.class.getSimpleName();
    private Context context;
    private DynamicDetailWidget detailWidget;
    private View userView;
    private CircleImageView avatarView;
    private TextView nameText;
    private EllipsizingTextView contentText;
    private View playButton;
    private ImageView bottomPlayButton;
    private LinearLayout endPlayLayout;
    private View replayButton;
    private View nextVideoButton;
    public ImageView frameImage;
    /**
     * Both this and progressTask are created anew on every startProgressTimer call and set to null
     * by cancelProgressTimer.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private SeekBar bottomSeekBar;
    private ProgressBar loadingProgress;
    private ProgressBar bottomProgressLine;
    private RelativeLayout bottomProgressLayout;
    private TextView currentTimeText, durationText;
    /**
     * True while the full control mode is on; taps on the view toggle it, and the hide countdown
     * clears it.
     */
    private boolean topBottomVisible;
    /**
     * Created once and restarted on each startHideTimer call; cancelHideTimer stops it but keeps
     * the object.
     */
    private CountDownTimer hideTimer;
    private VideoPlayer videoPlayer;
    private ControlListener listener;

    /**
     * Raw screen coordinates of the latest touch-down, used to place the copy menu.
     */
    private Point touchPoint = new Point();
    /**
     * Set to true for 100 ms after the topic link in the content text is tapped.
     */
    public boolean suppressClick;
    private RelativeLayout guideLayout;
    private ObjectAnimator guideBigRingX;
    private ObjectAnimator guideBigRingY;

    private ObjectAnimator guideSmallRingX;
    private ObjectAnimator guideSmallRingY;

    private ObjectAnimator guideHandX;
    private ObjectAnimator guideHandY;
    private ObjectAnimator guideHandAlpha;
    private AnimatorSet guideAnimatorSet;
    /**
     * Built on the first long press and reused after that.
     */
    private MenuPopup copyMenu;
    /**
     * Zero means no tap is waiting for a second one.
     */
    long lastTapTime = 0;

    public void setShareLayoutVisible(boolean isVisible){
    }

    public interface ControlListener {
        void onDoubleTap();

        void onControlsVisibilityChanged(boolean isVisible);

        void onNextVideo();

        void onCommentClick();

        void onLikeClick();

        void onAvatarClick();

        void onShareClick();

        void onDetailClick();
    }

    /**
     * Inflates and wires the whole layout here, so every view field is set once construction
     * finishes.
     */
    public DynamicVideoControlView(Context context) {
        super(context);
        this.context = context;
        initViews();
        new Handler(context.getMainLooper());
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * Sets both references to null because a cancelled java.util.Timer or TimerTask cannot be
     * scheduled again; startProgressTimer relies on this to build new ones.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * The first tap stores its time, and a second tap within 350 ms fires onDoubleTap and clears
     * the stored time; a later tap stores its own time instead. Because this runs from onClick,
     * each of these taps also toggles the controls.
     */
    private void handleDoubleTap() {
        if (lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastTapTime <= 350L) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                lastTapTime = 0L;
            } else {
                lastTapTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * The layout is attached to this view, so the findViewById calls below search inside it. The
     * view itself is also registered as a click target, so taps on empty space reach onClick.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_view_detail_control, this,
                true);
        detailWidget = findViewById(R.id.kk_detail_control_widget);

        userView = findViewById(R.id.kk_control_user_view);
        avatarView = findViewById(R.id.kk_control_user_avatar);
        nameText = findViewById(R.id.kk_control_user_name);
        contentText = findViewById(R.id.kk_control_user_content);


        playButton = findViewById(R.id.play_btn);
        bottomPlayButton = findViewById(R.id.bottom_play_btn);
        endPlayLayout = findViewById(R.id.end_play_ly);
        replayButton = findViewById(R.id.replay_btn);
        frameImage = findViewById(R.id.frame_img);
        nextVideoButton = findViewById(R.id.next_video_btn);
        nextVideoButton.setVisibility(GONE);
        bottomProgressLine = findViewById(R.id.bottom_progress_line);
        bottomSeekBar = findViewById(R.id.bottom_progress);
        loadingProgress = findViewById(R.id.loading_progress);
        bottomProgressLayout = findViewById(R.id.bottom_progress_mix);
        currentTimeText = findViewById(R.id.bottom_progress_tv);
        durationText = findViewById(R.id.bottom_progress_tv_2);

        guideLayout = findViewById(R.id.guide_view);
        ImageView guideBigRing = findViewById(R.id.guide_big_ring);
        ImageView guideSmallRing = findViewById(R.id.guide_small_ring);
        ImageView guideHand = findViewById(R.id.guide_hand);


        playButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        nextVideoButton.setOnClickListener(this);
        this.setOnClickListener(this);

        avatarView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick();
            }
        });
        bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoPlayer != null) {
                    // Seeks by percentage, matching the 0 to 100 scale that updateProgress writes;
                    // for example, progress 40 on a 90000 ms video seeks to 36000 ms.
                    videoPlayer.seekTo((long) (videoPlayer.getDuration() * seekBar.getProgress() * 1.0f / 100));
                }
            }
        });
        // Relays the detail panel's actions to the listener; each relay is skipped while no
        // listener is set.
        detailWidget.setCallback(new DynamicDetailWidget.DetailActionCallback() {
            @Override
            public void onCommentClick() {
                if (listener != null) {
                    listener.onCommentClick();
                }
            }

            @Override
            public void onLikeClick() {
                if (listener != null) {
                    listener.onCommentClick();
                }
            }

            @Override
            public void onUnlikeClick() {
                if (listener != null) {
                    listener.onLikeClick();
                }
            }

            @Override
            public void onAvatarClick() {
                if (listener != null) {
                    listener.onAvatarClick();
                }
            }

            @Override
            public void onShareClick() {
                if (listener != null) {
                    listener.onDetailClick();
                }
            }
        });
        // Consumes the long press by returning true and opens the copy menu at the last touch-down
        // point.
        contentText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showCopyMenu(contentText);
                return true;
            }
        });
    }

    /**
     * Cancelling before starting means repeated calls push the 3 s deadline back instead of
     * stacking timers. The countdown and the tick interval are both 3 s, so only onFinish matters,
     * and it switches back to compact mode.
     */
    private void startHideTimer() {
        cancelHideTimer();
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(DateUtils.SECOND_IN_MILLIS * 3, DateUtils.SECOND_IN_MILLIS * 3) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    /**
     * Computes percent progress; for example, 30000 of 120000 ms gives 25, which is written to
     * both bars. If the position runs past the reported duration, the duration label shows the
     * position instead, so it never reads less than the elapsed time.
     */
    private void updateProgress() {
        long currentPosition = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        float progress = currentPosition * 100.0f / duration;
        bottomProgressLine.setProgress((int) progress);
        bottomSeekBar.setProgress((int) progress);
        String currentTime = formatTime(currentPosition);
        currentTimeText.setText(currentTime);
        if (currentPosition > duration) {
            durationText.setText(formatTime(currentPosition));
        } else {
            durationText.setText(formatTime(duration));
        }
    }

    /**
     * Applies the mode, records it and notifies the listener. Showing the controls arms the hide
     * countdown only when the player reports neither canPause nor isBuffering; hiding always
     * cancels it.
     */
    private void setTopBottomVisible(boolean visible) {
        setVisible(visible);
        this.topBottomVisible = visible;
        if (visible) {
            if (!videoPlayer.canPause() && !videoPlayer.isBuffering()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
        if (listener != null) {
            listener.onControlsVisibilityChanged(visible);
        }

    }

    /**
     * Here true means full controls: the user info and detail panel animate out and the seek bar
     * layout replaces the thin line. false reverses this. Each panel animates only when its
     * visibility actually changes.
     */
    private void setVisible(boolean visible) {
        if (visible) {
            if (userView.getVisibility() != View.GONE) {
                userView.setAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.kk_room_pop_login_anim_out));
                userView.setVisibility(View.GONE);
            }
            if (detailWidget.getVisibility() != GONE) {
                detailWidget.setAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.kk_pop_out_lefttoright));
                detailWidget.setVisibility(GONE);
            }
            bottomProgressLine.setVisibility(GONE);
            bottomProgressLayout.setVisibility(VISIBLE);
        } else {
            if (userView.getVisibility() != View.VISIBLE) {
                userView.setAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.kk_room_pop_login_anim_in));
                userView.setVisibility(View.VISIBLE);
            }
            if (detailWidget.getVisibility() != VISIBLE) {
                detailWidget.setAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.kk_pop_in_righttoleft));
                detailWidget.setVisibility(VISIBLE);
            }
            bottomProgressLine.setVisibility(VISIBLE);
            bottomProgressLayout.setVisibility(GONE);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw position is stored on every touch-down. If the copy menu is open, that down
        // event only closes the menu and is consumed, so the gesture does not also reach the views
        // below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
            if (copyMenu != null && copyMenu.isShowing()) {
                copyMenu.dismiss();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The centre button starts when canStart is true and otherwise resumes when canPause is
        // true. Replay releases the player, starts again and logs a page statistic.
        if (v == playButton) {
            if (videoPlayer.canStart()) {
                videoPlayer.start();
            } else if (videoPlayer.canPause()) {
                videoPlayer.resume();
            }
        } else if (v == replayButton) {
            videoPlayer.release();
            videoPlayer.start();
            StatisticsReporter.insertNormalPage("dynamic_detail", "19712");
        } else if (v == nextVideoButton) {
            if (listener != null) {
                listener.onNextVideo();
            }
        } else if (v == bottomPlayButton) {
            // The bottom button pauses when the player is playing or completed, and otherwise
            // resumes when it can pause or is buffering.
            if (videoPlayer.isPlaying() || videoPlayer.isCompleted()) {
                videoPlayer.pause();
            } else if (videoPlayer.canPause() || videoPlayer.isBuffering()) {
                videoPlayer.resume();
            }
        } else if (v == this) {
            // Background taps act only in these player states. Each such tap toggles the controls
            // first, then runs double-tap detection.
            if (videoPlayer.isPlaying() || videoPlayer.canPause() || videoPlayer.isCompleted() || videoPlayer.isBuffering()) {
                setTopBottomVisible(!topBottomVisible);
                handleDoubleTap();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void setDynamicVideoPlayer(VideoPlayer player) {
        // Stores the player that clicks, progress polling and the hide-timer check all use.
        videoPlayer = player;
        boolean canStart = videoPlayer.canStart();
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    public void setNewData(UserNews userNews) {
        // Null data leaves the currently shown user and content unchanged.
        if (userNews == null) {
            return;
        }
        ObjectUtils.ifNotEmpty(detailWidget, (v) -> detailWidget.setNewData(userNews));
        GlideImageUtil.loadUrlAvatar(context, userNews.gender, userNews.portrait_path, avatarView);
        nameText.setText(userNews.nickname);
        setContentWithTopic(userNews, contentText);
    }

    /**
     * Ends a running guide animation, then drops the references to the set and to all seven
     * animators.
     */
    public void releaseAnimators() {
        if (guideAnimatorSet != null && guideAnimatorSet.isRunning()) {
            guideAnimatorSet.end();
        }
        guideAnimatorSet = null;
        if (guideBigRingX != null) {
            guideBigRingX = null;
        }
        if (guideBigRingY != null) {
            guideBigRingY = null;
        }
        if (guideSmallRingX != null) {
            guideSmallRingX = null;
        }
        if (guideSmallRingY != null) {
            guideSmallRingY = null;
        }
        if (guideHandX != null) {
            guideHandX = null;
        }
        if (guideHandY != null) {
            guideHandY = null;
        }
        if (guideHandAlpha != null) {
            guideHandAlpha = null;
        }
    }
    /**
     * Also makes the thin line visible, because compact-mode changes may have hidden it.
     */
    public void resetProgress() {
        bottomSeekBar.setProgress(0);
        bottomProgressLine.setProgress(0);
        bottomProgressLine.setVisibility(VISIBLE);
    }

    /**
     * After cancelling the old pair it always builds a fresh Timer and TimerTask, so only one
     * poller runs. The task fires at once and then every 50 ms on the timer thread, and posts
     * updateProgress to this view's UI thread, where the widgets can be touched.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    DynamicVideoControlView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        progressTimer.schedule(progressTask, 0, 50);
    }

    /**
     * Turns off the stored guide setting so the guide stays off later, stops its animation and
     * hides its layout.
     */
    public void hideGuide() {
        if (CommonSetting.getInstance().isShowVideoGuide()) {
            CommonSetting.getInstance().setShowVideoGuide(false);
        }
        if (guideAnimatorSet != null && guideAnimatorSet.isRunning()) {
            guideAnimatorSet.end();
        }
        if (guideLayout != null) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Missing content becomes an empty string. With a topic, the wrapped topic is passed as a
     * separate linked prefix; tapping it opens TopicActivity with the topic id and name and logs a
     * statistic. Without a topic, the text view is hidden when the content is empty.
     */
    private void setContentWithTopic(UserNews userNews, EllipsizingTextView contentTextView) {
        if (userNews == null) {
            return;
        }
        String formatedContent = "";
        if (userNews.getFormatContent() != null) {
            formatedContent = userNews.getFormatContent();
        }
        if (!TextUtils.isEmpty(userNews.getFormatTopic())) {
            StringBuilder text = new StringBuilder();
            String formatedTopic = AppUtils.wrapTopic(userNews.getFormatTopic());
            text.append(formatedTopic).append(" ").append(formatedContent);
            LinkSpan topicSpan = new LinkSpan() {

                @Override
                public void onClick(View v) {
                    suppressClick = true;
                    contentTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            suppressClick = false;
                        }
                    }, 100);
                    Intent intent = new Intent(context, TopicActivity.class);
                    TopicInfo mTopicInfo = new TopicInfo();
                    mTopicInfo.topicId = userNews.topicId;
                    mTopicInfo.topicName = userNews.getFormatTopic();
                    intent.putExtra("key_data", mTopicInfo);
                    context.startActivity(intent);
                    StatisticsReporter.insertTopicRemark(context, "dynamic_detail",
                            "8102", mTopicInfo.topicId, mTopicInfo.topicName, null);
                }
            };
            topicSpan.setColor(context.getResources().getColor(R.color.kk_ffffff));
            contentTextView.setVisibility(VISIBLE);
            // LinkMovementMethod routes taps inside the text to the span's onClick.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextView.setEllipsizedText(formatedContent, formatedTopic, topicSpan);
        } else {
            if (TextUtils.isEmpty(formatedContent)) {
                contentTextView.setVisibility(GONE);
            } else {
                contentTextView.setVisibility(VISIBLE);
                contentTextView.setEllipsizedText(formatedContent, null, null);
            }
        }
    }

    /**
     * Posted so the menu is created and shown after the long-press callback returns. A click on
     * any menu item copies the whole text and shows a toast.
     */
    private void showCopyMenu(TextView textView) {
        post(() -> {
            if (copyMenu == null) {
                copyMenu = new MenuPopup(context);
                copyMenu.inflateMenu(R.menu.kk_menu_copy);
            }
            copyMenu.showAt(textView, touchPoint.x, touchPoint.y);
            copyMenu.setOnMenuItemClickListener(item -> {
                AppUtils.showShortToastById(R.string.kk_im_copy_success);
                AppUtils.copyToClipboard(textView.getText().toString());
            });
        });
    }

    @Override
    public void handleState(int fromState, int toState) {
        // toState codes, by their log labels, are 0 idle, 1 preparing, 2 prepared, 3 playing, 4
        // paused, 5 buffering while playing, 6 buffering while paused and 7 completed. -1 stops
        // polling and returns to compact mode; unlisted codes do nothing.
        switch (toState) {
            case -1:
                cancelProgressTimer();
                setTopBottomVisible(false);
                break;
            case 0:
                frameImage.setVisibility(VISIBLE);
                resetProgress();
                ImLogger.debug(TAG, "idle");
                break;
            case 1:
                ImLogger.debug(TAG, "preparing");
                resetProgress();
                frameImage.setVisibility(VISIBLE);
                loadingProgress.setVisibility(VISIBLE);
                break;
            case 2:
                ImLogger.debug(TAG, "prepared");
                resetProgress();
                endPlayLayout.setVisibility(GONE);
                loadingProgress.setVisibility(GONE);
                // Polling starts at prepared and runs until state -1, completed or reset.
                startProgressTimer();
                break;
            case 3:
                ImLogger.debug(TAG, "playing");
                frameImage.setVisibility(GONE);
                loadingProgress.setVisibility(GONE);
                endPlayLayout.setVisibility(GONE);
                bottomPlayButton.setImageResource(R.drawable.kk_dynamic_video_pause_small_normal);
                playButton.setVisibility(GONE);
                // While playing, or buffering during play, the full controls hide themselves after
                // 3 s; the paused states cancel that.
                startHideTimer();
                break;
            case 4:
                ImLogger.debug(TAG, "paused");
                loadingProgress.setVisibility(GONE);
                bottomPlayButton.setImageResource(R.drawable.kk_dynamic_video_play_small_normal);
                playButton.setVisibility(VISIBLE);
                cancelHideTimer();

                break;
            case 5:
                ImLogger.debug(TAG, "buffering_playing");
                loadingProgress.setVisibility(VISIBLE);
                bottomPlayButton.setImageResource(R.drawable.kk_dynamic_video_pause_small_normal);
                startHideTimer();
                break;
            case 6:
                ImLogger.debug(TAG, "buffering_paused");
                loadingProgress.setVisibility(VISIBLE);
                bottomPlayButton.setImageResource(R.drawable.kk_dynamic_video_play_small_normal);
                cancelHideTimer();
                break;
            case 7:
                ImLogger.debug(TAG, "completed");
                frameImage.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                playButton.setVisibility(GONE);
                // Stops the poller and switches to compact mode, then hides the thin line, which
                // compact mode had just shown, so the end-of-play layout stands alone.
                cancelProgressTimer();
                setTopBottomVisible(false);
                bottomProgressLine.setVisibility(GONE);
                bottomPlayButton.setImageResource(R.drawable.kk_dynamic_video_play_small_normal);
                endPlayLayout.setVisibility(VISIBLE);
                if (guideAnimatorSet != null) {
                    guideAnimatorSet.isRunning();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 0：开启图片加载
     * 1、2：图片加载取消
     * @param mode
     */
    public void setDetailMode(int mode) {
        // Modes other than 0, 1 and 2 leave the detail panel unchanged.
        switch (mode) {
            case 0:
                ObjectUtils.ifNotEmpty(detailWidget, (v) -> detailWidget.startImageLoad());
                break;
            case 1:
            case 2:
                ObjectUtils.ifNotEmpty(detailWidget, (v) -> detailWidget.cancelImageLoad());
                break;
        }
    }

    @Override
    public void reset() {
        if (frameImage!=null){
            frameImage.setVisibility(GONE);
        }
        if (detailWidget!=null){
            detailWidget.stopAllAnims();
        }
        topBottomVisible = false;
        cancelProgressTimer();
        cancelHideTimer();
        bottomProgressLine.setProgress(0);
        bottomProgressLine.setSecondaryProgress(0);
        bottomSeekBar.setProgress(0);
        bottomSeekBar.setSecondaryProgress(0);
        setTopBottomVisible(false);
        bottomProgressLine.setVisibility(VISIBLE);
        endPlayLayout.setVisibility(GONE);
        playButton.setVisibility(GONE);
        endPlayLayout.setVisibility(GONE);
        loadingProgress.setVisibility(GONE);

        cancelProgressTimer();

    }


    /**
     * 转换成时分秒 如 1:02:03 或 02:03
     */
    public static String formatTime(long time) {
        Formatter mFormatter;
        String timeDisplay;
        long mDuration = time;
        // Zero, negative values and anything of a full day or longer all print 00:00.
        if (mDuration <= 0 || mDuration >= DateUtils.DAY_IN_MILLIS) {
            return ("00:00");
        }

        // For example, 125000 ms is 125 s, which is 2 minutes 5 seconds and prints "02:05"; the
        // hours field appears only when it is at least one.
        long ss = mDuration / 1000l;
        long seconds = ss % 60;
        long minutes = (ss / 60) % 60;
        long hours = ss / 3600;

        // Uses the default locale; the finally block closes it even if formatting throws.
        mFormatter = new Formatter(new StringBuilder(), Locale.getDefault());

        try {
            if (hours > 0) {
                timeDisplay = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                timeDisplay = mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }

        } catch (Exception e) {
            timeDisplay = "00:00";
            e.printStackTrace();
        } finally {
            // 格式化之后关闭
            mFormatter.close();
        }

        return timeDisplay;
    }


}
