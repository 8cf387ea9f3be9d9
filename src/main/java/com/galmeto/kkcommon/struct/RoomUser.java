package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class RoomUser {
    public int count;
    public String icon;
    public ArrayList<ItemInfo> items;
    public String name;
    public long prizeId;
    public long userId;
}
