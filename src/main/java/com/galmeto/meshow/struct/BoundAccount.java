/*
 * Data holder for a tag code and the bound accounts, each with an integer type and a nickname.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BoundAccount {

    public String TagCode;

    public List<BoundAccountsBean> boundAccounts;

    @Keep
    public static class BoundAccountsBean {
        public int type;
        public String nickname;
    }
}
