package com.galmeto.kkcommon;

/** Paths read under this name: the emoticon packs' folder (CommonConfig.initStorageDirs keeps it). */
public class Global {
    public static String EMO_DIR = CommonConfig.emoCacheDir;
}
