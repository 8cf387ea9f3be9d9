/*
 * Callback through which SearchInterestPresenter gives SearchDetailActivity one page of results
 * and the total match count.
 */
package com.galmeto.meshow.main.search;

import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public interface SearchResultView extends MvpView {

    void showResults(ArrayList<SearchInterestBean> result, int totalCount);
}
