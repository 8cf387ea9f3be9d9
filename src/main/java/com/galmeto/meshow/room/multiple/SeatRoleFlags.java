/*
 * Static tests on an int role flag. Some check single bits or the two low bits, while others
 * compare the whole value, so 7 passes hasOddFlag, hasBits3 and isType7, while 6 fails hasOddFlag.
 */
package com.galmeto.meshow.room.multiple;

/**
 * <p>
 * 麦位角色标志位判断
 */

public class SeatRoleFlags {

    public static boolean hasOddFlag(int roleFlag) {
        return (roleFlag & 1) == 1;
    }

    public static boolean isType5(int roleFlag) {
        return roleFlag == 5;
    }

    public static boolean hasBit4(int roleFlag) {
        return (roleFlag & (1 << 2)) != 0;
    }

    public static boolean hasBit2(int roleFlag) {
        return (roleFlag & (1 << 1)) == 2;
    }

    public static boolean isType6(int roleFlag) {
        return roleFlag == 6;
    }

    public static boolean hasBits3(int roleFlag) {
        return (roleFlag & 3) == 3;
    }

    public static boolean isType7(int roleFlag) {
        return roleFlag == 7;
    }

}
