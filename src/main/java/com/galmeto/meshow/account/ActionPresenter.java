/*
 * Holds a platform-61 message and runs it through the open-platform login contract. setData must
 * be called before register or sendRequest, because both read info. fetchUserInfo posts event 2115
 * on the shared bus and makes no HTTP call. destroy clears info, and getPlatformType reports 61,
 * the same code sendRequest passes to login.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.struct.BaseUser;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.struct.TypedMessage61;

public class ActionPresenter implements OpenPlatformLogin {

    private TypedMessage61 info;

    public ActionPresenter() {

    }

    public void setData(TypedMessage61 message61) {
        this.info = message61;
    }

    @Override
    public void fetchUserInfo(Context context) {
        EventBus2.getInstance().post(new MessageEvent(2115, 0L, 0, null, null, null));
    }

    @Override
    public void destroy() {
        info = null;
    }

    @Override
    public void register(Context context) {
        HttpManager2.getInstance().platformRegister(info);
    }

    public void sendRequest() {
        // TypedMessage61 is assigned to BaseUser here, so login takes its inherited phone and
        // token fields.
        BaseUser user = info;
        HttpManager2.getInstance().login(61, user.phone, user.token);
    }

    @Override
    public int getPlatformType() {
        return 61;
    }
}
