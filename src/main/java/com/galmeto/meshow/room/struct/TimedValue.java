/*
 * Pairs a long value with an int count.
 */
package com.galmeto.meshow.room.struct;

public class TimedValue {
    public long value;
    public int count;
}
