package com.welvavan.framework.base.utils;

/**
 * Same checks as EmptyUtils.
 */
public class CollectionUtils extends EmptyUtils {
}
