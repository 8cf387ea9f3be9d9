/*
 * Serializable friends list with a count; it does not extend BaseResponse.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class FriendsListBean implements Serializable {
    public int count;
    public List<FriendInfoBean> friendsList;
}
