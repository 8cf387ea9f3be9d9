/*
 * Shows a bottom popup while a PK match is searched for or waited on, with the same looping
 * matching animation as the invite popup. The wait state is set through setMatchState before
 * getView. getView reads it once to choose the tip text and the cancel label. The cancel click
 * reads it again at click time and passes it to the listener. release stops and drops the
 * animation.
 */
package com.galmeto.meshow.push.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.anim.AnimImageLoader;
import com.galmeto.kkcommon.util.anim.listener.SimpleAnimLoadListener;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.bar.HappyPkController;

public class PkMatchPop implements PopContent {
    private Context context;
    private View rootView;
    private MatchCancelListener listener;
    private TextView titleText;
    private TextView tipText;
    private ImageView imageView;
    private Button cancelButton;

    private AnimDrawable animation;
    private int popHeight;
    /**
     * Null means a plain match search; waiting_opponent or waiting_pk_start switch the popup to
     * the three-person wording.
     */
    private HappyPkController.PkWaitState matchState;

    public PkMatchPop(Context context, MatchCancelListener listener) {
        this.context = context;
        this.listener = listener;
        // Needs an Activity context for the cast. popHeight feeds getYOffset on smart-bar devices.
        popHeight = (int) (AppUtils.getStatusBarHeightOf((Activity) context) * CommonConfig.density);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        int offset = AppUtils.hasSmartBar() ? popHeight : 0;
        // Uses the same placement as the invite popup: the screen height minus 139 dp, minus
        // popHeight only when a smart bar exists.
        return CommonConfig.fallbackScreenHeight - (int) (CommonConfig.density * 139.0F) - offset;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * 开始匹配动画
     */
    public void startAnimation() {
        // A running animation is left alone and a stopped one restarts. A missing one is loaded
        // from assets and stored when onLoaded fires.
        if (animation != null && animation.isRunning()) {
            return;
        }
        if (animation == null) {
            AnimImageLoader.getInstance().display("assets://kktv/res/push_room_happy_pk_matching_anim.png",
                    imageView, new AnimImageLoader.AnimOptions(9999, true, false), new SimpleAnimLoadListener() {
                        @Override
                        public void onLoaded(AnimDrawable animation) {
                            super.onLoaded(animation);
                            PkMatchPop.this.animation = animation;
                        }
                    });
        } else {
            animation.start();
        }
    }

    /**
     * 清除动画资源，在关闭弹窗时调用
     */
    public void stopAnimation() {
        // Must follow getView, which assigns imageView. Setting animation to null makes the next
        // startAnimation reload the asset.
        imageView.setImageDrawable(null);
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_70);
    }

    @Override
    public View getView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_push_room_pk_matching_pop_layout, null);
        imageView = rootView.findViewById(R.id.matching_anim);
        titleText = rootView.findViewById(R.id.match_title);
        tipText = rootView.findViewById(R.id.matching_tip);
        cancelButton = rootView.findViewById(R.id.cancel_pk_match_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the state as it is at click time. This can differ from the state used
                    // to build the texts if setMatchState was called after getView.
                    listener.onCancel(matchState);
                }
            }
        });
        // Any non-null state hides the title. A state other than the two waiting ones keeps the
        // layout's default tip text.
        if (matchState != null) {
            titleText.setVisibility(View.GONE);
            if (matchState == HappyPkController.PkWaitState.waiting_opponent) {
                tipText.setText(AppUtils.getStringRes(R.string.kk_three_pk_matching_waiting_opponent));
            } else if (matchState == HappyPkController.PkWaitState.waiting_pk_start) {
                tipText.setText(AppUtils.getStringRes(R.string.kk_three_pk_matching_waiting_start));
            }
        }
        imageView.setVisibility(View.VISIBLE);
        startAnimation();
        tipText.setVisibility(View.VISIBLE);
        // Null and any other state fall back to the ordinary match-cancel label.
        if (matchState != null && (matchState == HappyPkController.PkWaitState.waiting_opponent ||
                matchState == HappyPkController.PkWaitState.waiting_pk_start)) {
            cancelButton.setText(R.string.kk_meshow_three_pk_cancel);
        } else {
            cancelButton.setText(R.string.kk_happy_pk_match_cancel);
        }
        return rootView;
    }

    @Override
    public void release() {
        stopAnimation();
    }

    public interface MatchCancelListener {

        void onCancel(HappyPkController.PkWaitState state);

    }

    /**
     * The new state changes the texts only at the next getView, but the cancel callback sees it at
     * once.
     */
    public void setMatchState(HappyPkController.PkWaitState state) {
        this.matchState = state;
    }

}
