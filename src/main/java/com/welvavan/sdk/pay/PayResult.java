/*
 * Splits the raw Alipay answer on ';' and keeps only fields shaped name={value}; memo and unknown
 * names are ignored.
 */
package com.welvavan.sdk.pay;

import android.text.TextUtils;

/**
 * One Alipay payment's answer "resultStatus={9000};memo={...};result={...}": the status and result
 * that PayMgr reads, with the merchant order number it belongs to.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String orderNo;

    public PayResult(String rawResult, String orderNo) {
        this.orderNo = orderNo;
        // Null or empty raw input leaves status and result null, while the order number is still
        // kept.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String field : rawResult.split(";")) {
            int open = field.indexOf("={");
            if (open < 0 || !field.endsWith("}")) {
                continue;
            }
            String name = field.substring(0, open);
            // open + 2 skips '={' and the end index drops '}', so resultStatus={9000} yields 9000.
            String value = field.substring(open + 2, field.length() - 1);
            if (name.equals("resultStatus")) {
                resultStatus = value;
            } else if (name.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
