package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class PkPropsPacket {
    public ArrayList<PkProp> items;
    public long total;
}
