/*
 * Request payload for changing a user's payment account, with bank card details, ifsc, the account
 * string, the method and payment types, a token and a consignorUserId. The PAY_ and METHOD_
 * constants name int values used for paymentType and paymentMethodType.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class UpdateUserPaymentAccount {
    public static final int PAY_BANK = 0;
    public static final int PAY_CASH = 99;

    public static final int METHOD_SELF = 0;//0 自己修改
    public static final int METHOD_VIA = 1;//1 代改
    public static final int METHOD_PART = 2;//2 部分修改

    public long userId;
    public String bankCardPictureFont;
    public String bankCardName;
    public String bankCardNum;
    public String bankName;
    public String ifsc;
    public String paymentAccount;
    public int paymentMethodType;
    public int paymentType;
    public String token;
    public long consignorUserId;
}
