/*
 * Shows a paged prop list. The constructor inflates the layout, configures the list and starts the
 * first request. Each successful response replaces or appends the adapter's items and decides
 * whether load-more stays enabled, while a failure hides the list and shows a network error. The
 * lifecycle and activation methods do nothing.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PerBeanTask;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.PerBean;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;

public class PropPageView implements TaskPageView {

    private Context context;
    private int pageIndex;
    private boolean hideInstructions = false;
    private IRecyclerView recyclerView;
    private LinearLayout instructionsLayout;
    private PropListAdapter adapter;
    private AnimProgressBar loadingProgress;

    private View rootView;
    private View divider;

    public PropPageView(Context context, boolean needHideIns){
        this.context = context;
        this.hideInstructions = needHideIns;
        // pageIndex starts at 1 and grows by the number of items received, so it is the 1-based
        // position of the next item rather than a page number.
        pageIndex = 1;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.kk_prop_page_layout, null, false);
        initViews();
        refresh();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_list);
        loadingProgress = rootView.findViewById(R.id.kk_loading_progress);
        divider = rootView.findViewById(R.id.view_line);
        instructionsLayout = rootView.findViewById(R.id.ll_instructions);

        adapter = new PropListAdapter(context);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPropPage();
            }
        });
        // Pull-to-refresh is off; more items arrive only through the load-more callback, which
        // reuses the current pageIndex.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setIAdapter(adapter);

        if(hideInstructions){
            divider.setVisibility(View.GONE);
            instructionsLayout.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
            instructionsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onLoadFailed(){
        recyclerView.setVisibility(View.GONE);
        loadingProgress.showNetworkError();
    }

    private void requestPropPage() {
        TaskDispatcher.getInstance().submit(new PerBeanTask(context, pageIndex, new ResultCallback2<GenericParser<PerBean>>() {
            @Override
            public void onResult(GenericParser<PerBean> parser) throws Exception {
                if(parser.isSuccess()){
                    showProps(parser.getValue());
                }else {
                    onLoadFailed();
                }
            }
        }));
    }

    private void showProps(PerBean perBean) {
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        // A pageIndex above 1 means items were already shown, so new ones are appended; otherwise
        // the list is replaced.
        if(pageIndex>1){
            adapter.appendProps(perBean.getPropList());
        }else {
            adapter.setProps(perBean.getPropList());
            recyclerView.setVisibility(View.VISIBLE);
        }
        // 更新状态
        pageIndex += perBean.getPropList().size();
        if(perBean.getPropList().size() <= 0){
            recyclerView.setLoadMoreEnabled(false);
        }else if(perBean.getPropList().size() <  20){
            recyclerView.setLoadMoreEnabled(false);
        }else {
            recyclerView.setLoadMoreEnabled(true);
        }
    }

    @Override
    public void refresh(){
        // refresh only sends a request while nothing has been received; if the first response is
        // empty, pageIndex stays 1 and a later refresh asks again.
        if(pageIndex == 1){
            requestPropPage();
        }
    }
    @Override
    public void setActive(boolean active, boolean active2) {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public View getView() {
        return rootView;
    }
}
