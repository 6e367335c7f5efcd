/*
 * Converts dp to px using screen density, adding 0.5 so the int cast rounds: 10 dp at density 1.5
 * gives 15.
 */
package com.ac57.model.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
