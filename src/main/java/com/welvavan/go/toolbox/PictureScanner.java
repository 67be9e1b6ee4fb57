/*
 * Queries the external image media store newest first, keeps each row whose file exists, is
 * readable, has a nonzero size and has a name, and records it as a PictureItem in PictureInfo's
 * full list and, when the row has an album name, in the bucket group keyed by bucket id. Results
 * accumulate in the shared PictureInfo object, and the cursor is closed on every exit path.
 */
package com.welvavan.go.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.go.bean.picture.PictureBucket;
import com.welvavan.go.bean.picture.PictureInfo;
import com.welvavan.go.bean.picture.PictureItem;

import java.io.File;

public class PictureScanner {

	public static final Uri EXTERNAL_IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * 读取媒体库中的图片，填充到 PictureInfo 的全部图片列表和相册分组中；出错时静默返回
	 */
	public static void loadPictures(Context context) throws Exception {
		final String[] projection = { BaseColumns._ID, MediaColumns.DATA, MediaColumns.DATE_ADDED,
				MediaColumns.DISPLAY_NAME, MediaColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
		// Items are added in cursor order, so the full list and each bucket list run from the most
		// recently added image down.
		final String sortOrder = "date_added DESC";
		Cursor imageCursor = null;
		PictureInfo pictureInfo = PictureInfo.getInstance();
		try {
			imageCursor = context.getContentResolver().query(EXTERNAL_IMAGES_URI, projection, null, null, sortOrder);
			if (imageCursor != null) {
				int pictureCount = imageCursor.getCount();
				if (pictureCount > 0) {
					while (imageCursor.moveToNext()) {
						// 路径、名字、id、大小、添加时间、相册
						String path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaColumns.DATA));
						String name = imageCursor.getString(imageCursor.getColumnIndex(MediaColumns.DISPLAY_NAME));
						long id = imageCursor.getInt(imageCursor.getColumnIndex(BaseColumns._ID));
						long size = imageCursor.getLong(imageCursor.getColumnIndex(MediaColumns.SIZE));
						long addTime = imageCursor.getLong(imageCursor.getColumnIndex(MediaColumns.DATE_ADDED));
						long bucketId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
						String bucketName = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
						// A row without a path is skipped, as an unreadable file is.
						if (path == null) {
							continue;
						}
						File file = new File(path);
						if (!file.exists() || !file.canRead()) {
							continue;
						}
						// A stored size of 0 falls back to the file's length on disk, e.g. a row
						// of size 0 for a 2048-byte file is kept as 2048.
						if (size == 0) {
							size = file.length();
						}
						// A row still sized 0 or with no display name is left out of both the full
						// list and any bucket.
						if (size > 0 && !StringUtils.empty(name)) {
							PictureItem item = new PictureItem(id, path, addTime, name, size);
							pictureInfo.allPictures.add(item);
							if (!StringUtils.empty(bucketName)) {
								PictureBucket bucket = pictureInfo.getBucket(bucketId);
								// The first picture seen for a bucket id creates that bucket and
								// fixes its name.
								if (bucket == null) {
									bucket = new PictureBucket();
									bucket.bucketName = bucketName;
									bucket.bucketId = bucketId;
									pictureInfo.pictureBucket.put(bucketId, bucket);
								}
								bucket.pictures.add(item);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends the scan silently, and items added before it stay in PictureInfo.
			return;
		} finally {
			if (imageCursor != null && !imageCursor.isClosed()) {
				imageCursor.close();
			}
		}
	}
	
}
