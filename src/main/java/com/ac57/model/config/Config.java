package com.ac57.model.config;

import android.os.Environment;

/**
 * 全局配置
 */
public class Config {

	/**
	 * 服务器地址；默认指向本机的服务器替身，可用系统属性 ac57.server 改写
	 */
	public static String SERVER_URL = System.getProperty("ac57.server", "http://localhost:8057/");

	/**
	 * 本地文件根目录（图片缓存 cache/、头像 head/、广告图 Img/ 等都在其下）
	 */
	public static final String ACCOUNT_DIR = Environment.getExternalStorageDirectory().getPath() + "/ac57/";

}
