package com.galmeto.kkcommon.struct;

public class WithdrawInfo {
    public String address;
    public int agencyId;
    public String bankCardName;
    public String bankCardNumber;
    public String bankCardPictureFont;
    public String bankName;
    public long consignorUserId;
    public int countryId;
    public String email;
    public String identityNumber;
    public String identityPictureFont;
    public String ifsc;
    public int paymentMethodType;
    public int paymentType;
    public String paypalNumber;
    public String phoneNumber;
    public String province;
    public String realName;
}
