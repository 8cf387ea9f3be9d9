package com.galmeto.kkcommon.backpack;

/** A package in the user's backpack: its id and whether it was received. */
public class PackageInfo {
    public int packageId;
    public int isReceive;
}
