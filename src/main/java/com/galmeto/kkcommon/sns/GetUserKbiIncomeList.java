/*
 * Holds a count and a list of Kbi income records with time, type, amount and description, kept
 * intact under shrinking by @Keep.
 */
package com.galmeto.kkcommon.sns;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetUserKbiIncomeList {

    public int count;
    public List<KbiIncomeListBean> kbiIncomeList;

    @Keep
    public class KbiIncomeListBean {

        public long incomeTime;
        public int type;
        public long amount;
        public String desc;
    }
}
