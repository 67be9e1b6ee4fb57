/*
 * Adds delivery strings to the response envelope; status and msg come from BaseBean, and the added
 * fields are plain public strings with no logic of their own.
 */
package com.welvavan.go.bean.profile;

import com.welvavan.go.bean.BaseBean;

/**
 * Delivery of one prize: the shipping details filled by the operator, then the address and time
 * the winner chose.
 */
public class ShippingInfo extends BaseBean {
    public String expressNo;// 快递单号
    public String expressCompany;// 快递公司
    public String deliverTime;// 发货时间
    public String deliverRemarks;// 发货备注
    public String consignee;// 收货人
    public String phone;// 联系电话
    public String address;// 收货地址
    public String postDate;// 送货时间
    public String orderRemarks;// 订单备注
}
