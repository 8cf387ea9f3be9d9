package com.galmeto.kkcommon.struct;

/** A task (or ranked user) of a list; lists sort by rank, lowest first. */
public class RankedUser implements Comparable<RankedUser> {
    public String avatar;
    public int index;
    public String name;
    public int rank;
    public int score;
    public int state;
    public int status;
    public long userId;
    public int vipLevel;

    @Override
    public int compareTo(RankedUser other) {
        return Integer.compare(rank, other.rank);
    }
}
