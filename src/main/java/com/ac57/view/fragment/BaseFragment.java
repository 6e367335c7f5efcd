/*
 * Gives the app's fragments one place for shared helpers: most methods forward straight to static
 * helpers in Utils and ConsultAdapter_. Two carry their own logic: turning a "cont" JSON array
 * into index-keyed maps, and restoring the unselected text style of a container's TextViews. The
 * preference helpers use the stored mContext rather than a parameter, so setmContext must run
 * before them. The other helpers take their context explicitly.
 */
package com.ac57.view.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.control.adapter.ConsultAdapter_;
import com.ac57.model.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所有碎片的基类：上下文、网络地址、对话框、本地保存与页面跳转等公共方法
 */
public class BaseFragment extends Fragment {

	/**
	 * Stays null until setmContext is called; only the SharedPreferences wrappers read it.
	 */
	private Context mContext;

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public Context getmContext() {
		return mContext;
	}

	String getUrl(String path, String query) {
		return Utils.getUrl(path, query);
	}

	/**
	 * Same as the two-argument form with the path fixed to "/handle/?".
	 */
	String getUrl(String query) {
		return Utils.getUrl("/handle/?", query);
	}

	boolean checkData(Context mContext, String jsonStr) {
		return Utils.checkData(mContext, jsonStr);
	}

	Dialog createLoadingDialog(Context mContext, String msg) {
		return Utils.createLoadingDialog(mContext, msg);
	}

	void goToActivity(Context mContext, Class activityClass) {
		ConsultAdapter_.goToActivity(mContext, activityClass);
	}

	void goToActivity(Context mContext, Class activityClass, Bundle mBundle) {
		ConsultAdapter_.goToActivity(mContext, activityClass, mBundle);
	}

	String getSharedPreferencesData(String fileName, String key) {
		return Utils.getSharedPreferencesData(mContext, fileName, key);
	}

	void saveSharedPreferencesData(String fileName, String key, String value) {
		Utils.saveSharedPreferencesData(mContext, fileName, key, value);
	}

	/**
	 * 隐藏软键盘
	 */
	void hintKbOne() {
		// getActivity() is null while the fragment is not attached, and that null is what reaches
		// Utils.hintKb.
		Utils.hintKb(getActivity());
	}

	TranslateAnimation showAnimation() {
		return ConsultAdapter_.showAnimation();
	}

	TranslateAnimation hiddenAction() {
		return ConsultAdapter_.hiddenAction();
	}

	/**
	 * 菜单数据：cont 中每一项为 {0: name, 1: id}
	 */
	ArrayList<HashMap<Integer, String>> getMenuData(String json) {
		// A JSON error stops the loop but still returns the items built before it: an empty list
		// for bad JSON or a missing "cont". For example, {"cont":[{"name":"行业","id":"3"}]} gives
		// one map {0:"行业", 1:"3"}. getString also turns a numeric id into its text.
		ArrayList<HashMap<Integer, String>> items = new ArrayList<HashMap<Integer, String>>();
		try {
			JSONArray arr = new JSONObject(json).getJSONArray("cont");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<Integer, String> item = new HashMap<Integer, String>();
				item.put(0, arr.getJSONObject(i).getString("name"));
				item.put(1, arr.getJSONObject(i).getString("id"));
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 容器中的文字恢复为未选中的颜色与大小
	 */
	void setViewColor(ViewGroup viewGroup) {
		// Only direct children are visited; TextViews nested in inner groups and non-TextView
		// children are left unchanged. setTextSize(15) is in sp.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(getResources().getColor(R.color.botoom_text_color));
				((TextView) view).setTextSize(15);
			}
		}
	}

	void removeViewChilder(ViewGroup viewGroup) {
		viewGroup.removeAllViews();
	}
}
