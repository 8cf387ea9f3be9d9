/*
 * Rectangle of float x, y, w and h, plus an index that stays -1 until set and a uid. Equality and
 * hash use only the uid, so geometry and index never affect set or map lookups.
 */
package com.galmeto.kkcommon.struct;

public class Region2 {

    public int index = -1;

    public int uid;

    public float x, y, w, h;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Region2) {
            return uid == ((Region2) obj).uid;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return uid;
    }

    @Override
    public String toString() {
        return "Region: { uid : " + uid + ", x : " + x + ", y : " + y + ", w : " + w + ", h : " + h + " }";
    }
}
