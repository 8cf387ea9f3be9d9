/*
 * Holds a list of group labels, without a result code.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GroupLabelsList {
    public List<GroupLabelBean> labelList;
}
