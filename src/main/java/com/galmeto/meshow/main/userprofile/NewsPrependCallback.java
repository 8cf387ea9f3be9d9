/*
 * Passes the presenter's current newsList, with its leading header entry, to the view's showNews
 * once a non-append news load has built it.
 */
package com.galmeto.meshow.main.userprofile;

import com.galmeto.kkcommon.callback.ValueCallback;

class NewsPrependCallback implements ValueCallback<UserProfileView> {

    final UserProfilePresenter presenter;
    final boolean append;

    NewsPrependCallback(UserProfilePresenter presenter, boolean append) {
        this.presenter = presenter;
        this.append = append;
    }

    @Override
    public void accept(UserProfileView v) {
        // The accepted argument is unused, and the list is read at call time.
        presenter.getView().showNews(presenter.newsList, append);
    }
}
