package com.welvavan.sdk.framework.base.utils;

import com.welvavan.framework.base.utils.EmptyUtils;

/**
 * The framework's EmptyUtils checks under the sdk's name.
 */
public class UtilsFunction extends EmptyUtils {
}
