/*
 * Holds scan results for the whole process. getInstance creates the holder lazily under the class
 * lock, and callers fill and read its public collections directly.
 */
package com.welvavan.go.bean.picture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures found by PictureScanner: all of them, and grouped by album id.
 */
public class PictureInfo {
    private static PictureInfo instance;

    public List<PictureItem> allPictures = new ArrayList<>();
    public Map<Long, PictureBucket> pictureBucket = new HashMap<>();

    public static synchronized PictureInfo getInstance() {
        if (instance == null) {
            instance = new PictureInfo();
        }
        return instance;
    }

    public PictureBucket getBucket(long bucketId) {
        // Returns null for an id with no bucket. The long key is boxed to match the map's Long
        // keys.
        return pictureBucket.get(bucketId);
    }
}
