package com.welvavan.framework.base.utils;

/**
 * Same checks as EmptyUtils.
 */
public class CheckUtils extends EmptyUtils {
}
