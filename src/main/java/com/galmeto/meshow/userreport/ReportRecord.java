/*
 * Plain mutable record of one report: integer status and type codes, a name, a numeric id, a
 * description and a time kept as a string, each stored and returned unchanged by its accessors
 * with no validation.
 */
package com.galmeto.meshow.userreport;

public class ReportRecord {
    private int status;
    private int type;
    private String name;
    private long id;
    private String desc;
    private String time;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getName(){
        return this.name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void reserve(int i) {
    }
}
