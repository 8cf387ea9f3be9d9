/*
 * Passes the presenter's current newsList, which holds only the new page's items, to the view's
 * showNews on the append path of a news load.
 */
package com.galmeto.meshow.main.userprofile;

import com.galmeto.kkcommon.callback.ValueCallback;

class NewsRefreshCallback implements ValueCallback<UserProfileView> {

    final UserProfilePresenter presenter;
    final boolean append;

    NewsRefreshCallback(UserProfilePresenter presenter, boolean append) {
        this.presenter = presenter;
        this.append = append;
    }

    @Override
    public void accept(UserProfileView v) {
        // The accepted argument is unused, and the list is read at call time.
        presenter.getView().showNews(presenter.newsList, append);
    }
}
