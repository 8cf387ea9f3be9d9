/*
 * Activity that lists hot topics page by page. onCreate builds the views and requests the first
 * page, sized by the adapter's page size. Pull-to-refresh and the retry button request the same
 * first page, while the adapter's load-more listener requests later pages. Each request is a
 * TopicListRequest submitted to TaskDispatcher, and its callback passes the topics to applyTopics.
 * applyTopics replaces or appends adapter data and, for first-page loads only, chooses between the
 * list, a retry view, or a plain content state.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.dynamic.adapter.HotTopicAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.http.request.TopicListRequest;
import com.galmeto.meshow.room.sns.httpparser.TopicListParser;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HotTopicListActivity extends BaseActivity
{
	protected AnimProgressBar progressBar;
	protected SwipeRefreshLayout refreshLayout;
	protected ListView listView;
	protected HotTopicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		NBSTraceEngine.startTracing(HotTopicListActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_hot_topic_list_activity);
		initViews();
		// initViews must run first, because the page size comes from the adapter it creates.
		loadTopics(0, adapter.getPageSize(), false);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void loadTopics(int skip, int limit, boolean loadMore)
	{
		TaskDispatcher.getInstance().submit(new TopicListRequest(new ResultCallback2<TopicListParser>()
		{
			@Override
			public void onResult(TopicListParser result) {
				// There are three outcomes: success with topics passes them on; success with a
				// null list disables the retry view; failure passes null with retry enabled.
				// Example: a first load that succeeds with null topics calls applyTopics(null,
				// false, false), which keeps the list visible and clears the progress view.
				if (result.isSuccess())
				{
					ArrayList<TopicInfo> topics = result.getTopics();
					if (topics != null)
					{
						applyTopics(topics, loadMore);
					}
					else
					{
						applyTopics(null, loadMore, false);
					}
				}
				else
				{
					applyTopics(null, loadMore);
				}
			}
		}, skip, limit));
	}

	private void initViews()
	{
		initTitleBar(R.string.kk_hot_topic);
		listView = findViewById(R.id.list_view);
		adapter = new HotTopicAdapter(this);
		// The adapter supplies skip and limit for the next page.
		adapter.setLoadMoreListener((skip, limit) -> loadTopics(skip, limit, true));
		listView.setAdapter(adapter);
		refreshLayout = findViewById(R.id.refresh_root);
		refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
		refreshLayout.setOnRefreshListener(() ->
			loadTopics(0, adapter.getPageSize(), false)
		);
		progressBar = findViewById(R.id.loading_progress);
		// The reload starts first, then the list is hidden and the loading animation shown until
		// the callback replaces that state.
		progressBar.setRetryClickListener(view -> {
			loadTopics(0, adapter.getPageSize(), false);
			listView.setVisibility(View.GONE);
			progressBar.showLoading();
		});
	}

	protected void showContent()
	{
		progressBar.showContent();
		listView.setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(false);
	}

	protected void applyTopics(List<TopicInfo> topics, boolean loadMore)
	{
		applyTopics(topics, loadMore, true);
	}

	protected void applyTopics(List<TopicInfo> topics, boolean loadMore, boolean showLoadState)
	{
		if (adapter != null)
		{
			// Paging appends to the existing rows; a first-page load replaces them through
			// setLoadMoreData with LoadMoreAdapter.maxCount and -1.
			if (loadMore)
			{
				adapter.addLoadMoreData(topics);
			}
			else
			{
				adapter.setLoadMoreData(topics, LoadMoreAdapter.maxCount, -1);
			}

		}
		// Load-more results leave the view state unchanged, so a failed page does not hide rows
		// already shown.
		if (!loadMore)
		{
			if (topics == null)
			{
				showLoadState(showLoadState);
			}
			else
			{
				showContent();
			}
		}
	}


	/**
	 * With showRetry true, the list is swapped for the load-failed retry view; with false, the
	 * list is shown and the progress view cleared. The refresh spinner stops in both cases.
	 */
	protected void showLoadState(boolean showRetry)
	{
		if (showRetry)
		{
			progressBar.setRetryView(R.string.kk_load_failed);
			listView.setVisibility(View.GONE);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			progressBar.showContent();
		}
		refreshLayout.setRefreshing(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, HotTopicListActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(HotTopicListActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(HotTopicListActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(HotTopicListActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(HotTopicListActivity.class.getName());
		super.onStop();
	}
}
