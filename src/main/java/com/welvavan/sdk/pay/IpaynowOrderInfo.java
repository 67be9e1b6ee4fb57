/*
 * Reply bean whose params block holds both the order fields and mhtSignature. getPreSignStr
 * rebuilds the string those fields form, so it can be passed beside the signature. Values are
 * appended as they arrived, without any encoding.
 */
package com.welvavan.sdk.pay;

import com.welvavan.sdk.module.BaseModule;

/**
 * Reply of the ipaynow sign endpoint: the order fields and their signature for IpaynowPlugin.
 */
public class IpaynowOrderInfo extends BaseModule {

    public Params params;

    public static class Params {
        public String appId;
        public String consumerId;
        public String mhtCharset;
        public String mhtCurrencyType;
        public String mhtOrderAmt;
        public String mhtOrderDetail;
        public String mhtOrderName;
        public String mhtOrderNo;
        public String mhtOrderStartTime;
        public String mhtOrderType;
        public String notifyUrl;
        public String payChannelType;
        public String mhtSignature;
        public String mhtSignType;
    }

    /**
     * The order fields (all but the signature pair) as key=value joined by '&', keys in
     * alphabetical order, empty values left out.
     */
    public String getPreSignStr() {
        // The calls follow alphabetical key order; a new field must go in at its sorted place, or
        // the key order breaks.
        StringBuilder sb = new StringBuilder();
        // Null params give an empty string.
        if (params != null) {
            append(sb, "appId", params.appId);
            append(sb, "consumerId", params.consumerId);
            append(sb, "mhtCharset", params.mhtCharset);
            append(sb, "mhtCurrencyType", params.mhtCurrencyType);
            append(sb, "mhtOrderAmt", params.mhtOrderAmt);
            append(sb, "mhtOrderDetail", params.mhtOrderDetail);
            append(sb, "mhtOrderName", params.mhtOrderName);
            append(sb, "mhtOrderNo", params.mhtOrderNo);
            append(sb, "mhtOrderStartTime", params.mhtOrderStartTime);
            append(sb, "mhtOrderType", params.mhtOrderType);
            append(sb, "notifyUrl", params.notifyUrl);
            append(sb, "payChannelType", params.payChannelType);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        // Only a field written after another one gets a leading '&', so skipped fields never leave
        // '&&' or a trailing '&'. For example, appId=a1 with consumerId empty and mhtCharset=UTF-8
        // gives appId=a1&mhtCharset=UTF-8.
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value);
    }
}
