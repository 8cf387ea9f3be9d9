/*
 * Grades a password from its length and from how many of four character classes it contains,
 * checking each class with a regex.
 */
package com.galmeto.meshow.util;

import android.text.TextUtils;

public class PasswordStrength {
    /**
     * 获取密码强度等级。统计包含的字符类型数：<br/>
     * 数字、小写字母、大写字母、其它字符各算一种<br/>
     * 长度小于6返回-1；类型少于2种返回0；长度在【6， 12】且恰好2种返回1；其余返回2
     *
     * @param pwd 密码
     * @return -1 - 弱；0 - 中；1及以上 - 强
     */
    public static byte getPasswordStrength(String pwd) {
        // A null or empty password returns 0 here, before the length rule that would give -1.
        if (TextUtils.isEmpty(pwd)) return 0;

        int factor = 0;

        //类型加分
        if (hasDigit(pwd)) factor++;
        if (hasLowercase(pwd)) factor++;
        if (hasUppercase(pwd)) factor++;
        if (hasSymbol(pwd)) factor++;

        //长度加分
        int length = pwd.length();
        // Examples: "abc12" is shorter than 6, so -1. "abcdef12" has two classes and length 8, so
        // 1. "Abc123" has three classes, so 2. A 14-letter lowercase password has one class, so 0.
        if (length < 6) {
            return -1;
        } else if (length >= 6 && length <= 12) {
            if (factor < 2) {
                return 0;
            } else if (factor == 2) {
                return 1;
            }
            return 2;
        } else {
            if (factor < 2) return 0;
            return 2;
        }
    }

    /**
     * 测试是否包含数字字符
     */
    private static boolean hasDigit(String str) {
        return str.matches(".*\\d+.*");
    }

    /**
     * 测试是否包含小写字母
     */
    private static boolean hasLowercase(String str) {
        return str.matches(".*[a-z]+.*");
    }

    /**
     * 测试是否包含符号
     */
    private static boolean hasSymbol(String str) {
        // Anything outside ASCII letters and digits, such as a space or a non-ASCII letter, counts
        // as a symbol.
        return str.matches(".*[^0-9a-zA-Z].*");
    }

    /**
     * 测试是否包含大写字母
     */
    private static boolean hasUppercase(String str) {
        return str.matches(".*[A-Z]+.*");
    }
}
