package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseUser;

/**
 * Always reports user type 50. serialVersionUID is fixed at 1.
 */
public class TypedMessage50 extends BaseUser {
    public static final long serialVersionUID = 1;
    /** The platform's sign-in code, submitted by HttpManager2.login. */
    public String code;
    @Override
    public int getUserType() {
        return 50;
    }
}
