/*
 * Mutable pair of two strings, first and second, with no behavior.
 */
package com.galmeto.meshow.struct;

public class StringPair {
    public String first;
    public String second;
}
