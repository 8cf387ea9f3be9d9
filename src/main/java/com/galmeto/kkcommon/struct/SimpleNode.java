package com.galmeto.kkcommon.struct;

public class SimpleNode extends BaseNode {

}
