/*
 * Lists the display methods the user profile presenter calls, one per load: medals, follow status,
 * relation profile, follow info, follow count and news. A presenter result reaches these methods
 * only through its ObjectUtils.ifNotEmpty check on the view.
 */
package com.galmeto.meshow.main.userprofile;

import com.galmeto.kkcommon.okhttp.bean.UserMedalInfo;
import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;

import java.util.ArrayList;

public interface UserProfileView extends MvpView {
    void showMedals(UserMedalInfo medals);

    void showFollowStatus(FollowCountParser p);

    void showUserProfile(FollowFansParser fp);

    /**
     * Rows tagged 1 wrap a UserNews. When append is false, a null row tagged 0 comes first as a
     * header; append true means the rows belong after those already shown.
     */
    void showNews(ArrayList<TaggedValue> newsList, boolean append);

    void showFollowInfo(UserProfileParser p);

    /**
     * Either the server count, or 1 or 0 taken from the local follow flag when that request fails.
     */
    void showCount(int count);
}
