/*
 * Loads a user's profile and medals as asynchronous TaskDispatcher requests and forwards each
 * parsed result to the attached UserInfoView.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.request.LongQueryRequest;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.sns.httpparser.MedalParser;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;

import java.util.ArrayList;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    public void loadUserInfo(long userId) {
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(context, Long.valueOf(userId), false, new ResultCallback2<UserProfileParser>() {
            @Override
            public void onResult(UserProfileParser parser) throws Exception {
                getView().showUserInfo(parser.userInfo);
            }
        }));
    }

    public void loadUserMedals(long userId) {
        TaskDispatcher.getInstance().submit(new LongQueryRequest(new ResultCallback2<MedalParser>() {
            @Override
            public void onResult(MedalParser parser) {
                // A failed request shows an empty list, so the view still gets a medal update.
                if (parser.getResultCode() == 0L) {
                    long roomId = parser.getRoomId();
                    ArrayList<UserMedal> userMedals = parser.getMedals();
                    // With result code 0, medals are shown only when the response's room id equals
                    // the requested userId; for example, a reply for 42 after asking for 7 shows
                    // nothing.
                    if (roomId == userId) {
                        getView().showUserMedals(userMedals);
                    }
                } else {
                    getView().showUserMedals(new ArrayList<>());
                }
            }
        }, userId));
    }
}
