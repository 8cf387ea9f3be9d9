/*
 * Plain holder for one number and four separate text values, read and written through public
 * fields with no behavior of its own.
 */
package com.galmeto.kkcommon.okhttp.bean;

/**
 * 后台信息数字、文本bean
 */
public class GenericInfoBean {
    public String firstText;                      //文本1
    public int number;                                   //数字
    public String secondText;                     //文本2
    public String thirdText;                      //文本3
    public String fourthText;                     //文本4
}
