/*
 * Drives a RecyclerView for a video post's detail screen: row 0 is a header holding a
 * TextureVideoPlayer with a shared DynamicVideoControlView overlay, then comment rows, an optional
 * load-more row and a closing bottom row. bindNews resets the post and the comment list, and
 * addComments appends a page and recomputes hasMore; both trigger notifyDataSetChanged, which
 * rebinds the header. On rebind the header either adopts the player held by the
 * VideoPlaybackSource, when that player is already on the same post and URL, or keeps or creates
 * its own player and sets the path. Taps from the header, the control view and comment rows all go
 * to one VideoActionListener, which setActionListener can build from an ActionListener. A scroll
 * listener posts an event on each scroll state change until destroy removes it.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.CommentEntry;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.dynamic.DynamicVideoControlView;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoLayoutUtils;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

public class DynamicVideoAdapter extends DynamicDetailAdapter {
    public static final String TAG = "r";
    /**
     * Expected comment total, copied from the post's commentCount in bindNews; addComments
     * compares loadedCount with it to set hasMore.
     */
    public int totalComments;
    public int loadedCount;
    /**
     * Armed by updateNews and cleared by bindHeader once the like animation starts, so later
     * rebinds of the same liked post don't replay it.
     */
    public boolean playLikeAnim=false;
    /**
     * Set by bindNews and applied to whichever player the header ends up using, overriding the
     * overflow-based mode set earlier in bindHeader.
     */
    public boolean fullScreen = true;
    /**
     * Start offset for the header's own player, applied only on the first header bind.
     */
    public long playPosition = 0;
    /**
     * Most recently created header holder; releasePlayer and the looping completion callback reach
     * the player through it.
     */
    protected HeaderViewHolder headerHolder;
    /**
     * True until the first bindHeader finishes; the first bind restarts or seeks the player, while
     * later binds only reattach or set the path.
     */
    public boolean firstBind=true;

    // 视频内容控制层
    private DynamicVideoControlView controlView;
    /**
     * Callbacks the adapter fires for user actions on the header, the control overlay and comment
     * rows; a null listener makes every tap a no-op.
     */
    public interface VideoActionListener {
        void onShareClick();
        void onLikeClick();
        void onCommentClick();
        void onCommentItemClick(NewsComment newsComment, int position);
        void onAvatarClick(long userId);
        void onControlsVisibilityChanged(boolean isVisible);
        void onNextVideo();

        void onDetailClick();
        void onMoreClick();
    }

    protected VideoActionListener listener;
    /**
     * Only completion acts: it loops the header player by releasing and starting it again, when
     * the player has a URL and AppUtils.canAutoPlay() allows it.
     */
    private TextureVideoPlayer.VideoPlayerStatusListener statusListener = new TextureVideoPlayer.VideoPlayerStatusListener() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onPlaying() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onCompletion(KkIMediaPlayer iMediaPlayer) {
            // 循环播放视频
            TextureVideoPlayer textureVideoPlayer = headerHolder.videoPlayer;
            if (headerHolder.videoPlayer != null && !TextUtils.isEmpty(textureVideoPlayer.getUrl()) && AppUtils.canAutoPlay()) {
                headerHolder.videoPlayer.release();
                headerHolder.videoPlayer.start();
            }
        }
    };

    /**
     * Ordinals serve as the view type ids in getItemViewType and onCreateViewHolder, so reordering
     * the constants changes the ids.
     */
    public enum ItemType {
        ITEM_TYPE_HEADER, ITEM_TYPE_ITEM, ITEM_TYPE_BOTTOM, ITEM_TYPE_LOAD_MORE;
    }
    protected VideoPlaybackSource playbackSource;

    /**
     * Registers the scroll listener on the given RecyclerView; destroy must be called to
     * unregister it. The blur of radius 25 is applied to the video cover in bindHeader.
     */
    public DynamicVideoAdapter(Context c, RecyclerView rv, VideoPlaybackSource source) {
        super(c, rv, source);
        playbackSource = source;
        rv.addOnScrollListener(scrollListener);
        blurTransformation = new BlurTransformation(25);
    }

    /**
     * Stops the shared control view's animators and detaches the scroll listener; safe to call
     * before any header was created.
     */
    public void destroy() {
        if (controlView != null) {
            controlView.releaseAnimators();
        }
        if (null != recyclerView && null != scrollListener) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    protected TextureVideoPlayer.VideoPlayerStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * Does nothing until onCreateViewHolder has built a header.
     */
    public void releasePlayer() {
        if (headerHolder != null)
            headerHolder.videoPlayer.release();
    }

    public void hideControlGuide() {
        if (controlView != null)
            controlView.hideGuide();
    }

    @Override
    public int getItemCount() {
        // Rows are header + comments + bottom, plus a load-more row only when more pages exist and
        // at least one comment is loaded. Example: 5 comments with hasMore gives 8 rows: header at
        // 0, comments at 1–5, load-more at 6, bottom at 7.
        int itemCount = 0;
        if (hasMore && comments.size() > 0)
            itemCount = comments.size() + 3;
        else
            itemCount = comments.size() + 2;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ItemType.ITEM_TYPE_HEADER.ordinal(); // 顶部视频内容

        if (position == getItemCount() - 1)
            return ItemType.ITEM_TYPE_BOTTOM.ordinal();// 底部让后列表最后一项美观

        // The second-to-last row is load-more when hasMore is set; otherwise it is the last
        // comment. With 5 comments and no more pages there are 7 rows, and position 5 is comment
        // index 4.
        if (position == getItemCount() - 2) {
            if (hasMore)
                return ItemType.ITEM_TYPE_LOAD_MORE.ordinal();
            else
                return ItemType.ITEM_TYPE_ITEM.ordinal();// 评论
        }

        return ItemType.ITEM_TYPE_ITEM.ordinal();// 评论
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder)
            bindCommentView((CommentViewHolder) holder, position);

        if (holder instanceof HeaderViewHolder)
            bindHeader((HeaderViewHolder) holder, position);

        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // Hides the load-more row while the comment list is empty.
            if (comments.size() == 0) {
                loadMoreViewHolder.itemView.setVisibility(View.GONE);
            } else {
                loadMoreViewHolder.itemView.setVisibility(View.VISIBLE);
                ImLogger.debug(TAG, "show load more");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_header,
                    parent, false);
            // The header holder is kept so that releasePlayer and the completion loop can reach
            // its player.
            headerHolder = new HeaderViewHolder(view);
            return headerHolder;
        } else if (viewType == ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_item_loadmore,
                    parent, false);
            return new LoadMoreViewHolder(view);
        } else if (viewType == ItemType.ITEM_TYPE_BOTTOM.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_bottom,
                    parent, false);
            return new BottomViewHolder(view);
        } else {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_detail_item, parent, false);
            return new CommentViewHolder(view);
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View view) {
            super(view);
        }
    }

    public void setDetailMode(int mode) {
        if (controlView != null)
            controlView.setDetailMode(mode);
    }

    /**
     * Posts one event id with true while the list is dragged or settling and false once it is
     * idle, so subscribers can react to scrolling starting and stopping.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    EventBus.post(new EventMessage(false, -65392));
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING: // 正在被外部拖拽,一般为用户正在用手指滚动
                case RecyclerView.SCROLL_STATE_SETTLING: // 自动滚动，开始松手后的惯性滚动
                    EventBus.post(new EventMessage(true, -65392));
                    break;
            }
        }
    };

    /**
     * Appends a page without filtering duplicates and recomputes hasMore. Example: total 30, first
     * page of 20 leaves hasMore true; the next 10 reach 30 and clear it.
     */
    public void addComments(List<NewsComment> newComments) {
        comments.addAll(newComments);
        loadedCount = comments.size();
        if (loadedCount >= totalComments)
            hasMore = false;
        else
            hasMore = true;
        notifyDataSetChanged();
    }

    /**
     * Starts a new post: ignores null, empties the comment list and stores the playback offset and
     * full-screen flag for the next header bind. hasMore is left as it was until addComments runs.
     */
    public void bindNews(UserNews news,long position,boolean isFull) {
        if (news == null) return;

        userNews = news;
        loadedCount = 0;
        totalComments = news.commentCount;
        comments.clear();
        playPosition = position;
        fullScreen = isFull;
        notifyDataSetChanged();
    }

    @Override
    public void updateNews(UserNews news) {
        userNews = news;
        playLikeAnim = true;
        notifyDataSetChanged();

        CommentEntry commentEntry = new CommentEntry();
        if (userNews != null) {
            // The post id travels in commentTime and the like state in selected.
            commentEntry.commentTime = userNews.newsId;
            commentEntry.selected = userNews.isPraise;
        }

        BaseRequest request = new BaseRequest() {
            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder resultHolder = new ParseResultHolder();
                resultHolder.setPayload(commentEntry);
                return resultHolder;
            }

            @Override
            public int getRequestId() {
                return -65481;
            }
        };

        CallbackRegistry.getInstance().submitRequest(request);
    }

    /**
     * The detail screen's listener: the header's actions plus the video controls' like, next and
     * scroll lock. Set through setActionListener, it also receives the video actions.
     */
    public interface ActionListener extends DynamicDetailAdapter.ActionListener {
        void onLikeClick();

        void onNextClick();

        void onScrollEnabledChanged(boolean isScroll);
    }

    @Override
    public void setActionListener(DynamicDetailAdapter.ActionListener actionListener) {
        super.setActionListener(actionListener);
        if (!(actionListener instanceof ActionListener)) {
            return;
        }
        ActionListener l = (ActionListener) actionListener;
        setVideoListener(new VideoActionListener() {
            public void onShareClick() { l.onShareClick(); }
            public void onLikeClick() { l.onLikeClick(); }
            public void onCommentClick() { l.onCommentClick(); }
            public void onCommentItemClick(NewsComment comment, int position) { l.onZanClick(comment, position); }
            public void onAvatarClick(long userId) { l.onAvatarClick(userId); }
            public void onControlsVisibilityChanged(boolean isVisible) { l.onScrollEnabledChanged(isVisible); }
            public void onNextVideo() { l.onNextClick(); }
            public void onDetailClick() { l.onShareClick(); }
            public void onMoreClick() { l.onMoreClick(); }
        });
    }

    public void setVideoListener(VideoActionListener listener) {
        this.listener = listener;
    }

    /**
     * The constructor wires four tap targets to this holder and attaches the adapter-wide control
     * view to the inflated player after resetting it.
     */
    @NBSInstrumented
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout headerLayout;
        TextureVideoPlayer videoPlayer;
        RelativeLayout videoRoot;
        TextView timeText;
        LinearLayout shareWhiteLayout;
        LinearLayout likeLayout, commentLayout;
        View shareLayout, moreLayout;
        ImageView likeIcon;
        TextView likeText, commentText, contentTitleText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.header_layout);
            ImageView videoBg = itemView.findViewById(R.id.kk_dynamic_video_bg);
            videoPlayer = itemView.findViewById(R.id.dynamic_video);
            videoPlayer.setVideoPlayerStatusListener(getStatusListener());
            videoRoot = itemView.findViewById(R.id.dynamic_video_root);
            timeText = itemView.findViewById(R.id.time);
            shareWhiteLayout = itemView.findViewById(R.id.share_white_layout);
            likeLayout = itemView.findViewById(R.id.white_share_follow_ly);
            commentLayout = itemView.findViewById(R.id.white_share_comment_ly);
            shareLayout = itemView.findViewById(R.id.white_share_share_ly);
            moreLayout = itemView.findViewById(R.id.white_share_more_ly);
            likeLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            moreLayout.setOnClickListener(this);
            likeIcon = itemView.findViewById(R.id.white_share_follow_img);
            likeText = itemView.findViewById(R.id.white_share_follow_tv);
            commentText = itemView.findViewById(R.id.white_share_comment_tv);
            TextView shareText = itemView.findViewById(R.id.white_share_share_tv);
            contentTitleText = itemView.findViewById(R.id.content_title_tv);

            videoPlayer.setVolumeOpen(true);
            // One control view is created per adapter and reused by every header holder, so its
            // state is reset here rather than rebuilt.
            if (controlView == null) {
                controlView = new DynamicVideoControlView(context);
            }
            controlView.reset();
            videoPlayer.setController(controlView);
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (view == commentLayout) {
                if (null != listener) {
                    listener.onCommentClick();
                }
            } else if (view == likeLayout) {
                if (null != listener) {
                    listener.onLikeClick();
                }
            } else if (view == shareLayout) {
                if (null != listener) {
                    listener.onDetailClick();
                }
            } else if (view == moreLayout) {
                if (null != listener) {
                    listener.onMoreClick();
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private BlurTransformation blurTransformation;

    /**
     * Sizes the header, fills the like and comment bar, installs the control callbacks, then picks
     * the player. If the source's player is on the same post and URL it is moved into this header;
     * otherwise the holder's player is kept or created and given the post's URL.
     */
    private void bindHeader(HeaderViewHolder viewHolder, int pos) {
        int contentHeight = VideoLayoutUtils.getContentHeight(context);

        // The content height is computed first, but nothing is changed when there is no post or no
        // media entry.
        if (userNews == null) return;

        MsgEntry msgEntry = userNews.mediaSource;
        if (msgEntry == null) return;

        // The media entry's sortOrder and status are used as the video width and height for the
        // overflow check below.
        int videoWidth = msgEntry.sortOrder;
        int videoHeight = msgEntry.status;

        // 播放窗口
        ViewGroup.LayoutParams layoutParams = viewHolder.headerLayout.getLayoutParams();
        // The header always takes the full content height from VideoLayoutUtils.
        layoutParams.height = contentHeight;
        viewHolder.headerLayout.setLayoutParams(layoutParams);

        // 详情关注评论分享栏
        viewHolder.shareWhiteLayout.setVisibility(View.GONE);
        controlView.setShareLayoutVisible(true);
        // 视频内容
        controlView.setNewData(userNews);

        viewHolder.videoPlayer.setPlayerFullScreen(VideoLayoutUtils.isVideoOverflow(context, videoWidth, videoHeight));
        viewHolder.timeText.setText(AppUtils.formatTimeAgo(context, userNews.publishedTime));

        String commentStr = context.getResources().getString(R.string.comment);
        // Shows the comment title with its count, e.g. a commentCount of 12 gives the comment
        // string followed by " (12)"; with no comments the title is hidden.
        if (userNews.commentCount > 0) {
            commentStr += (" (" + userNews.commentCount + ")");
            viewHolder.contentTitleText.setVisibility(View.VISIBLE);
            viewHolder.contentTitleText.setText(commentStr);
        } else {
            viewHolder.contentTitleText.setVisibility(View.GONE);
        }

        // 数据填充
        if (userNews.praiseCount > 0)
            viewHolder.likeText.setText(String.valueOf(userNews.praiseCount));
        else
            viewHolder.likeText.setText(context.getString(R.string.zan));

        Drawable likeDrawable;
        if (userNews.isPraise) {
            likeDrawable = context.getResources().getDrawable(R.drawable.kk_dynamic_like_light_icon);
        } else {
            likeDrawable = context.getResources().getDrawable(R.drawable.kk_dynamic_like_gray_icon);
        }
        viewHolder.likeIcon.setImageDrawable(likeDrawable);
        viewHolder.likeText.setTextColor(userNews.isPraise ? context.getResources().getColor(R.color.kk_da298b) : context.getResources().getColor(R.color.kk_333333));

        // 点赞动画
        if (userNews.isPraise && playLikeAnim) {
            playLikeAnimation(viewHolder.likeIcon);
            playLikeAnim = false;
        }

        Drawable shareDrawable;
        if (userNews.isPraise) {
            shareDrawable = context.getResources().getDrawable(R.drawable.kk_dynamic_like_light_icon);
        } else if (fullScreen) {
            shareDrawable = context.getResources().getDrawable(R.drawable.kk_dynamic_like_gray_icon_white);
        } else {
            shareDrawable = context.getResources().getDrawable(R.drawable.kk_dynamic_like_gray_icon);
        }

        // 视频封面
        GlideHelper.getGlideRequests(context).load(msgEntry.senderAvatar)
                .placeholder(R.drawable.kk_dynamic_video_detail_bg)
                .transform(blurTransformation).into(controlView.frameImage);

        if (userNews.praiseCount > 0) {
            viewHolder.likeText.setText(String.valueOf(userNews.praiseCount));
        }

        if (userNews.commentCount > 0) {
            viewHolder.commentText.setText(String.valueOf(userNews.commentCount));
        } else {
            viewHolder.commentText.setText(context.getString(R.string.comment));
        }

        // Rebuilt on every bind so callbacks read the current userNews. A double tap likes only
        // when the post isn't liked yet, and the visibility flag is inverted before being passed
        // on.
        controlView.setListener(new DynamicVideoControlView.ControlListener() {
            @Override
            public void onDoubleTap() {
                if (!userNews.isPraise && null != listener) {
                    listener.onLikeClick();
                }
            }

            @Override
            public void onNextVideo() {
                if (null != listener) {
                    listener.onNextVideo();
                }
            }

            @Override
            public void onShareClick() {
                if (null != listener) {
                    listener.onShareClick();
                }
            }

            @Override
            public void onLikeClick() {
                ImLogger.debug(TAG, "on press zan + isPraise = " + userNews.isPraise);
                if (null != listener) {
                    listener.onLikeClick();
                }
            }

            @Override
            public void onAvatarClick() {
                if (null != listener) {
                    listener.onAvatarClick(userNews.userId);
                }
            }

            @Override
            public void onCommentClick() {
                if (null != listener) {
                    listener.onCommentClick();
                }
            }

            @Override
            public void onDetailClick() {
                if (null != listener) {
                    listener.onDetailClick();
                }
            }

            @Override
            public void onControlsVisibilityChanged(boolean isShow) {
                if (null != listener) {
                    listener.onControlsVisibilityChanged(!isShow);
                }
            }
        });

        // A player already holding a different URL than the post's senderId is released before the
        // post's video is set up.
        if (viewHolder.videoPlayer != null && viewHolder.videoPlayer.getUrl() != null
                && !viewHolder.videoPlayer.getUrl().equals(userNews.mediaSource.senderId)) {
            viewHolder.videoPlayer.release();
        }

        // The source supplies an already-running player and the post id it belongs to; without a
        // source both stay empty and the else branch runs.
        long videoNewsId = 0;
        TextureVideoPlayer videoPlayer = null;
        if (playbackSource != null) {
            videoPlayer = playbackSource.getPlayer();
            videoNewsId = playbackSource.getPosition();
        }

        // 处理播放器
        if (videoNewsId == userNews.newsId && videoPlayer != null && videoPlayer.getUrl() != null &&
                videoPlayer.getUrl().equals(userNews.mediaSource.senderId)) {
            viewHolder.videoRoot.removeView(viewHolder.videoPlayer);

            if (videoPlayer.getParent() != null) {
                ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
            }
            viewHolder.videoPlayer = videoPlayer;
            viewHolder.videoPlayer.setPlayerFullScreen(fullScreen);
            viewHolder.videoPlayer.setVolumeOpen(true);
            viewHolder.videoPlayer.initView();
            final FrameLayout.LayoutParams layoutParam =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            viewHolder.videoPlayer.setController(controlView);
            viewHolder.videoPlayer.setVideoPlayerStatusListener(getStatusListener());
            controlView.startProgressTimer();

            viewHolder.videoRoot.addView(viewHolder.videoPlayer, 0, layoutParam);

            // 如果第一次播放的是外部传入的视频，需要进行特殊处理
            if (firstBind && (viewHolder.videoPlayer.getCurrentState() == 7
                || viewHolder.videoPlayer.getCurrentState() == 0
                || viewHolder.videoPlayer.getCurrentState() == -1)){
                viewHolder.videoPlayer.release();
                viewHolder.videoPlayer.setVideoPath(userNews.mediaSource.senderId,null);
                viewHolder.videoPlayer.start();

            } else {
                controlView.handleState(videoPlayer.getPlayerState(), videoPlayer.getCurrentState());
            }
        } else {
            // A new player is created only when the video root is empty, at index 0 and filling
            // the root.
            if (viewHolder.videoRoot.getChildCount() == 0) {
                viewHolder.videoPlayer = new TextureVideoPlayer(context);
                viewHolder.videoPlayer.setPlayerFullScreen(fullScreen);
                viewHolder.videoPlayer.setVolumeOpen(true);
                viewHolder.videoPlayer.initView();
                viewHolder.videoPlayer.setController(controlView);
                viewHolder.videoPlayer.setVideoPlayerStatusListener(getStatusListener());
                controlView.startProgressTimer();

                RelativeLayout.LayoutParams layoutParam =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                viewHolder.videoRoot.addView(viewHolder.videoPlayer, 0, layoutParam);
            }
            // On the first bind the player is released and seeded with playPosition before the
            // path is set.
            if (firstBind) {
                viewHolder.videoPlayer.release();
                viewHolder.videoPlayer.setStartPosition(playPosition);
            }

            viewHolder.videoPlayer.setVideoPath(userNews.mediaSource.senderId,null);
        }
        firstBind = false;
    }

    @Override
    public void bindCommentView(CommentViewHolder viewHolder, int position) {
        super.bindCommentView(viewHolder,position);
        NewsComment newsComment = comments.get(position - 1);
        if (newsComment != null) {
            viewHolder.avatarView.setOnClickListener(view -> ObjectUtils.ifNotEmpty(listener, listener -> listener.onAvatarClick(newsComment.userId)));
        }
        viewHolder.zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != listener) {
                    listener.onCommentItemClick(newsComment, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}
