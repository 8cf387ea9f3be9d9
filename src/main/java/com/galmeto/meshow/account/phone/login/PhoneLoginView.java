/*
 * Callbacks that PhoneLoginPresenter uses to deliver the phone code result, the phone login result
 * and the city lookup by IP. Each receives the parsed response unchanged.
 */
package com.galmeto.meshow.account.phone.login;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.struct.GetCityByIp;
import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.room.sns.httpparser.LoginResultParser;

public interface PhoneLoginView extends MvpView {
    void onPhoneCodeResult(TagCodeParser result);
    void onLoginResult(LoginResultParser result);
    void onCityLoaded(GenericParser<GetCityByIp> result);
}
