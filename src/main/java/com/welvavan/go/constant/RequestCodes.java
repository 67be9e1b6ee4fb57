package com.welvavan.go.constant;

/**
 * Event key of the shop: ShopHttpModule and the screens post and register their numeric messages
 * (256 update, 512.. products and records, 768.. orders, 1024.. profile and addresses, 1280.. home,
 * 1536.. shares and log) under RequestCodes.class.
 */
public class RequestCodes {
}
