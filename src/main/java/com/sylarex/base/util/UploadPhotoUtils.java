/*
 * Turns an image Uri into a file path: file URIs give their path directly, and other URIs are
 * looked up through the content resolver's DATA column.
 */
package com.sylarex.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择图片后取得图片的sd地址
 */
public class UploadPhotoUtils {
	public static String uri2filePath(Uri uri, Context context) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// The query may return null, which leaves the path null.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
		// Null when no row matched or the resolver returned no cursor.
		return path;
	}
}
