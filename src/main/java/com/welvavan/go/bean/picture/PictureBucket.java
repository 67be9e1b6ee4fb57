/*
 * A plain holder: the pictures list starts empty and is filled by the code that builds the bucket.
 */
package com.welvavan.go.bean.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the media store with its pictures, newest first.
 */
public class PictureBucket {
    public String bucketName;
    public long bucketId;
    public List<PictureItem> pictures = new ArrayList<>();
}
