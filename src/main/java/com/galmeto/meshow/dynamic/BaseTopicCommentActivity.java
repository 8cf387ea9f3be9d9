/*
 * Abstract base activity for a topic's comment list, shown in a ListView with pull-to-refresh and
 * a progress view that can switch to a retry state. onCreate sets the subclass layout, registers
 * this activity with CallbackRegistry to receive results, and then builds the views. onDestroy
 * releases a pinned list and unregisters with the stored key. Subclasses supply the layout,
 * adapter, section listener and loadComments. Reload, retry and the adapter's load-more all lead
 * to loadComments, and fetched rows come back through applyComments. onResult updates the adapter
 * in place for registry results such as removed news, comment praise, added or deleted comments,
 * and follow changes.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.activity.lifecycle.TopActivityListener;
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
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.meshow.dynamic.adapter.TopicSectionAdapter;
import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.sktv.R;

import java.util.List;

public abstract class BaseTopicCommentActivity extends BaseActivity implements ResultCallback2
{
	/**
	 * Passed to every loadComments call from reload and load-more; it stays 0 unless a subclass
	 * assigns it.
	 */
	protected int topicId = 0;
	protected ListView listView;
	protected AnimProgressBar progressBar;
	protected SwipeRefreshLayout refreshLayout;
	protected TopicSectionAdapter adapter;
	private PopupHelper loadingHelper;
	/**
	 * Key returned by CallbackRegistry.register; onDestroy uses it to unregister and then clears
	 * it, so the key is unregistered at most once.
	 */
	private String subscriptionKey;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up refresh_root,
		// list_view and loading_progress in it.
		setContentView(getLayoutId());
		subscriptionKey = CallbackRegistry.getInstance().register(this);
		initViews();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Only a PinnedSectionListView needs release; a plain ListView from a subclass layout is
		// left alone.
		if (listView != null && listView instanceof PinnedSectionListView)
		{
			((PinnedSectionListView) listView).release();
		}
		if (subscriptionKey != null)
		{
			CallbackRegistry.getInstance().unregister(subscriptionKey);
			subscriptionKey = null;
		}
	}
	/**
	 * Shows the list, clears the progress view and stops the refresh spinner; used after a
	 * first-page load that returned rows.
	 */
	protected void showListContent()
	{
		progressBar.showContent();
		listView.setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(false);
	}
	/**
	 * Subclasses fetch one page, where skip is the number of rows already shown and limit is the
	 * page size. loadMore is true for adapter paging and false for a reload, and the rows should
	 * come back through applyComments.
	 */
	protected abstract void loadComments(int topicId, int skip, int limit,
			boolean loadMore);
	protected abstract int getLayoutId();
	protected abstract TopicSectionAdapter.SectionListener createScrollListener();
	protected abstract TopicSectionAdapter createAdapter();
	protected void initViews() 
	{
		refreshLayout = findViewById(R.id.refresh_root);
		refreshLayout.setColorSchemeColors(ResUtil.getColor2(R.color.kk_color_theme));
		refreshLayout.setOnRefreshListener(this::reload);
		listView = findViewById(R.id.list_view);
		// One popup helper anchored on the list is reused for every share popup.
		loadingHelper = new PopupHelper(listView);
		adapter = createAdapter();
		// Sharing shows a news popup and dims the window to half alpha; the dismiss listener set
		// just before restores full alpha.
		adapter.setShareListener(news ->
		{
			loadingHelper.setOnDismissListener(() -> AppUtils.setWindowAlpha(this, 1.0f));
			loadingHelper.setTag("198");
			AppUtils.showNewsPopup(this, loadingHelper, news, 5);
			AppUtils.setWindowAlpha(this, 0.5f);
		});
		if (adapter != null)
		{
			adapter.setSectionListener(createScrollListener());
			// Paging reuses the current topicId and passes loadMore true, so applyComments leaves
			// the view state alone.
			adapter.setLoadMoreListener((skip, limit) -> loadComments(topicId, skip, limit, true));
		}
		listView.setAdapter(adapter);
		progressBar = findViewById(R.id.loading_progress);
		// Retry starts a reload, then hides the list and shows the loading animation until
		// applyComments sets the state again.
		progressBar.setRetryClickListener(view -> {
			reload();
			listView.setVisibility(View.GONE);
			progressBar.showLoading();
		});
	}
	protected void reload()
	{
		// A reload always asks for the first page: skip 0, limit 10, loadMore false.
		loadComments(topicId, 0, 10, false);
	}
	@Override
	public void onResult(JsonParser result)
	{
		// Result type 20006003 with result code 0 carries a Long newsId extra, and that news is
		// removed from the adapter; unboxing fails if the extra is absent.
		if (result.getType() == 20006003)
		{
			if (result.getResultCode() == 0)
			{
				long newsId = (Long) result.getExtra("newsId");
				DynamicNewsAdapter dynamicNewsAdapter = adapter;
				if (dynamicNewsAdapter != null)
				{
					dynamicNewsAdapter.removeNews(newsId);
				}
			}
		}
		else if (result.getType() == -65518)
		{
			// The payload is read only when the result is a ParseResultHolder; a null payload is
			// ignored.
			if (result instanceof ParseResultHolder)
			{
				CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) result).getPayload();
				if (commentEntry != null)
				{
					DynamicNewsAdapter dynamicNewsAdapter = adapter;
					if (dynamicNewsAdapter != null)
					{
						dynamicNewsAdapter.onCommentPraiseChanged(commentEntry);
					}
				}
			}
		}
		else if (result.getType() == -65519)
		{
			if (result instanceof ParseResultHolder)
			{
				CommentEntry commentEntry = (CommentEntry) ((ParseResultHolder) result).getPayload();
				if (commentEntry != null)
				{
					DynamicNewsAdapter dynamicNewsAdapter = adapter;
					if (dynamicNewsAdapter != null)
					{
						dynamicNewsAdapter.onCommentAdded(commentEntry);
					}
				}
			}
		}
		else if (result.getType() == 20006006)
		{
			// The instanceof check also rules out a null or wrongly typed extra before the cast.
			if (result.getResultCode() == 0 && result.getExtra("NewsComment") instanceof NewsComment)
			{
				NewsComment comment =(NewsComment) result.getExtra("NewsComment");
				if (comment != null)
				{
					DynamicNewsAdapter dynamicNewsAdapter = adapter;
					if (dynamicNewsAdapter != null)
					{
						dynamicNewsAdapter.onCommentDeleted(comment);
					}
				}
			}
		}
		else if (result.getType() == 10003001)
		{
			// Follow and unfollow results reach the adapter only on success and only when the
			// parser has the expected subtype.
			if (result.isSuccess() && result instanceof FollowFansParser)
			{
				adapter.onFollowed(((FollowFansParser) result).getFollowId());
			}
		}
		else if (result.getType() == 10003002)
		{
			if (result.isSuccess() && result instanceof FollowCountParser)
			{
				adapter.onUnfollowed(((FollowCountParser) result).getUserId());
			}
		}
	}
	protected void applyComments(List<TaggedValue> comments, boolean loadMore)
	{
		applyComments(comments, loadMore, true);
	}
	/**
	 * Rows go to the adapter on every call, but the view state changes only for a first-page load.
	 * Example: with loadMore false, comments null and showLoadState true, the retry view appears.
	 * With showLoadState false, the list stays visible as content. Any non-null list shows the
	 * list.
	 */
	protected void applyComments(List<TaggedValue> comments, boolean loadMore, boolean showLoadState) 
	{
		if (adapter != null)
		{
			adapter.addLoadMoreData(comments);
		}
		if (!loadMore)
		{
			if (comments == null)
			{
				showLoadState(showLoadState);
			}
			else
			{
				showListContent();
			}
		}
	}

	protected void setTitle(String title)
	{
		initTitleBar(title);
	}

	/**
	 * With showRetry true, the list is replaced by the load-failed retry view; with false, the
	 * list stays visible and the progress view is cleared. The refresh spinner stops in both
	 * cases.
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
	protected DefaultActivityListener initCallback()
	{
		// Returns a TopActivityListener bound to this activity as its lifecycle callback.
		return new TopActivityListener(this);
	}
}
