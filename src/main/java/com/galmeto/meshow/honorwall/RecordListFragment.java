/*
 * Pages through honor-wall records of one type, read from the "TYPE" argument, in a
 * pull-to-refresh list with load-more. loadData(false) resets to page 1 and replaces the list,
 * while loadData(true) advances the page and appends; each request asks for 10 items. The first
 * fetch starts once onActivityCreated sets loaded and lazyLoad finds the fragment visible. Avatar
 * taps open the tapped user's profile, tagged with a page name chosen from the type.
 */
package com.galmeto.meshow.honorwall;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.honorwall.adapter.GiftRecordAdapter;
import com.galmeto.meshow.room.request.HonorWallRequest;
import com.galmeto.meshow.room.struct.GetHonorWallListV2;
import com.galmeto.sktv.R;

/**
 * 荣誉墙记录列表
 */
public class RecordListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private GiftRecordAdapter adapter;
    private AnimProgressBar progressBar;

    private int type;
    /**
     * Page numbers start at 1 and change only inside loadData.
     */
    private int page = 1;

    /**
     * Types 1, 2 and 3 map to the weekly, month and total names; any other type gives null.
     */
    private String getPageName() {
        switch (type) {
            case 1:
                return "records_weekly_page";
            case 2:
                return "records_month_page";
            case 3:
                return "records_total_page";
        }
        return null;
    }

    /**
     * page changes before the request is built, so the request sees the new value: page 2 with
     * append becomes 3, and a refresh always asks for page 1.
     */
    private void loadData(boolean append) {
        if (append)
            page++;
        else
            page = 1;
        TaskDispatcher.getInstance().submit(new HonorWallRequest(getContext(), result -> {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            // autoLoad is cleared on any answer, so lazyLoad stops fetching while it stays false.
            if (autoLoad) autoLoad = false;
            if (!result.isSuccess()) {
                // A failed append rolls the page back, for example from 3 to 2, so the next
                // load-more retries the same page; a failed refresh shows a retry in the empty
                // view instead.
                if (append) page--;
                if (append) adapter.loadMoreFail();
                else {
                    progressBar.setRetryView(ErrorCodes.getErrorMessage(result.getResultCode()));
                    progressBar.setRetryClickListener(v -> {
                        progressBar.showLoading();
                        loadData(false);
                    });
                }
                return;
            }
            // An empty append ends load-more through loadMoreEnd(true); an empty refresh clears
            // the list and shows the no-data text.
            if (result.getValue() == null || result.getValue().honorWallList == null || result.getValue().honorWallList.isEmpty()) {
                if (append) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.setNewData(null);
                    progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_no_record_today), R.drawable.kk_item_sk_record_empty);
                }
                return;
            }

            if (append) {
                adapter.addData(result.getValue().honorWallList);
                adapter.loadMoreComplete();
            } else {
                adapter.setNewData(result.getValue().honorWallList);
                // Load-more is enabled only after the first non-empty refresh, so an empty or
                // failed first page never triggers appends.
                adapter.setEnableLoadMore(true);
            }
        }, page, 10, type));
    }

    public static RecordListFragment newInstance(int type) {
        RecordListFragment recordListFragment = new RecordListFragment();
        Bundle arg = new Bundle();
        arg.putInt("TYPE", type);
        recordListFragment.setArguments(arg);
        return recordListFragment;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.kk_sk_record_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (SwipeRefreshLayout) findView(R.id.kk_sk_record_swipe_refresh);
        refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));

        adapter = new GiftRecordAdapter(0);
        progressBar = new AnimProgressBar(getContext());
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(() -> {
            loadData(false);
        });
        // Load-more stays off until the first page arrives; after that the listener calls
        // loadData(true) when the list reaches its end.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadData(true), recyclerView);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        if(loaded && userVisible && autoLoad)
            loadData(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loaded = true;
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("TYPE");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_sk_record;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from this fragment's adapter; a null item, such as one for an
        // out-of-range position, does nothing.
        GetHonorWallListV2.HonorWallListBean item = this.adapter.getItem(position);
        if (item == null) return;
        switch (view.getId()) {
            case R.id.kk_item_hwt_user_avatar_d:
                AppUtils.openUserProfile(getContext(), ((GetHonorWallListV2.HonorWallListBean) item).dUserId, getPageName());
                break;
            case R.id.kk_item_hwt_user_avatar_s:
                AppUtils.openUserProfile(getContext(), ((GetHonorWallListV2.HonorWallListBean) item).sUserId, getPageName());
                break;
        }
    }
}
