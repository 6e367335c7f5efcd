/*
 * Lists the user's own topics and opens one when tapped. Each refresh requests action=interaction
 * with pid=0 and page=1 for the stored id; refreshes happen in init and on every onResume. The
 * AsyncTask shows a loading dialog from onPreExecute, stores the parsed list in the data field,
 * binds an adapter and registers this fragment as the item listener. onDestroy cancels a task that
 * is still running, together with its dialog, and the add button opens the topic editor screen.
 */
package com.ac57.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.control.IteractParticularDetails_;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.adapter.PersonalTopicAdapter;
import com.ac57.model.entity.InteractDiscussItem;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTopicFragment_01 extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/** * 最上层的全局变量 */
	private View partmentView;
	/** * 个人的话题1 */
	private ListView lv_personal_topic_01;
	// 数据为空的时候
	private View tv_topic_hint;
	// 添加按钮
	private ImageView iv_topic_add;

	/**
	 * Holds the most recent task so that onDestroy can cancel it; each refresh replaces it, so
	 * only the latest task is tracked.
	 */
	private MyAsyncTask myAsyncTask;

	/**
	 * Written by onPostExecute and read by onItemClick; null before the first reply, and null when
	 * the last reply had an empty cont array.
	 */
	List<InteractDiscussItem> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		partmentView = inflater.inflate(
				R.layout.layout_personal_topic_fragment_01, container, false);
		init();
		return partmentView;
	}

	private void init() {
		lv_personal_topic_01 = (ListView) partmentView
				.findViewById(R.id.lv_personal_topic_01);
		tv_topic_hint = partmentView.findViewById(R.id.tv_topic_hint);

		iv_topic_add = (ImageView) partmentView.findViewById(R.id.iv_topic_add);
		iv_topic_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getmContext(), IteractParticularDetails_.class);
				getmContext().startActivity(intent);
			}
		});
		refershData();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		refershData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a task that has not finished is cancelled; a finished one has already closed its
		// dialog in onPostExecute.
		if (myAsyncTask != null
				&& myAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			// With cancel(true), onPostExecute is skipped and the onCancelled callbacks run
			// instead; the dialog is also closed here directly.
			myAsyncTask.cancel(true);
			if (myAsyncTask.dialog != null) {
				myAsyncTask.dialog.cancel();
			}
			
		}
	}
	
	private void refershData() {
		try {
			String vid = getSharedPreferencesData("UserConfig", "id");
			// The same URL is built on each refresh: first page, pid 0, for the current stored id.
			String zhuceStr = getUrl("/handle/?", "action=interaction&vid="
					+ vid + "&pid=0&page=1");
			myAsyncTask = new MyAsyncTask();
			myAsyncTask.execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an empty cont array; a JSON error shows a toast and returns the items
	 * parsed so far.
	 */
	private List<InteractDiscussItem> getJsonData(String jsonString) {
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
					// An empty img value is stored as the literal string "null".
					if (!jInfo.getString("img").equals("")
							&& !jInfo.getString("img").equals(null)) {
						info.setImg(jInfo.getString("img"));
					} else {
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
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		if (!Utils.isFastClick()) {
			// The row's tag is the adapter's ViewHolder, and its hint icon switches to the
			// selected image right away.
			PersonalTopicAdapter.ViewHolder vHolder = (PersonalTopicAdapter.ViewHolder) view.getTag();
			vHolder.iv_topic_item_hint_.setImageResource(R.drawable.topac_select_ed);

			InteractDiscussItem info = null;
			if (data != null) {
				// position matches the list index. When data is null, a
				// null info is still passed on.
				info = data.get(position);
			}
			Bundle bundle = new Bundle();
			// The item goes into the bundle under "info", and the fixed string
			// "InteractDiscussItem" under "id".
			bundle.putSerializable("info", info);
			bundle.putString("id", "InteractDiscussItem");
			goToActivity(getmContext(), NewsContextActivity.class, bundle);
		}
	}

	class MyAsyncTask extends AsyncTask<String, Void, String> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is visible for the whole
			// request.
			dialog = PersonalTopicFragment_01.this.createLoadingDialog(getmContext(),
					"正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... paramt) {
			// publishProgress only reaches onProgressUpdate, which here does nothing beyond the
			// superclass call.
			publishProgress();
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.d("我的话题", "" + result);
			// An empty reply, a rejected reply or an empty list each end with the hint visible.
			if (!result.equals(null) && !result.equals("")) {
				// 登录检查
				if (checkData(getmContext(), result)) {
					// 取出数据
					data = getJsonData(result);
					if (data != null) {
						// 显示
						tv_topic_hint.setVisibility(View.GONE);
						PersonalTopicAdapter adapter = new PersonalTopicAdapter(
								getmContext(), data);
						lv_personal_topic_01.setAdapter(adapter);
						lv_personal_topic_01.setOnItemClickListener(PersonalTopicFragment_01.this);
					} else {
						tv_topic_hint.setVisibility(View.VISIBLE);
					}
				} else {
					tv_topic_hint.setVisibility(View.VISIBLE);
				}

			} else {
				tv_topic_hint.setVisibility(View.VISIBLE);
			}
			// Closes the dialog opened in onPreExecute once the reply has been handled.
			if (dialog != null) {
				dialog.cancel();
			}
		}
		
		/**
		 * Both cancel callbacks close the dialog so that it does not outlive a cancelled task.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null) {
				dialog.cancel();
			}
		}
		
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}

}
