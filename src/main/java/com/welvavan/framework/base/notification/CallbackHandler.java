/*
 * Holds no state or methods; subclasses supply the annotated handlers that CallbackWrapper finds
 * by reflection.
 */
package com.welvavan.framework.base.notification;

/**
 * Base for event handlers: subclasses declare methods annotated with
 * {@link EventNotifyCenter.MessageHandler} and are registered with EventNotifyCenter.add.
 */
public class CallbackHandler {

    public CallbackHandler() {
    }
}
