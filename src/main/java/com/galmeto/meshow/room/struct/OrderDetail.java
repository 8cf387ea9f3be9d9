/*
 * Serializable record of one order detail: ids, a type code, and string number, name, status and
 * note.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class OrderDetail implements Serializable {

    public long detailId;
    public long detailUserId;
    public int detailType;
    public String detailNo;
    public String detailName;
    public String detailStatus;
    public String detailNote;
}
