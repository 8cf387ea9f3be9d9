/*
 * Shows paged search results for the keyword passed in the "key" intent extra. onCreate builds the
 * list with a load-more footer, attaches a SearchInterestPresenter and requests the first page
 * through loadPage, which raises page before each request. The presenter answers through
 * showResults with a batch of items and a total count, from which pageCount is derived. When the
 * list comes to rest at the bottom and page is below pageCount, the next page is requested.
 * Tapping an item opens a live room when liveType is above 0, otherwise the user's profile.
 */
package com.galmeto.meshow.main.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.search.adapter.SearchAdapter;
import com.galmeto.meshow.main.search.history.SearchInterestPresenter;
import com.galmeto.meshow.room.api.RoomUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class SearchDetailActivity extends FromWhereActivity implements SearchResultView,View.OnClickListener,
  AbsListView.OnScrollListener{
  private static final String TAG = SearchDetailActivity.class.getName();
  private ListView resultList;

  private AnimProgressBar loadingProgress;

  private SearchAdapter resultAdapter;
  /**
   * Set on every scroll callback and read when scrolling stops.
   */
  private boolean isBottom = false;
  /**
   * Number of the last requested page. It starts at 0, so the first loadPage asks for page 1, and
   * it is raised when a request is sent, not when results arrive.
   */
  private int page = 0;
  /**
   * Stays 0 until the first results arrive, so no scroll can request a page before then.
   */
  private int pageCount = 0;

  private String keyword;

  private View footerView;
  private ProgressBar loadMoreProgress;
  private SearchInterestPresenter  presenter;

  private void loadPage(String key) {
    page += 1;
    presenter.searchInterest(key, page);
  }

  /**
   * The footer is added before setAdapter, which ListView requires on older platform versions. The
   * list stays hidden until showResults makes it visible.
   */
  private void initViews() {

    ImageView leftButton = findViewById(R.id.left_bt);
    leftButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        finish();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    View rightBtn = findViewById(R.id.right_bt);
    rightBtn.setVisibility(View.INVISIBLE);
    TextView title = findViewById(R.id.kk_title_text);
    title.setText(R.string.relevant_user_text);

    resultList = findViewById(R.id.search_result_list);
    resultAdapter = new SearchAdapter(this);
    addLoadMoreFooter(resultList);
    resultList.setAdapter(resultAdapter);
    resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        SearchInterestBean interestBean =
          (SearchInterestBean) parent.getItemAtPosition(position);
        // 点击加载更多的底部视图时没有数据
        if (interestBean != null) {
          // A liveType above 0 opens the room; anything else opens the user's profile.
          if (interestBean.liveType > 0) {
            openSearchItem(interestBean);
          } else {
            openUser(interestBean.userId, interestBean.portrait_path_48, interestBean.isActor());
          }
        }
        NBSActionInstrumentation.onItemClickExit();
      }
    });
    loadingProgress = findViewById(R.id.loading_progress);
    resultList.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
    NBSActionInstrumentation.onClickEventEnter(view, this);
    // Only the search_back id is handled; any other view does nothing.
    if (view.getId() == R.id.search_back) {
      onBackPressed();
      finish();
    }
    NBSActionInstrumentation.onClickEventExit();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(SearchDetailActivity.class.getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.kk_activity_search_detail);
    initViews();
    Intent intent = getIntent();
    // getStringExtra returns null when the extra is absent, and that null is passed on as the
    // keyword.
    keyword = intent.getStringExtra("key");
    presenter = new SearchInterestPresenter(this);
    presenter.attachView(this);
    // The presenter is attached to the view and the adapter before the first request, so the
    // results have somewhere to go.
    resultAdapter.attachPresenter(presenter);
    loadPage(keyword);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.detachView();
    resultAdapter = null;
    presenter = null;
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(SearchDetailActivity.class.getName());
    DefaultActivityListener.pageId = "47";
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (resultList.getLastVisiblePosition() + 1 == totalItemCount) {
      isBottom = true;
    } else {
      isBottom = false;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    ImLogger.debug(TAG, "onScrollStateChange state = " + scrollState + "isBottom = " + isBottom + "page<count = " + (page < pageCount));
    if (scrollState == SCROLL_STATE_IDLE && isBottom && page < pageCount) {
      loadPage(keyword);
    }
  }

  /**
   * Besides adding the footer, this registers the activity as the list's scroll listener, which
   * paging depends on.
   */
  private void addLoadMoreFooter(ListView listView){
    footerView = LayoutInflater.from(this).inflate(R.layout.kk_room_list_loadmore, null, false) ;
    loadMoreProgress = footerView.findViewById(R.id.loading_more_progress) ;
    loadMoreProgress.setVisibility(View.VISIBLE);
    TextView textView = footerView.findViewById(R.id.loading_more_info);
    textView.setVisibility(View.VISIBLE);
    listView.addFooterView(footerView) ;
    listView.setOnScrollListener(this);
  }

  /**
   * 打开搜索到的对象
   */
  private void openSearchItem(SearchInterestBean item) {
    if(item == null){
      return;
    }
    if (item.userId == AppSettings.getInstance().getUserId()
      && AppSettings.getInstance().getRoomId() <= 0) {
      Intent it = new Intent(this, ActionWebview.class);
      it.putExtra("url", RoomUrlBuilder.getApplyActorUrl());
      it.putExtra("title", getString(R.string.my_liveroom_request));
      startActivity(it);
      return;
    }

    AppUtils.joinRoomWithSource(this, item.getRoomId(), item.getRoomId(), item.roomSource,
      item.screenType, AppUtils.buildChannelAction(null, "Search.More"));

  }

  /**
   * Only the user id goes to AppUtils.openUserProfile.
   */
  private void openUser(long userId, String portraitPath,boolean isActor){
    AppUtils.openUserProfile(this, userId, "45");
  }


  @Override
  public void showResults(ArrayList<SearchInterestBean> result, int totalCount) {
    if (loadingProgress.isShown()) {
      loadingProgress.showContent();
    }
    pageCount = (int) Math.ceil(totalCount / 20f);
    if (page == pageCount) {
      resultList.removeFooterView(footerView);
    }
    resultList.setVisibility(View.VISIBLE);
    if (result != null && result.size() > 0) {
      resultAdapter.addItems(result);
    }
  }


  /**
   * These key and lifecycle overrides only report to the NBS agent and then pass to the
   * superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, SearchDetailActivity.class.getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(SearchDetailActivity.class.getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(SearchDetailActivity.class.getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(SearchDetailActivity.class.getName());
    super.onStop();
  }
}
