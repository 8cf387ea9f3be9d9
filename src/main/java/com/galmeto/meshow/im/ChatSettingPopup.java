/*
 * Private-chat settings view that reports the user detail given at construction. It returns fixed
 * resource ids for its layout, button color and panel height.
 */
package com.galmeto.meshow.im;

import android.content.Context;

import com.galmeto.bangim.chat.adapter.PrivateChatSettingView;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.meshow.room.R;

public class ChatSettingPopup extends PrivateChatSettingView {
    private UserDetail userInfo;

    /**
     * 构造方法
     */
    public ChatSettingPopup(Context context, String identify, UserDetail userDetail) {
        super(context, identify);
        // May be null, for example when the activity's user lookup has not succeeded yet;
        // getUserInfo returns it as is.
        userInfo = userDetail;
    }

    @Override
    public UserDetail getUserInfo() {
        return userInfo;
    }

    @Override
    public int getDialogButtonColor() {
        return R.id.dynamic_list_item_delete;
    }

    @Override
    public int getPanelHeight() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getLayoutId() {
        return R.layout.kk_meshow_im_detail_setting;
    }
}
