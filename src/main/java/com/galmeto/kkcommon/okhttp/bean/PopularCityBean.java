/*
 * Equality depends on userId alone: two beans for the same user compare equal and hash alike,
 * whatever their cityId. In a HashSet, adding a second bean for the same user is rejected.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 热门城市
 */
@Keep
public class PopularCityBean {

    public long userId;
    public int cityId;

    public PopularCityBean(long userId){
        this.userId = userId;
    }

    public PopularCityBean(long userId,int cityId){
        this.userId = userId;
        this.cityId = cityId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The check requires an exact getClass match, so an instance of a subclass never equals a
        // PopularCityBean.
        if (obj != null && PopularCityBean.class == obj.getClass()) {
            PopularCityBean info = (PopularCityBean) obj;
            return userId == info.userId;
        }
        return false;
    }


    @Override
    public int hashCode() {
        // Folds the 64-bit userId into 32 bits the same way Long.hashCode does. For example,
        // userId 0x100000001 gives 0x100000001 ^ 1 = 0x100000000, which casts to int 0.
        return (int)(userId ^ (userId >>> 32));
    }
}
