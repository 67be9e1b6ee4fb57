package com.welvavan.framework.base.notification;

/**
 * A receiver of the messages EventNotifier dispatches.
 */
public interface ICallback {

    /**
     * Called for every message posted under a class this callback was added for; params are the
     * posted arguments in order.
     */
    void onMessage(int message, Object[] params);
}
