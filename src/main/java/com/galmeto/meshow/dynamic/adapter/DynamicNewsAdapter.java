/*
 * Backs a paged ListView of news entries, each wrapped in a TaggedValue whose tag picks the row
 * type, and adds one extra footer row once the list is non-empty. Rows of type 0 are bound to a
 * DynamicContentCommentMoreView, and taps inside them open either a video detail dialog or an
 * action-menu dialog. Both paths first switch the single shared videoPlayer, recording
 * currentNewsId and releasing whichever player was active before. The videoHost object gives those
 * dialogs that shared player and news id, and tells them playback is not prepared while either
 * dialog is showing. Incoming events such as praise, follow, comment and delete update the
 * UserNews objects in items in place and then call notifyDataSetChanged.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.struct.CommentEntry;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.dynamic.CommentAction;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicVideoDetail;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.util.widget.NestedScrollListView;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;
import com.galmeto.meshow.widget.DynamicContentView;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicNewsAdapter extends LoadMoreAdapter<TaggedValue> {
    /**
     * User id passed to every DynamicVideoDetail this adapter opens; set through setSourceId.
     */
    private long sourceId;
    private Context context3;
    /**
     * The one player treated as active across all rows; each path that switches it first releases
     * the previous instance when a different player takes over.
     */
    private TextureVideoPlayer videoPlayer;
    /**
     * Opened lazily and reset to null by its own dismiss callback, so the next open builds a fresh
     * dialog.
     */
    private DynamicVideoDetail detailOpener;
    /**
     * Created lazily like detailOpener; its dismiss callback clears the field and may re-bind the
     * playing row.
     */
    private DynamicDetailDialog actionMenu;
    /**
     * newsId of the entry that owns videoPlayer; refreshPlayingItem searches the visible rows for
     * this id, and releaseAll resets it to 0.
     */
    private long currentNewsId;
    private ListView listView;
    /**
     * Reports not prepared whenever either dialog is on screen, so shared playback defers to the
     * dialog that is showing.
     */
    private VideoPlaybackSource videoHost = new VideoPlaybackSource() {
        @Override
        public boolean isPrepared() {
            if (detailOpener != null && detailOpener.isDialogShowing()) {
                return false;
            }
            return (actionMenu == null || !actionMenu.isShowing());
        }

        @Override
        public TextureVideoPlayer getPlayer() {
            return videoPlayer;
        }

        @Override
        public long getPosition() {
            return currentNewsId;
        }
    };
    public DynamicContentCommentMoreView.ShareListener shareListener;

    /**
     * The scroll listener goes through NestedScrollListView's own setter when the list is that
     * subclass, and through the standard setOnScrollListener otherwise.
     */
    public DynamicNewsAdapter(Context context, ListView listView) {
        super(context);
        this.context3 = context;
        this.listView = listView;
        if (this.listView instanceof NestedScrollListView) {
            ((NestedScrollListView) this.listView).setScrollListener(scrollListener);
        } else {
            this.listView.setOnScrollListener(scrollListener);
        }
        Log.v("kkdev", "DynamicTypeAdapter");
    }

    /**
     * Only tag 0 is bound as a news row in getView; subclasses may widen this.
     */
    protected boolean isNewsType(int type) {
        return type == 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getLoadMoreType() {
        return 1;
    }

    public int getLoadMoreViewType() {
        return 2;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    protected int getItemLayoutRes() {
        return R.layout.kk_dynamic_comment_more_item;
    }

    /**
     * 获取 DynamicNewsAdapter 的动态来源类型，子类需要重写
     */
    protected int getDynamicType() {
        return -1;
    }

    /**
     * Maps the dynamic type to the page id passed to both dialogs and to statistics; unmatched
     * types, including the base -1, keep the default.
     */
    private String getPageName() {
        String pageName = "80";
        switch (getDynamicType()) {
            case 5:
                pageName = "89";
                break;
            case 1:
                pageName = "dynamic_attention";
                break;
            case 0:
                pageName = "dynamic_hot";
                break;
            case 6:
                pageName = "130";
                break;
            case 3:
                pageName = "me";
                break;
            case 2:
                pageName = "dynamic_detail";
                break;
            case 4:
                pageName = "198";
                break;
            case 8:
                pageName = "dynamic_news";
                break;
            default:
                break;
        }
        return pageName;
    }

    /**
     * Collects only entries whose mediaType is 3, in list order, as a new list handed to the
     * detail dialog as its paging set.
     */
    private List<UserNews> getVideoNews() {
        List<UserNews> videosList = new ArrayList<>();
        for (TaggedValue taggedValue : items) {
            if (taggedValue.value instanceof UserNews && ((UserNews) taggedValue.value).mediaType == 3) {
                videosList.add((UserNews) taggedValue.value);
            }
        }
        return videosList;
    }

    public interface DynamicAdapterListener {

    }

    @Override
    public int getCount() {
        itemCount = items.size();
        if (itemCount > 0) itemCount += 1;
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The base class decides first, and only -1 falls through to the rules below.
        int viewType = super.getItemViewType(position);
        if (viewType == -1) {
            // The last row becomes the footer type only when hasMore is false; otherwise each
            // in-range row takes its item's tag, and a position past items keeps -1.
            if (hasMore || position != itemCount - 1) {
                if (position < items.size()) {
                    viewType = items.get(position).tag;
                }
            } else {
                viewType = getLoadMoreViewType();
            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base class is returned as is and skips all binding below.
        View loadMoreView = super.getView(position, convertView, parent);
        if (loadMoreView != null) return loadMoreView;
        boolean isNewsType = isNewsType(getItemViewType(position));
        if (isNewsType) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(getItemLayoutRes(), parent, false);
            }
            // Stores the adapter position on the row view under a resource-id key.
            convertView.setTag(R.string.meshow_room_pos_tag, Integer.valueOf(position));
            TaggedValue taggedValue = null;
            if (position < items.size()) {
                taggedValue = items.get(position);
            }
            // Rows whose value is missing or not a UserNews come back inflated but unbound.
            if (taggedValue == null || taggedValue.value == null || !(taggedValue.value instanceof UserNews)) {
                return convertView;
            }
            UserNews item = (UserNews) taggedValue.value;
            // Listeners are set again on every bind because convertView may be a recycled row that
            // belonged to another entry.
            if (convertView instanceof DynamicContentCommentMoreView) {
                final DynamicContentCommentMoreView content = (DynamicContentCommentMoreView) convertView;
                content.refreshData(item, getDynamicType());
                content.setAddCommentListener(commentListener);
                content.setAttentionListener(attentionListener);
                content.setShareDynamicListener(shareListener);
                content.setDynamicVideoPlayerListener(videoHost);
                if (AppUtils.isAudioEnabled() && videoHost != null) {
                    videoHost.isPrepared();
                }
                content.setOnDynamicClickListener(new DynamicContentView.DynamicVideoListener() {
                    @Override
                    public void onVideoPlay(final long videoPlayPosition, int videoPlayType, TextureVideoPlayer videoPlayer) {
                        // In list type 1, playing a video also marks the author as followed in the
                        // local model.
                        if (getDynamicType() == 1) {
                            ObjectUtils.ifNotEmpty(item, it -> item.isFollowed = 1);
                        }
                        // Release the old player before taking the new one, so at most one row's
                        // player stays held by this adapter.
                        if (DynamicNewsAdapter.this.videoPlayer != null && !DynamicNewsAdapter.this.videoPlayer.equals(videoPlayer)) {
                            DynamicNewsAdapter.this.videoPlayer.release();
                        }
                        DynamicNewsAdapter.this.videoPlayer = videoPlayer;
                        // A player with no URL gets one from mediaSource.senderId; a player that
                        // already has a URL keeps it.
                        if (DynamicNewsAdapter.this.videoPlayer != null && TextUtils.isEmpty(DynamicNewsAdapter.this.videoPlayer.getUrl())) {
                            if (item != null && item.mediaSource != null && !TextUtils.isEmpty(item.mediaSource.senderId)) {
                                DynamicNewsAdapter.this.videoPlayer.setUrl(item.mediaSource.senderId, null);
                            }
                        }
                        DynamicNewsAdapter.this.currentNewsId = item != null ? item.newsId : currentNewsId;
                        // The dismiss callback nulls detailOpener, so a closed dialog is never
                        // reused.
                        if (detailOpener == null) {
                            detailOpener = new DynamicVideoDetail(context3, videoHost);
                            Log.d("dynamicFrom", "getDynamicFrom == " + getDynamicType());
                            detailOpener.setDismissCallback(new DynamicVideoDetail.DismissCallback() {
                                @Override
                                public void onDismiss() {
                                    detailOpener = null;
                                }
                            });
                        }
                        if (detailOpener != null) {
                            detailOpener.setUserId(sourceId);
                            detailOpener.setDynamicFrom(getDynamicType());
                            // The load offset equals the count of all loaded items, not just the
                            // video entries passed to showDetail.
                            detailOpener.setLoadOffset(items.size());
                            DynamicVideoDetail videoDetail = detailOpener.setFromPageId(getPageName());
                            // Opens the detail at videoPlayPosition as reported by the row, with
                            // the video-only list as the paging set.
                            videoDetail.showDetail((ArrayList<UserNews>) getVideoNews(), item, videoPlayPosition).show();
                        }
                    }

                    @Override
                    public void onContentTap() {

                    }

                    @Override
                    public void onVideoStop(TextureVideoPlayer currentVideoPlayer) {
                        if (DynamicNewsAdapter.this.videoPlayer != null && !DynamicNewsAdapter.this.videoPlayer.equals(currentVideoPlayer)) {
                            DynamicNewsAdapter.this.videoPlayer.release();
                        }
                        DynamicNewsAdapter.this.videoPlayer = currentVideoPlayer;
                        if (DynamicNewsAdapter.this.videoPlayer != null && TextUtils.isEmpty(DynamicNewsAdapter.this.videoPlayer
                                .getUrl())) {
                            if (item != null && item.mediaSource != null && !TextUtils.isEmpty(item.mediaSource.senderId)) {
                                DynamicNewsAdapter.this.videoPlayer.setUrl(item.mediaSource.senderId, null);
                            }
                        }
                        DynamicNewsAdapter.this.currentNewsId = item != null ? item.newsId : currentNewsId;
                        if (actionMenu == null) {
                            actionMenu = new DynamicDetailDialog(context3, videoHost);
                            actionMenu.setDismissCallback(new DynamicDetailDialog.DismissCallback() {
                                @Override
                                public void onDismiss() {
                                    /*判断是否需要刷新播放状态，只有在没有其它页面需要拦截的情况下才会刷新*/
                                    if (detailOpener == null || !detailOpener.isDialogShowing()) {
                                        // Re-binds the row that owns currentNewsId so it shows the
                                        // current playback state after the menu closes.
                                        refreshPlayingItem(listView);
                                    }
                                    actionMenu = null;
                                }
                            });
                        }

                        if (actionMenu != null) {
                            DynamicDetailDialog dialog = actionMenu;
                            dialog.setFromPageId(getPageName());
                            dialog.setupWithNews(item);
                            dialog.show();
                        }

                    }
                });
            }
        } else if (getItemViewType(position) == getLoadMoreViewType()) {
            LoadMoreViewHolder loadMoreViewHolder;
            // A new footer view starts with both children hidden; a recycled one reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, parent, false);
                loadMoreViewHolder = new LoadMoreViewHolder();
                loadMoreViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_more_progress);
                loadMoreViewHolder.infoText = (TextView) convertView.findViewById(R.id.loading_more_info);
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                loadMoreViewHolder.infoText.setVisibility(View.GONE);
                onLoadMoreViewCreated(convertView);
                convertView.setTag(loadMoreViewHolder);
            } else {
                loadMoreViewHolder = (LoadMoreViewHolder) convertView.getTag();
            }
            // With no more pages the footer shows the no-more text; otherwise both children stay
            // hidden.
            if (!hasMore) {
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                loadMoreViewHolder.infoText.setVisibility(View.VISIBLE);
                loadMoreViewHolder.infoText.setText(R.string.kk_no_more);
            } else {
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                loadMoreViewHolder.infoText.setVisibility(View.GONE);
            }
        } else {
            // Any other view type yields a null row view.
            convertView = null;
        }
        return convertView;
    }

    private DynamicContentCommentView.AddCommentListener commentListener = new DynamicContentCommentView.AddCommentListener() {
        @Override
        public void onAddComment(DynamicContentCommentView view, UserNews news) {
            if (news == null) return;
            if (view == null || view.getFrameView() == null) return;
            if (news.commentCount <= 0) {
                if (view.getFrameView().isVideo()) {
                    showCommentDetail(news, view.getFrameView().getDynamicVideoPlayer(), CommentAction.showKeyboard);
                } else {
                    showActionMenu(news, view.getFrameView().getDynamicVideoPlayer(), CommentAction.showKeyboard);
                }
            } else {
                if (view.getFrameView().isVideo()) {
                    showCommentDetail(news, view.getFrameView().getDynamicVideoPlayer(), CommentAction.scrollToCommentArea);
                } else {
                    showActionMenu(news, view.getFrameView().getDynamicVideoPlayer(), CommentAction.scrollToCommentArea);
                }
            }
        }
    };

    /**
     * Same player hand-over as the row callbacks, then the requested CommentAction is queued on
     * the dialog before it is shown.
     */
    public void showActionMenu(UserNews news, TextureVideoPlayer player, CommentAction action) {
        if (news == null) return;
        if (videoPlayer != null && !videoPlayer.equals(player)) {
            videoPlayer.release();
        }
        videoPlayer = player;
        if (videoPlayer != null && TextUtils.isEmpty(videoPlayer.getUrl())) {
            if (news != null && news.mediaSource != null && !TextUtils.isEmpty(news.mediaSource.senderId)) {
                videoPlayer.setUrl(news.mediaSource.senderId, null);
            }
        }
        currentNewsId = news != null ? news.newsId : currentNewsId;
        if (actionMenu == null) {
            actionMenu = new DynamicDetailDialog(context3, videoHost);
            actionMenu.setDismissCallback(new DynamicDetailDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    if (detailOpener == null || !detailOpener.isDialogShowing()) {
                        refreshPlayingItem(listView);
                    }
                    actionMenu = null;
                }
            });
        }

        if (actionMenu != null) {
            final DynamicDetailDialog dialog = actionMenu;
            dialog.setPendingAction(action);
            dialog.setFromPageId(getPageName());
            dialog.setupWithNews(news);
            dialog.show();
        }
    }
    /**
     * Starts playback in the detail at the given player's current position, or at 0 when the
     * player is null.
     */
    public void showCommentDetail(UserNews news, TextureVideoPlayer player, CommentAction action) {
        if (news == null) return;
        if (getDynamicType() == 1) {
            ObjectUtils.ifNotEmpty(news, it -> news.isFollowed = 1);
        }
        if (videoPlayer != null && !videoPlayer.equals(player)) {
            videoPlayer.release();
        }
        videoPlayer = player;
        if (videoPlayer != null && TextUtils.isEmpty(videoPlayer.getUrl())) {
            if (news != null && news.mediaSource != null && !TextUtils.isEmpty(news.mediaSource.senderId)) {
                videoPlayer.setUrl(news.mediaSource.senderId, null);
            }
        }
        currentNewsId = news != null ? news.newsId : currentNewsId;
        if (detailOpener == null) {
            detailOpener = new DynamicVideoDetail(context3, videoHost);
            Log.d("dynamicFrom", "getDynamicFrom == " + getDynamicType());
            detailOpener.setDismissCallback(new DynamicVideoDetail.DismissCallback() {
                @Override
                public void onDismiss() {
                    detailOpener = null;
                }
            });
        }
        if (detailOpener != null) {
            detailOpener.setUserId(sourceId);
            detailOpener.setDynamicFrom(getDynamicType());
            detailOpener.setLoadOffset(items.size());
            detailOpener.setPendingAction(action);
            DynamicVideoDetail videoDetail = detailOpener.setFromPageId(getPageName());
            videoDetail.showDetail((ArrayList<UserNews>) getVideoNews(), news, player != null ? player.getCurrentPosition() : 0L).show();
        }
    }

    /**
     * Only dismisses an open detail; detailOpener itself is cleared by the dialog's dismiss
     * callback.
     */
    public void closeDetail() {
        if (detailOpener != null) {
            detailOpener.dismissDialog();
        }
    }

    public List<TaggedValue> getNewsList() {
        return this.items;
    }

    public VideoPlaybackSource getVideoHost() {
        return this.videoHost;
    }

    /**
     * Releases the active player and drops both dialog references, so later opens construct new
     * dialogs.
     */
    public void releaseAll() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        currentNewsId = 0;
        if (detailOpener != null) {
            detailOpener = null;
        }
        if (actionMenu != null) {
            actionMenu = null;
        }
    }

    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    public void resumeVideo() {
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }


    /**
     * 刷新未滚出屏幕的数据
     */
    public void refreshPlayingItem(ListView listView) {
        // Stops when the ListView reports no valid visible range, either index below 0.
        if (listView == null) return;
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) return;
        List<TaggedValue> newsArrayList = null;
        // Reads the item list from whichever DynamicNewsAdapter backs the ListView, unwrapping a
        // HeaderViewListAdapter when header views wrap it.
        if (listView.getAdapter() instanceof DynamicNewsAdapter) {
            newsArrayList = ((DynamicNewsAdapter) listView.getAdapter()).getNewsList();
        } else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
            ListAdapter wrappedAdapter = adapter.getWrappedAdapter();
            if (wrappedAdapter instanceof DynamicNewsAdapter) {
                newsArrayList = ((DynamicNewsAdapter) wrappedAdapter).getNewsList();
            }
        }
        if (newsArrayList == null) return;
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            int pos = i;
            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                // List positions count header rows, so they are shifted into item indexes.
                // Example: with 1 header and rows 0 to 4 visible, i=0 is skipped and i=3 maps to
                // item 2.
                pos = i - listView.getHeaderViewsCount();
                if (pos < 0) continue;
            }
            if (pos < 0 || pos >= newsArrayList.size()) continue;
            if (!(newsArrayList.get(pos).value instanceof UserNews)) continue;
            UserNews news = (UserNews) newsArrayList.get(pos).value;
            if (news != null && news.newsId == currentNewsId) {
                // The child index is relative to the first visible row; only the first match is
                // re-bound, through the ListView's own adapter so headers are mapped again.
                int childIndex = i - firstVisiblePosition;
                if (childIndex < listView.getChildCount()) {
                    View convertView = listView.getChildAt(childIndex);
                    listView.getAdapter().getView(i, convertView, listView);
                }
                break;
            }
        }
    }


    /**
     * The event's commentTime is compared with newsId to find the entry; the count moves by one
     * only when the praise flag actually flips, so a repeated event does not count twice.
     */
    public void onPraiseChanged(CommentEntry msg) {
        if (msg == null) return;
        for (TaggedValue taggedValue : this.items) {
            if (taggedValue.value == null || !(taggedValue.value instanceof UserNews)) continue;
            UserNews news = (UserNews) taggedValue.value;
            if (news.newsId == msg.commentTime) {
                if (news.isPraise != msg.selected) {
                    news.isPraise = msg.selected;
                    if (msg.selected) {
                        news.praiseCount++;
                    } else {
                        news.praiseCount--;
                    }
                }
                // Notifies for every matching entry, even when the flag was already equal.
                notifyDataSetChanged();
            }
        }
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setShareListener(DynamicContentCommentMoreView.ShareListener l) {
        this.shareListener = l;
    }

    /**
     * Reads rows through getItemAtPosition, so header rows that are not TaggedValue are skipped;
     * each visible news entry logs one statistics record.
     */
    public void reportVisibleNews(ListView listView) {
        if (listView == null) return;
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            Object obj = listView.getItemAtPosition(i);
            if (obj == null || !(obj instanceof TaggedValue)) continue;
            if (((TaggedValue) obj).value instanceof UserNews) {
                UserNews userNews = (UserNews) ((TaggedValue) obj).value;
                StatisticsReporter.insertRemark(getPageName(), "dynamic_galence", "userId", String.valueOf(userNews.userId), "newsId", String.valueOf(userNews.newsId), "topicId", String.valueOf(userNews.topicId));
            }
        }
    }

    /**
     * Clears the followed flag on every entry by this user, and redraws only if at least one
     * changed.
     */
    public void onUnfollowed(long userId) {
        boolean dataChanged = false;
        for (TaggedValue taggedValue : this.items) {
            if (taggedValue.value != null && taggedValue.value instanceof UserNews) {
                UserNews news = (UserNews) taggedValue.value;
                if (news.userId == userId && news.isFollowed == 1) {
                    news.isFollowed = 0;
                    dataChanged = true;
                }
            }
        }
        if (dataChanged) {
            notifyDataSetChanged();
        }

    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            switch (scrollState) {
                // On idle, visible entries are reported and an event carrying false is posted;
                // touch scrolling and flinging post the same event id with true.
                case android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    reportVisibleNews((ListView) view);
                    //回复声音
                    EventBus.post(new EventMessage(false, -65392));
                    break;
                case android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    EventBus.post(new EventMessage(true, -65392));
                    break;
                case android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    EventBus.post(new EventMessage(true, -65392));
                    break;
            }
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                             final int totalItemCount) {

        }
    };

    /**
     * Marks every entry by the followed user as followed; both this listener and onFollowed use
     * it.
     */
    private DynamicContentView.AttentionListener attentionListener = new DynamicContentView.AttentionListener() {
        @Override
        public void onAttention(long tUserId) {
            boolean dataChanged = false;
            for (TaggedValue taggedValue : items) {
                if (taggedValue.value != null && taggedValue.value instanceof UserNews) {
                    UserNews news = (UserNews) taggedValue.value;
                    if (news.userId == tUserId && news.isFollowed == 0) {
                        news.isFollowed = 1;
                        dataChanged = true;
                    }
                }
            }
            if (dataChanged) {
                notifyDataSetChanged();
            }
        }
    };

    public void removeNews(long newsId) {
        boolean changed = false;
        for (TaggedValue v : items) {
            if (v.value != null && v.value instanceof UserNews) {
                if (((UserNews) v.value).newsId == newsId) {
                    // Leaving the loop right after remove keeps the for-each iterator from
                    // throwing ConcurrentModificationException; only the first matching entry is
                    // removed.
                    items.remove(v);
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void removeNewsUnused(boolean isHot) {
    }

    public void onCommentAdded(CommentEntry msg) {
        if (msg == null || msg.comment == null) return;
        for (TaggedValue taggedValue : this.items) {
            if (taggedValue.value == null || !(taggedValue.value instanceof UserNews)) continue;
            UserNews news = (UserNews) taggedValue.value;
            if (news.newsId == msg.commentTime) {
                List<NewsComment> commentList = news.commentList;
                // An incoming comment whose commentId already exists replaces the event's object
                // with the stored one and is removed, so it is added back only once. The break is
                // needed because the list was changed during iteration.
                for (NewsComment comment : commentList) { //去掉同样的comment
                    if (msg.comment.commentId == comment.commentId) {
                        msg.comment = comment;
                        commentList.remove(comment);
                        break;
                    }
                }
                // The comment goes to the front, and commentCount is reset to the list size.
                // Example: [A, B] plus incoming B gives [B, A] with commentCount 2.
                commentList.add(0, msg.comment);
                news.commentCount = commentList.size();
                notifyDataSetChanged();
                StatisticsReporter.insertNormalPage(context, StatisticsReporter.resolvePageId("80"), "8009");
                break;
            }
        }
    }

    public void onCommentPraiseChanged(CommentEntry msg) {
        if (msg == null || msg.comment == null) return;
        for (TaggedValue taggedValue : this.items) {
            if (taggedValue.value == null || !(taggedValue.value instanceof UserNews)) continue;
            UserNews news = (UserNews) taggedValue.value;
            if (news.newsId == msg.commentTime) {
                // Copies the praise flag and count from the event onto the stored comment with the
                // same commentId; the search stops at the first matching news entry.
                for (NewsComment comment : news.commentList) {
                    if (msg.comment.commentId == comment.commentId) {
                        comment.isPraise = msg.comment.isPraise;
                        comment.praiseNum = msg.comment.praiseNum;
                        notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
        }
    }

    public void onFollowed(long userId) {
        if (attentionListener != null) {
            attentionListener.onAttention(userId);
        }
    }

    /**
     * Matches the news by the comment's own newsId and removes the first comment with the same
     * commentId; the break again avoids modifying the list while iterating over it.
     */
    public void onCommentDeleted(NewsComment data) {
        if (data == null) return;
        for (TaggedValue taggedValue : this.items) {
            if (taggedValue.value == null || !(taggedValue.value instanceof UserNews)) continue;
            UserNews news = (UserNews) taggedValue.value;
            if (news.newsId == data.newsId) {
                List<NewsComment> commentList = news.commentList;
                for (NewsComment comment : commentList) {
                    if (data.commentId == comment.commentId) {
                        commentList.remove(comment);
                        notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
        }
    }
}
