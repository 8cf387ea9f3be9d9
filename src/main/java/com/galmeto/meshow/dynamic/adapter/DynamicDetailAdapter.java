/*
 * Feeds a RecyclerView with a header row for one news item (UserNews), then that item's comments,
 * then a trailing load-more row while more pages may exist and at least one comment is loaded.
 * Callers set the news with setUserNews or updateNews and grow the list with appendComments.
 * updateComment, removeComment, praiseComment and cancelPraiseComment edit the shared comments
 * list and the news counters in place, then refresh rows. Header and comment taps are forwarded to
 * ActionListener and CommentClickListener, while praise changes and news updates are submitted as
 * requests through CallbackRegistry. Scroll state is broadcast on the EventBus, and a header video
 * tap opens a DynamicVideoDetail dialog whose visibility decides whether the inline player reports
 * itself prepared.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.CommentEntry;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.dynamic.DynamicVideoDetail;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.room.request.SessionIdRequest;
import com.galmeto.meshow.widget.DynamicContentView;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row 0 is always the header, so adapter position p maps to comments.get(p - 1) for comment rows.
 */
public class DynamicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected RecyclerView recyclerView;
    protected CommentClickListener commentClickListener;
    protected ActionListener actionListener;
    protected UserNews userNews;
    /**
     * Comment rows in display order; new comments from updateComment go to index 0 and pages from
     * appendComments go to the end.
     */
    protected List<NewsComment> comments = new ArrayList<>();
    /**
     * Starts true, so the load-more row shows as soon as comments exist, until appendComments
     * passes false.
     */
    protected boolean hasMore = true;
    /**
     * Ids of comments whose like animation has not played yet; bindCommentView plays it once and
     * removes every matching entry, so duplicates do not replay.
     */
    protected ArrayList<Long> likedCommentIds = new ArrayList<>();
    private VideoPlaybackSource videoPlayerProvider;
    private String pageSource;
    /**
     * Full-screen video dialog, created on the first header video tap and reset to null when it is
     * dismissed.
     */
    private DynamicVideoDetail detailDialog;
    private long viewerId;

    public DynamicDetailAdapter(Context context, RecyclerView recyclerView, VideoPlaybackSource videoPlaybackSource) {
        this.context = context;
        this.recyclerView = recyclerView;
        // Wraps the given source so the header's inline player reports itself unprepared while the
        // detail dialog is showing. Player and position are delegated, giving null and 0 when no
        // source was passed.
        videoPlayerProvider = new VideoPlaybackSource() {
            @Override
            public boolean isPrepared() {
                return detailDialog == null || !detailDialog.isDialogShowing();
            }

            @Override
            public TextureVideoPlayer getPlayer() {
                return videoPlaybackSource != null ? videoPlaybackSource.getPlayer() : null;
            }

            @Override
            public long getPosition() {
                return videoPlaybackSource != null ? videoPlaybackSource.getPosition() : 0;
            }
        };
        // Posts an EventMessage with true while the list is dragged or settling and false once it
        // is idle, both under the same message code.
        this.recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener(){
                    @Override
                    public  void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        switch (newState){
                            case RecyclerView.SCROLL_STATE_IDLE:
                                EventBus.post(new EventMessage(false, -65392));
                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                EventBus.post(new EventMessage(true, -65392));
                                break;

                        }
                    }
                }
        );

    }

    /**
     * Returns the live backing list, not a copy; a caller that changes it must call a notify
     * method itself.
     */
    public List<NewsComment> getData(){
        return comments;
    }

    @Override
    public int getItemCount() {
        // Counts the comments plus the header, plus one load-more row only when hasMore is true
        // and comments exist. Example: 3 comments with hasMore gives 5 rows (header, 3 comments,
        // load-more); no comments gives 1 row, the header only.
        return (hasMore && comments.size() > 0) ? comments.size() + 2 : comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with a count of 1 the single row is the header even
        // when hasMore is true.
        if (position == 0) {
            return ItemType.ITEM_TYPE_HEADER.ordinal();
        } else if (position == getItemCount() - 1) {
            // The last row is the load-more row only while hasMore is true; otherwise it is the
            // last comment.
            return hasMore ? ItemType.ITEM_TYPE_LOAD_MORE.ordinal() : ItemType.ITEM_TYPE_ITEM.ordinal();
        }
        return ItemType.ITEM_TYPE_ITEM.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header binds only after the news is set; the content view is refreshed before the
        // counter bar.
        if (holder instanceof HeaderViewHolder) {
            if (userNews != null) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.dynamicContentView.refreshData(userNews, 2);
                bindHeaderView((HeaderViewHolder) holder, position);
            }
        }
        if (holder instanceof CommentViewHolder) {
            bindCommentView((CommentViewHolder) holder, position);
        }
        if (holder instanceof LoadMoreViewHolder) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are ItemType ordinals, matching the values returned by getItemViewType.
        if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_detail_item_new, parent, false);
            return new HeaderViewHolder(headerView);
        }
        if (viewType == ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
            View loadMoreView = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_item_loadmore, parent, false);
            return new LoadMoreViewHolder(loadMoreView);
        }
        View commentView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_detail_item, parent, false);
        return new CommentViewHolder(commentView);
    }

    /**
     * Changes the flag only when the shown news belongs to that user; a full refresh then rebinds
     * the header.
     */
    public void markFollowed(long userId) {
        if (userNews != null && userNews.userId == userId) {
            userNews.isFollowed = 1;
            notifyDataSetChanged();
        }
    }

    public void markUnfollowed(long userId) {
        if (userNews != null && userNews.userId == userId) {
            userNews.isFollowed = 0;
            notifyDataSetChanged();
        }
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void addLikedCommentId(long commentId) {
        likedCommentIds.add(commentId);
    }

    /**
     * Submits a SessionIdRequest keyed by the comment id; its parser carries the row position and
     * the comment as extras for whatever handles the result.
     */
    public void sendCommentRequest(NewsComment comment, int position) {
        SessionIdRequest request = new SessionIdRequest(context, comment.commentId) {
            @Override
            public JsonParser createResult() {
                JsonParser jsonParser = new TagCodeParser();
                jsonParser.putExtra("position", position);
                jsonParser.putExtra("NewsComment", comment);
                return jsonParser;
            }
        };
        TaskDispatcher.getInstance().submit(request);
    }

    /**
     * A new news item drops every loaded comment; hasMore keeps its previous value.
     */
    public void setUserNews(UserNews userNews) {
        this.userNews = userNews;
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * Removal uses the list's equals-based remove; the news commentCount is decremented and all
     * rows rebind.
     */
    public void removeComment(NewsComment comment){
        if(comments != null){
            comments.remove(comment);
            if(userNews != null){
                userNews.commentCount --;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the news and refreshes, then submits a request whose CommentEntry payload holds the
     * news id in commentTime and the praise flag in selected. With null news, the entry keeps its
     * defaults.
     */
    public void updateNews(UserNews news) {
        this.userNews = news;
        notifyDataSetChanged();
        CommentEntry entry = new CommentEntry();
        if (userNews != null) {
            entry.commentTime = userNews.newsId;
            entry.selected = userNews.isPraise;
        }
        BaseRequest request = new BaseRequest() {
            @Override
            public int getRequestId() {
                return -65481;
            }

            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder resultHolder = new ParseResultHolder();
                resultHolder.setPayload(entry);
                return resultHolder;
            }
        };
        CallbackRegistry.getInstance().submitRequest(request);
    }

    /**
     * Counts loaded comments only, excluding the header and load-more rows.
     */
    public int getCommentCount() {
        return comments.size();
    }

    @NBSInstrumented
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        DynamicContentView dynamicContentView;
        View followLayout;
        View commentLayout;
        View shareLayout;
        View moreLayout;
        ImageView followIcon;
        TextView followText;
        TextView commentText;
        TextView shareText;
        TextView titleText;

        HeaderViewHolder(View view) {
            super(view);
            dynamicContentView = view.findViewById(R.id.dynamic_content_view);
            // Marks the content view as the detail variant and gives it the wrapping provider,
            // whose isPrepared is false while the dialog is open.
            dynamicContentView.setIsDetail(true);
            dynamicContentView.setDynamicVideoPlayerListener(videoPlayerProvider);
            dynamicContentView.setOnDynamicClickListener(new DynamicContentView.DynamicVideoListener() {
                @Override
                public void onVideoPlay(long position, int dataState, TextureVideoPlayer player) {
                    // The dialog is built once and reused. On dismiss, it rebinds the header row
                    // (position 0) and clears the field, so the next tap builds a fresh dialog.
                    if (detailDialog == null) {
                        detailDialog = new DynamicVideoDetail(context, videoPlayerProvider);
                        detailDialog.setDismissCallback(new DynamicVideoDetail.DismissCallback() {
                            @Override
                            public void onDismiss() {
                                notifyItemChanged(0);
                                detailDialog = null;
                            }
                        });
                    }
                    // Opens the dialog for this news item at the playback position reported by the
                    // content view.
                    detailDialog.setFromPageId(pageSource).showDetail(null, userNews, position).show();
                }

                @Override
                public void onVideoStop(TextureVideoPlayer player) {

                }

                @Override
                public void onContentTap() {
                    if (actionListener != null) {
                        actionListener.onMoreClick();
                    }
                }
            });
            View layout = view.findViewById(R.id.share_white_layout);
            followLayout = view.findViewById(R.id.white_share_follow_ly);
            commentLayout = view.findViewById(R.id.white_share_comment_ly);
            shareLayout = view.findViewById(R.id.white_share_share_ly);
            moreLayout = view.findViewById(R.id.white_share_more_ly);
            followLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            moreLayout.setOnClickListener(this);
            followIcon = view.findViewById(R.id.white_share_follow_img);
            followText = view.findViewById(R.id.white_share_follow_tv);
            commentText = view.findViewById(R.id.white_share_comment_tv);
            shareText = view.findViewById(R.id.white_share_share_tv);
            titleText = view.findViewById(R.id.content_title_tv);

        }

        @Override
        public void onClick(View v) {
            // The enter and exit calls bracket the click handling for the NBS instrumentation
            // agent.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Each of the four layouts routes to one ActionListener method; with no listener set,
            // every tap is ignored.
            if (v == followLayout) {
                if (actionListener != null) {
                    actionListener.onMoreClick();
                }
            } else if (v == commentLayout) {
                if (actionListener != null) {
                    actionListener.onShareClick();
                }
            } else if (v == shareLayout) {
                if (actionListener != null) {
                    actionListener.onFollowClick();
                }
            } else if (v == moreLayout) {
                if (actionListener != null) {
                    actionListener.onCommentClick();
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Holds the views of one comment row; bindCommentView fills them.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        ImageView siteAdminIcon;
        ImageView zanIcon;
        TextView contentText;
        TextView userNameText;
        TextView zanText;
        TextView commentTimeText;

        CommentViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatar);
            siteAdminIcon = view.findViewById(R.id.site_admin_img);
            zanIcon = view.findViewById(R.id.zan_img);
            contentText = view.findViewById(R.id.textView);
            userNameText = view.findViewById(R.id.user_name);
            zanText = view.findViewById(R.id.zan_tv);
            commentTimeText = view.findViewById(R.id.comment_time);
        }
    }

    /**
     * Holds the inflated load-more view; onBindViewHolder binds nothing to it.
     */
    public class LoadMoreViewHolder extends  RecyclerView.ViewHolder{

        LoadMoreViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Linear search by commentId that returns the stored instance, or null if none matches; the
     * argument must be non-null.
     */
    public NewsComment findComment(NewsComment comment) {
        for (int i = 0; i < comments.size(); i++) {
            NewsComment c = comments.get(i);
            if (c.commentId == comment.commentId) {
                return c;
            }
        }
        return null;
    }

    /**
     * Reads the praise flag from the loaded copy with the same id, not from the argument; a null
     * argument or a comment that is not loaded yields false.
     */
    public boolean isCommentPraised(NewsComment comment) {
        if (comment == null) {
            return false;
        }
        for (int i = 0; i < comments.size(); i++) {
            NewsComment c = comments.get(i);
            if (comment.commentId == c.commentId) {
                if (c.isPraise == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the comment locally through updateComment first, so the row shows its new state
     * before the request is submitted. A comment not yet loaded is inserted at the top. The
     * payload holds the news id in commentTime plus the comment.
     */
    public void praiseComment(final NewsComment comment) {
        updateComment(comment);
        final CommentEntry entry = new CommentEntry();
        if (userNews != null) {
            entry.commentTime = userNews.newsId;
        }
        entry.comment = comment;
        BaseRequest request = new BaseRequest() {
            @Override
            public int getRequestId() {
                return -65518;
            }

            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder resultHolder = new ParseResultHolder();
                resultHolder.setPayload(entry);
                return resultHolder;
            }
        };
        CallbackRegistry.getInstance().submitRequest(request);
    }

    /**
     * Same flow as praiseComment under a different request id. The row shows whatever isPraise the
     * passed comment holds, because updateComment stores that instance as is.
     */
    public void cancelPraiseComment(final NewsComment comment) {
        updateComment(comment);
        final CommentEntry entry = new CommentEntry();
        if (userNews != null) {
            entry.commentTime = userNews.newsId;
        }
        entry.comment = comment;
        BaseRequest request = new BaseRequest() {
            @Override
            public int getRequestId() {
                return -65519;
            }

            @Override
            public ParseResultHolder createResult() {
                ParseResultHolder resultHolder = new ParseResultHolder();
                resultHolder.setPayload(entry);
                return resultHolder;
            }
        };
        CallbackRegistry.getInstance().submitRequest(request);
    }

    public void setCommentClickListener(CommentClickListener listener) {
        this.commentClickListener = listener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Adds a page at the end and records whether a later page exists, which decides whether the
     * load-more row appears. A null list throws from addAll.
     */
    public void appendComments(List<NewsComment> newComments, boolean hasMore) {
        comments.addAll(newComments);
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Fills the header bar from the news. The like slot shows the praise count, or the like label
     * when the count is 0, with a lit icon and accent color when praised. The title reads the
     * comment label plus the count in parentheses, for example " (3)" for 3 comments, and is empty
     * when there are none.
     */
    public void bindHeaderView(HeaderViewHolder viewHolder, int position) {
        if (userNews == null) {
            return;
        }
        viewHolder.followText.setText(userNews.praiseCount > 0 ? String.valueOf(userNews.praiseCount) : context.getString(R.string.zan));
        Drawable followDrawable = userNews.isPraise ? context.getResources().getDrawable(R.drawable.kk_dynamic_like_light_icon) :
                context.getResources().getDrawable(R.drawable.kk_dynamic_like_gray_icon);
        viewHolder.followText.setTextColor(userNews.isPraise ? context.getResources().getColor(R.color.kk_df2a8b) : context.getResources().getColor(R.color.kk_333333));
        viewHolder.followIcon.setImageDrawable(followDrawable);
        String comment = context.getResources().getString(R.string.comment);
        String title = userNews.commentCount > 0 ? comment + " (" + userNews.commentCount + ")" : "";
        viewHolder.titleText.setText(title);
        if (userNews.praiseCount > 0) {
            viewHolder.followText.setText(String.valueOf(userNews.praiseCount));
        }
        if (userNews.commentCount > 0) {
            viewHolder.commentText.setText(String.valueOf(userNews.commentCount));
        } else {
            viewHolder.commentText.setText(context.getResources().getString(R.string.comment));
        }
    }

    public void bindCommentView(CommentViewHolder commentViewHolder, int position) {
        // Row p shows comments.get(p - 1) because the header occupies row 0.
        final NewsComment comment = comments.get(position - 1);
        commentViewHolder.userNameText.setText(comment.nickname);
        commentViewHolder.contentText.setText(comment.content);
        GlideImageUtil.loadImage(context, comment.portrait_path, commentViewHolder.avatarView);
        // The badge depends on the news author's siteAdmin, not the commenter's, so every comment
        // row shows the same badge; userNews must be set before comment rows bind. Value 4, or 7,
        // 8 or 9, gives the official icon, 5 and 11 each give their own icon, and any other value
        // hides the badge.
        if (userNews.siteAdmin != 4){
            switch (userNews.siteAdmin){
                case 5:{
                    commentViewHolder.siteAdminIcon.setVisibility(View.VISIBLE);
                    GlideHelper.getGlideRequests(context.getApplicationContext()).load(R.drawable.kk_room_agency_icon).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(commentViewHolder.siteAdminIcon);
                    break;
                }
                case 11:{
                    commentViewHolder.siteAdminIcon.setVisibility(View.VISIBLE);
                    GlideHelper.getGlideRequests(context.getApplicationContext()).load(R.drawable.kk_agency_assistant_icon).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(commentViewHolder.siteAdminIcon);
                    break;
                }
                case 7:
                case 8:
                case 9:{
                    commentViewHolder.siteAdminIcon.setVisibility(View.VISIBLE);
                    GlideHelper.getGlideRequests(context.getApplicationContext()).load(R.drawable.kk_room_offical_icon).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(commentViewHolder.siteAdminIcon);
                    break;
                }
                default:{
                    commentViewHolder.siteAdminIcon.setVisibility(View.GONE);
                    break;
                }
            }
        } else{
            commentViewHolder.siteAdminIcon.setVisibility(View.VISIBLE);
            GlideHelper.getGlideRequests(context.getApplicationContext()).load(R.drawable.kk_room_offical_icon).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(commentViewHolder.siteAdminIcon);
        }
        // Shows the praise count when it is positive and the like label otherwise.
        commentViewHolder.zanText.setText(String.valueOf(comment.praiseNum > 0 ? comment.praiseNum : context.getString(R.string.zan)));
        if (comment.isPraise == 1) {
            commentViewHolder.zanText.setTextColor(context.getResources().getColor(R.color.kk_d9298b));
            commentViewHolder.zanIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_dynamic_like_comment_l_icon));
            // For a praised comment whose id is queued, the bounce plays once and the id is
            // removed, so later rebinds of the row do not replay it.
            Iterator<Long> iterator = likedCommentIds.iterator();
            while (iterator.hasNext()) {
                Long id = iterator.next();
                if (comment.commentId == id) {
                    playLikeAnimation(commentViewHolder.zanIcon);
                    iterator.remove();
                }
            }
        } else {
            commentViewHolder.zanText.setTextColor(context.getResources().getColor(R.color.kk_a8aab3));
            commentViewHolder.zanIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.kk_dynamic_like_comment_n_icon));
        }
        // An avatar tap reports the commenter's user id, but only when an ActionListener is set.
        commentViewHolder.avatarView.setOnClickListener(view ->  ObjectUtils.ifNotEmpty(actionListener, actionListener1 -> actionListener1.onAvatarClick(comment.userId)));
        commentViewHolder.commentTimeText.setText(AppUtils.formatTimeAgo(context, comment.commentTime));
        // A like tap reports the comment and its adapter position, header included, to onZanClick.
        commentViewHolder.zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (actionListener != null) {
                    actionListener.onZanClick(comment, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        commentViewHolder.itemView.setOnClickListener(view -> {
            // Clicks act only for the news item's author or the comment's author. Everyone else is
            // ignored.
            if ((userNews == null || userNews.userId != CommonSetting.getInstance().getCurrentUserId()) && comment.userId != CommonSetting.getInstance().getCurrentUserId()) {
                return;
            }
            if (commentClickListener != null) {
                // Stamps the news id on the stored comment, then passes it on with its index in
                // comments (position - 1, header excluded).
                NewsComment comment1 = comments.get(position - 1);
                if (userNews != null) {
                    comment1.newsId = userNews.newsId;
                }
                commentClickListener.onCommentClick(comments.get(position - 1), position - 1);
            }
        });
    }

    /**
     * Scales the view through 1, 1.7, 1, 1.3 and back to 1 over 800 ms, a double bounce that ends
     * at normal size.
     */
    public void playLikeAnimation(final View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 1.7f, 1f, 1.3f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        valueAnimator.setDuration(800);
        valueAnimator.start();
    }

    /**
     * A comment with a matching id is replaced in place and only its row is refreshed. An unknown
     * comment is inserted at the top, increments the news commentCount, rebinds every row and
     * scrolls to row 1, the first comment. Example: a match at index 2 refreshes row 3.
     */
    public void updateComment(NewsComment comment) {
        boolean isUpdate = false;
        boolean isAdd = true;
        int position = 0;
        for (int i = 0; i < comments.size(); i++) {
            NewsComment c = comments.get(i);
            if (c.commentId == comment.commentId) {
                isUpdate = true;
                // Removing and re-adding at the same index keeps the order while storing the
                // caller's instance.
                comments.remove(c);
                comments.add(i, comment);
                position = i + 1;
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            comments.add(0, comment);
            if (userNews != null) {
                userNews.commentCount++;
            }
        }
        if (isUpdate) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
        if (isAdd) {
            recyclerView.smoothScrollToPosition(1);
        }
    }

    /**
     * The ordinals serve as view type ids in both getItemViewType and onCreateViewHolder.
     */
    public enum ItemType {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_ITEM,
        ITEM_TYPE_LOAD_MORE
    }

    /**
     * Receives a comment row tap with the comment and its index in the comment list.
     */
    public interface CommentClickListener {
        void onCommentClick(NewsComment comment, int position);
    }

    /**
     * Receives taps from the header bar, the header content, comment avatars and like icons.
     */
    public interface ActionListener {

        void onZanClick(NewsComment comment, int position);

        void onAvatarClick(long userId);

        void onFollowClick();

        void onCommentClick();

        void onShareClick();

        void onMoreClick();
    }
}
