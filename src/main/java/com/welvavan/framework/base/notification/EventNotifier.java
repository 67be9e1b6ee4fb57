/*
 * A registry keyed by class. add and remove change the lists under this object's lock, and
 * notifyCallbacks copies one list under the same lock, then calls each callback outside it. A
 * callback may therefore add or remove callbacks without deadlock or concurrent modification. An
 * exception thrown by one callback stops delivery to the rest.
 */
package com.welvavan.framework.base.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callbacks registered per key class. A message posted under a class reaches the callbacks added
 * for that class, in the order they were added.
 */
public class EventNotifier {

    private final Map<Class<?>, List<ICallback>> callbacks = new HashMap<Class<?>, List<ICallback>>();

    public EventNotifier() {
    }

    /**
     * Adding the same callback twice under one class keeps one entry.
     */
    public synchronized void add(Class<?> clazz, ICallback callback) {
        List<ICallback> list = callbacks.get(clazz);
        if (list == null) {
            list = new ArrayList<ICallback>();
            callbacks.put(clazz, list);
        }
        // contains uses equals, so a second CallbackWrapper of the same target is not added.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * Removes the callback (or one equal to it) from every class.
     */
    public synchronized void remove(ICallback callback) {
        for (List<ICallback> list : callbacks.values()) {
            // At most one equal entry is removed per list, and emptied lists stay in the map.
            list.remove(callback);
        }
    }

    /**
     * callerClass is the key class. Callbacks added or removed while the message is delivered
     * take effect from the next message.
     */
    public void notifyCallbacks(Object callerClass, int message, Object... params) {
        List<ICallback> targets;
        synchronized (this) {
            // Only a Class equal to a key matches; any other object finds nothing and the call
            // returns.
            List<ICallback> list = callbacks.get(callerClass);
            if (list == null) {
                return;
            }
            targets = new ArrayList<ICallback>(list);
        }
        for (ICallback callback : targets) {
            callback.onMessage(message, params);
        }
    }
}
