// Stand-in for the ShareSDK sign-in/share service (cn.sharesdk): compiled with the app, it answers
// on this device with the stand-in's one local account per platform; nothing is sent anywhere.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * The QQ platform with the stand-in's one local account on it.
 */
public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME, "qq_10001", "QQ用户", "m", "");
	}
}
