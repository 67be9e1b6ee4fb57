/*
 * Equality for sets and lists comes only from id and localPath. The other fields, including url
 * and fid, do not affect equals or hashCode.
 */
package com.welvavan.go.bean.picture;

import java.io.Serializable;

/**
 * One picture of the media store. id -1 marks the "add" tile. url and fid are set once the
 * picture is uploaded. Equal when id and localPath are equal.
 */
public class PictureItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String localPath;
    public long addTime;
    public String name;
    public long size;
    public String url;
    public String fid;

    public PictureItem(long id, String path, long addTime, String name, long size) {
        this.id = id;
        this.localPath = path;
        this.addTime = addTime;
        this.name = name;
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PictureItem)) {
            return false;
        }
        PictureItem other = (PictureItem) o;
        return id == other.id
                && (localPath == null ? other.localPath == null : localPath.equals(other.localPath));
    }

    @Override
    public int hashCode() {
        // Folds the long id the way Long.hashCode does. Id 5 gives 31*5 = 155 plus the path's
        // hash. Id -1 folds to 0, so the add tile hashes to its path's hash alone, or 0 when the
        // path is null.
        return 31 * (int) (id ^ (id >>> 32)) + (localPath == null ? 0 : localPath.hashCode());
    }
}
