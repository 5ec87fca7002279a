/*
 * Scales a bitmap to exactly the given width and height with filtering on; the aspect ratio is not
 * kept.
 */
package com.sylarex.base.util;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class ZoomBitmap {
	public static Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bgimage, newWidth, newHeight, true);
	}
}
