/*
 * Open-platform login for platform type 45. fetchUserInfo only posts event 2111 on the shared
 * EventBus2, with no payload. register and submitLoginInfo pass data from the public loginInfo to
 * HttpManager2. destroy drops loginInfo, after which submitLoginInfo throws NullPointerException.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.struct.TypedMessage45;

public class FacebookLogin implements OpenPlatformLogin {
    private static final long serialVersionUID = 1L;

    /**
     * Public and mutable. submitLoginInfo reads uid, uid2 and phone from it, so those fields must
     * be set before that call.
     */
    public TypedMessage45 loginInfo=new TypedMessage45();

    public TypedMessage45 getLoginInfo() {
        return loginInfo;
    }

    @Override
    public void fetchUserInfo(Context context) {
        EventBus2.getInstance().post(new MessageEvent(2111, 0L, 0, null, null, null));
    }

    @Override
    public void destroy() {
        loginInfo=null;
    }

    @Override
    public void register(Context context){
        // Registers the account from this instance's loginInfo (the reply is event 10001006).
        HttpManager2.getInstance().platformRegister(loginInfo);
    }

    public void submitLoginInfo() {
            // Passes the platform type 45 as a literal, the same value getPlatformType reports.
            HttpManager2.getInstance().login(45, loginInfo.uid,loginInfo.uid2,loginInfo.phone);
    }

    @Override
    public int getPlatformType() {
        return 45;
    }
}
