/*
 * A null-tolerant check that a collection has at least one element.
 */
package com.bravano.vvportal.cache;

import java.util.Collection;

public final class ListUtil {

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
