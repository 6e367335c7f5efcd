/*
 * Reports whether a package is installed by asking the package manager for its info. A not-found
 * exception means false, and appName is never used.
 */
package com.ac57.model.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查手机上是否安装了某个应用
 */
public class SystemApp {

	/**
	 * @param appName 应用名称（仅作说明）
	 * @param packageName 应用包名
	 */
	public static boolean checkIsAppInstall(Context context, String appName, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
