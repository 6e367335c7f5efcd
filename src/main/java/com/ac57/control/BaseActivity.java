/*
 * Base class the screens here extend. Its onCreate records the screen width in a static field and
 * configures the shared ImageLoader once per process; most other methods are thin helpers
 * delegating to Utils, ConsultAdapter_ and InteractContextItemAdapter. Subclasses must call
 * isNoTitle before super.onCreate, and isNoNotifi before setIsNotifition for it to take effect.
 * SubmitTask links the helpers: it shows a loading dialog, POSTs through NetGetPostUtil, passes
 * the result to checkData, then shows a toast and runs the overridable onSubmitted hook.
 */
package com.ac57.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.ac57.control.adapter.ConsultAdapter_;
import com.ac57.control.adapter.InteractContextItemAdapter;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 所有页面的基类：标题栏、状态栏、对话框、本地保存、网络地址与页面跳转等公共方法
 */
public class BaseActivity extends Activity {

	/**
	 * 屏幕宽度（像素），列表按它截取标题
	 */
	public static int Screen_Width;

	/**
	 * Set by isNoNotifi; when true, setIsNotifition leaves the status bar colour alone.
	 */
	private boolean isNoNotifi = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Written again in every screen's onCreate, so the static value follows the most recently
		// created screen, for example after a rotation.
		Screen_Width = getResources().getDisplayMetrics().widthPixels;
		// The isInited check stops each newly opened screen from configuring the singleton a
		// second time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	/**
	 * 不要标题栏，须在 super.onCreate 之前调用
	 */
	void isNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 浮层页面：不给状态栏着色
	 */
	void isNoNotifi() {
		isNoNotifi = true;
	}

	/**
	 * 状态栏颜色
	 */
	void setIsNotifition(int colorRes) {
		// Window.setStatusBarColor exists only from API 21, so older devices skip it; screens that
		// called isNoNotifi skip it too.
		if (!isNoNotifi && Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(colorRes));
		}
	}

	Dialog createLoadingDialog(Context mContext, String msg) {
		return Utils.createLoadingDialog(mContext, msg);
	}

	String getSharedPreferencesData(String fileName, String key) {
		return Utils.getSharedPreferencesData(this, fileName, key);
	}

	void saveSharedPreferencesData(String fileName, String key, String value) {
		Utils.saveSharedPreferencesData(this, fileName, key, value);
	}

	String getUrl(String path, String query) {
		return Utils.getUrl(path, query);
	}

	/**
	 * Shorthand for the common "/handle/?" path: getUrl("action=interaction&way=add") equals
	 * getUrl("/handle/?", "action=interaction&way=add").
	 */
	String getUrl(String query) {
		return Utils.getUrl("/handle/?", query);
	}

	boolean checkData(Context mContext, String jsonStr) {
		return Utils.checkData(mContext, jsonStr);
	}

	void goToActivity(Context mContext, Class activityClass) {
		ConsultAdapter_.goToActivity(mContext, activityClass);
	}

	void goToActivity(Context mContext, Class activityClass, Bundle mBundle) {
		ConsultAdapter_.goToActivity(mContext, activityClass, mBundle);
	}

	/**
	 * What a screen does once its SubmitTask form is accepted: by default it closes.
	 */
	void onSubmitted() {
		// Subclasses override this to stay open and update their own views instead, as User_Data
		// does.
		finish();
	}

	/**
	 * Posts a form (execute(url, body)) behind a loading dialog; when the server accepts it, shows
	 * the success toast and calls onSubmitted.
	 */
	class SubmitTask extends AsyncTask<String, Void, String> {
		/**
		 * loading is the dialog text, logTag is the Log tag for the raw response, and success is
		 * the toast shown once the server accepts the form.
		 */
		private final String loading, logTag, success;
		private Dialog dialog;

		SubmitTask(String loading, String logTag, String success) {
			this.loading = loading;
			this.logTag = logTag;
			this.success = success;
		}

		@Override
		protected void onPreExecute() {
			// Created on the UI thread before the request starts and cancelled in onPostExecute,
			// so the dialog stays up for the whole POST.
			dialog = createLoadingDialog(BaseActivity.this, loading);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... paramt) {
			// paramt[0] is the URL and paramt[1] the form body, so execute must be given both, in
			// that order.
			return NetGetPostUtil.sendPost(paramt[0], paramt[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Concatenating with "" turns a null result into the text "null" before it reaches
			// Log.d.
			Log.d(logTag, "" + result);
			dialog.cancel();
			// When checkData does not accept the result, the dialog is already gone and nothing
			// else happens here, so the screen stays open for another attempt.
			if (checkData(BaseActivity.this, result)) {
				Toast.makeText(BaseActivity.this, success, Toast.LENGTH_LONG).show();
				onSubmitted();
			}
		}
	}

	/**
	 * 隐藏软键盘
	 */
	void hintKbOne() {
		Utils.hintKb(this);
	}

	TranslateAnimation showAnimation() {
		return ConsultAdapter_.showAnimation();
	}

	TranslateAnimation hiddenAction() {
		return ConsultAdapter_.hiddenAction();
	}

	Bitmap toRoundBitmap(Bitmap bitmap) {
		return InteractContextItemAdapter.toRoundBitmap(bitmap);
	}

	/**
	 * 清除已登录用户的信息（保留 FIRST_RUN_）
	 */
	void cleckUserData() {
		SharedPreferences sp = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removals are collected on a single editor and applied together by commit, which writes
		// synchronously before returning.
		for (String key : sp.getAll().keySet()) {
			if (!key.equals("FIRST_RUN_")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	/**
	 * 清除保存的广告信息
	 */
	void clearData() {
		// clear empties every key in "App_info", and commit blocks until the change is written.
		getSharedPreferences("App_info", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
