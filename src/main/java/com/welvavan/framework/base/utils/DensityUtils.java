package com.welvavan.framework.base.utils;

/**
 * Same as DisplayUtils.
 */
public class DensityUtils extends DisplayUtils {
}
