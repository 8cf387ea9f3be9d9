/*
 * Carries a platform-20 message through the open-platform login contract. The constructor starts
 * with an empty TypedMessage20, and setInfo replaces it. fetchUserInfo requests user info from its
 * content and uid, and sendRequest logs in with code 20 using uid and nickname, passing null where
 * the platform-61 path passes a token. register sends the whole message, and destroy clears it.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.kkcommon.struct.BaseUser;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.struct.TypedMessage20;

public class LoginRequestPresenter implements OpenPlatformLogin {
    private static final long serialVersionUID = 1L;
    public TypedMessage20 info;

    public LoginRequestPresenter() {
         info = new TypedMessage20();
    }

    public TypedMessage20 getInfo() {
        return info;
    }

    @Override
    public void fetchUserInfo(Context context) {
        HttpManager2.getInstance().weChatUserinfo(info.content, info.uid);
    }

    @Override
    public void destroy() {
        info = null;
    }

    public void setInfo(TypedMessage20 info) {
        this.info = info;
    }

    public void sendRequest() {
        // TypedMessage20 is read as a BaseUser, so uid and nickname come from its inherited
        // fields.
        BaseUser user = info;
        HttpManager2.getInstance().login(20, user.uid, null, user.nickname);
    }

    @Override
    public void register(Context context) {
        HttpManager2.getInstance().platformRegister(info);
    }

    @Override
    public int getPlatformType() {
        return 20;
    }

}
