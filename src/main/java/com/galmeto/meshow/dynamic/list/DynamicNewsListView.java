/*
 * Drives a pull-to-refresh feed list. The refresh gesture, the retry button and the adapter's
 * load-more trigger all call the page's loadPage, and results come back through onNewsLoaded or
 * onNewsFailed, which fill the adapter or show a retry view. The constructor also registers this
 * object with CallbackRegistry so parsed network events reach onResult, which updates adapter rows
 * in place for removals, comments, praise and follow changes. onStart drops that registration and
 * the stored list; after that, removal events in onResult return early.
 */
package com.galmeto.meshow.dynamic.list;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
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
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.adapter.DynamicFeedAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.pager.NewDynamicPage;
import com.galmeto.meshow.dynamic.presenter.UserNewsListPresenter;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.meshow.widget.MeshowPopupWindow;
import com.galmeto.sktv.R;

import java.util.List;

public class DynamicNewsListView extends ScrollableListView implements UserNewsListPresenter.NewsListener, ResultCallback2 {
    private Context context7;
    private View rootView5;
    private String subscriptionKey;
    private ListView listView;
    private DynamicFeedAdapter adapter;
    private NewDynamicPage dataSource;
    private SwipeRefreshLayout refreshLayout;
    private AnimProgressBar progressBar;
    private PopupHelper shareHelper;
    private MeshowPopupWindow popupView;
    private List<TaggedValue> newsList;

    public DynamicNewsListView(Context context , View rootView , NewDynamicPage pager){
        super(context , rootView);
        // Registration happens before initView assigns the adapter; the returned key is kept so
        // onStart can unregister.
        this.subscriptionKey = CallbackRegistry.getInstance().register(DynamicNewsListView.this);
        this.context7 = context;
        this.rootView5 = rootView;
        dataSource = pager;

        initView();
    }

    public void onFollowEvent(long userID) {
        adapter.onFollowed(userID);
    }

    @Override
    public ListView getListView(){
        return listView;
    }

    @Override
    protected void initView(){
        shareHelper = new PopupHelper(rootView5);

        listView = (ListView) findViewById(R.id.kk_new_dynamic_lv);
        findViewById(R.id.kk_new_dynamic_anchor);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.kk_new_dynamic_refresh);
        refreshLayout.setColorSchemeColors(DrawableUtil.getRefreshColors());
        // A refresh always asks for the first page, passing 0 as the last id, 10 as the second
        // argument and false for load-more, so the reply takes the lastId == 0 branch of
        // onNewsLoaded.
        refreshLayout.setOnRefreshListener(() -> ObjectUtils.ifNotEmpty(dataSource, page -> dataSource.loadPage(0, 10, false)));
        progressBar = (AnimProgressBar) findViewById(R.id.kk_new_dynamic_progress);
        // Retry brings back the loading spinner, then repeats the same first-page request as a
        // refresh.
        progressBar.setRetryClickListener(view1 -> {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.showLoading();
            ObjectUtils.ifNotEmpty(dataSource, page -> dataSource.loadPage(0, 10, false));
        });
        adapter = new DynamicFeedAdapter(context7, listView);
        listView.setAdapter(adapter);
        // Load-more passes the adapter's last id and timestamp with true, so the reply takes the
        // loadMore branch of onNewsLoaded.
        adapter.setLoadMoreListener((lastId, lastTimestamp) -> ObjectUtils.ifNotEmpty(dataSource, page -> dataSource.loadPage(lastId, lastTimestamp, true)));
        adapter.setShareListener(news -> {
            // The dismiss listener restores full window alpha, undoing the 0.5 dim applied after
            // the popup is shown.
            shareHelper.setOnDismissListener(() -> AppUtils.setWindowAlpha(context7, 1.0f));
            shareHelper.setTag("dynamic_news");
            AppUtils.showNewsPopup(context7, shareHelper, news, 5);
            AppUtils.setWindowAlpha(context7, .5f);
        });
        // The superclass initView runs last, once listView and the adapter exist.
        super.initView();
    }
    public void onUnfollowEvent(long userId) {
        adapter.onUnfollowed(userId);
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (popupView != null && popupView.isShowing()) {
            popupView.dismiss();
            throw new NullPointerException();
        }
        // The key is nulled after unregistering, so a repeated onStart does not unregister again.
        if (subscriptionKey != null) {
            CallbackRegistry.getInstance().unregister(subscriptionKey);
            subscriptionKey = null;
        }
        // With newsList null, later removal events in onResult return without touching the
        // adapter.
        newsList = null;
    }
    @Override
    public void onNewsLoaded(long lastId, int lastTimestamp, List<TaggedValue> newsList, boolean loadMore, boolean needAppend) {
        // Any reply, success or failure, clears autoLoadEnabled.
        if (autoLoadEnabled) {
            autoLoadEnabled = false;
        }
        // Both the refresh spinner and the progress overlay are cleared before the list is
        // applied, so an empty reply still ends the loading state.
        refreshLayout.setRefreshing(false);
        progressBar.showContent();
        progressBar.setVisibility(View.GONE);
        this.newsList = newsList;
        // Load-more replies are appended. Any other reply is applied only when lastId is 0, a
        // first-page reply, and is dropped otherwise.
        if (loadMore) {
            if (newsList == null || newsList.isEmpty()) {
                adapter.appendItems(this.newsList);
            } else {
                adapter.addLoadMoreData(this.newsList);
            }
        } else if (lastId == 0) {
            // An empty first page resets the adapter through setData; a non-empty one goes through
            // the capped add below.
            if (newsList == null || newsList.isEmpty()) {
                adapter.setData(this.newsList, 0);
            } else {
                // Capped at LoadMoreAdapter.maxCount; a page shorter than the adapter's page size
                // ends paging.
                adapter.addLoadMoreDataWithLimit(this.newsList, LoadMoreAdapter.maxCount);
            }
        }
    }
    @Override
    public void onNewsFailed(long lastId, boolean loadMore) {
        if (autoLoadEnabled) {
            autoLoadEnabled = false;
        }
        refreshLayout.setRefreshing(false);
        // The progress view stays visible and becomes a retry view with the message ErrorCodes
        // gives for lastId. Its click listener, set in initView, requests the first page again.
        progressBar.setVisibility(View.VISIBLE);

        progressBar.setRetryView(ErrorCodes.getErrorMessage(lastId));
    }
    @Override
    public void onResult(JsonParser event) {
        if (event.getType() == 20006003) {
            // Removal is skipped while no list is loaded, including after onStart has cleared it.
            if (this.newsList == null || this.newsList.size() == 0) {
                return;
            }
            if (event.getResultCode() == 0) {
                // Unboxes the newsId extra, which this branch expects to be present as a Long.
                long newsId = (Long) event.getExtra("newsId");
                if (adapter != null) {
                    adapter.removeNews(newsId);
                }
            }
        } else if (event.getType() == -65518) {
            // The payload is read only from ParseResultHolder events, and a null payload is
            // ignored.
            if (event instanceof ParseResultHolder) {
                CommentEntry entry = (CommentEntry) ((ParseResultHolder) event).getPayload();
                if (entry != null) {
                    if (adapter != null) {
                        adapter.onCommentPraiseChanged(entry);
                    }
                }
            }
        } else if (event.getType() == -65519) {
            if (event instanceof ParseResultHolder) {
                CommentEntry entry = (CommentEntry) ((ParseResultHolder) event).getPayload();
                if (entry != null) {
                    if (adapter != null) {
                        adapter.onCommentAdded(entry);
                    }
                }
            }
        } else if (event.getType() == 20006006) {

            if (event.getResultCode() == 0) {
                // The instanceof test also rules out a missing extra before the cast.
                if (event.getExtra("NewsComment") instanceof NewsComment) {
                    NewsComment newsComment = (NewsComment) event.getExtra("NewsComment");
                    if (newsComment != null) {
                        if (adapter != null) {
                            adapter.onCommentDeleted(newsComment);
                        }
                    }
                }
            }
        } else if (event.getType() == -65481) {
            if (event instanceof ParseResultHolder) {
                CommentEntry entry = (CommentEntry) ((ParseResultHolder) event).getPayload();
                if (entry != null) {
                    if (adapter != null) {
                        adapter.onPraiseChanged(entry);
                    }
                }
            }
        } else if (event.getType() == 10003001) {
            // Follow and unfollow changes are applied only when the event is the expected parser
            // type and reports success.
            if (event instanceof FollowFansParser && event.isSuccess()) {
                FollowFansParser parser = (FollowFansParser) event;
                onFollowEvent(parser.getFollowId());
            }
        } else if (event.getType() == 10003002) {
            if (event instanceof FollowCountParser && event.isSuccess()) {
                FollowCountParser parser = (FollowCountParser) event;
                onUnfollowEvent(parser.getUserId());
            }
        }
    }
}
