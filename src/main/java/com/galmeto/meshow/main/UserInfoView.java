/*
 * Callbacks UserInfoPresenter uses to deliver a loaded profile and a medal list, empty when
 * loading fails.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.ui.MvpView;

import java.util.ArrayList;

public interface UserInfoView extends MvpView {

    void showUserInfo(UserDetail userInfo);

    void showUserMedals(ArrayList<UserMedal> userMedals);

}
