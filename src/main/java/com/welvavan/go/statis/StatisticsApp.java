/*
 * Records shop user actions by writing one log line per event through Logger under the
 * StatisticsApp tag. The track methods are static and need neither an instance nor a prior init
 * call. getInstance only supplies the lazily created singleton that init is called on.
 */
package com.welvavan.go.statis;

import android.content.Context;

import com.welvavan.framework.base.log.Logger;

/**
 * Usage statistics of the shop: each track call records one user action in the log.
 */
public class StatisticsApp {
    private static final String TAG = "StatisticsApp";

    private static StatisticsApp instance;

    /**
     * Synchronized so two threads asking at once still get the same instance.
     */
    public static synchronized StatisticsApp getInstance() {
        if (instance == null) {
            instance = new StatisticsApp();
        }
        return instance;
    }

    /** Nothing to set up: the track calls only write to the log. */
    public void init(Context context) {
    }

    public static void trackProductContentClick(int pageId) {
        Logger.info(TAG, "product content click page %d", pageId);
    }

    public static void trackSubmitRecharge(int money, String channel) {
        Logger.info(TAG, "submit recharge %d by %s", money, channel);
    }

    public static void trackAddCart(int sbId) {
        Logger.info(TAG, "add cart %d", sbId);
    }

    public static void trackProductDetail(int sbId) {
        Logger.info(TAG, "product detail %d", sbId);
    }

    public static void trackPayOrder(int orderId, String channel) {
        Logger.info(TAG, "pay order %d by %s", orderId, channel);
    }

    public static void trackSubmitOrder() {
        Logger.info(TAG, "submit order");
    }

    /**
     * Logs the product id and then the count; for example, trackOneBuy(7, 3) writes "one buy 7 x
     * 3".
     */
    public static void trackOneBuy(int sbId, int count) {
        Logger.info(TAG, "one buy %d x %d", sbId, count);
    }

    public static void trackAddProduct(int sbId, int count) {
        Logger.info(TAG, "add product %d x %d", sbId, count);
    }
}
