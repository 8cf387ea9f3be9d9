package com.galmeto.meshow.main.profile;

import com.galmeto.kkcommon.struct.UserDetail;

/**
 * Callbacks a profile screen implements for progress, profile data, feed collapse state and the
 * empty state.
 */
public interface ProfileView {

    void showProgress();

    void showProfile(UserDetail userDetail);

    void showFeed(MeProfileHeader.CollapseState state);

    void hideProgress();

    void showEmpty();
}
