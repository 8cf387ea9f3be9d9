/*
 * Shows a paged, pull-to-refresh list of news entries and opens the tapped entry's link in a web
 * page. initView wires the adapter, the refresh gesture and the load-more hook, and each of these
 * paths ends in loadNews. loadNews moves pageIndex and submits a request for 10 items. Its
 * callback then replaces or appends the adapter data, ends the load-more footer, or switches the
 * progress view to a retry or empty state. lazyLoad starts the first fetch only while firstLoad is
 * still set.
 */
package com.galmeto.meshow.honorwall;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.honorwall.adapter.SpecialNewsAdapter;
import com.galmeto.meshow.room.request.SpecialNewsRequest;
import com.galmeto.sktv.R;

public class SpecialNewsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private SpecialNewsAdapter adapter;
    private AnimProgressBar progressBar;

    /**
     * Cleared by the first response of any kind, so lazyLoad fetches only once and later loads
     * come from refreshing or scrolling.
     */
    private boolean firstLoad = true;
    /**
     * Zero-based page last asked for; it is moved before the request is built, so the request
     * carries the new value.
     */
    private int pageIndex = 0;


    /**
     * A refresh resets to page 0, and a load-more asks for the next page. Example: with pages 0
     * and 1 shown, pageIndex goes from 1 to 2; if that fails it drops back to 1, so the next
     * scroll asks for page 2 again.
     */
    private void loadNews(boolean loadMore) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
        TaskDispatcher.getInstance().submit(new SpecialNewsRequest(getContext(), result -> {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (firstLoad) {
                firstLoad = false;
            }
            if (!result.isSuccess()) {
                if (loadMore) {
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    // A failed first page has no list to fall back on. The progress view, which is
                    // the adapter's empty view, shows the error with a retry that starts again
                    // from page 0.
                    progressBar.setRetryView(ErrorCodes.getErrorMessage(result.getResultCode()));
                    progressBar.setRetryClickListener(v -> {
                        progressBar.showLoading();
                        loadNews(false);
                    });
                }
            } else if (result.getValue() == null || result.getValue().news == null || result.getValue().news.isEmpty()) {
                if (loadMore) {
                    // An empty page after the first means there is no more data, and passing true
                    // hides the end footer.
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.setNewData(null);
                    progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_empty_data), R.drawable.kk_no_data);
                }
            } else {
                if (loadMore) {
                    adapter.addData(result.getValue().news);
                    adapter.loadMoreComplete();
                } else {
                    adapter.setNewData(result.getValue().news);
                    // Load-more is enabled once a non-empty first page is in place, so scrolling
                    // can go on from page 0.
                    adapter.setEnableLoadMore(true);
                }
            }
            }, pageIndex, 10));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_special;
    }

    @Override
    protected void initView() {
        progressBar = new AnimProgressBar(getContext());
        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_frag_special_refresh);
        recyclerView = (RecyclerView) findView(R.id.kk_frag_special_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SpecialNewsAdapter(0);
        adapter.setEmptyView(progressBar);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
        refreshLayout.setOnRefreshListener(() -> loadNews(false));
        adapter.setOnLoadMoreListener(() -> loadNews(true), recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        if (firstLoad) {
            loadNews(false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A detached fragment has no context to open the web page with, so the tap is ignored. The
        // item is then read by position from the adapter field.
        if(getContext() == null)return;
        StatisticsReporter.insertNormalPage("special_page", "details_click");
        WebLauncher launcher = new WebLauncher();
        launcher.setContext(getContext());
        launcher.setShareContent(this.adapter.getData().get(position).title);
        launcher.setUrl(this.adapter.getData().get(position).url);
        launcher.open();
    }

    public String getClickEventName(){
        return "special_click";
    }
}
