package com.welvavan.sdk.framework.base.json;

import com.welvavan.framework.base.json.JsonUtils;

/**
 * The framework's JsonUtils under the sdk's name.
 */
public class JsonHelper extends JsonUtils {
}
