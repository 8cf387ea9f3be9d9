// Stand-in for the utdid2 string helper (com.ta.utdid2, not served): null-or-empty test.
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
