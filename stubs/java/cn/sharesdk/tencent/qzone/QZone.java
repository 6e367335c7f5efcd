// Stand-in for the ShareSDK sign-in/share service (cn.sharesdk): compiled with the app, it answers
// on this device with the stand-in's one local account per platform; nothing is sent anywhere.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * The QZone platform with the stand-in's one local account on it.
 */
public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, "qz_10001", "QQ空间用户", "m", "");
	}
}
