/*
 * Static helpers shared by screens: a click debounce built on one shared timestamp, time and
 * amount shortening, signed request URL building, server reply checking with a toast, a loading
 * dialog, string preferences and keyboard hiding. Most methods catch their own failures and fall
 * back to returning the input or false. getUrl is the exception: it rethrows as an unchecked
 * exception.
 */
package com.ac57.model.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ac57.model.config.Config;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：防重复点击、时间与金额格式化，以及 BaseActivity 与 BaseFragment 共用的方法
 */
public class Utils {

	/**
	 * Shared by every caller in the process, so a tap on one button can block a tap on another
	 * within the half-second window.
	 */
	private static long lastClickTime;

	/**
	 * 两次点击间隔不到半秒时返回 true
	 */
	public static boolean isFastClick() {
		// Uptime is used, so changing the wall clock does not affect the interval.
		long time = SystemClock.uptimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		// Updated only when a click passes: a burst at 0, 300 and 600 ms lets through 0 and 600
		// but blocks 300.
		lastClickTime = time;
		return false;
	}

	/**
	 * 服务器时间 "yyyy-MM-dd HH:mm:ss" 转为简短显示：当天 "HH:mm"，当年 "MM-dd HH:mm"，否则 "yyyy-MM-dd"；其他内容原样返回
	 */
	public static String formatTime(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
			Calendar then = Calendar.getInstance();
			then.setTime(date);
			Calendar now = Calendar.getInstance();
			String pattern = "yyyy-MM-dd";
			// A time from a previous year keeps the default pattern and shows only yyyy-MM-dd. An
			// earlier day of this year shows MM-dd HH:mm, and today shows just HH:mm.
			if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
				pattern = then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
			}
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (Exception e) {
			// Unparsable input ends up here and is returned unchanged.
			return time;
		}
	}

	/**
	 * 金额转为带 万/亿 的简短文字；"" 与非数字原样返回
	 */
	public static String formatStr(String str) {
		try {
			double value = Double.parseDouble(str);
			// Compares magnitude so negatives shorten too: 123456789 gives 1.23亿, -25000 gives
			// -2.50万, and 9999 is returned exactly as passed in.
			if (Math.abs(value) >= 100000000) {
				return String.format(Locale.CHINA, "%.2f亿", value / 100000000);
			} else if (Math.abs(value) >= 10000) {
				return String.format(Locale.CHINA, "%.2f万", value / 10000);
			}
			return str;
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * 服务器地址 + path + query + 签名；path 有无开头的 "/" 都一样
	 */
	public static String getUrl(String path, String query) {
		try {
			// The signature is the lowercase hex MD5 of the query string alone, two characters per
			// byte; host and path are not part of it.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(query.getBytes("UTF-8"));
			StringBuilder sig = new StringBuilder();
			for (byte b : md5) {
				sig.append(String.format("%02x", b & 0xff));
			}
			String host = Config.SERVER_URL.endsWith("/") ? Config.SERVER_URL : Config.SERVER_URL + "/";
			// The query is appended right after the path as given, so any ? separator must come
			// from the caller; the signature follows as &sig=.
			return host + (path.startsWith("/") ? path.substring(1) : path) + query + "&sig=" + sig;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 应答为 "error":"0" 的 JSON 时返回 true；否则提示应答的 html（或网络故障）并返回 false
	 */
	public static boolean checkData(Context mContext, String jsonStr) {
		String msg = "网络故障，请检查网络！";
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			// getString throws when "error" is missing, and that path shows the network failure
			// text. Any other error value shows the reply's html field if it has one.
			if (jObject.getString("error").equals("0")) {
				return true;
			}
			msg = jObject.optString("html", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * 加载中对话框（不显示，由调用者显示和取消）
	 */
	public static Dialog createLoadingDialog(Context mContext, String msg) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage(msg);
		// The back key cannot cancel it, so the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	public static String getSharedPreferencesData(Context mContext, String fileName, String key) {
		// A missing key reads as an empty string.
		return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharedPreferencesData(Context mContext, String fileName, String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hintKb(Activity activity) {
		// The decor view's window token belongs to the whole activity window, so the keyboard is
		// hidden whichever view holds focus.
		View view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
