/*
 * Mutable pair of two ints, set by the constructor and writable afterwards.
 */
package com.galmeto.meshow.room.struct;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
