/*
 * Scales a bitmap to exactly the given width and height with filtering on, without keeping the
 * aspect ratio.
 */
package com.ac57.model.util;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class BitmapUtil {

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
