package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class PkPropsPacket {
    public ArrayList<ItemInfo> items;
    public long total;
}
