/*
 * Callback through which the history presenter gives SearchActivity its stored keywords.
 */
package com.galmeto.meshow.main.search;

import com.galmeto.kkcommon.ui.MvpView;

import java.util.List;

public interface SearchHistoryView extends MvpView {

  void showHistory(List<String> history);
}
