/*
 * Serializable payment record with ids, a type and a level as ints, and string number, name,
 * status and note.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class PayRecord implements Serializable {

    public long recordId;
    public long recordUserId;
    public int recordType;
    public String recordNo;
    public String recordName;
    public String recordStatus;
    public int recordLevel;
    public String recordNote;
}
