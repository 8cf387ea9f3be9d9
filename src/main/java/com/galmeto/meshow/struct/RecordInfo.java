/*
 * Mutable record with a name, a count, a detail text and an integer type, each read and written
 * through its own getter and setter; all four stay null or zero until set.
 */
package com.galmeto.meshow.struct;

public class RecordInfo {
    private String name;
    private int count;
    private String detail;
    private int type;

    public void resetType(int type){

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
