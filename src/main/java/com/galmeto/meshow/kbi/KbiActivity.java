/*
 * Lists the user's earnings in a paged IRecyclerView, with a header that opens CashOutActivity and
 * month rows that open EarningsDetailsActivity for that month's time span. Each onResume reloads
 * page 1 through loadFirstPage, which replaces the adapter data, while reaching the list's end
 * calls loadMore to append the next page. The two share currentPage, pageSize and refreshState: a
 * pull-to-refresh sets refreshState to refreshing, and any reply or a 5-second timer sets it back.
 * Load more stays enabled only while totalCount exceeds the rows requested so far.
 */
package com.galmeto.meshow.kbi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.kbi.details.EarningsDetailsActivity;
import com.galmeto.meshow.room.request.PagedIntRequest;
import com.galmeto.meshow.room.sns.httpparser.ProfitListParser;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class KbiActivity extends FromWhereActivity {

    private TextView desText;
    private SpannableString desSpan;
    private AnimProgressBar loadingProgress;
    private IRecyclerView recyclerView;
    private KbiAdapter adapter;
    /**
     * Pages are 1-based; loadFirstPage resets this to 1 and loadMore increments it before sending,
     * so it always names the page last requested.
     */
    private int currentPage = 1;
    /**
     * Sent as the page size with every request and multiplied by currentPage to tell whether more
     * rows remain.
     */
    private int pageSize = 10;

    public static String START_TIME_KEY = "StartTime";
    public static String END_TIME_KEY = "EndTime";
    /** Extras of UserLiveActivity: whose live records, and the time they are listed up to. */
    public static final String KEY_USER_ID = "UserId";
    public static final String KEY_TIMESTAMP = "Timestamp";

    /**
     * Refreshing only while a pull-to-refresh waits for its reply; showContent, showEmpty, every
     * reply and the timeout all set it back to none.
     */
    RefreshState refreshState = RefreshState.none;

    enum RefreshState {
        none,
        refreshing,
    }

    /**
     * Also called on a failed first-page reply, just before showEmpty hides the list again.
     */
    private void showContent() {
        loadingProgress.finishLoading();
        recyclerView.setVisibility(View.VISIBLE);
        desText.setVisibility(View.VISIBLE);
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    private void initViews() {
        TextView title = findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_me_earn_title);
        View leftButton = findViewById(R.id.left_bt);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        desText = findViewById(R.id.kbi_des_tv);
        desSpan = new SpannableString(getString(R.string.duration_des));
        //钻石限定变黑色
        desSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kk_000000)), 115, 122, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desText.setText(desSpan);


        loadingProgress = (AnimProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Retry hides the list and restarts the loading view; the reply's showContent or
                // showEmpty decides what shows next.
                recyclerView.setVisibility(View.GONE);
                loadingProgress.startLoading();
                loadFirstPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
                refreshState = RefreshState.refreshing;
                // 超时仍在刷新则收起并提示网络错误
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshState == RefreshState.refreshing) {
                            refreshState = RefreshState.none;
                            recyclerView.setRefreshing(false);
                            AppUtils.showToastCompat(KbiActivity.this, R.string.kk_home_error_no_network);
                        }
                    }
                }, 5000);
            }
        });

        KKRefreshHeaderView kkRefreshHeaderView = new KKRefreshHeaderView(this);
        // The refresh header is full width and 80dp tall, converted to pixels.
        kkRefreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxApp(80.0F)));
        recyclerView.setRefreshHeaderView(kkRefreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        // loadMore is reached only while load more is enabled, which each reply sets from
        // totalCount.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new KbiAdapter(this);
        recyclerView.setIAdapter(adapter);
        // Opens CashOutActivity; returning from it triggers onResume, which reloads page 1.
        adapter.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startActivity(new Intent(KbiActivity.this, CashOutActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        adapter.setMonthClickListener(new KbiAdapter.OnMonthClickListener() {
            @Override
            public void onMonthClick(String month) {
                Intent intent = new Intent(KbiActivity.this, EarningsDetailsActivity.class);
                // The month string is turned into start and end values. These go to
                // EarningsDetailsActivity under START_TIME_KEY and END_TIME_KEY, as the strings it reads.
                long start = RoomUtils.getMonthStartMillis(month);
                long end = RoomUtils.getMonthEndMillis(month);
                intent.putExtra(START_TIME_KEY, String.valueOf(start));
                intent.putExtra(END_TIME_KEY, String.valueOf(end));
                startActivity(intent);
            }
        });

    }

    /**
     * Hides both the list and the description and turns the loading view into a no-data retry
     * view, also ending any pull-to-refresh.
     */
    private void showEmpty() {
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
        loadingProgress.setRetryView(getString(R.string.kk_no_data));
        recyclerView.setVisibility(View.GONE);
        desText.setVisibility(View.GONE);
    }

    /**
     * Example with pageSize 10 and totalCount 25: page 2 gives 2 × 10 = 20, below 25, so load more
     * stays on; page 3 gives 30 and turns it off.
     */
    private void loadMore() {
        currentPage++;
        TaskDispatcher.getInstance().submit(new PagedIntRequest(currentPage, pageSize, new ResultCallback2<ProfitListParser>() {
            @Override
            public void onResult(ProfitListParser parser) throws Exception {
                // Each reply clears refreshState and the spinner first, whatever the outcome.
                refreshState = RefreshState.none;
                recyclerView.setRefreshing(false);
                if (parser.isSuccess()) {
                    if (parser.totalCount != 0 && parser.totalCount > currentPage * pageSize) {
                        recyclerView.getLoadMoreFooterView().setVisibility(View.VISIBLE);
                        recyclerView.setLoadMoreEnabled(true);
                    } else {
                        recyclerView.getLoadMoreFooterView().setVisibility(View.GONE);
                        recyclerView.setLoadMoreEnabled(false);
                    }
                    adapter.addData(parser.profits);
                } else {
                    // A failed extra page goes to showEmpty, which hides the whole list, including
                    // rows already loaded.
                    showEmpty();
                }
            }
        }));
    }

    /**
     * Resets paging to page 1 of 10 rows and replaces every row on success; a totalCount of 0
     * disables load more even if rows came back.
     */
    private void loadFirstPage() {
        currentPage = 1;
        pageSize = 10;
        TaskDispatcher.getInstance().submit(new PagedIntRequest(currentPage, pageSize, new ResultCallback2<ProfitListParser>() {
            @Override
            public void onResult(ProfitListParser parser) throws Exception {
                refreshState = RefreshState.none;
                recyclerView.setRefreshing(false);
                // showContent runs before the success check, so a failed reply first shows the
                // list and then showEmpty hides it.
                showContent();
                if (parser.isSuccess()) {
                    if (parser.totalCount != 0 && parser.totalCount > currentPage * pageSize) {
                        recyclerView.getLoadMoreFooterView().setVisibility(View.VISIBLE);
                        recyclerView.setLoadMoreEnabled(true);
                    } else {
                        recyclerView.getLoadMoreFooterView().setVisibility(View.GONE);
                        recyclerView.setLoadMoreEnabled(false);
                    }
                    adapter.replaceData(parser.profits);
                } else {
                    showEmpty();
                }
            }

        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(KbiActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_kbi);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(KbiActivity.class.getName());
        super.onResume();
        // The first load happens here rather than in onCreate, so coming back from CashOutActivity
        // or EarningsDetailsActivity also reloads page 1.
        loadFirstPage();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * These overrides only add NBS tracing calls around the normal lifecycle; each still calls
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, KbiActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(KbiActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(KbiActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(KbiActivity.class.getName());
        super.onStop();
    }
}
