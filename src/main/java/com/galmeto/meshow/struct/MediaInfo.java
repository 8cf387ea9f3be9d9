package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.RoomNodeWithId;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaInfo implements Serializable, Cloneable {
    public long id;
    public long size;
    public String url;
    public String title;
    public ArrayList<RoomNodeWithId> images;

}
