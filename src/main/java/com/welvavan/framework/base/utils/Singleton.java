/*
 * Holds one lazily built value per subclass instance. get() uses double-checked locking on this
 * object, and the volatile field makes the finished value visible to other threads, so create()
 * runs only once.
 */
package com.welvavan.framework.base.utils;

/**
 * Lazily created single instance: create() runs once, on the first get().
 */
public abstract class Singleton<T> {

    private volatile T instance;

    protected abstract T create();

    public T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = create();
                    instance = result;
                }
            }
        }
        return result;
    }
}
