// Stand-in for the ShareSDK sign-in/share service (cn.sharesdk): compiled with the app, it answers
// on this device with the stand-in's one local account per platform; nothing is sent anywhere.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * One sign-in/share platform. Its PlatformDb holds the platform's local account; authorize signs
 * that account in, showUser answers with its profile and share answers with what was shared.
 * Answers come on a background thread, as the app expects.
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	private final PlatformDb db;
	private PlatformActionListener listener;

	/**
	 * @param name the platform name, sent by the app as its login "way"
	 * @param userId the local account's user id on this platform
	 * @param userName its nickname
	 * @param gender "m" or "f"
	 * @param icon its avatar (a file name, "" for none)
	 */
	protected Platform(String name, String userId, String userName, String gender, String icon) {
		db = new PlatformDb(name);
		db.put("userID", userId);
		db.put("nickname", userName);
		db.put("gender", gender);
		db.put("icon", icon);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Single sign-on through the platform's own app; the stand-in has no such app, so the setting
	 * changes nothing.
	 */
	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Signs the local account in: the db gets a fresh token at once (the app reads the db right
	 * after this call), then onComplete answers with the sign-in action, not ACTION_USER_INFOR:
	 * the profile comes through showUser, which the app calls next, so a sign-in is not taken
	 * for a second login.
	 */
	public void authorize() {
		signIn();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("token", db.getToken());
		res.put("id", db.getUserId());
		answer(ACTION_AUTHORIZING, res);
	}

	/**
	 * Answers onComplete(ACTION_USER_INFOR) with the signed-in account's profile, signing it in
	 * first if needed. The stand-in holds one account per platform, which is the one answered.
	 */
	public void showUser(String account) {
		if (db.getToken() == null) {
			signIn();
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("gender", db.getUserGender());
		res.put("icon", db.getUserIcon());
		answer(ACTION_USER_INFOR, res);
	}

	private void signIn() {
		db.put("token", UUID.randomUUID().toString());
	}

	/**
	 * Shows (in the log) what would be shared on this platform and answers onComplete with it.
	 */
	public void share(ShareParams sp) {
		Log.i("ShareSDK", db.getPlatformNname() + ": " + sp.getTitle());
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("shareType", sp.getShareType());
		res.put("title", sp.getTitle());
		answer(ACTION_SHARE, res);
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, action, res);
				}
			}
		}).start();
	}

	/**
	 * What to share.
	 */
	public static class ShareParams {
		private int shareType;
		private String title;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
}
