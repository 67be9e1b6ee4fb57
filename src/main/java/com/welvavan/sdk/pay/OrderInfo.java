/*
 * Serializable holder for one order, filled either by the all-argument constructor or by setting
 * the public fields after the empty one. PayMgr copies every field into a request parameter, and
 * channel picks which payment path the order takes.
 */
package com.welvavan.sdk.pay;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public String subject;//商品标题
    public String body;//商品描述
    public String amount;//商品金额
    public String orderNo;//商家自定义订单号
    public String apkid;//apk包名或bundleid
    /**
     * Compared by exact string equality in PayMgr.pay, where only "12" goes to the Alipay path.
     */
    public String channel;//支付渠道 支付宝：12
    public String notifyUrl;//商户支付成功后通知地址

    /**
     * Leaves every field null, so callers must assign them before passing the order to PayMgr.pay.
     */
    public OrderInfo() {

    }

    /**
     * OrderInfo构造函数
     * @param subject 商品标题
     * @param body 商品描述
     * @param amount 商品金额
     * @param orderNo 商家自定义订单号
     * @param channel 支付方式 如 微信：13 支付宝：12
     */
    public OrderInfo(String subject, String body, String amount, String orderNo, String apkid, String channel, String notifyUrl) {
        this.subject = subject;
        this.body = body;
        this.amount = amount;
        this.orderNo = orderNo;
        this.apkid = apkid;
        this.channel = channel;
        this.notifyUrl = notifyUrl;
    }
}
