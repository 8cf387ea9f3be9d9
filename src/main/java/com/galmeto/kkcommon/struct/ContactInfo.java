package com.galmeto.kkcommon.struct;

/**
 * 用户联系人数据
 *
 */
public class ContactInfo {
    /** 联系人类型 */
    public int contactType;
    /** 联系人名称 */
    public String contactName;
    /** 联系方式 */
    public String contactValue;
    /**联系人用户ID*/
    public long contactId;
}
