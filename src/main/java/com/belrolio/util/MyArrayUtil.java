package com.belrolio.util;

import java.util.ArrayList;

public class MyArrayUtil {

    private MyArrayUtil() {}

    /**
     * A new list with the same elements (the elements themselves are shared).
     */
    public static <T> ArrayList<T> createArrayListCopy(ArrayList<T> list) {
        // Later adds or removals on the copy leave the given list unchanged. A null list throws.
        return new ArrayList<>(list);
    }
}
