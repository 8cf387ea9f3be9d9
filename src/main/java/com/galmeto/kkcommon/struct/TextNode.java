package com.galmeto.kkcommon.struct;

/** A text notice of the news list; label is the link of the activity it tells about. */
public class TextNode extends BaseNode {
    public String label;
}
