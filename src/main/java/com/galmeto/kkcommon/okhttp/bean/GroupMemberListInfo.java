/*
 * Response splitting members into managers and ordinary members, each with a maximum count;
 * members compare by userId.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GroupMemberListInfo extends BaseResponse {
    public String portraitPrefix;
    public int managerMaxCount;
    public int memberMaxCount;
    public int count;
    public List<GroupMemberInfo> managerList;
    public List<GroupMemberInfo> memberList;
}
