/*
 * Stores each entry as one file holding a format marker, the full key, the ttl, the headers and
 * the body, read back in the same order they are written. File names come from hashing the key,
 * and the stored key is checked on read, so a name clash reads as a miss. Every put ends with a
 * size check, and all public methods are synchronized, so cache and network threads never touch a
 * file at once.
 */
package com.welvavan.framework.base.http.datasource.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each entry in its own file under a root directory. When the files together pass the size
 * limit, the least recently written ones are deleted.
 */
public class DiskCache implements Cache
{
    /**
     * Marks files written in this format; a file that starts with anything else is treated as a
     * miss.
     */
    private static final int CACHE_MAGIC = 0x20160601;

    private final File rootDirectory;

    /**
     * Compared with the summed file lengths, which include the key and header bytes, not only the
     * bodies.
     */
    private final int maxCacheSizeInBytes;

    public DiskCache(File rootDirectory, int maxCacheSizeInBytes)
    {
        this.rootDirectory = rootDirectory;
        this.maxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    @Override
    public synchronized void initialize()
    {
        if (!rootDirectory.exists())
        {
            // put also makes the folder, so the cache keeps working if the folder is deleted after
            // this.
            rootDirectory.mkdirs();
        }
    }

    @Override
    public synchronized Entry get(String key)
    {
        File file = getFileForKey(key);
        if (!file.exists())
        {
            return null;
        }
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Also rejects a file whose name clashes with another key's, because the full key is
            // stored inside.
            if (in.readInt() != CACHE_MAGIC || !key.equals(in.readUTF()))
            {
                return null;
            }
            Entry entry = new Entry();
            entry.ttl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<String, String>();
            for (int i = 0; i < headerCount; i++)
            {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            // The length is read before the body; readFully throws on a short file, which lands in
            // the catch below.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        }
        catch (IOException e)
        {
            // A truncated or unreadable file is deleted, so later lookups miss at the existence
            // check instead of failing again.
            remove(key);
            return null;
        }
        finally
        {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry)
    {
        if (!rootDirectory.exists())
        {
            rootDirectory.mkdirs();
        }
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try
        {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            out.writeLong(entry.ttl);
            out.writeInt(entry.responseHeaders.size());
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet())
            {
                // writeUTF throws on null, so null names and values are stored as empty strings.
                out.writeUTF(header.getKey() == null ? "" : header.getKey());
                out.writeUTF(header.getValue() == null ? "" : header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        }
        catch (IOException e)
        {
            // Closes and deletes the partial file; setting out to null keeps the finally from
            // closing it a second time.
            closeQuietly(out);
            out = null;
            file.delete();
        }
        finally
        {
            closeQuietly(out);
        }
        // Runs even after a failed write.
        pruneIfNeeded();
    }

    @Override
    public synchronized void remove(String key)
    {
        getFileForKey(key).delete();
    }

    @Override
    public synchronized void clear()
    {
        File[] files = rootDirectory.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                file.delete();
            }
        }
    }

    private void pruneIfNeeded()
    {
        File[] files = rootDirectory.listFiles();
        if (files == null)
        {
            return;
        }
        long total = 0;
        for (File file : files)
        {
            total += file.length();
        }
        if (total <= maxCacheSizeInBytes)
        {
            return;
        }
        // Example with a 100-byte limit: files of 60 (oldest), 50 and 30 bytes total 140, so the
        // 60-byte file goes and the total drops to 80.
        Arrays.sort(files, new Comparator<File>()
        {
            @Override
            public int compare(File lhs, File rhs)
            {
                return Long.compare(lhs.lastModified(), rhs.lastModified());
            }
        });
        for (File file : files)
        {
            if (total <= maxCacheSizeInBytes)
            {
                break;
            }
            long length = file.length();
            // A file that cannot be deleted leaves total unchanged, so the loop moves on to the
            // next oldest file.
            if (file.delete())
            {
                total -= length;
            }
        }
    }

    private File getFileForKey(String key)
    {
        // Example: "abcd" splits into "ab" and "cd", whose hashCodes 3105 and 3169 give the file
        // name "31053169".
        int firstHalfLength = key.length() / 2;
        String fileName = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        fileName += String.valueOf(key.substring(firstHalfLength).hashCode());
        return new File(rootDirectory, fileName);
    }

    private static void closeQuietly(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }
}
