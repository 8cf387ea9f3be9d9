/*
 * Shows paged search results for a keyword. init() binds the list, its loading footer and a
 * SearchInterestPresenter. search() resets the list and requests page 1, and showResults()
 * receives each page and appends it to the SearchAdapter. Scrolling onto the footer and stopping
 * requests the next page, until the page counter reaches the page count derived from the total.
 * Tapping a row joins that user's room or opens their profile, and show() and hide() toggle the
 * root view and report page statistics. init() must run before search, loadPage, showResults or
 * release, because they use the views and presenter it creates.
 */
package com.galmeto.meshow.main.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.search.adapter.SearchAdapter;
import com.galmeto.meshow.main.search.history.SearchInterestPresenter;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class SearchResultView2 implements SearchResultView, AbsListView.OnScrollListener {

    private LinearLayout relevantLayout;
    private ListView relevantList;
    private AnimProgressBar loadingProgress;
    private TextView emptyText;
    private ProgressBar loadingMoreProgress;
    private View footerView;
    private SearchAdapter adapter;
    /**
     * Each instance holds its own presenter, created in init() and detached in release().
     */
    private SearchInterestPresenter presenter;
    private Activity activity;
    private View rootView;
    private String keyword;
    /**
     * Changes only when show() or hide() runs with a non-null rootView.
     */
    private boolean shown = false;
    /**
     * Recomputed on every scroll callback and read once scrolling goes idle.
     */
    private boolean atBottom = false;
    /**
     * page is the number of the last page requested, with 0 meaning none yet; pageCount is set
     * from the total in showResults.
     */
    private int page = 0, pageCount = 0;

    public SearchResultView2(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    private void initViews() {
        relevantLayout = rootView.findViewById(R.id.search_relevant_layout);
        relevantList = rootView.findViewById(R.id.search_relevant_user);
        adapter = new SearchAdapter(activity);
        // The footer is added before setAdapter, which older ListView versions require. addFooter
        // also registers this object as the scroll listener.
        addFooter(relevantList);
        relevantList.setAdapter(adapter);
        relevantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Positions include the footer row, which holds no SearchInterestBean, so a tap on
                // it ends at the instanceof check.
                Object object = parent.getItemAtPosition(position);
                if (!(object instanceof SearchInterestBean)) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                SearchInterestBean item = (SearchInterestBean) object;

                // The row position goes to the room statistics call as a string.
                String df = String.valueOf(position);
                // A positive liveType joins the room; zero or a negative value opens the user's
                // profile instead.
                if (item.liveType > 0) {
                    openItem(item);
                    StatisticsReporter.insert2RoomRemark(activity, "45", "4603", item.getRoomId(), null, df);
                } else {
                    openProfile(item.userId, item.portrait_path_48, item.isActor());
                    StatisticsReporter.insertProfileRemark(activity, "45", "4602", item.getRoomId());
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        emptyText = rootView.findViewById(R.id.search_relevant_empty_text);
    }

    /**
     * Swaps the list and empty text for the loading state; showResults switches back to content.
     */
    private void hideResults() {
        relevantLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        loadingProgress.showLoading();
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            shown = true;
            StatisticsReporter.insertNormalPage(activity, "46", "99");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer. With 20 rows plus the footer the total is 21, so the
        // list counts as at the bottom once position 20, the footer, is visible.
        if (relevantList.getLastVisiblePosition() + 1 == totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DebugLog.verbose("SearchResultView", "onScrollStateChange state = " + scrollState
                + "isBottom = " + atBottom + "page<count = " + (page < pageCount));
        // Loading waits for the idle state, so a fling past the end sends one request rather than
        // one per scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && atBottom && page < pageCount) {
            loadPage(keyword);
        }
    }

    public void init() {
        initViews();
        presenter = new SearchInterestPresenter(activity);
        presenter.attachView(this);
        adapter.attachPresenter(presenter);
    }

    public boolean isShown() {
        return shown;
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            shown = false;
            StatisticsReporter.insertNormalPage(activity, "46", "97");
        }
    }

    public void release() {
        // Uses the presenter created in init(), so init() must have run first.
        presenter.detachView();
    }

    private void openItem(SearchInterestBean searchUser) {
        if (searchUser == null)
            return;
        // The own push room opens only when the tapped user is the logged-in user, has actorTag 1,
        // and the config allows it. Otherwise the room is joined with a channel action tagged
        // "Search".
        if (AppSettings.getInstance().getUserId() == searchUser.userId
                && searchUser.actorTag == 1 && ConfigManager.getInstance().getConfig().canOpenPushRoom()) {
            RoomUtils.checkAndOpenPushRoom(activity);
        } else {
            AppUtils.joinRoomWithSource(activity, searchUser.userId, searchUser.getRoomId(), searchUser.roomSource,
                    searchUser.screenType, AppUtils.buildChannelAction(null, "Search"));
        }
    }

    /**
     * A new search clears old rows and sets page to 0, so loadPage's pre-increment requests page
     * 1.
     */
    public void search(String keyword) {
        hideResults();
        relevantList.smoothScrollToPosition(0);
        adapter.clear();
        page = 0;
        loadPage(keyword);
    }

    private void openProfile(long userId, String portraitPath, boolean isActor) {
        AppUtils.openUserProfile(activity,userId,"45");
    }


    /**
     * Stores the keyword so later pages and the empty-text retry reuse it. The pre-increment
     * leaves page holding the number just requested.
     */
    public void loadPage(String keyword) {
        this.keyword = keyword;
        presenter.searchInterest(keyword, ++page);
    }

    private void addFooter(ListView listView) {
        // The footer is inflated without a parent because the ListView takes ownership of it in
        // addFooterView.
        footerView = LayoutInflater.from(activity).inflate(R.layout.kk_room_list_loadmore, null, false);
        loadingMoreProgress = footerView.findViewById(R.id.loading_more_progress);
        loadingMoreProgress.setVisibility(View.VISIBLE);
        TextView loadingText = footerView.findViewById(R.id.loading_more_info);
        loadingText.setVisibility(View.VISIBLE);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
    }

    @Override
    public void showResults(final ArrayList<SearchInterestBean> searchUsers, final int totalCount) {
        if (loadingProgress.isShown())
            loadingProgress.showContent();

        // Only a non-null empty list shows the empty text. A null list falls to the else branch,
        // which updates pageCount but adds no rows.
        if (searchUsers != null && searchUsers.size() == 0) {
            relevantLayout.setVisibility(View.VISIBLE);
            relevantList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Retry resets to page 1 for the stored keyword and shows the loading state
                    // again.
                    hideResults();
                    page = 0;
                    presenter.searchInterest(keyword, ++page);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            relevantLayout.setVisibility(View.VISIBLE);
            relevantList.setVisibility(View.VISIBLE);
            // 20 results per page
            pageCount = (int) Math.ceil(totalCount / 20.0f);
            // Once the last page arrives, for example page 3 of 3, the footer is removed so no
            // more loads are triggered.
            if (page == pageCount) {
                relevantList.removeFooterView(footerView);
            }
            if (searchUsers != null && searchUsers.size() > 0) {
                adapter.addItems(searchUsers);
            }
        }
    }
}
