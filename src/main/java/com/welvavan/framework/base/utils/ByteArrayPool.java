/*
 * Keeps the same pooled buffers in two lists: one in return order for eviction and one sorted by
 * length for lookup, with currentSize holding the sum of their lengths. getBuf removes a buffer
 * from both lists and subtracts its length. returnBuf adds the buffer to both, then trims the
 * oldest until the sum fits sizeLimit. Every method holds the pool's lock.
 */
package com.welvavan.framework.base.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Recycles byte buffers. Returned buffers are kept until their total size passes sizeLimit; then
 * the least recently used ones are dropped. getBuf gives a pooled buffer at least as large as
 * asked, or a new one.
 */
public class ByteArrayPool {

    private static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    private final List<byte[]> buffersByLastUse = new LinkedList<byte[]>();
    private final List<byte[]> buffersBySize = new ArrayList<byte[]>(64);
    private final int sizeLimit;
    private int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            // Because the list is sorted, the first fit is the smallest buffer that is large
            // enough, e.g. asking for 100 among lengths 64, 128 and 512 takes the 128. The caller
            // may get a buffer longer than len.
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                // The lists remove arrays by identity, since arrays do not override equals.
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * A null buffer, or one larger than the whole pool, is ignored.
     */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buf);
        int pos = Collections.binarySearch(buffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            // binarySearch returns -(insertion point)-1 when no buffer has that length; in either
            // case inserting at pos keeps the list sorted.
            pos = -pos - 1;
        }
        buffersBySize.add(pos, buf);
        currentSize += buf.length;
        trim();
    }

    private synchronized void trim() {
        // Example: with a limit of 4096, returning 2048, 2048 and 1024 brings the sum to 5120, so
        // the first 2048 returned is dropped, leaving 3072.
        while (currentSize > sizeLimit) {
            byte[] buf = buffersByLastUse.remove(0);
            buffersBySize.remove(buf);
            currentSize -= buf.length;
        }
    }
}
