/*
 * Inherits the empty checks of EmptyUtils and adds size, which treats null like an empty
 * collection.
 */
package com.welvavan.framework.base.utils;

import java.util.Collection;

/**
 * EmptyUtils' checks plus a null-safe size.
 */
public class CommonUtils extends EmptyUtils {

    /**
     * 0 for null.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
