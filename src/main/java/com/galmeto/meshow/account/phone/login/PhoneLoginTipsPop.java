/*
 * Centered XPopup dialog with Facebook and Google login buttons, inflated from
 * kk_pop_phone_login_tips. Each click logs an event under the page "get_phone_code_tips". If a
 * TipsCallback is set, it then calls onThirdPartyLogin with 45 for Facebook or 48 for Google. The
 * click handling matches the third-party part of PhoneLoginQuitPop, with a different statistics
 * page.
 */
package com.galmeto.meshow.account.phone.login;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.sktv.R;

public class PhoneLoginTipsPop extends CenterPopupView {
    private View facebookButton;
    private View googleButton;
    private TipsCallback callback;

    public PhoneLoginTipsPop(@NonNull Context context) {
        super(context);
    }

    private void setEventAction(String eventAction){
        StatisticsReporter.insertNormalPage("get_phone_code_tips", eventAction);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        facebookButton = findViewById(R.id.kk_facebook_login);
        googleButton = findViewById(R.id.kk_google_login);

        // The popup never dismisses itself on a click; closing it is left to the callback.
        facebookButton.setOnClickListener(v -> {
            setEventAction("login_facebook_click");
            if(callback != null){
                callback.onThirdPartyLogin(45);
            }
        });

        googleButton.setOnClickListener(v -> {
            setEventAction("login_google_click");
            if(callback != null){
                callback.onThirdPartyLogin(48);
            }
        });
    }

    public void setCallback(TipsCallback callback){
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.kk_pop_phone_login_tips;
    }

    public interface TipsCallback{
        void onThirdPartyLogin(int type);
    }
}
