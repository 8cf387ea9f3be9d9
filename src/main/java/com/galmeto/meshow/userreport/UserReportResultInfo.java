/*
 * Data holder for one report result as listed by UserReportResult: the reported user's name and
 * id, plus process description, start and end texts, each stored and returned unchanged by its
 * accessors. @Keep stops code shrinking from removing or renaming the class.
 */
package com.galmeto.meshow.userreport;

import androidx.annotation.Keep;

@Keep
public class UserReportResultInfo {
    private String processDesc;
    private String processEnd;
    private String processStart;
    private String userName;
    /**
     * This is a boxed Long, so it can be null; UserReportResult then shows the id as "null".
     */
    private Long userid;

    public String getProcessDesc() {
        return this.processDesc;
    }

    public String getProcessEnd() {
        return this.processEnd;
    }

    public String getProcessStart() {
        return this.processStart;
    }

    public String getUserName() {
        return this.userName;
    }

    public Long getUserid() {
        return this.userid;
    }

    public void setProcessDesc(String processDesc) {
        this.processDesc = processDesc;
    }

    public void setProcessEnd(String processEnd) {
        this.processEnd = processEnd;
    }

    public void setProcessStart(String processStart) {
        this.processStart = processStart;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }
}
