/*
 * Centered XPopup dialog with four buttons: yes, cancel, Facebook login and Google login. onCreate
 * finds them in kk_pop_phone_login_quit and wires each click to two steps. It first records a
 * statistics event under the page "phone_login_quit_page", then notifies the QuitCallback. Without
 * setCallback, clicks are only logged.
 */
package com.galmeto.meshow.account.phone.login;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.sktv.R;

public class PhoneLoginQuitPop extends CenterPopupView {
    /**
     * Optional listener. While it is null, button clicks are recorded for statistics but have no
     * other effect.
     */
    private QuitCallback callback;
    private View yesButton;
    private View cancelButton;
    private View facebookButton;
    private View googleButton;

    public PhoneLoginQuitPop(@NonNull Context context) {
        super(context);
    }

    /**
     * All four buttons log under the same page name; only the action string differs.
     */
    private void setEventAction(String eventAction){
        StatisticsReporter.insertNormalPage("phone_login_quit_page", eventAction);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each of these ids must exist in the popup layout, because the listeners below are
        // attached without checks.
        yesButton = findViewById(R.id.kk_quit_yes);
        cancelButton = findViewById(R.id.kk_quit_cancel);
        facebookButton = findViewById(R.id.kk_facebook_login);
        googleButton = findViewById(R.id.kk_google_login);

        yesButton.setOnClickListener(v -> {
            setEventAction("yes_click");
            if(callback != null){
                callback.onConfirm();
            }
        });

        cancelButton.setOnClickListener(v -> {
            setEventAction("cancel_click");
            if(callback != null){
                callback.onCancel();
            }
        });

        facebookButton.setOnClickListener(v -> {
            setEventAction("login_facebook_click");
            if(callback != null){
                // The two third-party buttons pass fixed type codes, 45 and 48. Their meaning is
                // left to the callback.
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

    public void setCallback(QuitCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.kk_pop_phone_login_quit;
    }

    /**
     * Implemented by the host screen. None of the click handlers dismiss the popup, so closing it
     * after any choice is up to the implementation.
     */
    public interface QuitCallback{
        void onConfirm();
        void onCancel();
        void onThirdPartyLogin(int type);
    }
}
