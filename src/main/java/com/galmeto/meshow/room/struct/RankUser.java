package com.galmeto.meshow.room.struct;

/**
 * An artist of a room's artist list (ArtistListParser) with the money given to them, which the
 * rank list re-sorts by.
 */
public class RankUser {
    public long artistId;
    public long userId;
    public String nickname;
    public String poster;
    public String profile;
    public long earnTotal;
    public long money;
}
