/*
 * Runs the search screen: an input field with clear, search and back buttons, a flow of past
 * keywords, a recommendation list, and a result panel (SearchResultView2) that takes the place of
 * the search view while results are shown. Enter, the search button and history tags all lead to
 * search(), which records lastKeyword, hides the keyboard and the search view, asks the panel to
 * search, and reloads history. SearchHistoryPresenter is created in onCreate after initViews and
 * sends history back through showHistory; onResume reloads it on every resume. The panel's
 * visibility together with lastKeyword decides whether a keyword is searched again.
 */
package com.galmeto.meshow.main.search;

import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.MyListView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.debugmenu.DebugMenu;
import com.galmeto.meshow.main.search.adapter.HotSearchAdapter;
import com.galmeto.meshow.main.search.history.SearchHistoryPresenter;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.widget.SearchFlowLayout;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@NBSInstrumented
public class SearchActivity extends FromWhereActivity implements SearchHistoryView {
  private EditText searchInput;
  private View searchButton;
  private View clearButton;
  private View backButton;
  private MyListView recommendListView;
  private SearchFlowLayout historyFlowLayout;
  private LinearLayout historyLayout;
  private View clearHistoryButton;
  private HotSearchAdapter interestAdapter;

  private View searchView;
  /**
   * Shown by search() and hidden by the back button, the clear button, a tap on the input, or the
   * text becoming empty; its isShown() is what the key and button handlers test.
   */
  private SearchResultView2 resultPanel;
  /**
   * Keyword passed to the latest search() call; if a new keyword equals it while the panel is
   * shown, no new search runs.
   */
  private String lastKeyword;

  /**
   * Assigned in onCreate after initViews and set to null in onDestroy.
   */
  private SearchHistoryPresenter presenter;

  public SearchActivity() {
    // 该监听创建后未被使用
    new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int index = (Integer) view.getTag();
        presenter.removeHistory(index);
        presenter.loadHistory();
        NBSActionInstrumentation.onClickEventExit();
      }
    };
  }

  /**
   * The search button starts disabled and the clear button hidden, and the text watcher changes
   * both once there is input. afterTextChanged uses searchView and resultPanel, which are assigned
   * just before the watcher is added at the end.
   */
  private void initViews() {
    searchInput = findViewById(R.id.search_edit);
    searchInput.setOnClickListener(clickListener);
    searchInput.setOnKeyListener(keyListener);
    searchButton = findViewById(R.id.search_btn);
    searchButton.setEnabled(false);
    clearButton = findViewById(R.id.search_clear);
    clearButton.setVisibility(View.GONE);
    clearButton.setOnClickListener(clickListener);
    backButton = findViewById(R.id.search_back);
    backButton.setOnClickListener(clickListener);
    recommendListView = findViewById(R.id.search_recommend_listview);

    historyFlowLayout = findViewById(R.id.search_history_flow_layout);
    historyLayout = findViewById(R.id.search_history_layout);
    LinearLayout recommendLayout = findViewById(R.id.search_recommend_layout);

    clearHistoryButton = findViewById(R.id.search_btn_clear_history);
    clearHistoryButton.setOnClickListener(clickListener);

    ArrayList<SearchInterestBean> interestBeans = new ArrayList<>();
    interestAdapter = new HotSearchAdapter(this);
    recommendListView.setAdapter(interestAdapter);
    recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The item is cast from the adapter; openInterest returns early on null.
        SearchInterestBean interestBean = (SearchInterestBean) interestAdapter.getItem(position);
        openInterest(interestBean);
        NBSActionInstrumentation.onItemClickExit();
      }
    });

    searchView = findViewById(R.id.search_view);
    View resultView = findViewById(R.id.search_result_view);
    // The panel wraps the result view found in the layout, and init() runs before any show() or
    // search() call.
    resultPanel = new SearchResultView2(this, resultView);
    resultPanel.init();

    searchButton.setOnClickListener(clickListener);
    searchInput.addTextChangedListener(textWatcher);
  }


  /**
   * beforeTextChanged sees the text before the edit and afterTextChanged sees it after, and each
   * sets the clear and search buttons from what it sees. When the text becomes empty,
   * afterTextChanged also hides the result panel and shows the search view again, so emptying the
   * input returns to the search screen.
   */
  TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      Editable editable = searchInput.getText();
      int len = editable.length();
      if (len <= 0) {
        clearButton.setVisibility(View.GONE);
        searchButton.setEnabled(false);
      } else {
        clearButton.setVisibility(View.VISIBLE);
        searchButton.setEnabled(true);
      }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      Editable editable = searchInput.getText();
      int len = editable.length();
      if (len <= 0) {
        clearButton.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        resultPanel.hide();
        searchButton.setEnabled(false);
      } else {
        clearButton.setVisibility(View.VISIBLE);
        searchButton.setEnabled(true);
      }
    }
  };


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      try {
        if (isTouchOutside(v, ev)) {
          hideKeyboard(v.getWindowToken());
          searchInput.clearFocus();
          recommendListView.setCanScroll(false);
        } else {
          recommendListView.setCanScroll(true);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(SearchActivity.class.getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.kk_activity_search);
    initViews();
    presenter = new SearchHistoryPresenter(this);
    presenter.attachView(this);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Listeners are taken off the input, the panel is released, and the presenter is detached
    // before being set to null.
    ObjectUtils.ifNotEmpty(searchInput, (input) -> {
      input.removeTextChangedListener(textWatcher);
      input.setOnClickListener(null);
      input.setOnKeyListener(null);
    });
    if(this.resultPanel != null){
      this.resultPanel.release();
    }
    presenter.detachView();
    presenter = null;
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(SearchActivity.class.getName());
    // The page id is set before super.onResume; history is reloaded each time the screen comes
    // back.
    DefaultActivityListener.pageId = "45";
    super.onResume();
    searchInput.requestFocus();
    presenter.loadHistory();
    NBSAppInstrumentation.activityResumeEndIns();
  }


  /**
   * Enter runs a search only when the trimmed text is non-empty and either differs from
   * lastKeyword or the panel is hidden, and returns true only then. Example: with lastKeyword
   * "abc" and the panel shown, " abc " trims to "abc", so nothing happens and false lets the
   * EditText handle the key. The key action is not checked, so both the down and the up event of
   * one press pass through here.
   */
  private View.OnKeyListener keyListener = new View.OnKeyListener() {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_ENTER) {
        String newKeyword = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(newKeyword)) {
          if (!newKeyword.equals(lastKeyword) || !resultPanel.isShown()) {
            //添加到搜索历史
            presenter.addHistory(newKeyword);
            search(newKeyword);
            return true;
          }
        }
      }
      return false;
    }
  };

  @Override
  public void showHistory(List<String> history) {
    if (history != null && history.size() > 0) {
      historyLayout.setVisibility(View.VISIBLE);
      historyFlowLayout.setSearchWords(history, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v, this);
          String keyword = ((TextView) v).getText().toString();
          search(keyword);
          presenter.addHistory(keyword);
          presenter.loadHistory();
          StatisticsReporter.insertNormalPage(SearchActivity.this, "45", "4502");
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }
  }

  /**
   * One listener serves every button; it branches on the view id.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      NBSActionInstrumentation.onClickEventEnter(view, this);
      switch (view.getId()) {
        case R.id.search_back:
          // With results showing, back returns to the search view. Otherwise the callback's
          // backPressedFlag is set before the activity leaves.
          if (resultPanel.isShown()) {
            resultPanel.hide();
            searchView.setVisibility(View.VISIBLE);
          } else {
            ((DefaultActivityListener) callback).backPressedFlag.set(true);
            onBackPressed();
            finish();
          }
          break;
        case R.id.search_clear:
          // Emptying the text also runs afterTextChanged, which hides the clear button and
          // disables the search button.
          searchInput.setText("");
          if (resultPanel.isShown()) {
            resultPanel.hide();
            searchView.setVisibility(View.VISIBLE);
          }
          break;
        case R.id.search_btn_clear_history:
          // History is cleared through the presenter, and the layout is hidden here because
          // showHistory does nothing when the list is empty.
          presenter.clearHistory();
          historyLayout.setVisibility(View.GONE);
          StatisticsReporter.insertNormalPage(SearchActivity.this, "45", "4505");
          break;
        case R.id.search_edit:
          // Tapping the input while results show goes back to the search view and hides the clear
          // button even though text remains; the watcher shows it again on the next edit.
          if (resultPanel.isShown()) {
            resultPanel.hide();
            searchView.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
          }
          break;
        case R.id.search_btn:
          // The raw, untrimmed text is first offered to DebugMenu; when it handles it, no search
          // happens. Every early return calls onClickEventExit so it always pairs with
          // onClickEventEnter.
          String key = searchInput.getText().toString();
          boolean isDebugMenu = DebugMenu.getInstance().runAction(key);
          if (isDebugMenu){
            NBSActionInstrumentation.onClickEventExit();
            return;
          }
          // After trimming, empty text is ignored, and a keyword equal to lastKeyword with the
          // panel already shown is ignored too.
          key = key.trim();
          DebugLog.info("ActivitySearch", "oldKey == " + lastKeyword + ", newkey == " + key);
          if (!TextUtils.isEmpty(key)) {
            if (key.equals(lastKeyword) && resultPanel.isShown()) {
              NBSActionInstrumentation.onClickEventExit();
              return;
            }
            //添加到搜索历史
            presenter.addHistory(key);
            search(key);
          }
          break;
      }
      NBSActionInstrumentation.onClickEventExit();
    }
  };


  /**
   * Public so history tags can call it. The keyword is written back into the input, which fires
   * the text watcher and, for a non-empty key, keeps the clear button visible and the search
   * button enabled.
   */
  public void search(String key) {

    lastKeyword = key;

    AppUtils.hideKeyboardForText(this, searchInput);

    resultPanel.show();

    searchInput.clearFocus();
    searchView.setVisibility(View.GONE);

    resultPanel.search(key);

    searchInput.setText(key);
    // 字数超过14超过14个字符不做显示处理
    if (key.length() <= 14) {
      searchInput.setSelection(key.length());
    }
    presenter.loadHistory();
  }

  /** 打开搜索到的对象 */
  private void openInterest(SearchInterestBean item) {
    // A null item is ignored. If the item is the current user's own entry, actorTag equals 1 and
    // the push config is enabled, the user's push room is opened through RoomUtils instead of
    // joining. Otherwise the room is joined with the "Search" channel action and the visit is
    // reported.
    if (item == null) {
      return;
    }
    if (item.userId == AppSettings.getInstance().getUserId()
        && item.actorTag == 1
        && ConfigManager.getInstance().getConfig().isPushEnabled()) {
      RoomUtils.checkAndOpenPushRoom(this);
      return;
    }

    AppUtils.joinRoomWithSource(this, item.userId, item.getRoomId(), item.roomSource,
      item.screenType, AppUtils.buildChannelAction(null, "Search"));

    StatisticsReporter.insert2RoomRemark(this, "45", "4506", item.userId, "", "");
  }

  /**
   * Only an EditText can count as touched outside; any other view, or null, gives false. Bounds
   * come from the window location and size, and the comparisons are strict. Example: left 40, top
   * 100, size 600x80 is inside only for 40<x<640 and 100<y<180, so x=40 counts as outside.
   */
  private boolean isTouchOutside(View v, MotionEvent ev) {
    if (v != null && (v instanceof EditText)) {
      int[] l = {0, 0};
      v.getLocationInWindow(l);
      int left = l[0],
        top = l[1],
        bottom = top + v.getHeight(),
        right = left + v.getWidth();
      return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
    }
    return false;
  }

  /**
   * Hides the soft keyboard for searchInput through AppUtils.
   */
  private void hideKeyboard(IBinder token) {
    AppUtils.hideKeyboardForText(this, searchInput);
  }

  @Override
  public int getStatusBarColor() {
    return -1;
  }


  private Timer timer;


  /**
   * These key and lifecycle overrides only report to the NBS agent and then pass to the
   * superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, SearchActivity.class.getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(SearchActivity.class.getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(SearchActivity.class.getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(SearchActivity.class.getName());
    super.onStop();
  }

}
