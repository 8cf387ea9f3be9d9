/*
 * Drives a floating mic button over the room view: a ViewStub is inflated on first need into a
 * draggable mic button, an idle layout, a requesting cover and a tip, and the status value plus
 * the micAvailable and paused flags pick which of them is visible. Room, panel and activity
 * callbacks update those flags and the status, then replay updateStatus so the shown view follows
 * the latest state. Every change to the button's position, whether from a drag, the snap animation
 * or moveTo, is reported to the MicLayoutController through setLayout. While a special template id
 * is set, member changes also move the button next to a region the controller supplies.
 */
package com.galmeto.meshow.room.onmic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ActivityStateDispatcher;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.MicLayoutController;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

import java.util.ArrayList;

public class FloatingMicController extends BasePanel implements
        RoomCallbacks.RoomStateListener, RoomCallbacks.PanelVisibilityListener, ActivityStateDispatcher.ActivityStateListener {

    /**
     * Shown instead of the mic button while status is 0; it is inflated together with the other
     * views in ensureViewsInitialized, so it is null until then.
     */
    private View idleLayout;

    private Context context;

    private RoomInfo3 roomInfo;

    /**
     * Last non-null mic list from onMembersChanged; onResumed and onPaused replay it to lay out
     * the button again.
     */
    private ArrayList<Long> micUserIds;

    /**
     * Set by onModeChanged; onMembersChanged only acts when this is one of the special template
     * ids.
     */
    private int templateId;

    /**
     * Last status passed to updateStatus; -1 falls into the default branch and hides the button,
     * and room switches and clearRoomId reset it to this value.
     */
    private int status = -1;

    /**
     * One of three flags that let status 2 show the active mic; reset to false whenever the views
     * are inflated.
     */
    private boolean tipShown = false;

    /**
     * Set by setForceIdle and cleared once status 2 has shown the active mic, so it applies to one
     * status change only.
     */
    private boolean forceIdle = false;

    /**
     * Gate for every show, set from onVisibilityChanged; while false, updateStatus only hides.
     */
    private boolean micAvailable = false;

    /**
     * True between onPanelHidden and onPanelShown; updateStatus and showIdleLayout hide or skip
     * while it is set.
     */
    private boolean paused = false;

    /**
     * Set by onMessage and cleared, like forceIdle, once status 2 shows the active mic.
     */
    private boolean invited = false;

    private ImageView muteIcon;

    /**
     * Does nothing until the views are inflated. Visibility is set before updateMuteIcon runs,
     * because the mute icon is only shown while the requesting circle is visible.
     */
    public void setRequestingCover(boolean show) {
        if (requestingCircle != null && requestingCover != null) {
            requestingCover.setVisibility(show ? View.VISIBLE: View.GONE);
            requestingCircle.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                // The same avatar URL feeds both the 60dp circle and the blurred cover.
                GlideImageUtil.loadCircleImage(context, AppSettings.getInstance().getGender(), AppUtils.dpToPxApp(60.0F), AppSettings.getInstance().getAvatarUrl(), requestingCircle);
                GlideImageUtil.loadBlurredAvatar(context, AppSettings.getInstance().getGender(), AppSettings.getInstance().getAvatarUrl(), requestingCover);
                updateMuteIcon();
            }
        }
    }

    public void setTipShown(boolean isTipShown) {
        this.tipShown = isTipShown;
    }

    private View bottomLayout;

    private View cancelButton;

    private CircleImageView requestingCircle;

    private ImageView requestingCover;

    private TextView tipText;

    private View micButton;

    private View parentView;

    private MicLayoutController callback;

    public FloatingMicController(View parentView, final Context context, MicLayoutController callback) {
        super();
        ActivityStateDispatcher.addListener(this);
        this.callback = callback;
        this.parentView = parentView;
        this.context = context;
    }

    /**
     * The status is always stored and applied first; a false available then hides the button even
     * when that status would show it. This parameter is separate from micAvailable, which it does
     * not change.
     */
    public void refreshMicState(boolean available, int state) {
        updateStatus(state);
        if (!available) {
            hideMicButton();
        }
    }

    int dragThreshold = 40;

    private int topLimit = 0, bottomLimit = 0;

    /**
     * The status is stored before the availability check, so a value received while hidden is
     * replayed later by onRoomLoaded, onVisibilityChanged or view inflation.
     */
    public void updateStatus(int status) {
        this.status = status;
        if (!micAvailable || paused) {
            hideMicButton();
            return;
        }
        // 根据上麦状态切换悬浮按钮的显示
        switch (status) {
            case 0:
                showIdleLayout();
                break;
            // Status 2 shows the active mic only after the tip was shown, an invite message
            // arrived or setForceIdle was called; invited and forceIdle are then cleared so the
            // next status 2 needs a fresh trigger, while tipShown stays set.
            case 2:
                if (!tipShown && !invited && !forceIdle) {
                    hideMicButton();
                } else {
                    showActiveMic();
                    invited = false;
                    forceIdle = false;
                }
                break;
            // Status 1 shows the button together with the bottom layout and tip text.
            case 1:
                showMicButton();
                break;
            default :
                hideMicButton();
                break;
        }
    }

    public void setForceIdle() {
        forceIdle = true;
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        // Restores the idle layout hidden by onKeyboardShow under the same status 0 and
        // availability conditions; idleLayout is null before inflation, so nothing happens then.
        if (idleLayout != null && idleLayout.getVisibility() != View.VISIBLE
                && status == 0 && micAvailable) {
            showIdleLayout();
        }
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        super.onKeyboardShow(keyboardHeight);
        // Hides only the idle layout; the mic button keeps its visibility while the keyboard is
        // up.
        if (idleLayout != null && idleLayout.getVisibility() == View.VISIBLE
                && status == 0 && micAvailable) {
            idleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null micButton means nothing is inflated yet, so idleLayout is null too and is left alone.
     * The button is made INVISIBLE rather than GONE, so it keeps its size in the layout.
     */
    private void hideMicButton() {
        if (micButton != null) {
            idleLayout.setVisibility(View.GONE);
            micButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showActiveMic() {
        ensureViewsInitialized();
        idleLayout.setVisibility(View.GONE);
        micButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
    }

    /**
     * Returns unchanged while paused or unavailable, and also when the last member count was three
     * or more; micCount stays 0 unless the special template path of onMembersChanged has run.
     */
    private void showIdleLayout() {
        if (paused) return;
        if (!micAvailable) return;
        if (micCount < 3) {
            ensureViewsInitialized();
            micButton.setVisibility(View.INVISIBLE);
            idleLayout.setVisibility(View.VISIBLE);
        }
    }

    // 是否按导航栏高度对按钮位置做偏移
    private boolean offsetEnabled = true;

    /**
     * The icon is visible only when the requesting circle is visible and the controller reports
     * isEnabled; with no controller it is hidden.
     */
    public void updateMuteIcon() {
        ObjectUtils.ifNotEmpty(muteIcon, i -> {
            if (callback != null && requestingCircle.getVisibility() == View.VISIBLE) {
                i.setVisibility(callback.isEnabled() ? View.VISIBLE : View.GONE);
            } else {
                i.setVisibility(View.GONE);
            }
        });
    }

    private void showMicButton() {
        ensureViewsInitialized();
        idleLayout.setVisibility(View.GONE);
        micButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * Arguments are the button's right and bottom edges, turned into left and top margins by
     * subtracting its size: right 1000 with width 120 gives leftMargin 880.
     */
    private void moveTo(int rightOffset, int bottom) {
        ensureViewsInitialized();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) micButton.getLayoutParams();
        params.leftMargin = rightOffset - params.width;
        params.topMargin = bottom - params.height;
        micButton.setLayoutParams(params);
        if (callback != null) {
            callback.setLayout(params.leftMargin, params.topMargin, params.width, params.height);
        }
    }

    /**
     * Must run before any inflated view is touched; the micButton null check makes it run once,
     * since a ViewStub replaces itself with its layout on first inflate and cannot be found again.
     */
    private void ensureViewsInitialized() {
        if (micButton != null) return;
        ViewStub stub = parentView.findViewById(R.id.stub_req_mic_icon);
        stub.inflate();
        micButton = parentView.findViewById(R.id.mic_btn);
        idleLayout = parentView.findViewById(R.id.mic_idle_layout);
        requestingCover = parentView.findViewById(R.id.mic_requesting_cover_image);
        requestingCircle = parentView.findViewById(R.id.kk_mic_cover_requesting_circle);
        requestingCircle.setDrawBackground(false);
        muteIcon = parentView.findViewById(R.id.kk_mic_cover_requesting_audio_mute_img);
        cancelButton = parentView.findViewById(R.id.mic_requesting_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.show();
                    StatisticsReporter.insertNormalPage("317", "31701");
                }
            }
        });
        bottomLayout = parentView.findViewById(R.id.mic_float_bottom_layout);
        tipText = parentView.findViewById(R.id.mic_requesting_tip);
        // A fresh inflation always starts with the tip unshown, which blocks status 2 until
        // setTipShown(true), an invite or setForceIdle.
        tipShown = false;

        idleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset is posted to the main thread and only runs while the controller is not
                // already showing.
                runOnMainThread(() -> {
                    if (callback != null && !callback.isShowing()) {
                        callback.reset();
                        StatisticsReporter.insertNormalPage("300", "30033");
                    }
                });
            }
        });

        // Dragging keeps the button top at least 41dp down and its bottom 50dp above the lower
        // limit, both converted to pixels once here.
        topLimit = AppUtils.dpToPxApp(41.0F);
        bottomLimit = AppUtils.dpToPxApp(50.0F);

        micButton.setOnTouchListener(new View.OnTouchListener() {
            // Offset from the finger to the button's top-left corner, captured on down so the
            // button does not jump under the finger while dragging.
            int grabOffsetX;
            int grabOffsetY;
            int downX;
            int downY;
            int upX;
            int upY;

            int newLeft, newTop;


            // Animates only leftMargin over 300ms, reporting each frame to the controller and once
            // more at the end; topMargin stays where the drag left it.
            protected void a(final RelativeLayout.LayoutParams params, ValueAnimator v) {
                v.setDuration(300);
                v.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) {
                            callback.setLayout(
                                    params.leftMargin, params.topMargin, params.width, params.height);
                        }
                    }
                });
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        params.leftMargin = (int) animation.getAnimatedValue();
                        micButton.setLayoutParams(params);
                        if (callback != null) {
                            callback.setLayout(
                                    params.leftMargin, params.topMargin, params.width, params.height);
                        }
                    }
                });
                v.start();
            }

            @RequiresApi(api = 17)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) micButton.getLayoutParams();

                // Masking strips the pointer index bits from the action code before the switch.
                switch (event.getAction()& MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        grabOffsetX = rawX - params.leftMargin;
                        grabOffsetY = rawY - params.topMargin;
                        newLeft = params.leftMargin;
                        newTop = params.topMargin;
                        downX = rawX;
                        downY = rawY;
                        // The selected state marks the press for the length of the gesture and is
                        // cleared on release.
                        if (!micButton.isSelected()) {
                            micButton.setSelected(true);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Clamps apply in order: left and top to at least 0, left to at most
                        // minScreenHeight minus the width, top to at most fallbackScreenHeight
                        // minus height, extraHeight and bottomLimit, and last top to at least
                        // topLimit, which wins if the lower bound is below it. With
                        // fallbackScreenHeight 2000, height 150, extraHeight 0 and bottomLimit
                        // 150, a drag to top 1900 is held at 1700.
                        newLeft = rawX - grabOffsetX;
                        newTop = rawY - grabOffsetY;
                        // 横坐标左极限检测
                        if (newLeft < 0) {
                            newLeft = 0;
                        }
                        if (newTop < 0) {
                            newTop = 0;
                        }
                        // 横坐标右极限检测
                        if (newLeft > CommonConfig.minScreenHeight - params.width) {
                            newLeft = CommonConfig.minScreenHeight - params.width;
                        }
                        // 纵坐标下极限检测
                        if (newTop > CommonConfig.fallbackScreenHeight - params.height - CommonConfig.extraHeight - bottomLimit) {
                            newTop = CommonConfig.fallbackScreenHeight - params.height - CommonConfig.extraHeight - bottomLimit;
                        }
                        // 纵坐标上极限检测
                        if (newTop < topLimit) {
                            newTop = topLimit;
                        }
                        params.leftMargin = newLeft;
                        params.topMargin = newTop;
                        micButton.setLayoutParams(params);
                        if (callback != null) {
                            callback.setLayout(
                                    params.leftMargin, params.topMargin, params.width, params.height);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        upX = rawX;
                        upY = rawY;
                        // newLeft is set on down and updated by each move, so a tap without
                        // movement starts from the current position.
                        // Snaps to the nearer side. With a maximum left of 940, newLeft 400
                        // gives 800 < 940 and animates to 0.
                        if(newLeft * 2 < CommonConfig.minScreenHeight - params.width) {
                            a(params, ValueAnimator.ofInt(newLeft, 0));
                        } else {
                            a(params, ValueAnimator.ofInt(newLeft, CommonConfig.minScreenHeight - params.width));
                        }
                        // Straight-line distance from down to up. Below dragThreshold the
                        // release is treated as a tap.
                        double distance = Math.sqrt(1d * (upX - downX) * (upX - downX) + 1d * (upY - downY) * (upY - downY));
                        if(distance < dragThreshold && callback != null) {
                            callback.hide();
                            StatisticsReporter.insertNormalPage("317", "31702");
                        }
                        if (micButton.isSelected()) {
                            micButton.setSelected(false);
                        }
                        break;
                }
                return true;
            }
        });

        // Replays the stored status now that the views exist; a show method reached from here
        // calls ensureViewsInitialized again, which returns at once since micButton is set.
        updateStatus(status);
        // Default position: right edge 9dp in from minScreenHeight and bottom 150dp above
        // fallbackScreenHeight; moveTo below sets the same place again through the shared path.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) micButton.getLayoutParams();
        params.leftMargin = CommonConfig.minScreenHeight - params.width - AppUtils.dpToPxApp(9.0F);
        params.topMargin = CommonConfig.fallbackScreenHeight - params.height - AppUtils.dpToPxApp(150.0F);
        micButton.setLayoutParams(params);
        if (callback != null) {
            callback.setLayout(
                    params.leftMargin, params.topMargin, params.width, params.height);
        }
        // Hides everything again after the replay; the method that triggered inflation applies its
        // own visibility once this returns.
        hideMicButton();
        moveTo(CommonConfig.minScreenHeight - AppUtils.dpToPxApp(9.0F),
                CommonConfig.fallbackScreenHeight - AppUtils.dpToPxApp(150.0F));
    }

    @Override
    public void onPanelHidden() {
        // paused is set at once so show paths that run before the posted hide still bail out; the
        // hide itself runs on the main handler.
        paused = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideMicButton();
            }
        });

    }

    @Override
    public void onPanelShown() {
        // Clearing paused only brings back the idle layout, and only once a room is loaded with
        // identity type 11 and the mic available; other statuses wait for the next updateStatus.
        paused = false;
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.getIdentityType() == 11 && micAvailable) {
            showIdleLayout();
        }
    }

    /**
     * Mic user count from the special template path of onMembersChanged; three or more keeps the
     * idle layout from showing.
     */
    private int micCount = 0;

    @Override
    public void onMembersChanged(long time, ArrayList<Long> micList, ArrayList<Long> others) {
        // Null lists are ignored, so the resume and pause replays do nothing before any list
        // arrives. When the current user is in the list nothing changes, not even micCount.
        if (micList == null) return;
        micUserIds = micList;
        if (MicTemplateManager.isSpecialTemplateId(templateId)) {
            if (micList.contains(AppSettings.getInstance().getUserId())) return;
            micCount = micList.size();
            // With three or more on mic and status 0 the button is hidden; otherwise the stored
            // status is replayed, which still respects micAvailable and paused.
            runOnMainThread(() -> {
                if (micList.size() >= 3  && status == 0) {
                    // 首先隐藏
                    hideMicButton();
                } else {
                    updateStatus(status);
                }
                // 多人上麦时按对应区域调整按钮位置
                if (micList.size() > 1) {
                    // The controller supplies a region whose y is raised by half the navigation
                    // bar offset on large screens while the offset is enabled, and the button's
                    // bottom edge goes 20dp above that y. One user puts it back at the default
                    // spot; an empty list leaves it where it is.
                    callback.setTemplate(r -> {
                        if (CommonConfig.isLargeScreen() && offsetEnabled) {
                                r.y -= CommonConfig.navBarHeightOffset / 2;
                        }
                        moveTo(CommonConfig.minScreenHeight - AppUtils.dpToPxApp(9.0F),
                                r.y - AppUtils.dpToPxApp(20.0F));
                    });
                } else if (micList.size() == 1) {
                    moveTo(CommonConfig.minScreenHeight - AppUtils.dpToPxApp(9.0F),
                            CommonConfig.fallbackScreenHeight - AppUtils.dpToPxApp(150.0F));
                }
            });
        }
    }

    @Override
    public void onRankChanged(long userId, int type) {}

    @Override
    public void onSeatUpdate(long userId, int type) {}

    @Override
    public void onMessage(String info) {
        // Lets the next status 2 show the active mic even if the tip has not been shown.
        invited = true;
    }

    @Override
    public void onStatusChanged(int count) { }

    @Override
    public void onModeChanged(int currentTemplateId) {
        // Only stored; no layout change happens until the next onMembersChanged.
        this.templateId = currentTemplateId;
    }

    @Override
    public void onRecover() {}

    @Override
    public void onRefreshed() {}

    @Override
    public void onResumed() {
        // Re-enables the navigation bar offset and replays the last member list so the button
        // moves to match; onPaused does the same with the offset off.
        offsetEnabled = true;
        onMembersChanged(0L, micUserIds, null);
    }

    @Override
    public void onPaused() {
        offsetEnabled = false;
        onMembersChanged(0L, micUserIds, null);
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        this.roomInfo = roomInfo;
        // Replays the stored status now that a room is known.
        updateStatus(status);
    }

    @Override
    public void onVisibilityChanged(boolean replay) {
        // The parameter is the availability flag; it is stored before posting, so other paths see
        // it at once. When true, the status is forced to 0, which shows the idle layout.
        micAvailable = replay;
        runOnMainThread(() -> {
            if (paused) {
                hideMicButton();
                return;
            }
            if (replay) {
                status = 0;
                updateStatus(status);
            } else {
                hideMicButton();
            }
        });
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo3) {
        super.onRoomSwitched(roomInfo3);
        // Hides the button and resets status to -1, so later replays keep it hidden until a new
        // status arrives for the new room.
        hideMicButton();
        status = -1;
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        hideMicButton();
        status = -1;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the listener added in the constructor.
        ActivityStateDispatcher.removeListener(this);
    }

    public void onMicTypeChanged(int i) {

    }
}
