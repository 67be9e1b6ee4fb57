/*
 * Callback that produces a value of type T each time get() is called.
 */
package com.welvavan.framework.base.utils;

public interface Supplier<T> {
    T get();
}
