/*
 * Open-platform login for platform type 49. fetchUserInfo posts event 2113 with no payload, and
 * register passes loginInfo to platformRegister. submitLoginInfo logs in with only the type and
 * loginInfo.code.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.struct.TypedMessage49;

public class TwitterLogin implements OpenPlatformLogin {

    public TypedMessage49 loginInfo=new TypedMessage49();


    @Override
    public void register(Context context){
        HttpManager2.getInstance().platformRegister(loginInfo);
    }

    @Override
    public void fetchUserInfo(Context context) {
        EventBus2.getInstance().post(new MessageEvent(2113, 0L, 0, null, null, null));
    }

    @Override
    public void destroy() {
        // After this, submitLoginInfo throws NullPointerException because it dereferences
        // loginInfo.
        loginInfo=null;
    }

    public void submitLoginInfo() {
        HttpManager2.getInstance().login(49, loginInfo.code);
    }

    @Override
    public int getPlatformType() {
        return 49;
    }

}
