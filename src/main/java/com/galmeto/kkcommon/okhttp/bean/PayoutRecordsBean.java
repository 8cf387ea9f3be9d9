/*
 * Carries a page of payout records (order number, amount, time, status, description) and the total
 * record count.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 提现记录bean类
 */
@Keep
public class PayoutRecordsBean extends BaseResponse {
    public List<CashRecords> payoutRecords;
    public long totalCount;

    /**
     * CashRecords is a non-static inner class, so each record is tied to an enclosing
     * PayoutRecordsBean.
     */
    @Keep
    public class CashRecords {
        public String orderNumber;
        public long kbi;
        public long time;
        public int status;
        public String desc;
    }
}
