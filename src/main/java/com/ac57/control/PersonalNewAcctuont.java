/*
 * Fetches a list of entries with a GET request built from "/handle/?" and "action=online", parses
 * the JSON reply into NewAcctount objects and shows them in a ListView. onCreate calls init, which
 * wires the views and starts MyAsyncTaskItemData. The task downloads on a background thread, shows
 * a loading dialog through publishProgress, and back on the UI thread passes the reply through
 * checkData and getJSONItem before binding the adapter. Tapping a row opens
 * PersonalNewAcctuontDetails with that row's id as "pid" and its bank names as "banks".
 */
package com.ac57.control;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.control.adapter.NewAcctuonAdatapter;
import com.ac57.model.entity.NewAcctount;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalNewAcctuont extends BaseActivity implements View.OnClickListener {

	private ListView lv_new_acctuont_item_;
	private ImageButton ib_new_acction_top_back;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_acctuont);
		this.setIsNotifition(R.color.statusbar_bg);

		init();
	}

	private void init() {

		lv_new_acctuont_item_ = (ListView) this.findViewById(R.id.lv_new_acctuont_item_);
		lv_new_acctuont_item_.setHeaderDividersEnabled(false);
		lv_new_acctuont_item_.setFooterDividersEnabled(false);
		ib_new_acction_top_back = (ImageButton) this.findViewById(R.id.ib_new_acction_top_back);
		ib_new_acction_top_back.setOnClickListener(this);

		// Loading starts once the views exist, and the adapter is set only when the reply arrives,
		// so the list stays empty until then.
		refershItemData();
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_new_acction_top_back:
				this.finish();
				break;
			}
		}
	}

	private void refershItemData() {
		try {
			// getUrl joins the path and query; any exception from building the URL or starting the
			// task is only logged, leaving the list empty.
			String zhuceStr = getUrl("/handle/?", "action=online");
			new MyAsyncTaskItemData().execute(zhuceStr);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The URL arrives as paramt[0], and the raw response string is handed to onPostExecute.
	 */
	class MyAsyncTaskItemData extends AsyncTask<String, Void, String> {

		/**
		 * Shared state: onProgressUpdate creates and shows it, and onPostExecute cancels it.
		 */
		Dialog dialog = null;

		/**
		 * publishProgress is called first so the dialog is shown from onProgressUpdate on the UI
		 * thread, because views cannot be touched from this background method.
		 */
		@Override
		protected String doInBackground(String... paramt) {
			// 更新界面
			publishProgress();
			Log.d("doInBackground", paramt[0]);

			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// 对话框
			dialog = createLoadingDialog(PersonalNewAcctuont.this, "正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("在线开户信息列表", result);

			super.onPostExecute(result);
			// A non-empty reply goes through checkData before parsing; an empty one shows the
			// network-failure toast instead.
			if (!result.equals(null) && !result.equals("")) {
				if (checkData(PersonalNewAcctuont.this, result)) {
					// getJSONItem returns null for an empty "cont" array or a parse error, and
					// then no adapter or click listener is set.
					final List<NewAcctount> data = getJSONItem(result);
					if (data != null) {
						NewAcctuonAdatapter adatapter = new NewAcctuonAdatapter(PersonalNewAcctuont.this, data);
						lv_new_acctuont_item_.setAdapter(adatapter);
						lv_new_acctuont_item_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (data != null) {
									// position indexes data directly because the adapter is built
									// from this same list; tapping the third row passes
									// data.get(2).getId() as "pid".
									NewAcctount info = data.get(position);
									Intent intent = new Intent();
									intent.setClass(PersonalNewAcctuont.this, PersonalNewAcctuontDetails.class);
									Bundle mBundle = new Bundle();
									mBundle.putString("pid", info.getId());
									// banks is null when the entry's "banks" array was empty.
									mBundle.putStringArrayList("banks", info.getBanks());
									intent.putExtras(mBundle);
									startActivity(intent);
								}
							}
						});
					}
				}
			} else {
				Toast.makeText(PersonalNewAcctuont.this, "网络故障，请检查网络！", Toast.LENGTH_LONG).show();
			}
			// The dialog is closed on every path, after binding or after the toast.
			dialog.cancel();
		}
	}

	// JSON数据解析
	private List<NewAcctount> getJSONItem(String jsonString) {
		List<NewAcctount> data = new ArrayList<NewAcctount>();
		try {
			// Expects an object whose "cont" key holds an array; each element needs "name", "id",
			// "img", "banks", "tel" and "cont", because a missing key throws JSONException and
			// drops the whole list.
			JSONArray jArray = new JSONObject(jsonString).getJSONArray("cont");
			// 数据前判空
			if (jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject item = jArray.getJSONObject(i);
					NewAcctount info = new NewAcctount();
					info.setName(item.getString("name"));
					info.setId(item.getString("id"));
					// JSON解析数组
					JSONArray img = item.getJSONArray("img");
					if (img.length() > 0) {
						// Only the first element of "img" is kept; an empty array stores the text
						// "null".
						info.setImg(img.getString(0));
					} else {
						info.setImg("null");
					}
					JSONArray bankArr = item.getJSONArray("banks");
					if (bankArr.length() > 0) {
						ArrayList<String> banks = new ArrayList<String>();
						for (int j = 0; j < bankArr.length(); j++) {
							banks.add(bankArr.getString(j));
						}
						info.setBanks(banks);
					} else {
						info.setBanks(null);
					}

					info.setTel(item.getString("tel"));
					info.setCont(item.getString("cont"));
					data.add(info);
				}
				// The list is returned only when the array had at least one element; otherwise
				// control falls through to return null.
				return data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_LONG).show();
		}
		return null;
	}
}
