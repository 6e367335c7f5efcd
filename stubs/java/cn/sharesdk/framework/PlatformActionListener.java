// Stand-in for the ShareSDK sign-in/share service (cn.sharesdk): compiled with the app, it answers
// on this device with the stand-in's one local account per platform; nothing is sent anywhere.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Answers of a platform action; called on a background thread.
 */
public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);
}
