/*
 * Sends one request for the message list when the view is created and binds the result to a
 * ListView. init must run after inflation because it looks up the list from parmentView. The GET
 * runs in the AsyncTask's background step, and onPostExecute parses the reply's cont array on the
 * UI thread, then sets the adapter.
 */
package com.ac57.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ac57.R;
import com.ac57.control.adapter.PersionMessageAdapter;
import com.ac57.model.entity.PersionMessage;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inflates layout_message_context_f and fills its list with the logged-in user's messages
 * (mes list).
 */
public class PersonalMessageFragment extends BaseFragment implements
		View.OnClickListener {

	/** * 最上层的全局变量 */
	private View parmentView;
	private ListView lv_per_msg_item_01;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parmentView = inflater.inflate(R.layout.layout_message_context_f,
				container, false);

		init();

		return parmentView;
	}

	private void init() {
		lv_per_msg_item_01 = (ListView) parmentView.findViewById(R.id.lv_per_msg_item_01);
		// The user id is read from UserConfig when the request is built and sent as vid.
		new MyAsyncTask().execute(getUrl("/handle/mes/?", "action=list&vid=" + getSharedPreferencesData("UserConfig", "id")));
	}

	class MyAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... paramt) {
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a reply that passes BaseFragment's checkData is parsed; otherwise the list is
			// left as it was.
			if (checkData(getmContext(), result)) {
				List<HashMap<Integer, PersionMessage>> data = new ArrayList<HashMap<Integer, PersionMessage>>();
				try {
					JSONArray jArray = new JSONObject(result).getJSONArray("cont");
					// Each message is wrapped in a one-entry map under key 0, giving one map per
					// row in the adapter's list.
					for (int i = 0; i < jArray.length(); i++) {
						PersionMessage info = new PersionMessage();
						info.setTitle(jArray.getJSONObject(i).getString("title"));
						info.setTime(jArray.getJSONObject(i).getString("time"));
						info.setContext(jArray.getJSONObject(i).getString("context"));
						// A stateed value of "1" becomes true; any other string becomes false.
						info.setStateed(jArray.getJSONObject(i).getString("stateed").equals("1"));
						HashMap<Integer, PersionMessage> item = new HashMap<Integer, PersionMessage>();
						item.put(0, info);
						data.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// setAdapter runs after the catch, so after a JSON error the rows parsed before it
				// are still shown.
				lv_per_msg_item_01.setAdapter(new PersionMessageAdapter(getmContext(), data));
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (!Utils.isFastClick()) {

		}
	}
}
