/*
 * Checked factory over the framework disk cache: open validates the folder and size, checks free
 * space on the folder's disk, then builds and initializes the cache. The private constructor
 * forces every caller through open, so no unchecked or uninitialized cache is handed out.
 */
package com.welvavan.sdk.framework.base.cache;

import com.welvavan.sdk.framework.base.exception.InvalidArgumentException;
import com.welvavan.sdk.framework.base.exception.NoAvailableDiskSpaceException;

import java.io.File;

/**
 * The framework's disk cache (AppConfig's string cache), opened through a checked factory.
 */
public class DiskCache extends com.welvavan.framework.base.http.datasource.cache.DiskCache {

    private DiskCache(File directory, int maxBytes) {
        super(directory, maxBytes);
    }

    /**
     * Fails with InvalidArgumentException for a missing folder or a size outside 1..Integer.MAX_VALUE,
     * and with NoAvailableDiskSpaceException when the folder's disk has less than maxBytes free.
     */
    public static DiskCache open(File directory, long maxBytes)
            throws NoAvailableDiskSpaceException, InvalidArgumentException {
        // The upper bound exists because the superclass takes an int: 3 GB (3,221,225,472) is
        // rejected here instead of wrapping to a negative size.
        if (directory == null || maxBytes <= 0 || maxBytes > Integer.MAX_VALUE) {
            throw new InvalidArgumentException("invalid cache dir " + directory + " or size " + maxBytes);
        }
        // File.getUsableSpace returns 0 for a path that names no partition, so a nonexistent
        // folder fails here with NoAvailableDiskSpaceException.
        if (directory.getUsableSpace() < maxBytes) {
            throw new NoAvailableDiskSpaceException("less than " + maxBytes + " bytes free in " + directory);
        }
        DiskCache cache = new DiskCache(directory, (int) maxBytes);
        // Initialized before returning, so callers always receive a ready cache.
        cache.initialize();
        return cache;
    }
}
