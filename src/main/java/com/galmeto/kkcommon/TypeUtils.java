/*
 * Classifies integer type codes. isAllowedType rejects a fixed set of codes, any code whose low
 * six bits equal 30, and any code listed in the config's unsupportedRoomSources. normalizeType
 * keeps known codes and configured codes unchanged and replaces every other code with 1. Both
 * methods read the config on each call, so a config change takes effect at once.
 */
package com.galmeto.kkcommon;

import com.galmeto.kkcommon.config.ConfigManager;

public class TypeUtils {

    public static boolean isType30(int type) {
        // Only the low six bits are compared, so for example 94 & 63 = 30 and isType30(94) is
        // true.
        int group = getBaseType(type);
        return group == 30;
    }

    /**
     * 列表中的类型以及配置中的类型返回 false
     */
    public static boolean isAllowedType(int type) {
        boolean allowed = type != 1
                && type != 2
                && !isType30(type)
                && type != 9
                && type != 12
                && type != 13
                && type != 7
                && type != 11
                && type != 14
                && type != 17
                && type != 16
                && type != 19
                && type != 20
                && type != 23
                && type != 24
                && type != 31
                && type != 27;

        // The config list is checked after the fixed list has been evaluated, and a match returns
        // false even when the fixed list allowed the type.
        final int[] types = ConfigManager.getInstance().getConfig().unsupportedRoomSources;
        if (types != null && types.length > 0) {
            for (int i = 0; i < types.length; i++) {
                if (type == types[i]) {
                    return false;
                }
            }
        }
        return allowed;
    }

    /**
     * 已知类型和配置中的类型原样返回，其余返回 1
     */
    public static int normalizeType(int type) {
        // Exact values are matched here, not base types: normalizeType(30) keeps 30, but
        // normalizeType(94) becomes 1 unless 94 is configured, and normalizeType(5) becomes 1.
        boolean allowed = type == 1
                || type == 2
                || type == 7
                || type == 9
                || type == 15
                || type == 17
                || type == 27
                || type == 6856
                || type == 19
                || type == 20
                || type == 23
                || type == 24
                || type == 30
                || type == 31
                || (type >= 11 && type <= 14)
                || (type >= 16 && type <= 17);
        if (!allowed) {
            // In this method the config list works as a keep list: a listed code is returned as is
            // instead of falling back to 1.
            final int[] types = ConfigManager.getInstance().getConfig().unsupportedRoomSources;
            if (types != null && types.length > 0) {
                for (int i = 0; i < types.length; i++) {
                    if (type == types[i]) {
                        return type;
                    }
                }
            }
            return 1;
        }
        return type;
    }

    public static int getBaseType(int type) {
        // The result is always in 0..63; negative inputs keep their low bits, so -1 gives 63.
        return type & 63; // 取低 6 位
    }

}
