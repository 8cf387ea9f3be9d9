/*
 * Runs the edit-profile screen's two network calls on TaskDispatcher and hands each parsed reply
 * back to the attached view. loadProfile ends in showProfile, and saveProfile ends in
 * onUpdateResult.
 */
package com.galmeto.meshow.main.editprofile;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.StringParamsTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.sns.httpparser.UserProfileParser;

public class EditProfilePresenter extends BasePresenter<EditProfileView> {

    public void loadProfile(long userId) {
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(getContext(), userId, false, new ResultCallback2<UserProfileParser>() {
            @Override
            public void onResult(UserProfileParser parser) throws Exception {
                getView().showProfile(parser);
            }
        }));

    }

    /**
     * The four values go to the task as strings in this order: nickname, gender, city id, bio.
     * Callers encode gender and city id beforehand.
     */
    public void saveProfile(String nickname, String gender, String cityId, String bio) {
        TaskDispatcher.getInstance().submit(new StringParamsTask(getContext(), new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) throws Exception {
                getView().onUpdateResult(result);
            }
        }, nickname, gender, cityId, bio));
    }

}
