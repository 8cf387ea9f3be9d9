/*
 * Activity showing one user's news feed, with pull-to-refresh, paging and a retry view. onCreate
 * registers with CallbackRegistry for parser results and with EventBus2 for events, then builds
 * the views. It takes the user id from the user_id extra, falling back to the current user from
 * CommonSetting when that is 0 or missing, and loads the first page. loadDynamics submits a
 * ModeLevelRequest whose callback wraps each UserNews in a TaggedValue, then appends the rows when
 * paging or replaces the adapter data on a first load. onResult and onEvent update the list for
 * removed news, comment praise, added or deleted comments, and follow changes. onDestroy
 * unregisters from both the registry and the event bus.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.CommentEntry;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.request.ModeLevelRequest;
import com.galmeto.meshow.room.sns.httpparser.ActorNewsParser;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户动态Activity
 */
@NBSInstrumented
public class MyDynamicActivity extends BaseActivity implements
		ResultCallback2, EventBus2.CountryListener
{
	private ListView listView;
	private AnimProgressBar progressBar;

	private DynamicNewsAdapter adapter;
	/**
	 * Rows from the latest response. It is reset to null at the start of each callback, so it is
	 * null whenever the result code was not 0 or no list came back.
	 */
	private List<TaggedValue> comments;
	/**
	 * User whose news is loaded; set once in onCreate before the first refresh.
	 */
	private long userId;
	private PullToRefresh refreshView;
	/**
	 * Keys returned by CallbackRegistry and EventBus2 registration, each used to unregister in
	 * onDestroy.
	 */
	private String subscriptionKey;
	private String registrationKey;

	/**
	 * Shows the list and clears the progress view, then passes the last-update text to the
	 * pull-to-refresh view.
	 */
	private void showListContent()
	{
		progressBar.showContent();
		listView.setVisibility(View.VISIBLE);
		refreshView.startRefresh(getString(R.string.last_update, ""));
	}

	private void initViews()
	{
		// The title back button calls the superclass onBackPressed directly, skipping this class's
		// override, so only statistics event 98 is recorded and 97 is not.
		initTitleBar(getResources().getString(R.string.kk_dynamic_list), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				MyDynamicActivity.super.onBackPressed();

				StatisticsReporter.insertNormalPage(MyDynamicActivity.this, "121", "98");
				NBSActionInstrumentation.onClickEventExit();
			}
		}, null);

		findViewById(R.id.anchor);

		refreshView = (PullToRefresh) findViewById(R.id.refresh_root);
		// Only onRefresh acts; the start and release of the pull gesture need no handling.
		refreshView.setUpdateHandle(new PullToRefresh.UpdateHandle()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onRelease()
			{
			}

			@Override
			public void onRefresh()
			{
				refresh();
			}
		});

		listView = (ListView) findViewById(R.id.hot_dyna_listview);

		progressBar = (AnimProgressBar) findViewById(R.id.loading_progress);
		progressBar.setRetryClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				listView.setVisibility(View.GONE);
				progressBar.showLoading();
				refresh();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// The anonymous subclass fixes the adapter's dynamic type to 3 for this feed.
		adapter = new DynamicNewsAdapter(this, listView)
		{
			@Override
			protected int getDynamicType()
			{
				return 3;
			}
		};

		listView.setAdapter(adapter);

		// The adapter supplies skip and limit for the next page, which is appended.
		adapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore(int skip, int limit)
			{
				loadDynamics(skip, limit, true);
			}
		});

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		StatisticsReporter.insertNormalPage(this, "121", "97");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		NBSTraceEngine.startTracing(MyDynamicActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_my_dynamic_layout);
		subscriptionKey = CallbackRegistry.getInstance().register(this);
		registrationKey = EventBus2.getInstance().register(this);
		initViews();
		// A missing or 0 user_id falls back to CommonSetting's current user id.
		userId = getIntent().getLongExtra("user_id", 0);
		if (userId == 0)
		{
			userId = CommonSetting.getInstance().getCurrentUserId();
		}
		refresh();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (subscriptionKey != null)
		{
			CallbackRegistry.getInstance().unregister(subscriptionKey);
			subscriptionKey = null;
		}
		// Drops the event bus registration so onEvent is no longer delivered to a destroyed
		// activity.
		if (registrationKey != null)
		{
			EventBus2.getInstance().unregister(registrationKey);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		NBSAppInstrumentation.activityResumeBeginIns(MyDynamicActivity.class.getName());
		super.onResume();
		// Reports a statistics page event on every resume, not only on the first display.
		StatisticsReporter.insertNormalPage(this, "121", "99");
		NBSAppInstrumentation.activityResumeEndIns();
	}

	public void showError()
	{
		progressBar.setRetryView(R.string.kk_load_failed);
		listView.setVisibility(View.GONE);
		refreshView.startRefresh(getString(R.string.last_update, ""));
	}

	public void refresh()
	{
		// Loads the first page (skip 0, limit 10), which replaces the current rows.
		loadDynamics(0, 10, false);
	}

	public void loadDynamics(final int skip, final int limit,
							 final boolean loadMore)
	{
		ModeLevelRequest req = new ModeLevelRequest(this,
				userId, skip, limit, new ResultCallback2<ActorNewsParser>(){
			@Override
			public void onResult(ActorNewsParser result) {
				// When paging, comments goes to addLoadMoreData whatever the code, so it is null
				// if the code was not 0 or no list came back. On a first load, code 0 shows the
				// list and calls setData with the server total only when a list arrived; any other
				// code shows the retry view. Example: a first load with code 0 and 4 news items
				// gives 4 TaggedValue rows, each tagged 0, passed to setData with getCountTotal.
				long retCode = result.getResultCode();
				comments = null;
				if (retCode == 0)
				{
					List<? extends UserNews> newsList = result.getNewsList();
					if (newsList != null)
					{
						comments = new ArrayList<>();
						for (UserNews news : newsList)
						{
							TaggedValue tagged = new TaggedValue(news, 0);
							comments.add(tagged);
						}
					}

				}
				if (loadMore)
				{
					adapter.addLoadMoreData(comments);
				}
				else if (retCode == 0)
				{
					showListContent();
					int total = result.getCountTotal();
					if (comments != null)
					{
						adapter.setData(comments,
								total);
					}
				}
				else
				{
					showError();
				}
			}
		});
		TaskDispatcher.getInstance().submit(req);
	}
	
	@Override
	public void onResult(JsonParser result)
	{
		// Each branch checks one result type and updates the adapter in place; null payloads,
		// wrongly typed extras and a null adapter are ignored.
		if (result.getType() == 20006003)
		{
			if (result.getResultCode() == 0)
			{
				// The newsId extra is unboxed from Long, so it must be present whenever the code
				// is 0.
				long newsId = (Long) result.getExtra("newsId");
				if (adapter != null)
				{
					adapter.removeNews(newsId);
				}
			}
		}
		else if (result.getType() == -65518)
		{
			if (result instanceof ParseResultHolder)
			{
				CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) result).getPayload();
				if (commentEntry != null && adapter != null)
				{
					adapter.onCommentPraiseChanged(commentEntry);
				}
			}
		}
		else if (result.getType() == -65519)
		{
			if (result instanceof ParseResultHolder)
			{
				CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) result).getPayload();
				if (commentEntry != null && adapter != null)
				{
					adapter.onCommentAdded(commentEntry);
				}
			}
		}
		else if (result.getType() == 20006006)
		{
			if (result.getResultCode() == 0)
			{
				if (result.getExtra("NewsComment") instanceof NewsComment)
				{
					NewsComment comment = (NewsComment) result.getExtra("NewsComment");
					if (comment != null && adapter != null)
					{
						adapter.onCommentDeleted(comment);
					}
				}
			}
		}
	}
	
	@Override
	public void onEvent(MessageEvent event)
	{
		// Follow and unfollow events carry the user id as text in the content. An empty or
		// non-numeric string leaves the id at 0, and only ids above 0 reach the adapter. Example:
		// content "12345" gives followId 12345 and calls onFollowed, while "abc" prints the
		// NumberFormatException and changes nothing.
		switch (event.getType())
        {
	    	case 10003001:
	    		if (event.getResultCode() == 0)
		    	{
					String userIdStr = event.getContent();
		            long followId = 0;
					if (!TextUtils.isEmpty(userIdStr))
					{
						try
						{
				            followId = Long.valueOf(userIdStr);
				        }
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
					if (followId > 0)
					{
						adapter.onFollowed(followId);
					}
		    	}
	            break;
	    	case 10003002:
	    		if (event.getResultCode() == 0)
	    		{
					String userIdStr = event.getContent();
		            long unfollowId = 0;
					if (!TextUtils.isEmpty(userIdStr))
					{
						try
						{
				            unfollowId = Long.valueOf(userIdStr);
				        }
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
					if (unfollowId > 0)
					{
						adapter.onUnfollowed(unfollowId);
					}
	    		}
            	break;
    	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MyDynamicActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(MyDynamicActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(MyDynamicActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(MyDynamicActivity.class.getName());
		super.onStop();
	}

}
