/*
 * Drives the followed-actors badge on the home screen: a container showing a follow count and an
 * avatar slot. Every five seconds the slot swaps to the next followed room's avatar with an
 * overshooting slide. loadData requests followed rooms, stores the total and list in the public
 * fields, and tells the VisibilityListener whether anything can be shown. show then fills the
 * text, loads the first avatar and starts a rotation that reposts itself on a main-thread handler
 * until hide or release clears it. The instance also registers with CallbackRegistry so a parser
 * result can change the container's bottom margin; release undoes that registration.
 */
package com.galmeto.meshow.main.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.request.SizeRequest;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;

import java.util.ArrayList;

/**
 * Manages the "My Actors" promotional UI including avatar swapping animation,
 * loading of followed actors, and slide in/out effects.
 */
public class ActorsPromoView implements ResultCallback2<JsonParser> {
    private final View container;
    private final TextView followText;
    private final CircleImageView firstAvatar;
    private final CircleImageView secondAvatar;
    private final Context context;
    private final Handler handler;
    /**
     * Captured in the constructor before any translation is applied; both slide animations use it
     * as the rest position.
     */
    private final float containerStartX;
    private VisibilityListener listener;
    public ArrayList<RoomNode> roomNodes;
    /**
     * Read in the constructor; playAvatarSwap measures the incoming avatar's translation from this
     * point.
     */
    float avatarStartX = 0;
    /**
     * Index of the room whose avatar shows next; nextNode wraps it so it cycles through roomNodes.
     */
    public int nextIndex;
    public int totalFollows;

    private String registrationId;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public ActorsPromoView(Context context, View parentView,
                           VisibilityListener visibilityListener,
                           View.OnClickListener clickListener) {
        this.context = context;
        this.listener = visibilityListener;

        // 初始化 容器
        container = parentView.findViewById(R.id.home_my_actors);
        container.setBackground(DrawableUtil.getBackgroundDrawable());
        containerStartX = container.getX();
        container.setVisibility(View.GONE);
        container.setOnClickListener(clickListener);

        // 初始化 follow 组件
        followText = parentView.findViewById(R.id.line_1);
        firstAvatar = parentView.findViewById(R.id.actor1);
        secondAvatar = parentView.findViewById(R.id.actor2);
        firstAvatar.setVisibility(View.VISIBLE);
        secondAvatar.setVisibility(View.INVISIBLE);
        avatarStartX = firstAvatar.getX();

        // release needs the returned id to undo this registration.
        registrationId = CallbackRegistry.getInstance().register(this);

        // 创建处理器
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Wraps before reading, then advances. Example with three rooms and nextIndex 3: 3 % 3 gives
     * 0, room 0 is returned, and nextIndex becomes 1. An empty list would make the modulo fail;
     * show refuses to start with no rooms.
     */
    private RoomNode nextNode() {
        nextIndex = nextIndex % roomNodes.size();
        return roomNodes.get(nextIndex++);
    }

    public void playAvatarSwap() {
        RoomNode nextNode = nextNode();
        // The incoming avatar is loaded into the hidden second slot, starting one avatar width to
        // the right of the resting spot.
        secondAvatar.setTranslationX(avatarStartX + secondAvatar.getWidth());
        GlideImageUtil.loadAvatarObject(context, nextNode.avatar, secondAvatar);
        // The keyframes overshoot and settle over 600 ms: 0, width+4dp, width-8dp, width+2dp,
        // width-4px, then width. Translation is avatarStartX + width - value. Example: width 100
        // puts it at avatarStartX+100 at the start and exactly at avatarStartX at the end.
        ValueAnimator va = ValueAnimator.ofInt(0,
                secondAvatar.getWidth() + AppUtils.dpToPxApp(4.0f),
                secondAvatar.getWidth() - AppUtils.dpToPxApp(8.0f),
                secondAvatar.getWidth() + AppUtils.dpToPxApp(2.0f),
                secondAvatar.getWidth() - 4,
                secondAvatar.getWidth());
        va.setDuration(600);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                secondAvatar.setTranslationX(avatarStartX + secondAvatar.getWidth() - (int) animator.getAnimatedValue());
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                secondAvatar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide ends, the same avatar goes into the first slot and the second
                // slot is hidden again, ready for the next swap.
                GlideImageUtil.loadAvatarObject(context, nextNode.avatar, firstAvatar);
                secondAvatar.setVisibility(View.INVISIBLE);
            }
        });
        va.start();
    }

    /**
     * Swaps once, then reposts itself five seconds later. The cycle continues until hide or
     * release clears the handler's callbacks.
     */
    Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            playAvatarSwap();
            handler.removeCallbacks(null);
            handler.postDelayed(this, 5 * 1000);
        }
    };

    /**
     * Does nothing when there are no rooms. The follow text updates on every call. The first
     * avatar and the rotation start only while the container is not shown; isShown is also false
     * when an ancestor is hidden. Repeated calls while visible therefore do not restart the cycle.
     */
    public void show() {
        if (null == roomNodes || roomNodes.isEmpty()) {
            return;
        }
        // follow数值
        followText.setText(ResUtil.getFormattedString(R.string.kk_home_551_15_follows, totalFollows));

        if (!container.isShown()) {
            nextIndex = 0;
            // The first room is consumed here, so the first swap shows index 1.
            RoomNode firstNode = roomNodes.get(nextIndex++);
            GlideImageUtil.loadAvatarObject(context, firstNode.avatar, firstAvatar);
            container.setVisibility(View.VISIBLE);

            handler.removeCallbacks(rotateTask);
            handler.postDelayed(rotateTask, 5 * 1000);
        }
    }

    /**
     * Clearing every handler callback stops the rotation; the next show starts again from index 0.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Over 300 ms, moves the container from its start x to start + width + 10dp - height; slideOut
     * plays the same path in reverse. Example: width 300px, height 60px and 10dp as 30px give a
     * target of start + 270.
     */
    public void slideIn() {
        if (null == container) return;
        float targetX = containerStartX +
                container.getWidth() +
                AppUtils.dpToPxApp(10.0f) - container.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(containerStartX, targetX);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationZ = (float) animation.getAnimatedValue();
                container.setTranslationX(translationZ);
            }
        });
        animator.start();
    }

    /**
     * In follow-only mode no request is made and the listener is told there is nothing to show;
     * that branch does not call hide.
     */
    public void loadData() {
        if (!AppSettings.getInstance().isFollowOnly()) {
            TaskDispatcher.getInstance().submit(new SizeRequest(response -> {
                // An error code of 0 means success. The total is replaced before the checks; a
                // null list keeps the previous list and leaves the listener and visibility untouched.
                if (response.getResultCode() == 0L) {
                    totalFollows = response.getTotalCount();
                    if (null != response.getRoomList()) {
                        roomNodes = response.getRoomList();
                        if (roomNodes.size() > 0) {
                            if (listener != null) {
                                listener.onVisibilityChanged(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onVisibilityChanged(false);
                            }
                            // An empty list hides the container and stops the rotation.
                            hide();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onVisibilityChanged(false);
                    }
                    hide();
                }
            }, 0, 5));
        } else {
            if (listener != null) {
                listener.onVisibilityChanged(false);
            }
        }
    }

    public void slideOut() {
        if (null == container) return;
        ValueAnimator animator = ValueAnimator.ofFloat(
                containerStartX +
                        container.getWidth() +
                        AppUtils.dpToPxApp(10.0f) - container.getHeight(), containerStartX);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationZ = (float) animation.getAnimatedValue();
                container.setTranslationX(translationZ);
            }
        });
        animator.start();
    }

    /**
     * The id is nulled after unregistering, so a second call skips the registry.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (registrationId != null) {
            CallbackRegistry.getInstance().unregister(registrationId);
            registrationId = null;
        }
    }

    /**
     * Only ParseResultHolder results of type -65464 are acted on; a count of exactly 1 selects the
     * larger margin.
     */
    @Override
    public void onResult(JsonParser parser) throws Exception {
        if (!(parser instanceof ParseResultHolder)) {
            return;
        }
        Object holder = parser;
        switch (parser.getType()) {
            case -65464:
                applyBottomMargin(((ParseResultHolder) holder).getCount() == 1);
                break;
        }
    }

    /**
     * Sets the bottom margin to 104dp when the flag is true and 72dp otherwise, with left, top and
     * right margins at 0. The container's layout params must be RelativeLayout.LayoutParams for
     * the cast to succeed.
     */
    public void applyBottomMargin(boolean hasTransferPermission) {
        if (container == null) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (hasTransferPermission) {
            layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(context, 104.0f));
        } else {
            layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(context, 72.0f));
        }
        container.setLayoutParams(layoutParams);
    }
}
