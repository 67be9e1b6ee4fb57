/*
 * Holds the timeout and the retry budget a request uses; retry is called once per failed attempt
 * and either grows the timeout for the next attempt or rethrows the error.
 */
package com.welvavan.framework.base.http.toolbox.retrypolicy;

import com.welvavan.framework.base.http.toolbox.error.VolleyError;

/**
 * Timeout and retry count of one request. Each retry multiplies the timeout by the backoff.
 */
public class DefaultRetryPolicy
{
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    public static final int DEFAULT_MAX_RETRIES = 1;

    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int timeoutMs;

    private int maxRetries;

    private final float backoffMultiplier;

    /**
     * Counts failed attempts over the policy's whole life; nothing here resets it.
     */
    private int currentRetryCount;

    public DefaultRetryPolicy()
    {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier)
    {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getTimeout()
    {
        return timeoutMs;
    }

    public void setTimeout(int timeoutMs)
    {
        this.timeoutMs = timeoutMs;
    }

    public int getRetryCount()
    {
        return maxRetries;
    }

    public void setRetryCount(int retryCount)
    {
        this.maxRetries = retryCount;
    }

    /**
     * Prepares the next attempt, or rethrows the error when no retry is left.
     */
    public void retry(VolleyError error) throws VolleyError
    {
        currentRetryCount++;
        // Adds the timeout times the multiplier, so with the defaults 10000 ms becomes 20000 ms;
        // the timeout grows even on the call that throws.
        timeoutMs += (int) (timeoutMs * backoffMultiplier);
        // With maxRetries 1, the first call passes and the second throws, giving two attempts in
        // all.
        if (currentRetryCount > maxRetries)
        {
            throw error;
        }
    }
}
