/*
 * Empty subinterfaces that only rename Response's listener types and add no methods.
 */
package com.welvavan.framework.base.http.io;

/**
 * Listener names used by the image loader; the same contracts as in {@link Response}.
 */
public class Listeners
{
    public interface Cancelable extends Response.Cancelable
    {
    }

    public interface ResponseListener<T> extends Response.ResponseListener<T>
    {
    }
}
