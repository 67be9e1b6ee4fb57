/*
 * Contract for the response cache, which the dispatcher's cache thread reads and its network
 * threads write; entries carry a body, headers and an absolute expiry.
 */
package com.welvavan.framework.base.http.datasource.cache;

import java.util.Collections;
import java.util.Map;

/**
 * A cache of response bodies keyed by the request's cache key.
 */
public interface Cache
{
    /** Null when nothing is stored under the key. */
    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    void clear();

    /** Runs on the cache thread before the first lookup. */
    void initialize();

    class Entry
    {
        public byte[] data;

        /** After this time the entry is not used any more. */
        public long ttl;

        /**
         * Never null by default, so DiskCache.put can count the headers without a null check.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired()
        {
            // ttl is compared as an absolute epoch time in milliseconds, not as a duration.
            return this.ttl < System.currentTimeMillis();
        }
    }
}
