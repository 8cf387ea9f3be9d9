/*
 * A PK search result whose identity is the userId alone.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

/**
 * pk搜索信息
 */
@Keep
public class PKSearchInfoBean{

    public long userId;
    public String nickName;
    public String avatar;
    public int gender;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PKSearchInfoBean){
            // Because the check is instanceof, subclasses can compare equal; nickname, avatar and
            // gender are ignored.
            return this.userId == ((PKSearchInfoBean) obj).userId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high half of the long into the low half, as Long.hashCode does: userId 5 gives
        // 5, and 4294967297 gives 0.
        return (int) (userId ^ (userId >>> 32));
    }
}
