/*
 * A wrapper holding the list of RecommendFollowList groups.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 推荐列表
 */
@Keep
public class RecommendFollowListBean {

    public ArrayList<RecommendFollowList> recommendFollowList;
}
