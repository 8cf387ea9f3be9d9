package com.galmeto.kkcommon.struct;

public class NamedNode extends BaseNode {
    public String label;

}
