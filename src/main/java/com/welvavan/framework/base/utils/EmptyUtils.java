/*
 * Each overload returns true for null or zero-length input; a string of only spaces counts as
 * non-empty, since only the length is checked.
 */
package com.welvavan.framework.base.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks. StringUtils, CheckUtils, CollectionUtils, CommonUtils and UtilsString
 * offer the same checks under their own names.
 */
public class EmptyUtils {

    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean empty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
