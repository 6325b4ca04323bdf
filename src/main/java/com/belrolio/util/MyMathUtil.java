package com.belrolio.util;

import java.util.Random;

public class MyMathUtil {

    /**
     * One generator shared by every caller; Random is thread-safe.
     */
    private static final Random random = new Random();

    private MyMathUtil() {}

    /**
     * A random whole number from min to max, both included.
     */
    public static int getRanomInt(int min, int max) {
        // Example: 3 to 5 gives nextInt(3), so 0 to 2, plus 3. max below min throws.
        return min + random.nextInt(max - min + 1);
    }
}
