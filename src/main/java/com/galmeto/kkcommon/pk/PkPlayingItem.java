package com.galmeto.kkcommon.pk;

/** A PK that is being played; state 0 while it runs. */
public class PkPlayingItem {
    public int state;
}
