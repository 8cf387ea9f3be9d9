/*
 * Mutable holder pairing a public name string with a public value string.
 */
package com.galmeto.kkcommon.sns.h.pair;

public class StringPair {

    public String name;
    public String value;
}
