/*
 * Open-platform login for platform type 48. fetchUserInfo posts event 2112 with no payload, and
 * register hands loginInfo to platformRegister. submitLoginInfo logs in with the type,
 * loginInfo.uid and loginInfo.token.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.struct.TypedMessage48;

public class GoogleLogin implements OpenPlatformLogin {
    private static final long serialVersionUID = 1L;

    public  TypedMessage48 loginInfo=new TypedMessage48();

    @Override
    public void register(Context context){
        HttpManager2.getInstance().platformRegister(loginInfo);
    }

    @Override
    public void fetchUserInfo(Context context) {
        EventBus2.getInstance().post(new MessageEvent(2112, 0L, 0, null, null, null));
    }

    @Override
    public void destroy() {
        // After this call, submitLoginInfo throws NullPointerException because it dereferences
        // loginInfo.
        loginInfo=null;
    }


    public void submitLoginInfo() {
        HttpManager2.getInstance().login(48, loginInfo.uid,loginInfo.token);
    }

    @Override
    public int getPlatformType() {
        return 48;
    }
}
