package com.welvavan.framework.base.utils;

/**
 * Same as InputUtils.
 */
public class UtilsKeyboard extends InputUtils {
}
