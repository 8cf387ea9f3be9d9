/*
 * BaseUser subtype whose getUserType returns 61; it adds no fields.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseUser;

public class TypedMessage61 extends BaseUser {
    @Override
    public int getUserType() {
        return 61;
    }
}
