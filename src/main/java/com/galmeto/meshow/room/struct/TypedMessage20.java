package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseUser;

/**
 * Fixed user type 20. The code, title, content and link fields travel with it.
 */
public class TypedMessage20 extends BaseUser {
    public static final long serialVersionUID = 1;
    @Override
    public int getUserType() {
        return 20;
    }

    public int code;
    public String title;
    public String content;
    public String link;
    // WeChat sign-in: open id, union id, refresh token and scope of the access token; sex and
    // avatar of the user info.
    public String openId;
    public String unionId;
    public String refreshToken;
    public String scope;
    public int sex;
    public String headImgUrl;
}
