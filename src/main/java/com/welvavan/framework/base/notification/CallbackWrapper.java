/*
 * The constructor collects, once, every @MessageHandler method of the target's class and
 * superclasses. On each call onMessage filters that list by the annotation's message id and
 * invokes the matches in the order they were collected. equals and hashCode follow the target, so
 * EventNotifier's contains and remove treat two wrappers of one object as one callback.
 */
package com.welvavan.framework.base.notification;

import com.welvavan.framework.base.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes a plain object an ICallback: a message goes to each of the target's methods annotated
 * with that message id, with the posted arguments by position. A method whose parameters do not
 * fit the arguments is logged and skipped. Two wrappers are equal when their targets are, so a
 * new wrapper of the same object finds the registered one.
 */
public class CallbackWrapper implements ICallback {

    private final Object target;
    private final List<Method> handlers = new ArrayList<Method>();

    public CallbackWrapper(Object target) {
        this.target = target;
        // A null target gets no handlers, so isValid is false and onMessage does nothing.
        if (target == null) {
            return;
        }
        // A method overridden in a subclass is taken once, from the subclass.
        Set<String> signatures = new HashSet<String>();
        // Walks from the concrete class upward and stops before Object. getDeclaredMethods also
        // returns private methods, which is why setAccessible is called.
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventNotifyCenter.MessageHandler.class)
                        && signatures.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    method.setAccessible(true);
                    handlers.add(method);
                }
            }
        }
    }

    /**
     * True when the target has at least one @MessageHandler method.
     */
    public boolean isValid() {
        return !handlers.isEmpty();
    }

    @Override
    public void onMessage(int message, Object[] params) {
        // Null params means no arguments, so only zero-parameter handlers can match.
        Object[] args = params == null ? new Object[0] : params;
        for (Method method : handlers) {
            if (method.getAnnotation(EventNotifyCenter.MessageHandler.class).message() != message) {
                continue;
            }
            if (method.getParameterTypes().length != args.length) {
                Logger.error(this, "message %d: %s takes %d arguments, %d posted", message, method,
                        method.getParameterTypes().length, args.length);
                continue;
            }
            try {
                method.invoke(target, args);
            } catch (IllegalArgumentException e) {
                Logger.error(this, "message %d: arguments do not fit %s: %s", message, method, e);
            } catch (IllegalAccessException e) {
                Logger.error(this, "message %d: can not call %s: %s", message, method, e);
            } catch (InvocationTargetException e) {
                // A failure inside the handler is not swallowed. It is rethrown unwrapped, with
                // checked exceptions wrapped in RuntimeException, which ends delivery to the
                // remaining handlers and reaches the poster.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CallbackWrapper)) {
            return false;
        }
        Object otherTarget = ((CallbackWrapper) other).target;
        // Targets are compared with their own equals, so two distinct but equal targets also count
        // as one callback.
        return target == null ? otherTarget == null : target.equals(otherTarget);
    }

    @Override
    public int hashCode() {
        return target == null ? 0 : target.hashCode();
    }
}
