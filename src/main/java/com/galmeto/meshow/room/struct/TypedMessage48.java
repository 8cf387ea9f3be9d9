/*
 * BaseUser subtype whose getUserType returns 48; it adds no fields, and its serialVersionUID is
 * fixed at 1.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseUser;

public class TypedMessage48 extends BaseUser {
    public static final long serialVersionUID = 1;
    @Override
    public int getUserType() {
        return 48;
    }
}
