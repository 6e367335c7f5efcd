// Stand-in for the ShareSDK sign-in/share service (cn.sharesdk): compiled with the app, it answers
// on this device with the stand-in's one local account per platform; nothing is sent anywhere.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * The SinaWeibo platform with the stand-in's one local account on it.
 */
public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, "wb_10001", "微博用户", "m", "");
	}
}
