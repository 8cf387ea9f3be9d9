/*
 * Shows the avatar, the follow and like animations and the like and comment counts for one news
 * item, and passes clicks to a DetailActionCallback set by the owner. setNewData refreshes all
 * shown state from a UserNews and re-arms the like button. When the news id changes, it resets the
 * share icon and schedules a task that loads a frame animation into it 1.5 s later.
 * DetailImageLoadListener caches the loaded drawable in animDrawable, so later runs of the task
 * just start it. cancelImageLoad and stopAllAnims remove the pending task and stop playback.
 */
package com.galmeto.meshow.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.image.ImageLoadManager;
import com.galmeto.kkcommon.widget.ScaleAvatarView;
import com.galmeto.sktv.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 动态详情界面中的用户头像，关注，点赞，评论，转发等信息的视图显示
 */
public class DynamicDetailWidget extends LinearLayout {

    private Context context;
    public interface DetailActionCallback {
        void onCommentClick();

        void onLikeClick();
        void onUnlikeClick();

        void onAvatarClick();

        void onShareClick();
    }

    /**
     * 头像
     */
    private ScaleAvatarView avatarView;

    /**
     * 关注动画
     */
    private LottieAnimationView followAnim;

    /**
     * 点赞动画
     */
    private LottieAnimationView likeAnim;

    /**
     * 点赞数显示文本
     */
    private TextView likeCountView;

    /**
     * 评论数显示文本
     */
    private TextView commentCountView;

    /**
     * 评论view
     */
    private View commentView;

    /**
     * 转发view
     */
    private View shareView;
    /**
     * 转发图片
     */
    ImageView shareImage;
    /**
     * Asset path of the frame animation that the startImageLoad task loads into shareImage.
     */
    private String placeholderPath = "assets://kktv/res/kk_dynamic_detail_whatsapp_anim.png";
    /**
     * 帧动画，加载完成后缓存
     */
    AnimDrawable animDrawable;

    /**
     * 加载帧动画任务指针
     */
    private volatile Runnable loadImageTask;

    private DetailActionCallback callback;

    /**
     * 是否已经被点赞
     */
    private boolean isPraised;

    /**
     * 是否可以处理点赞点击，点击后设为false，设置新数据时再设为true
     */
    private boolean likeReady;

    /**
     * 当前新闻id
     */
    private long newsId = 0;

    public DynamicDetailWidget(Context context) {
        this(context, null);
    }

    public DynamicDetailWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicDetailWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        inflate(context, R.layout.kk_view_dynamic_details_widget, this);
        avatarView = findViewById(R.id.kk_detail_avatar_image);
        avatarView.setSizes(AppUtils.dpToPxApp(40.0F), AppUtils.dpToPxApp(50.0F), AppUtils.dpToPxApp(50.0F));
        avatarView.setAvatarSize(AppUtils.dpToPxApp(40.0F));
        followAnim = findViewById(R.id.kk_detail_follow_anim);
        likeAnim = findViewById(R.id.kk_detail_like_anim);
        likeCountView = findViewById(R.id.kk_detail_like_count);
        commentCountView = findViewById(R.id.kk_detail_comment_count);
        commentView = findViewById(R.id.kk_detail_comment_view);
        shareView = findViewById(R.id.kk_detail_share_view);
        shareImage = findViewById(R.id.kk_detail_share_image);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check happens at click time, so clicks before setCallback are ignored
                // and the callback can be set or replaced after inflation.
                ObjectUtils.ifNotEmpty(callback, new ValueCallback<DetailActionCallback>() {
                    @Override
                    public void accept(DetailActionCallback value) {
                        callback.onAvatarClick();
                    }
                });
            }
        });
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectUtils.ifNotEmpty(callback, new ValueCallback<DetailActionCallback>() {
                    @Override
                    public void accept(DetailActionCallback value) {
                        callback.onCommentClick();
                    }
                });
            }
        });

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectUtils.ifNotEmpty(callback, new ValueCallback<DetailActionCallback>() {
                    @Override
                    public void accept(DetailActionCallback value) {
                        callback.onShareClick();
                    }
                });
            }
        });
        followAnim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });
        likeAnim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });
    }

    /**
     * 取消加载帧动画
     */
    public void cancelImageLoad() {
        // Removing and nulling the posted task makes the next startImageLoad build a fresh one; a
        // cached drawable is stopped but kept.
        if (loadImageTask != null) {
            removeCallbacks(loadImageTask);
            loadImageTask = null;
        }
        if (animDrawable != null) {
            animDrawable.stop();
        }
    }

    /**
     * 关注按钮点击事件，播放关注动画并回调
     */
    public void onFollowClick() {
        if (followAnim == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Taps are ignored while the follow animation is still playing.
        if (followAnim.isAnimating()) {
            return;
        }
        followAnim.playAnimation();
        callback.onLikeClick();
    }

    /**
     * 点赞按钮点击事件，未点赞时播放点赞动画，并回调
     */
    public void onLikeClick() {
        if (likeAnim == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        /*
         * 上次点击还未处理完或者正在播放动画就不处理
         */
        if (!likeReady || likeAnim.isAnimating()) {
            return;
        }
        // likeReady stays false until the next setNewData, so only one like tap is handled per
        // data update.
        likeReady = false;
        // The like animation plays only when the item is not yet praised.
        if (!this.isPraised) {
            callback.onUnlikeClick();
            likeAnim.playAnimation();
        } else {
            callback.onUnlikeClick();
        }
    }

    /**
     * 开始延迟加载帧动画
     */
    public void startImageLoad() {
        // The task is created once and reused, so removeCallbacks below can find an earlier
        // posting of the same task.
        if (loadImageTask == null) {
            loadImageTask = () -> {
                // The first run loads the asset through ImageLoadManager. Once
                // DetailImageLoadListener has cached the drawable, later runs show and start it
                // directly.
                if (animDrawable == null) {
                    ImageLoadManager.getInstance().loadInto(
                            placeholderPath,
                            shareImage,
                            new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE_SAFE).build(),
                            new ImageLoadManager.LoadConfig(1, true, true),
                            new DetailImageLoadListener(this)
                    );
                } else {
                    shareImage.setImageDrawable(animDrawable);
                    animDrawable.start();
                }
            };
        }
        removeCallbacks(loadImageTask);
        // Repeated calls within 1500 ms restart the delay instead of queuing several loads.
        postDelayed(loadImageTask, 1500);
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(DetailActionCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示新的动态详情信息，实际上只是设置视图显示而已
     *
     * @param usernews 新的动态详情
     */
    public void setNewData(UserNews usernews) {
        if (usernews == null) {
            return;
        }
        // Sets the field that onLikeClick reads; the local isPraised below is used only to choose
        // the like progress.
        isPraised = usernews.isPraise;
        likeReady = true;
        avatarView.setAvatar(usernews.portrait_path, usernews.gender, usernews.isOnline());
        boolean isFollowed = usernews.isFollowed == 1;
        boolean isPraised = usernews.isPraise;
        // Progress 1 shows the finished followed or liked frame and 0 the first frame, without
        // playing the animation.
        followAnim.setProgress(isFollowed ? 1 : 0);
        likeAnim.setProgress(isPraised ? 1 : 0);
        // A count of zero or less shows the label string instead of a number; for example
        // praiseCount 0 shows R.string.zan, and 12 shows "12".
        likeCountView.setText(usernews.praiseCount > 0 ? String.valueOf(usernews.praiseCount) : context.getString(R.string.zan));
        commentCountView.setText(usernews.commentCount > 0 ? String.valueOf(usernews.commentCount) : context.getString(R.string.comment));
        // 如果当前新闻对象和原对象不一致，重新加载帧动画
        if (!isCurrentNews(usernews)) {
            shareImage.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_dynamic_detail_whatsapp_n_icon));
            startImageLoad();
        }
        // Must stay after the isCurrentNews check, or that comparison would always match.
        newsId = usernews.newsId;
    }

    /**
     * 判断是否新闻对象相同
     *
     * @param userNews 新闻对象
     * @return 是否同一新闻对象
     */
    private boolean isCurrentNews(UserNews userNews) {
        if (userNews == null) {
            return false;
        }
        return userNews.newsId == newsId;
    }

    /**
     * 关闭点赞动画
     */
    public void stopLikeAnim() {
        if (likeAnim != null) {
            likeAnim.cancelAnimation();
        }
    }
    /**
     * 关闭关注动画
     */
    private void stopFollowAnim() {
        if (followAnim != null) {
            followAnim.cancelAnimation();
        }
    }

    /**
     * 关闭所有动画
     */
    public void stopAllAnims() {
        // Stops the like animation, removes the pending share-image task and stops its drawable,
        // then cancels the follow animation.
        stopLikeAnim();
        cancelImageLoad();
        stopFollowAnim();
    }
}
