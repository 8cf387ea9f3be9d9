/*
 * Shows the followed-users news feed in a swipe-refresh list backed by a DynamicListAdapter. A
 * progress view doubles as a retry button, and there is a separate empty view. Pull-to-refresh,
 * retry and the adapter's load-more requests all go up to the owning AttentionDynamicPage, which
 * loads the data and hands results back through onNewsLoaded. The view also subscribes to
 * CallbackRegistry when it is constructed, so onResult can patch the adapter in place when news is
 * removed or comments and praise change. onStart tears this down: it dismisses any popup, drops
 * the subscription and clears the cached list.
 */
package com.galmeto.meshow.dynamic.list;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.CommentEntry;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.adapter.DynamicListAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.pager.AttentionDynamicPage;
import com.galmeto.meshow.dynamic.presenter.UserNewsPresenter;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.meshow.util.widget.NestedScrollListView;
import com.galmeto.meshow.widget.MeshowPopupWindow;
import com.galmeto.sktv.R;

import java.util.List;

public class AttentionDynamicView extends ScrollableListView
        implements UserNewsPresenter.NewsLoadListener, ResultCallback2 {
    /**
     * Built on the root view in initView and reused by every share action.
     */
    private PopupHelper popupHelper;
    private AnimProgressBar progressBar;
    private MeshowPopupWindow popupWindow;
    private NestedScrollListView listView;
    private DynamicListAdapter adapter;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private AttentionDynamicPage parentPage;
    /**
     * Holds the last batch passed to onNewsLoaded, not the whole adapter contents. onResult treats
     * null or empty as nothing to update, and onStart resets it to null.
     */
    private List<TaggedValue> dynamicList;
    /**
     * Key returned by CallbackRegistry.register. It is non-null only while this view is
     * subscribed, so onStart unregisters at most once.
     */
    private String subscriptionKey;
    private View rootView3;

    /**
     * Switches from the progress state to the list. The empty view is hidden here, so onNewsLoaded
     * must show it again after this call when the first page is empty.
     */
    private void hideLoading() {
        progressBar.showContent();
        listView.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
    }

    public void setParentPage(AttentionDynamicPage parentPage) {
        this.parentPage = parentPage;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    public AttentionDynamicView(Context context, View rootView) {
        super(context, rootView);
        this.rootView3 = rootView;
        // Registration happens before initView, so results are received from construction on. The
        // key is kept for the unregister in onStart.
        subscriptionKey = CallbackRegistry.getInstance().register(this);
        initView();
    }

    @Override
    protected void initView() {
        popupHelper = new PopupHelper(rootView3);

        findViewById(R.id.anchor);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_root);
        refreshLayout.setColorSchemeColors(DrawableUtil.getRefreshColors());
        refreshLayout.setOnRefreshListener(() -> {
            // parentPage is set after construction by setParentPage, so every listener that uses
            // it checks for null first.
            if (parentPage != null) {
                parentPage.refresh();
            }
        });
        listView = (NestedScrollListView) findViewById(R.id.hot_dyna_listview);
        if (Build.VERSION.SDK_INT >= 21) {
            listView.setNestedScrollingEnabled(true);
        }
        progressBar = (AnimProgressBar) findViewById(R.id.loading_progress);
        progressBar.setRetryClickListener(view -> {
            // For visitors, a retry opens login instead of reloading. Otherwise the list is hidden
            // and the progress animation shown until onNewsLoaded calls hideLoading or
            // showLoadError.
            if (AppSettings.getInstance().isVisitor()) {
                AppUtils.openLogin(context);
            } else {
                listView.setVisibility(View.GONE);
                progressBar.showLoading();
                if (parentPage != null) {
                    parentPage.refresh();
                }
            }
        });

        adapter = new DynamicListAdapter(context, listView);
        listView.setAdapter(adapter);
        // Load-more requests go through loadPage with loadMore=true, so onNewsLoaded adds to the
        // adapter instead of replacing its data.
        adapter.setLoadMoreListener((begin, count) -> {
            if (parentPage != null) {
                parentPage.loadPage(begin, count, true);
            }
        });
        adapter.setShareListener((news) -> {
            // The dismiss listener is set before the popup is shown, so the window alpha, dimmed
            // to 0.5 below, goes back to 1 when the popup closes.
            popupHelper.setOnDismissListener(() -> AppUtils.setWindowAlpha(context, 1));
            popupHelper.setTag("dynamic_attention");
            AppUtils.showNewsPopup(context, popupHelper, news, 5);
            AppUtils.setWindowAlpha(context, 0.5f);
        });
        emptyView = findViewById(R.id.no_attention_data);
        // Must run last: the base initView installs the scroll listener on getListView(), which is
        // null until listView is assigned above.
        super.initView();
    }

    /**
     * Turns the progress view into a retry prompt; the retry itself is handled by the listener set
     * in initView.
     */
    public void showLoadError() {
        progressBar.setRetryView(R.string.kk_load_failed);
        listView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        // The base onStart first releases the adapter's players when this view is active; local
        // teardown follows.
        super.onStart();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

        }

        if (subscriptionKey != null) {
            // After this, no more results reach onResult through the registry, and nothing in this
            // class registers again.
            CallbackRegistry.getInstance().unregister(subscriptionKey);
            subscriptionKey = null;
        }

        dynamicList = null;
    }

    @Override
    public void onNewsLoaded(long rc, int beginIndex, List<TaggedValue> allNews, boolean loadMore, boolean isLastPage) {
        DebugLog.info("YYY", "rc = " + rc + ",total = " + beginIndex + ", dynamicLists = " + allNews + ",isLoadMore = " + loadMore + ", isLastPage = " + isLastPage);
        // Every call hides loading first, so even a non-zero rc with a non-empty list stops the
        // spinner without changing the adapter.
        hideLoading();
        this.dynamicList = allNews;
        // Load-more pages are added to what the adapter already holds. isLastPage selects
        // appendPage; otherwise addLoadMoreData is used.
        if (loadMore) {
            if (isLastPage) {
                adapter.appendPage(dynamicList);
            } else {
                adapter.addLoadMoreData(dynamicList);
            }
        } else {
            if (dynamicList == null || dynamicList.size() == 0) {
                // For an empty first page, rc picks the state: 0 shows the empty view, the two
                // codes below show the login-invalid dialog, and any other rc shows the retry
                // view.
                if (rc == 0L) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (rc == 30001005L || rc == 30001007L) {
                    // The cast needs an Activity context. The dialog title is the app name string
                    // and the message is the invalid-token string.
                    AppUtils.showLoginInvalidDialog((Activity) context, context.getString(com.lxj.xpopup.R.string.app_name), context.getString(R.string.kk_error_http_invalid_token), false);
                } else {
                    showLoadError();
                }
            } else {
                // A non-empty first page replaces the adapter data only when rc is 0. A last page
                // uses setData with offset 0; otherwise setLoadMoreData is called with
                // LoadMoreAdapter.maxCount and 10, the same count that refresh requests.
                if (rc == 0) {
                    if (isLastPage) {
                        adapter.setData(dynamicList, 0);
                    } else {
                        adapter.setLoadMoreData(dynamicList, LoadMoreAdapter.maxCount, 10);
                    }
                }
            }
        }
    }

    @Override
    public void onResult(JsonParser resultHolder) {
        // Dispatches on result type. Results can arrive before initView sets the adapter, since
        // registration comes first, which is why each branch checks it.
        if (resultHolder.getType() == 20006003) {
            // Removals are skipped while no batch is cached, for example after onStart has cleared
            // dynamicList.
            if (dynamicList == null || dynamicList.size() == 0) {
                return;
            }
            if (resultHolder.getResultCode() == 0) {
                // The cast unboxes the "newsId" extra, so this branch expects a Long there.
                long newsId = (long) resultHolder.getExtra("newsId");
                if (adapter != null) {
                    adapter.removeNews(newsId);
                }
            }
        } else if (resultHolder.getType() == -65518) {
            // These result types carry a CommentEntry payload only on a ParseResultHolder. Other
            // holders and null payloads are ignored.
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
        } else if (resultHolder.getType() == -65501) {
            // This type carries no payload; it triggers a reload of the first page through the
            // parent page.
            ObjectUtils.ifNotEmpty(parentPage, p -> parentPage.refresh());
        } else if (resultHolder.getType() == 20006006) {
            // A deleted comment is applied only for result code 0 and when the "NewsComment" extra
            // is a NewsComment.
            if (resultHolder.getResultCode() == 0L && resultHolder.getExtra("NewsComment") instanceof NewsComment) {
                NewsComment comment = (NewsComment) resultHolder.getExtra("NewsComment");
                if (comment != null) {
                    if (adapter != null) {
                        adapter.onCommentDeleted(comment);
                    }
                }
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
