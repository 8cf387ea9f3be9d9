/*
 * Four lists of Long ids, grouping sessions into familiar, general and stranger lists plus a
 * separate sessionList.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TopPrivateSessionList {

    public List<Long> familiarSessionList;
    public List<Long> generalSessionList;
    public List<Long> strangerSessionList;
    public List<Long> sessionList;
}
