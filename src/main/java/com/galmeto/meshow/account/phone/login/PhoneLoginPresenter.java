/*
 * Sends the three network requests of the phone login screen and passes each parsed result to the
 * attached PhoneLoginView. Every method builds a task from the presenter's context and a
 * ResultCallback2, submits it to the shared TaskDispatcher and returns at once. The view method
 * runs later, from inside the callback. Results therefore reach whatever getView() returns at that
 * moment, not the view that was current when the request started.
 */
package com.galmeto.meshow.account.phone.login;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CityByIpTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.KeyedStatusTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.GetCityByIp;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.request.UserStringPairRequest;
import com.galmeto.meshow.room.sns.httpparser.LoginResultParser;

public class PhoneLoginPresenter extends BasePresenter<PhoneLoginView> {
    public void requestPhoneCode(String phoneNumber){
        // Passes the phone number together with the fixed code 8. The TagCodeParser result is
        // handed to onPhoneCodeResult without any check here.
        TaskDispatcher.getInstance().submit(new KeyedStatusTask(context, new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) {
                getView().onPhoneCodeResult(result);
            }
        }, phoneNumber, 8));
    }

    public void loginByPhone(String phoneNumber, String phoneCode){
        // Number and received code go out in one request. The LoginResultParser is forwarded as
        // is, so nothing is checked at this level.
        TaskDispatcher.getInstance().submit(new UserStringPairRequest(context, new ResultCallback2<LoginResultParser>() {
            @Override
            public void onResult(LoginResultParser result) {
                getView().onLoginResult(result);
            }
        }, phoneNumber, phoneCode));
    }

    public void queryCityByIp(final String ip){
        // Looks up a city for the given IP string and forwards the GenericParser wrapping
        // GetCityByIp to onCityLoaded.
        TaskDispatcher.getInstance().submit(new CityByIpTask(context, new ResultCallback2<GenericParser<GetCityByIp>>() {
            @Override
            public void onResult(GenericParser<GetCityByIp> result) {
                getView().onCityLoaded(result);
            }
        }, ip));
    }
}
