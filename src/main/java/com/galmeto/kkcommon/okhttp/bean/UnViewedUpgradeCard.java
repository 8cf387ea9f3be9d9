/*
 * Response bean with a urlPrefix and a list of upgrade cards. Each card gives the upgrade level,
 * the next privilege level and two privilege lists, one for current privileges and one for the
 * next level.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UnViewedUpgradeCard extends BaseResponse {
    public static final int TYPE_BADGE = 1;

    public static final int TYPE_BAG = 2;

    public static final int TYPE_WEBVIEW = 0;

    public String urlPrefix;

    public List<CardListBean> cardList;

    @Keep
    public static class CardListBean {
        public int upgradeLevel;
        public int nextPrivilegeLevel;
        public List<PrivilegeListBean> nextPrivilegeList;
        public List<PrivilegeListBean> privilegeList;

        @Keep
        public static class PrivilegeListBean {
            /**
             * Int code. The outer TYPE_ constants name the values 0 for web view, 1 for badge and
             * 2 for bag.
             */
            public int type;
            public String icon;
            public String name;
            public String url;
        }
    }

}
