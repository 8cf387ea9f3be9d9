/*
 * Open-platform login for platform type 50 that authenticates with a single code. fetchUserInfo
 * posts event 2114, register sends loginInfo through platformRegister, and submitLoginInfo logs in
 * with loginInfo.code. Of the login classes shown, only this one lets loginInfo be swapped through
 * a setter.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.struct.TypedMessage50;

public class InstagramLogin implements OpenPlatformLogin{
    public TypedMessage50 loginInfo=new TypedMessage50();


    /**
     * This replaces the user info that register sends. Passing null makes
     * submitLoginInfo throw.
     */
    public void setLoginInfo(TypedMessage50 loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public void fetchUserInfo(Context context) {
        EventBus2.getInstance().post(new MessageEvent(2114, 0L, 0, null, null, null));
    }

    @Override
    public void destroy() {
        loginInfo=null;
    }

    @Override
    public void register(Context context){
        HttpManager2.getInstance().platformRegister(loginInfo);
    }


    public void submitLoginInfo() {
        // Only code is read from loginInfo, so it is the one field that must be filled before this
        // call.
        HttpManager2.getInstance().login(50, loginInfo.code);
    }

    @Override
    public int getPlatformType() {
        return 50;
    }
}
