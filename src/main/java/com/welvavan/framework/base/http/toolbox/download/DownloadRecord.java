/*
 * A plain holder tying a downloaded url to the directory and file name it was saved under; all
 * fields are public and mutable.
 */
package com.welvavan.framework.base.http.toolbox.download;

/**
 * Where a finished download was saved: the file is new File(dir, name).
 */
public class DownloadRecord
{
    public String url;

    public String dir;

    public String name;

    public DownloadRecord(String url, String dir, String name)
    {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }
}
