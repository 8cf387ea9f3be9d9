/*
 * Feedback payload with a type, a contact type and address, an attachments string and a
 * description.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class SubmitFeedbackBean {
    public int type;
    public int contactType;
    public String contactAddress;
    public String attachments;
    public String description;
}
