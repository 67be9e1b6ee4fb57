package com.welvavan.sdk.framework.base.http.datasource.cache;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface CacheStore {

    public static class CacheEntry {
        /** The cached byte data. */
        public byte[] data;

        public String key;

        public long serverDate;

        /**
         * Whether this cache entry is already expired or not.
         */
        public boolean isExpired() {
            // Strict comparison, so an entry is not expired at the exact millisecond of
            // expireTime. An entry whose expireTime was never set stays 0 and counts as expired.
            return expireTime < System.currentTimeMillis();
        }

        /**
         * Checked independently of expireTime, using the same 0-default rule.
         */
        public boolean isSoftExpired() {
            return softExpireTime < System.currentTimeMillis();
        }

        /**
         * The hard expire time. Once the current system time exceeds this time, the cache entry
         * is expired.
         */
        public long expireTime;

        /**
         * The soft expire time. Once the current system time exceeds this time, the cache entry
         * is soft expired.
         */
        public long softExpireTime;

        /** Response headers compacted into a single map. */
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }

    /**
     * Retrieves the cache entry with the given key.
     * 
     * @param key
     *            The key of entry to retrieve.
     * 
     * @return Cache entry.
     */
    public CacheEntry get(String key);

    /**
     * Adds or replaces an entry to the cache.
     * 
     * @param key
     *            The key of entry to add.
     * @param entry
     *            The entry to add.
     */
    public void put(String key, CacheEntry entry);

    /**
     * Marks the cache entry for the given key as expired.
     * 
     * @param key
     *            The key of entry to mark expired.
     * @param fullExpire
     *            Needs a full refresh or not.
     */
    public void markStale(String key, boolean fullExpire);

    /**
     * Removes the cache entry with the given key if it exists.
     * 
     * @param key
     *            The key of entry to remove.
     */
    public void remove(String key);

    public void clear();

    /**
     * Performs any potentially long-running actions needed to initialize the cache.
     */
    public void initialize();

}
