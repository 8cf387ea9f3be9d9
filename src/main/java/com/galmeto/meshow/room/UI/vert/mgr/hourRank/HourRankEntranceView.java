package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.okhttp.bean.HourRankConfigBean;
import com.galmeto.kkcommon.okhttp.bean.HourTopRankInfo;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;

/**
 * Expanded hour rank entrance: the last hour's top actor and top user (tap one to enter that
 * room) with the config's gold and silver badges, the praise button with its count, the rank
 * button and a close button. It is shown only
 * while the state is open and no PK runs. Each new top-one shimmers once; the first shimmer's end
 * is reported so the manager can collapse the entrance again.
 */
public class HourRankEntranceView extends LinearLayout {

    public interface EntranceListener {
        void onRankItemClick(long targetId, int targetSource, int liveType, int screenType);

        void onFirstShimmerComplete();

        void onShowRankClick();

        void onOpen();

        void onPraiseClick();

        void onCloseClick();
    }

    private EntranceListener listener;
    private HourRankEntranceState state = HourRankEntranceState.close;
    private boolean pkStarted;
    private boolean shimmered;
    private TopOneInfo topOneInfo;
    private HourRankConfigBean config;
    private final ImageView actorAvatar;
    private final ImageView actorBadge;
    private final ImageView userAvatar;
    private final ImageView userBadge;
    private final TextView praiseText;
    private ObjectAnimator shimmer;

    public HourRankEntranceView(Context context) {
        this(context, null);
    }

    public HourRankEntranceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = AppUtils.dpToPxApp(28f);
        actorAvatar = addAvatar(size);
        actorBadge = addAvatar(size / 2);
        userAvatar = addAvatar(size);
        userBadge = addAvatar(size / 2);
        actorAvatar.setOnClickListener(v -> onTopClick(topOneInfo == null ? null : topOneInfo.actorInfo));
        userAvatar.setOnClickListener(v -> onTopClick(topOneInfo == null ? null : topOneInfo.userInfo));
        praiseText = new TextView(context);
        praiseText.setTextColor(Color.WHITE);
        praiseText.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, EntranceListener::onPraiseClick));
        addView(praiseText);
        TextView rankText = new TextView(context);
        rankText.setTextColor(Color.WHITE);
        rankText.setText(R.string.kk_hour);
        rankText.setPadding(size / 4, 0, size / 4, 0);
        rankText.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, EntranceListener::onShowRankClick));
        addView(rankText);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, EntranceListener::onCloseClick));
        addView(close, new LayoutParams(size, size));
        setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, EntranceListener::onOpen));
        updateVisibility();
    }

    private ImageView addAvatar(int size) {
        ImageView avatar = new ImageView(getContext());
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = size / 4;
        addView(avatar, lp);
        return avatar;
    }

    private void onTopClick(HourTopRankInfo info) {
        if (info != null && listener != null) {
            listener.onRankItemClick(info.userId, info.roomSource, info.liveType, info.screenType);
        }
    }

    private void updateVisibility() {
        setVisibility(state == HourRankEntranceState.open && !pkStarted && topOneInfo != null ? VISIBLE : GONE);
    }

    public void setListener(EntranceListener listener) {
        this.listener = listener;
    }

    public void setState(HourRankEntranceState state) {
        if (state == null) return;
        this.state = state;
        updateVisibility();
    }

    public void setConfig(HourRankConfigBean config) {
        this.config = config;
        refreshTopOne();
    }

    public void setTopOneInfo(TopOneInfo topOneInfo) {
        if (topOneInfo == null) return;
        this.topOneInfo = topOneInfo;
        refreshTopOne();
    }

    public void setPraiseCount(long count) {
        praiseText.setText(String.valueOf(count));
    }

    /** Binds the current top-one again (avatars, praise count, the config's frame) and shimmers. */
    public void refreshTopOne() {
        updateVisibility();
        if (topOneInfo == null) return;
        bindAvatar(actorAvatar, topOneInfo.actorInfo);
        bindAvatar(userAvatar, topOneInfo.userInfo);
        setPraiseCount(topOneInfo.praiseCount);
        if (config != null && config.value != null && !config.value.isEmpty()) {
            loadBadge(actorBadge, config.value.get(0).goldUrl);
            loadBadge(userBadge, config.value.get(0).silverUrl);
        }
        startShimmer();
    }

    private void loadBadge(ImageView view, String url) {
        view.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            GlideImageUtil.loadImage(getContext(), url, view);
        }
    }

    private void bindAvatar(ImageView view, HourTopRankInfo info) {
        view.setVisibility(info == null ? GONE : VISIBLE);
        if (info != null) {
            GlideImageUtil.loadImage(getContext(), info.portrait, view);
        }
    }

    private void startShimmer() {
        if (shimmer != null) {
            shimmer.cancel();
        }
        shimmer = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f, 1f);
        shimmer.setDuration(800);
        shimmer.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && !shimmered) {
                    shimmered = true;
                    ObjectUtils.ifNotEmpty(listener, EntranceListener::onFirstShimmerComplete);
                }
            }
        });
        shimmer.start();
    }

    /** Back to the first state: nothing shown, the next top-one shimmers as the first again. */
    public void reset() {
        if (shimmer != null) {
            shimmer.cancel();
        }
        shimmered = false;
        pkStarted = false;
        topOneInfo = null;
        state = HourRankEntranceState.close;
        updateVisibility();
    }

    public void startPk() {
        pkStarted = true;
        updateVisibility();
    }

    public void endPk() {
        pkStarted = false;
        updateVisibility();
    }

    public void release() {
        if (shimmer != null) {
            shimmer.cancel();
            shimmer = null;
        }
        listener = null;
    }
}
