/*
 * Lists topics the user took part in, using action=show on the message handler, and opens one when
 * tapped. When no id is stored, vid 0 is sent. The AsyncTask calls publishProgress so that
 * onProgressUpdate builds the loading dialog on the UI thread; onPostExecute parses the reply into
 * the data field, then binds the adapter and registers this fragment as the item listener. A
 * rejected or empty reply leaves the list and hint as they were.
 */
package com.ac57.view.fragment;

import android.app.Dialog;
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
import com.ac57.control.NewsContextActivity;
import com.ac57.control.adapter.InteractContextItemAdapter;
import com.ac57.model.entity.InteractDiscussItem;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTopicFragment_02 extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/** * 最上层的全局变量 */
	private View partmentView;
	/** * 个人的话题2 */
	private ListView lv_personal_topic_02;
	// 提示
	private TextView tv_topic_hint_;
	
	/**
	 * Written only by onPostExecute after an accepted reply, and read by onItemClick to map a row
	 * position to a topic.
	 */
	List<InteractDiscussItem> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		partmentView = inflater.inflate(
				R.layout.layout_personal_topic_fragment_02, container, false);
		init();
		return partmentView;
	}

	/**
	 * Also called from the refresh row tap, where it looks the views up again and starts a new
	 * request.
	 */
	private void init() {
		lv_personal_topic_02 = (ListView) partmentView
				.findViewById(R.id.lv_personal_topic_02);
		tv_topic_hint_ = (TextView) partmentView
				.findViewById(R.id.tv_topic_hint_);
		String vid = getSharedPreferencesData("UserConfig", "id");
		// 没有用户ID时用 0 发起请求
		if (vid.equals("")) {
			vid = "0";
		}
		refershData(vid);
	}

	private void refershData(String vid) {
		try {
			// Each call starts a new task; earlier tasks are not tracked or cancelled.
			String zhuceStr = getUrl("/handle/mes/?", "action=show&vid=" + vid);
			new MyAsyncTask().execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both for an empty cont array and after a JSON error, which also shows a
	 * parse-failure toast.
	 */
	private List<InteractDiscussItem> getJsonData(String jsonString) {
		Log.d("List<InteractDiscussItem>", jsonString);
		List<InteractDiscussItem> data = new ArrayList<InteractDiscussItem>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jArray = jsonObject.getJSONArray("cont");
			if (jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jInfo = jArray.getJSONObject(i);
					InteractDiscussItem info = new InteractDiscussItem();

					info.setName(jInfo.getString("name"));
					info.setNname(jInfo.getString("nname"));
					info.setId(jInfo.getString("id"));
					info.setPid(jInfo.getString("pid"));
					info.setV(jInfo.getString("v"));
					info.setUrl(jInfo.getString("url"));
					if (!jInfo.getString("img").equals("")
							&& !jInfo.getString("img").equals(null)) {
						info.setImg(jInfo.getString("img"));
					} else {
						// An empty img value is stored as the literal string "null".
						info.setImg("null");
					}
					info.setTime(jInfo.getString("time"));
					info.setCome(jInfo.getString("come"));
					info.setZan(jInfo.getString("zan"));
					info.setView(jInfo.getString("view"));
					info.setCont(jInfo.getString("cont"));
					info.setNum(jInfo.getString("num"));

					data.add(info);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getmContext(), "数据解析失败", Toast.LENGTH_LONG)
					.show();
			return null;
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (!Utils.isFastClick()) {
			// data stays null until a reply parses, and taps before that do nothing. The "刷新"
			// footer row reloads the list instead of opening a topic.
			if (view.getTag().toString().equals("刷新")) {
				init();
			} else if (data != null) {
				InteractDiscussItem info = data.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				bundle.putString("id", "InteractDiscussItem");
				goToActivity(getmContext(), NewsContextActivity.class, bundle);
			}
		}
	}

	class MyAsyncTask extends AsyncTask<String, Void, String> {

		Dialog dialog = null;

		@Override
		protected String doInBackground(String... paramt) {
			Log.d("我参与的话题", paramt[0]);
			// publishProgress hands control to onProgressUpdate on the UI thread, which creates
			// and shows the loading dialog while the GET runs here.
			publishProgress();
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			dialog = PersonalTopicFragment_02.this.createLoadingDialog(getmContext(),
					"正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("我参与的话题", result);

			if (!result.equals(null) && !result.equals("")) {
				// 登录检查
				if (checkData(getmContext(), result)) {
					// 取出数据
					data = getJsonData(result);
					// When data is null, the hint visibility and the old adapter are left
					// untouched.
					if (data != null) {
						// 显示
						tv_topic_hint_.setVisibility(View.GONE);
						InteractContextItemAdapter adapter = new InteractContextItemAdapter(
								getmContext(), data);
						lv_personal_topic_02.setAdapter(adapter);
						lv_personal_topic_02
								.setOnItemClickListener(PersonalTopicFragment_02.this);
					}
				}
			}
			// The dialog is closed after the reply is handled, whether or not anything was bound.
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}
}
