package com.welvavan.sdk.framework.base.utils;

import com.welvavan.framework.base.utils.NetworkUtils;

/**
 * The framework's NetworkUtils under the sdk's name.
 */
public class UtilsNetwork extends NetworkUtils {
}
