/*
 * Maps platform 1 to code 1; every other value maps to 2.
 */
package com.galmeto.kkcommon;

public class PlatformMapper {

    public static  int toPlatformCode(int platform) {
        return platform == 1 ? 1 : 2;
    }
}
