/*
 * Plays a two-avatar success overlay inside a given container. The constructor inflates the layout
 * once and sizes the animation view. showDateSuccess tears down any show still running, styles
 * both sides from their SeatUser, adds rootView and scales the avatars in. It also starts the APNG
 * playback, whose finish removes rootView, and after a 2600 ms countdown it reveals the name bars
 * and adds four characters one after another. The animators list is shared by showDateSuccess,
 * showAnimatedText and cancelAnimators, and release stops each piece a show starts.
 */
package com.galmeto.meshow.room.dateseat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.PasterImageLoader;
import com.galmeto.meshow.room.date.DateVertFragment;
import com.galmeto.meshow.room.util.DelayAnimator;

import java.util.ArrayList;
import java.util.List;

public class DateSuccessControl {


    /**
     * Receives rootView on each show; the view is removed from it when the APNG finishes, on a
     * replay, or in release.
     */
    private ViewGroup container;
    private Context context;
    /**
     * Inflated once and reused for every show; a view can have only one parent, so it must be out
     * of container before the addView in showDateSuccess.
     */
    private View rootView;

    private CircleImageView leftAvatar;
    private CircleImageView rightAvatar;

    private TextView leftPosition;
    private TextView leftName;
    private View leftNameBar;

    private TextView rightPosition;
    private TextView rightName;
    private View rightNameBar;

    private ImageView animPlay;
    /**
     * Running AnimatorSets: the avatar sets stay here until cancelAnimators, while character sets
     * remove themselves when they end.
     */
    private List<Animator> animators;
    private PasterImageLoader apngPlayer;

    private LinearLayout textAnimRoot;
    private View leftPositionRoot;
    private View rightPositionRoot;
    /**
     * Waits 2600 ms per show before the name bars and characters appear; a new show or release
     * cancels it.
     */
    private DelayAnimator countdown;
    private DelayAnimator extraCountdown;

    public DateSuccessControl(Context context, ViewGroup container, DateVertFragment dateVertFragment) {
        this.context = context;
        this.container = container;
        // attachToRoot is false, so container gets rootView only when a show starts.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_date_success_layout, container,false);
        textAnimRoot = rootView.findViewById(R.id.text_anim_root);
        leftAvatar = rootView.findViewById(R.id.avatar_left);
        leftAvatar.setBorderWidth(0);
        leftPosition = rootView.findViewById(R.id.position_left);
        leftPositionRoot = rootView.findViewById(R.id.position_left_root);
        leftName = rootView.findViewById(R.id.guest_name_left);
        leftNameBar = rootView.findViewById(R.id.name_bar_left);
        // Name bars stay hidden until the countdown ends.
        leftNameBar.setVisibility(View.GONE);

        rightAvatar = rootView.findViewById(R.id.avatar_right);
        rightAvatar.setBorderWidth(0);
        rightPosition = rootView.findViewById(R.id.position_right);
        rightName = rootView.findViewById(R.id.guest_name_right);
        rightPositionRoot = rootView.findViewById(R.id.position_right_root);
        rightNameBar = rootView.findViewById(R.id.name_bar_right);
        rightNameBar.setVisibility(View.GONE);

        animPlay = rootView.findViewById(R.id.anim_play);
        animators = new ArrayList<>();

        // 动画容器调整大小
        int extend = AppUtils.dpToPxApp(25f);
        // The cast needs animPlay's parent in the layout to be an AbsoluteLayout, otherwise a
        // ClassCastException is thrown here.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) animPlay.getLayoutParams();
        layoutParams.width = (int) (CommonConfig.minScreenHeight + extend);
        // Height grows by extend / 0.5625, which is 16/9 of the width's growth: with extend at 50
        // px the width gains 50 px and the height about 88.9 px, before the sum is truncated to
        // int.
        layoutParams.height = (int) (CommonConfig.fallbackScreenHeight + extend / 0.5625f);
        animPlay.setLayoutParams(layoutParams);
    }

    /**
     * Scale 0 hides both avatars until their delayed scale-in animators begin.
     */
    private void resetAvatarScale() {
        leftAvatar.setScaleX(0f);
        leftAvatar.setScaleY(0f);
        rightAvatar.setScaleX(0f);
        rightAvatar.setScaleY(0f);
    }

    /**
     * Returns without showing anything when either seat is null or no path is found for resId.
     * Otherwise it runs in order: clear any earlier show, style both sides, attach rootView,
     * animate, then schedule the text.
     */
    public void showDateSuccess(SeatUser left, SeatUser right, final int resId) {
        if (left == null || right == null) return;
        // findRoomNameAt gives null when no friend-room decoration covers resId; it is checked
        // before toFileUriString, which throws on a null path.
        String roomPath = DownloadManager2.getInstance().findRoomNameAt(resId);
        if (TextUtils.isEmpty(roomPath)) return;
        String apngPath = AppUtils.toFileUriString(roomPath);
        DebugLog.info("DateSuccessControl", "apngPath => " + apngPath);

        // A loader that still has an image view means an earlier show may be playing; its playback
        // is cancelled and rootView detached so the addView below gets a parentless view.
        if (this.apngPlayer != null && this.apngPlayer.getImageView() != null) {
            DebugLog.info("DateSuccessControl", "移除正在播的牵手动画");
            this.apngPlayer.cancel();
            container.removeView(rootView);
        }

        // An earlier show's countdown and character chain must not add characters to this one.
        if (countdown != null) {
            countdown.cancel();
        }
        cancelAnimators();

        // Version 1 gives the male bar and a blue seat number; every other value gives the female
        // bar and pink.
        if (left.getVersion() == 1) {
            leftNameBar.setBackgroundResource(R.drawable.kk_date_success_male);
            leftPosition.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
        } else {
            leftNameBar.setBackgroundResource(R.drawable.kk_date_success_female);
            leftPosition.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
        }

        if (right.getVersion() == 1) {
            rightNameBar.setBackgroundResource(R.drawable.kk_date_success_male);
            rightPosition.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
        } else {
            rightNameBar.setBackgroundResource(R.drawable.kk_date_success_female);
            rightPosition.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
        }

        rightNameBar.setVisibility(View.GONE);
        leftNameBar.setVisibility(View.GONE);
        animPlay.setVisibility(View.VISIBLE);
        resetAvatarScale();
        container.addView(rootView);

        // 头像动画
        ObjectAnimator scaleLeftX = ObjectAnimator.ofFloat(leftAvatar, View.SCALE_X, 0f, 1.5f, 1f);
        scaleLeftX.setDuration(300);
        ObjectAnimator scaleLeftY = ObjectAnimator.ofFloat(leftAvatar, View.SCALE_Y, 0f, 1.5f, 1f);
        scaleLeftY.setDuration(300);
        AnimatorSet leftAnim = new AnimatorSet();

        leftAnim.play(scaleLeftX).with(scaleLeftY);
        leftAnim.setStartDelay(320);
        leftAnim.start();
        animators.add(leftAnim);

        ObjectAnimator scaleRightX = ObjectAnimator.ofFloat(rightAvatar, View.SCALE_X, 0f, 1.5f, 1f);
        scaleRightX.setDuration(300);
        ObjectAnimator scaleRightY = ObjectAnimator.ofFloat(rightAvatar, View.SCALE_Y, 0f, 1.5f, 1f);
        scaleRightY.setDuration(300);

        AnimatorSet rightAnim = new AnimatorSet();
        rightAnim.play(scaleRightX).with(scaleRightY);
        rightAnim.setStartDelay(500);
        rightAnim.start();
        animators.add(rightAnim);

        GlideImageUtil.loadAvatarWithSize(context, left.getVersion(), AppUtils.dpToPxApp(60f), left.getName(), leftAvatar);
        // A sponsor seat shows the kk_guan string; any other seat shows seatNo + 1, so seat 0
        // reads 1.
        if (SponsorHelper.isSponsorSeat(left.seatNo)) {
            leftPosition.setText(R.string.kk_guan);
        } else {
            leftPosition.setText((left.seatNo + 1) + "");
        }
        leftPositionRoot.setVisibility(View.VISIBLE);
        leftName.setText(left.getHometown());

        GlideImageUtil.loadAvatarWithSize(context, right.getVersion(), AppUtils.dpToPxApp(60f), right.getName(), rightAvatar);
        if (SponsorHelper.isSponsorSeat(right.seatNo)) {
            rightPosition.setText(R.string.kk_guan);
        } else {
            rightPosition.setText((right.seatNo + 1) + "");
        }
        rightPositionRoot.setVisibility(View.VISIBLE);
        rightName.setText(right.getHometown());

        apngPlayer = new PasterImageLoader();
        // The finish callback detaches rootView on its own schedule, independent of the countdown
        // and the character chain.
        this.apngPlayer.setDuration(0L);
        apngPlayer.loadImage(animPlay, apngPath, 1);
        apngPlayer.setFinishCallback(new PasterImageLoader.FinishCallback() {
            @Override
            public void onFinish() {
                container.removeView(rootView);
            }
        });

        // After 2600 ms the bars appear, and each character is added only when the previous one's
        // 200 ms scale ends, so 牵手成功 builds up over about 800 ms more.
        countdown = new DelayAnimator(2600);
        countdown.setCallback(new DelayAnimator.AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                leftNameBar.setVisibility(View.VISIBLE);
                rightNameBar.setVisibility(View.VISIBLE);
                showAnimatedText("牵", new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showAnimatedText("手", new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showAnimatedText("成", new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showAnimatedText("功", new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        countdown.start();

        // Runs right away, before the countdown fires, so characters left from an earlier show are
        // gone before the new chain starts.
        textAnimRoot.removeAllViews();
    }


    /**
     * Adds one 50 sp bold character to textAnimRoot and scales it 0 → 1.3 → 1 in 200 ms. The inner
     * listener drops the set from animators before passing the end on to listener, which is how
     * the next character is chained; listener may be null.
     */
    private void showAnimatedText(String text, final Animator.AnimatorListener listener) {
        TextView tv = new TextView(this.context);
        tv.setTextSize(50);
        tv.setTextColor(Color.parseColor("#FF3684"));
        tv.getPaint().setFakeBoldText(true); // 设置字体为加粗
        LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setText(text);
        tv.setLayoutParams(lpr);
        textAnimRoot.addView(tv);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(tv, View.SCALE_X, 0f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(tv, View.SCALE_Y, 0f, 1.3f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animatorSet.start();
        animators.add(animatorSet);
    }

    /**
     * Stops playback and the countdowns, detaches rootView, clears the characters and cancels
     * every tracked animator; each step either checks for null or acts on a field the constructor
     * always sets.
     */
    public void release() {
        if (apngPlayer != null) {
            apngPlayer.cancel();
        }

        if (countdown != null) {
            countdown.cancel();
        }

        if (extraCountdown != null) {
            extraCountdown.cancel();
        }

        if (rootView != null) {
            container.removeView(rootView);
        }

        if (textAnimRoot != null) {
            textAnimRoot.removeAllViews();
        }

        cancelAnimators();
    }

    private void cancelAnimators() {
        for (Animator animator : animators) {
            // Listeners are removed before cancel because Animator.cancel still calls
            // onAnimationEnd; otherwise a cancelled character would start the next one, and its
            // end listener would remove from animators during this loop and throw
            // ConcurrentModificationException.
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
    }
}
