/*
 * Maps raw type codes to group numbers 1 to 12 and packs a group into a flag word laid out as in
 * BitFlags. The low bits are 1 for encodeFirst and 2 for encodeSecond, and the group is shifted
 * left by two. Codes 1, 2, 9 and 11 share group 1.
 */
package com.galmeto.kkcommon;

import android.util.SparseArray;

/**
 * TypeCode映射表
 */
public class TypeCodeMapper {

    static SparseArray<Integer> typeMap = new SparseArray<Integer>();

    static {
        typeMap.put(1, 1);
        typeMap.put(2, 1);
        typeMap.put(11, 1);
        typeMap.put(9, 1);
        typeMap.put(7, 2);
        typeMap.put(12, 3);
        typeMap.put(13, 4);
        typeMap.put(30, 5);
        typeMap.put(14, 6);
        typeMap.put(17, 7);
        typeMap.put(16, 8);
        typeMap.put(23, 9);
        typeMap.put(24, 10);
        typeMap.put(31, 11);
        typeMap.put(27, 12);
    }

    public static boolean sameType(int code1, int code2) {
        // An unmapped code yields null, so two unmapped codes compare as the same type.
        return typeMap.get(code1) == typeMap.get(code2);
    }

    public static int encodeFirst(int code) {
        // Code 12 maps to 3, which shifts to 12, and OR 1 gives 13. An unmapped code makes get
        // return null, and unboxing it throws NullPointerException.
        int codeType = typeMap.get(code);
        codeType <<= 2;

        int flag = 0;
        flag |= 1;
        flag |= codeType;
        return flag;
    }

    public static int encodeSecond(int code) {
        int codeType = typeMap.get(code);
        codeType <<= 2;

        int flag = 0;
        flag |= 2;
        flag |= codeType;
        return flag;
    }

    public static boolean hasFlagTwo(int flag) {
        // Tests bit 1 alone, so a word whose low bits are 3 also passes, unlike
        // BitFlags.isBaseFlag.
        return (flag & 0x2) == 0x2;
    }
}
