/*
 * Callbacks through which the presenter delivers the loaded profile and the result of a save to
 * the screen.
 */
package com.galmeto.meshow.main.editprofile;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;

public interface EditProfileView extends MvpView {

    void onUpdateResult(TagCodeParser result);

    void showProfile(UserProfileParser parser);

}
