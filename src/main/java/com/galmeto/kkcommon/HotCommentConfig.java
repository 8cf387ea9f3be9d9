/*
 * Holds two public, non-final static strings: a dotted key prefix and a hot-comment tag.
 */
package com.galmeto.kkcommon;

/**
 * Hot comment config
 */

public class HotCommentConfig {

    public static String kktvPrefix = "kktv.";
    public static String hotCommentTag = "DongTai.Hot.Comment";

}
