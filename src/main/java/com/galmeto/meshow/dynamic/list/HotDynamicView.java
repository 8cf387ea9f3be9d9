/*
 * Shows the hot news feed in a swipe-refresh list, using a header adapter for topics and a
 * commentary strip. Refresh and retry ask the owning DynamicPage to reload the feed. Load-more
 * asks it for a page of the news list, and the header's refresh button asks it for comments; the
 * page forwards each FeedListener result back here. A CallbackRegistry subscription taken in the
 * constructor lets onResult update the adapter for removed news, comment and praise changes, and
 * follow or unfollow results. onStart dismisses any popup, drops that subscription and clears the
 * cached list.
 */
package com.galmeto.meshow.dynamic.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.CommentEntry;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.dynamic.HotTopicListActivity;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.dynamic.adapter.DynamicHeaderAdapter;
import com.galmeto.meshow.dynamic.pager.DynamicPage;
import com.galmeto.meshow.dynamic.presenter.NewsCommentPresenter;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.meshow.widget.CommentaryFlowNoAddLayout;
import com.galmeto.meshow.widget.MeshowPopupWindow;
import com.galmeto.sktv.R;

import java.util.List;

public class HotDynamicView extends ScrollableListView
        implements NewsCommentPresenter.FeedListener, ResultCallback2 {
    private PopupHelper popupHelper;
    private AnimProgressBar progressBar;
    private MeshowPopupWindow popupWindow;
    private ListView listView;
    private DynamicHeaderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private DynamicPage parentPage;
    /**
     * Holds the last list handed over by onNewsListLoaded or onFeedLoaded. It is only ever
     * replaced or cleared, never merged.
     */
    private List<TaggedValue> dynamicList;
    /**
     * Registry key, held only while subscribed; onStart unregisters it and sets it to null.
     */
    private String subscriptionKey;
    private ImageView maskView;
    /**
     * Set by the header's refresh click. onCommentsLoaded fills this layout and ignores results
     * that arrive before any such click.
     */
    private CommentaryFlowNoAddLayout commentaryLayout;
    private View rootView4;

    /**
     * Ends the loading state for both outcomes. The callbacks below call it first, then call
     * showLoadError if the data is null.
     */
    private void hideLoading() {
        progressBar.showContent();
        listView.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    public void setParentPage(DynamicPage parentPage) {
        this.parentPage = parentPage;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    public HotDynamicView(Context context, View rootView) {
        super(context, rootView);
        this.rootView4 = rootView;
        // Subscribes before initView, so onResult can run while the adapter is still null; that is
        // why its branches check the adapter.
        subscriptionKey = CallbackRegistry.getInstance().register(this);
        initView();
    }

    @Override
    protected void initView() {
        popupHelper = new PopupHelper(rootView4);

        findViewById(R.id.anchor);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_root);
        refreshLayout.setColorSchemeColors(DrawableUtil.getRefreshColors());
        // Pull-to-refresh reloads the feed through the parent page. The spinner stops when
        // hideLoading or showLoadError runs.
        refreshLayout.setOnRefreshListener(() -> {
            if (parentPage != null) {
                parentPage.refreshHotList();
            }
        });
        listView = (ListView) findViewById(R.id.hot_dyna_listview);
        progressBar = (AnimProgressBar) findViewById(R.id.loading_progress);
        // No visitor check here: every retry hides the list, shows the progress animation and asks
        // for the feed again.
        progressBar.setRetryClickListener(view -> {
            listView.setVisibility(View.GONE);
            progressBar.showLoading();
            if (parentPage != null) {
                parentPage.refreshHotList();
            }
        });
        adapter = new DynamicHeaderAdapter(context, listView);
        listView.setAdapter(adapter);
        // The adapter supplies begin and count. The page passes them to loadNewsList, and the
        // result arrives in onNewsListLoaded.
        adapter.setLoadMoreListener((begin, count) -> {
            if (parentPage != null) {
                parentPage.loadPage(begin, count);
            }
        });
        adapter.setListener(new DynamicHeaderAdapter.HeaderListener() {
            @Override
            public void onTopicClick(TopicInfo topicInfo, int pos) {
                // The topic is passed as the "key_data" extra. The click is reported only when the
                // topic has a non-empty name.
                Intent intent = new Intent(context, TopicActivity.class);
                intent.putExtra("key_data", topicInfo);
                context.startActivity(intent);
                if (topicInfo != null && !TextUtils.isEmpty(topicInfo.topicName)) {
                    StatisticsReporter.insertRemark("81",
                            "status_poster_click",
                            new String[]{"name", topicInfo.topicName});
                }
            }

            @Override
            public void onRefreshClick(CommentaryFlowNoAddLayout commentaryLayout) {
                // Keeps the clicked layout so the comments result requested by loadHotList has
                // somewhere to go when it arrives later in onCommentsLoaded.
                HotDynamicView.this.commentaryLayout = commentaryLayout;
                if (parentPage != null) {
                    parentPage.loadHotList();
                }
            }

            @Override
            public void onMoreClick() {
                Intent intent = new Intent(context, HotTopicListActivity.class);
                context.startActivity(intent);
                StatisticsReporter.insertNormalPage(context, "81", "status_more_click");
            }
        });
        adapter.setShareListener((news) -> {
            // The dismiss listener restores full window alpha after the 0.5 dimming below. The tag
            // "dynamic_hot" is set here where the attention list sets "dynamic_attention".
            popupHelper.setOnDismissListener(() -> AppUtils.setWindowAlpha(context, 1));
            popupHelper.setTag("dynamic_hot");
            AppUtils.showNewsPopup(context, popupHelper, news, 5);
            AppUtils.setWindowAlpha(context, 0.5f);
        });

        maskView = new ImageView(context);
        maskView.setBackgroundColor(context.getResources().getColor(R.color.kk_black_50));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(layoutParams);
        // Called last because the base initView attaches the scroll listener to getListView(),
        // which must be assigned by then.
        super.initView();
    }

    public void showLoadError() {
        progressBar.setRetryView(R.string.kk_load_failed);
        listView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStart() {
        // The base onStart releases the adapter's players when this view is active; the popup,
        // registry subscription and cached list are dropped afterwards.
        super.onStart();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (subscriptionKey != null) {
            CallbackRegistry.getInstance().unregister(subscriptionKey);
            subscriptionKey = null;
        }

        dynamicList = null;
    }

    /**
     * Load-more path. A null list shows the retry view; a non-null list, even an empty one, is
     * appended with addLoadMoreData.
     */
    @Override
    public void onNewsListLoaded(List<TaggedValue> dynamicList) {
        hideLoading();
        this.dynamicList = dynamicList;
        if (this.dynamicList == null) {
            showLoadError();
        } else {
            adapter.addLoadMoreData(this.dynamicList);
        }
    }

    /**
     * Feed path. A non-null list replaces the adapter data through setLoadMoreData with beginIndex
     * and the adapter's current getStartOffset(); null shows the retry view instead.
     */
    @Override
    public void onFeedLoaded(int beginIndex, List<TaggedValue> dynamicList) {
        hideLoading();
        if (dynamicList != null) {
            this.dynamicList = dynamicList;

            adapter.setLoadMoreData(this.dynamicList, beginIndex, adapter.getStartOffset());
        } else {
            showLoadError();
        }
    }

    @Override
    public void onCommentsLoaded(List<NewsComment> comments) {
        if (commentaryLayout != null) {
            commentaryLayout.setContentLabels(comments);
        }
    }

    /**
     * DynamicPage's own listener handles the feed start by recording the time and does not forward
     * this call, so nothing is needed here.
     */
    @Override
    public void onFeedStart() {
    }

    /**
     * Also called from onResult after a successful follow, so the adapter marks that user as
     * followed.
     */
    @Override
    public void onLikeAdded(long userId) {
        adapter.onFollowed(userId);
    }

    @Override
    public void onLikeRemoved(long userId) {
        adapter.onUnfollowed(userId);
    }

    /**
     * Dispatches registry results by type. Apart from the follow branches, each one ends in an
     * adapter update guarded by a null check.
     */
    @Override
    public void onResult(JsonParser resultHolder) {
        if (resultHolder.getType() == 20006003) {
            // Unlike the attention list, removals are applied whether or not a list is cached.
            if (resultHolder.getResultCode() == 0) {
                // The unboxing cast expects the "newsId" extra to be a Long.
                long newsId = (long) resultHolder.getExtra("newsId");
                if (adapter != null) {
                    adapter.removeNews(newsId);
                }
            }
        } else if (resultHolder.getType() == -65518) {
            // These comment results carry a CommentEntry payload only on a ParseResultHolder.
            // Other holders and null payloads are ignored.
            if (resultHolder instanceof ParseResultHolder) {
                CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) resultHolder).getPayload();
                if (commentEntry != null) {
                    if (adapter != null) {
                        adapter.onCommentPraiseChanged(commentEntry);
                    }
                }
            }
        } else if (resultHolder.getType() == -65519) {
            if (resultHolder instanceof ParseResultHolder) {
                CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) resultHolder).getPayload();
                if (commentEntry != null) {
                    if (adapter != null) {
                        adapter.onCommentAdded(commentEntry);
                    }
                }
            }
        } else if (resultHolder.getType() == 20006006) {
            if (resultHolder.getResultCode() == 0L && resultHolder.getExtra("NewsComment") instanceof NewsComment) {
                NewsComment comment = (NewsComment) resultHolder.getExtra("NewsComment");
                if (comment != null) {
                    if (adapter != null) {
                        adapter.onCommentDeleted(comment);
                    }
                }
            }
        } else if (resultHolder.getType() == 10003001) {
            // A follow needs isSuccess and a FollowFansParser. It shows a toast, then reuses
            // onLikeAdded with the followed id.
            if (resultHolder.isSuccess() && resultHolder instanceof FollowFansParser) {
                AppUtils.showToastCompat(context, R.string.kk_follow_success);
                onLikeAdded(((FollowFansParser) resultHolder).getFollowId());
            }
        } else if (resultHolder.getType() == 10003002) {
            // An unfollow needs isSuccess and a FollowCountParser. It updates the adapter without
            // a toast.
            if (resultHolder.isSuccess() && resultHolder instanceof FollowCountParser) {
                onLikeRemoved((((FollowCountParser) resultHolder).getUserId()));
            }
        } else if (resultHolder.getType() == -65481) {
            if (resultHolder instanceof ParseResultHolder) {
                CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) resultHolder).getPayload();
                if (commentEntry != null) {
                    if (adapter != null) {
                        adapter.onPraiseChanged(commentEntry);
                    }
                }
            }
        }
    }
}
