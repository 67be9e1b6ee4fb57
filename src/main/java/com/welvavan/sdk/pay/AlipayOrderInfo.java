/*
 * Read straight from the reply JSON; sign stays null when the key is missing, because null is the
 * fallback.
 */
package com.welvavan.sdk.pay;

import org.json.JSONObject;

/**
 * Reply of the Alipay sign endpoint: sign is the complete, signed order string for PayTask.pay.
 */
public class AlipayOrderInfo {
    public String sign;

    public AlipayOrderInfo(JSONObject json) {
        sign = json.optString("sign", null);
    }
}
