/*
 * Draws random integers from one shared Random with both bounds included, so min 3 and max 5
 * yields 3, 4 or 5.
 */
package com.syvolin.xyhomeword.Util;

import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /**
     * min 到 max 之间的随机数（含两端）
     */
    public static int getRandomNum(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
