// Stand-in for the ShareSDK sign-in/share service (cn.sharesdk): compiled with the app, it answers
// on this device with the stand-in's one local account per platform; nothing is sent anywhere.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A platform's account data: its local account (user id, nickname, gender, icon) and, once
 * authorized, the token.
 */
public class PlatformDb {

	private final String platformName;
	private final HashMap<String, String> data = new HashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	synchronized void put(String key, String value) {
		data.put(key, value);
	}

	public synchronized String get(String key) {
		return data.get(key);
	}

	/**
	 * The platform's name (QQ, Wechat, SinaWeibo).
	 */
	public String getPlatformNname() {
		return platformName;
	}

	/**
	 * null until authorized.
	 */
	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	/**
	 * "m" or "f".
	 */
	public String getUserGender() {
		return get("gender");
	}

	public String getUserIcon() {
		return get("icon");
	}
}
