/*
 * Response bean describing the user's current payment account: its ids, account string and type,
 * family and consignor ids, bank card data, method type, and a changePaymentMethodMsg text.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class UserCurrentPaymentAccount extends BaseResponse {
    public long paymentAccountId;
    public long userId;
    public String paymentAccount;
    public int paymentType;
    public long familyId;
    public long consignorUserId;
    public String paymentName;

    public String bankCardNum;
    public String bankCardPictureFont;
    public String bankCardName;
    public int paymentMethodType;
    //转账的具体银行
    public String bankName;
    //ifsc码
    public String ifsc;
    public String changePaymentMethodMsg;

}
