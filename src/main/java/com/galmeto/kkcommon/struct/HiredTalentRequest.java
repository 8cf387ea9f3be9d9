package com.galmeto.kkcommon.struct;

public class HiredTalentRequest {
    public String address;
    public long agencyId;
    public String bankName;
    public String bankPictureUrl;
    public String cardHolderName;
    public String cardNumber;
    public int cityId;
    public long consignorId;
    public String email;
    public String idImageUrl;
    public String ifscCode;
    public String name;
    public String nationalId;
    public String otherAccount;
    public int paymentMethodType;
    public int paymentType;
    public String phone;
    public String provinceText;
}
