package com.welvavan.framework.base.utils;

/**
 * Same as DisplayUtils.
 */
public class ScreenUtils extends DisplayUtils {
}
