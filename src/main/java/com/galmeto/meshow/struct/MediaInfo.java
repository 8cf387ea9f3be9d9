package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.RoomNodeWithId;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gift of the weekly star ranking: id, title, size and url hold the gift's id, name, price and
 * picture, images the actors then users ranked on it.
 */
public class MediaInfo implements Serializable, Cloneable {
    public long id;
    public long size;
    public String url;
    public String title;
    public ArrayList<RoomNodeWithId> images;

}
