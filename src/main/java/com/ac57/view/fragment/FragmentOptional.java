/*
 * Shows the logged-in user's watch list. It reads the stored user id, requests action=optional
 * from the server in an AsyncTask, and turns each entry of the reply's cont array into a list row.
 * A request fires from init during onCreateView, again on every onResume, and when the fragment is
 * unhidden with a stored id; without an id a login prompt appears instead. onPostExecute passes
 * the reply through checkData, parses it with parseJson, then either binds an adapter with an item
 * click handler or shows the empty hint. Tapping a row builds a kanpan URL from that entry and
 * opens the details screen.
 */
package com.ac57.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.control.LookTapeItemDetails;
import com.ac57.control.User_Login;
import com.ac57.control.adapter.LookTapeItemAdater;
import com.ac57.model.entity.LookTapeItemStyle_01;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOptional extends BaseFragment implements
		View.OnClickListener {

	/** * 最上层的 */
	private View optional_Layout;
	/**
	 * False until checkData has shown its first server error toast, then stays true for the life
	 * of this fragment instance, since nothing resets it.
	 */
	private boolean isFirst;
	/**
	 * Background view that init registers with this fragment as its click listener.
	 */
	private View ll_optional_bg_click;
	// 没有添加数据时候的提示
	private TextView tv_top_optional_hint;
	// 自选列表
	private ListView lv_optioinal_item_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		optional_Layout = inflater.inflate(R.layout.layout_fragment_optional,
				container, false);
		init();
		return optional_Layout;
	}

	private void init() {

		// All lookups read from optional_Layout, so init must run after the inflate call in
		// onCreateView.
		ll_optional_bg_click = optional_Layout
				.findViewById(R.id.ll_optional_bg_click);
		ll_optional_bg_click.setOnClickListener(this);
		tv_top_optional_hint = (TextView) optional_Layout
				.findViewById(R.id.tv_top_optional_hint);

		lv_optioinal_item_ = (ListView) optional_Layout
				.findViewById(R.id.lv_optioinal_item_);

		// An empty stored id is still sent as an empty vid; only onHiddenChanged checks for a
		// stored id first.
		String userID = getSharedPreferencesData("UserConfig", "id");
		refershData(userID);

	}

	@Override
	public void onResume() {
		super.onResume();

		// This also runs right after onCreateView on first display, so the list is fetched again
		// each time the fragment resumes.
		String userID = getSharedPreferencesData("UserConfig", "id");
		refershData(userID);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d("当前Fragment是否显示", "" + hidden);
		// 当前Fragment显示，开始请求网络数据
		if (hidden == false) {
			// When no id is stored, checkUserData shows the login dialog and returns false, so no
			// request is made.
			if (checkUserData()) {
				String userID = getSharedPreferencesData("UserConfig", "id");
				refershData(userID);
			}
		}
	}

	private void refershData(String userID) {
		try {
			// The URL comes from BaseFragment's getUrl, given the handler path and the query; an
			// exception while building it or starting the task is only logged.
			String zhuceStr = getUrl("/handle/?", "action=optional&vid=" + userID);
			new MyAsyncTask().execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	boolean checkData(Context mContext, String jsonStr) {
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			// A reply counts as successful only when its error field is exactly the string "0";
			// any other value shows the server's html text and rejects the reply.
			if (!jObject.getString("error").equals("0")) {
				// 请求失败，只提示一次
				if (!isFirst) {
					Toast.makeText(mContext, jObject.getString("html"),
							Toast.LENGTH_LONG).show();
					isFirst = !isFirst;
				}
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "网络出现问题，请刷新......",
					Toast.LENGTH_LONG).show();
		}

		return false;
	}

	/**
	 * 判断用户数据是否存在
	 * 
	 * @return 存在为 true 不存在false
	 */
	private boolean checkUserData() {
		// The id is compared with the empty string, so a missing or cleared id counts as not
		// logged in.
		if (!getSharedPreferencesData("UserConfig", "id").equals("")) {
			return true;
		} else {
			new AlertDialog.Builder(getmContext())
					.setTitle("系统提示")
					// 设置对话框标题
					.setMessage("请先登录")
					// 设置显示的内容
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {// 添加确定按钮
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {// 确定按钮的响应事件
									// The dialog's single button opens the login screen.
									goToActivity(getmContext(), User_Login.class);
								}

							}).show();// 在按键响应事件中显示此对话框
		}
		// Reached only in the no-id branch, after the dialog is shown.
		return false;
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	public HashMap<Integer, LookTapeItemStyle_01> parseJson(
			  String json) {
		// Keys are the array indexes 0 to n-1, so each key equals the ListView row position that
		// the click handler looks up.
		HashMap<Integer, LookTapeItemStyle_01> resultData = new HashMap<Integer, LookTapeItemStyle_01>();
		try {
			JSONArray arr = new JSONObject(json).getJSONArray("cont");
			if (arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					LookTapeItemStyle_01 lStyle_01 = new LookTapeItemStyle_01();
					lStyle_01.setVid(item.getString("pid"));
					// 赋值
					lStyle_01.setStuffName(item.getString("fullname"));
					lStyle_01.setStuffValue(item.getString("code"));
					lStyle_01.setNewCost(item.getString("curprice"));
					lStyle_01.setStartTime(item.getString("time"));
					// Positive gains get a plus sign: "1.5" becomes "+1.5%", "-0.3" stays "-0.3%",
					// and "0" becomes "0%".
					if (Double.parseDouble(item.getString("currentGains")) > 0) {
						lStyle_01.setUpDownRate("+"
								+ item.getString("currentGains") + "%");
					} else {
						lStyle_01.setUpDownRate(item.getString("currentGains")
								+ "%");
					}
					resultData.put(i, lStyle_01);
				}
			} else {
				// An empty "cont" returns null, and the caller shows the empty hint.
				return null;
			}
		} catch (JSONException e) {
			// After a JSON error the map still holds the entries parsed before it, and it is
			// returned after a parse-failure toast.
			e.printStackTrace();
			Toast.makeText(getmContext(), "数据解析失败", Toast.LENGTH_LONG)
					.show();
		}
		return resultData;
	}

	/**
	 * 请求网络数据
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Created on the UI thread in onProgressUpdate and cancelled at the end of onPostExecute.
		 */
		Dialog dialog = null;

		@Override
		protected String doInBackground(String... paramt) {
			// publishProgress hands control to onProgressUpdate on the UI thread, where the
			// loading dialog is built, while the GET runs here.
			publishProgress();
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			dialog = FragmentOptional.this.createLoadingDialog(getmContext(),
					"正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("每个藏平的星系", result);

			// An empty reply skips every view change and only closes the dialog.
			if (!result.equals("") && !result.equals(null)) {
				// 登录检查
				if (checkData(getmContext(), result)) {
					// 取出数据
					final HashMap<Integer, LookTapeItemStyle_01> data = parseJson(
							result);
					// data is null only for an empty cont array; a JSON error still gives a map,
					// possibly an empty one.
					if (data != null) {
						// 显示
						lv_optioinal_item_.setVisibility(View.VISIBLE);
						tv_top_optional_hint.setVisibility(View.GONE);
						LookTapeItemAdater lookTapeAdapter = new LookTapeItemAdater(
								getmContext(), data);

						lv_optioinal_item_.setAdapter(lookTapeAdapter);
						lv_optioinal_item_
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View view,
											final int position, long arg3) {
										// Taps that Utils.isFastClick reports as fast are ignored.
										if (!Utils.isFastClick()) {
											try {

												// 获取Item
												LookTapeItemStyle_01 item = data
														.get(position);
												// 企业ID
												String itemID = item.getVid();
												// 点击的上市时间
												String timeStr = item
														.getStartTime();
												// Keeps the time text before its first space and
												// drops the hyphens; a time with no space makes
												// substring throw, and the catch then ends the tap
												// without navigating.
												timeStr = timeStr
														.substring(
																0,
																timeStr.indexOf(" "))
														.replace("-", "");

												// 名称
												String nameTitle = item
														.getStuffName();
												// 代码
												String codeTitle = item
														.getStuffValue();
												// 传递到下一个页面参数
												String urlAtrr = "action=kanpan&id="
														+ itemID
														+ "&code="
														+ codeTitle.replace(
																" ", "")
														+ "&time=" + timeStr;
												// The bundle carries the full kanpan URL, the name
												// and the code; the code is also saved under
												// DataConfig before the activity starts.
												Bundle mBundle = new Bundle();

												// 请求的url
												mBundle.putString(
														"nextUrlAtrr",
														getUrl(urlAtrr));
												// 名称
												mBundle.putString("nameTitle",
														nameTitle);
												// 代码
												mBundle.putString("codeTitle",
														codeTitle);
												// 跳转到下页面
												saveSharedPreferencesData(
														"DataConfig", "code",
														codeTitle);
												goToActivity(getmContext(),
														LookTapeItemDetails.class,
														mBundle);
											} catch (Exception e) {
											}
										}
									}
								});
					} else {
						// 自选已清空：不再显示旧的列表
						lv_optioinal_item_.setVisibility(View.GONE);
						tv_top_optional_hint.setVisibility(View.VISIBLE);
					}
				} else {
					// 显示提示
					lv_optioinal_item_.setVisibility(View.GONE);
					tv_top_optional_hint.setVisibility(View.VISIBLE);
				}
			}
			// Reached after both the accepted and the rejected branches, so the dialog opened in
			// onProgressUpdate is closed either way.
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (!Utils.isFastClick()) {

		}
	}
}
