/*
 * Presenter for the search-history list, which lives in AppSettings rather than in this class.
 * loadHistory reads the stored list and hands it to the attached view. addHistory trims the stored
 * list before adding. clearHistory and removeHistory change storage without refreshing the view,
 * so the caller reloads when it needs the new list.
 */
package com.galmeto.meshow.main.search.history;

import android.content.Context;

import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.search.SearchHistoryView;

import java.util.List;

public class SearchHistoryPresenter extends BasePresenter<SearchHistoryView> {
    private Context context;

    public SearchHistoryPresenter(Context context) {
        this.context = context;
    }

    public void clearHistory() {
        AppSettings.getInstance().clearSearchHistory();
    }

    public void loadHistory() {
        List<String> histories = AppSettings.getInstance().getSearchHistory();
        // Results are dropped when the view has already been detached.
        if (isViewAttached()) {
            getView().showHistory(histories);
        }
    }

    @Override
    public void attachView(SearchHistoryView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (context != null) {
            context = null;
        }
    }

    /**
     * With exactly 10 stored entries, the entry at index 9 is removed first, so the count is still
     * 10 after the new entry is added.
     */
    public void addHistory(String history) {
        List<String> histories = AppSettings.getInstance().getSearchHistory();
        final int ONE_MORE = 1;
        final int HISTORY_LIMIT = 10; //记录历史纪录的最多个数。
        if (histories.size() == HISTORY_LIMIT) {
            AppSettings.getInstance().removeSearchHistory(HISTORY_LIMIT - ONE_MORE);
        } else if (histories.size() > HISTORY_LIMIT) {
            for (int i = HISTORY_LIMIT - ONE_MORE; i < histories.size(); i++) {
                AppSettings.getInstance().removeSearchHistory(i);
            }
        }
        AppSettings.getInstance().addSearchHistory(history);
    }

    public void removeHistory(int index) {
        AppSettings.getInstance().removeSearchHistory(index);
    }
}
