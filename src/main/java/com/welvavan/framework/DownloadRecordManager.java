/*
 * Eager singleton map from a url to its latest DownloadRecord; download requests add records from
 * network threads while callers read them elsewhere.
 */
package com.welvavan.framework;

import com.welvavan.framework.base.http.toolbox.download.DownloadRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records of the downloads finished in this process, keyed by their url.
 */
public class DownloadRecordManager
{
    private static final DownloadRecordManager instance = new DownloadRecordManager();

    /**
     * A concurrent map, since puts come from worker threads; it rejects null keys, so record.url
     * must not be null.
     */
    private final Map<String, DownloadRecord> records = new ConcurrentHashMap<String, DownloadRecord>();

    public static DownloadRecordManager getInstance()
    {
        return instance;
    }

    private DownloadRecordManager()
    {
    }

    /**
     * Replaces any earlier record of the same url.
     */
    public void putRecord(DownloadRecord record)
    {
        records.put(record.url, record);
    }

    /**
     * The record of the last finished download of url, or null.
     */
    public DownloadRecord getRecord(String url)
    {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return url == null ? null : records.get(url);
    }
}
