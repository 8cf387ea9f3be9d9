/*
 * Shares one Random seeded from the clock. nextBounded gives 0 to i − 1 and throws for an i of
 * zero or less.
 */
package com.galmeto.kkcommon.util;

import java.util.Random;

public class RandomUtil {
    static Random random = new Random(System.currentTimeMillis());

    public static int nextBounded(int i) {
        return random.nextInt(i);
    }

    public static int nextInt() {
        return random.nextInt();
    }
}
