package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseUser;

/**
 * Reports user type 49 regardless of data. serialVersionUID is fixed at 1.
 */
public class TypedMessage49 extends BaseUser {
    public static final long serialVersionUID = 1;
    /** The platform's sign-in code, submitted by HttpManager2.login. */
    public String code;
    @Override
    public int getUserType() {
        return 49;
    }
}
