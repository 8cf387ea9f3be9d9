/*
 * Packs a small flag word: the low two bits, picked out by mask 3, hold a kind (0 zero, 1 value, 2
 * base), and the bits from position 2 up hold a type number. The kind tests and maskOf read only
 * the low two bits, while isSecondFlagTypeTwo compares the whole word.
 */
package com.galmeto.kkcommon;

/**
 * Bits flag
 */

public class BitFlags {

    private static int valueFlag = 1;
    private static int zeroFlag = 0;
    private static int baseFlag = 2;
    private static int mask = 3;

    /**
     * Type n is shifted left by two and combined with kind 2. For type 2 that gives 2 | 8 = 10,
     * the same word TypeCodeMapper.encodeSecond builds for code 7.
     */
    public static final int secondFlagTypeOne = baseFlag | (1 << 2);
    public static final int secondFlagTypeTwo = baseFlag | (2 << 2);
    public static final int secondFlagTypeThree = baseFlag | (3 << 2);
    public static final int secondFlagTypeFour = baseFlag | (4 << 2);
    public static final int secondFlagTypeFive = baseFlag | (5 << 2);
    public static final int secondFlagTypeSix = baseFlag | (6 << 2);
    public static final int firstFlagTypeOne = valueFlag | (1 << 2);

    public static boolean isValueFlag(int flag) {
        return (flag & mask) == valueFlag;
    }

    public static boolean isZeroFlag(int flag) {
        return (flag & mask) == zeroFlag;
    }

    public static boolean isSecondFlagTypeTwo(int flag) {
        return secondFlagTypeTwo == flag;
    }

    public static boolean isBaseFlag(int flag) {
        return (flag & mask) == baseFlag;
    }

    public static int maskOf(int flag) {
        return flag & mask;
    }
}
