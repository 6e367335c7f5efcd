/*
 * Fetches the market overview list (action=kanpan), parses it with parseJson into a map keyed by
 * row index, and sets a new LookTapeAdapter for each successful reply. A row click looks up the
 * entry whose id equals the clicked view's id, saves that id to preferences and opens LookTapeItem
 * with the detail URL, name and id. Pull-to-refresh reloads the whole list. onDestroy cancels a
 * task that has not finished, together with its dialog.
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
import android.widget.Toast;

import com.ac57.R;
import com.ac57.control.LookTapeItem;
import com.ac57.control.adapter.LookTapeAdapter;
import com.ac57.model.entity.LookTapeStyle_01;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.RefreshListView;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLookTape extends BaseFragment implements View.OnClickListener, RefreshListView.IReflashListener
{

	private MyAsyncTask myAsyncTask;
	/**
	 * Keys run from 0 to size-1 in reply order, which lets the click handler walk it with get(i).
	 * It is replaced by each parsed reply.
	 */
	HashMap<Integer, LookTapeStyle_01> netData = null;
	private boolean isFirst;
	View lookTapeLayout;
	RefreshListView list_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		lookTapeLayout = inflater.inflate(R.layout.layout_fragment_looktape, container,false);
		init();
		return lookTapeLayout;
	}

	

	private void init()
	{
		list_view = (RefreshListView) lookTapeLayout.findViewById(R.id.list_view);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				if (!Utils.isFastClick()) 
				{
					try
					{
						// The clicked row view's id is used as the item id, both in the URL and in
						// the lookup below.
						String nextUrlAtrr = getUrl("action=kanpan&id="+ view.getId());
						String itemName = "";
						if (netData != null)
						{
							// If no entry matches, itemName stays "" and nothing is saved, but the
							// item screen still opens.
							for (int i = 0; i < netData.size(); i++)
							{
								LookTapeStyle_01 data = netData.get(i);
								if (data.getId() == view.getId())
								{
									itemName = data.getName();
									// The id is stored as text, for example 12 becomes "12", under
									// "DataConfig"/"id_parment".
									saveSharedPreferencesData("DataConfig","id_parment", data.getId() + "");
									break;
								}
							}
						}
						Bundle mBundle = new Bundle();
						mBundle.putString("nextUrlAtrr", nextUrlAtrr);
						mBundle.putString("itemName", itemName);
						mBundle.putString("itemID", view.getId() + "");
						goToActivity(getmContext(), LookTapeItem.class, mBundle);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		list_view.setInterface(FragmentLookTape.this);
		refershData("");
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
	}

	public void refershData(String v)
	{
		try
		{
			// With no search text the query is just "action=kanpan". Otherwise "&v=" is added with
			// the text URL-encoded as UTF-8.
			String v_encode = "action=kanpan";
			if (!v.equals(""))
			{
				String v_code = URLEncoder.encode(v, "utf-8");
				v_encode += "&v=" + v_code;
			}
			myAsyncTask = new MyAsyncTask();
			myAsyncTask.execute(getUrl(v_encode));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (myAsyncTask != null)
		{
			// Only a task that has not finished is stopped. Its dialog is closed first, then
			// cancel(true) interrupts the request.
			if (myAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
			{
				if (myAsyncTask.dialog != null)
				{
					myAsyncTask.dialog.cancel();
				}
				myAsyncTask.cancel(true);
			}
		}
	}

	class MyAsyncTask extends AsyncTask<String, Void, String>
	{
		Dialog dialog = null;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog = createLoadingDialog(getmContext(), "正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			publishProgress();
			return NetGetPostUtil.sendGet(params[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result == null || result.equals(""))
			{
				Toast.makeText(getmContext(), "网络数据出现问题！请检查网络。。。\n\r",Toast.LENGTH_LONG).show();
			}
			else
			{
				if (checkData(getmContext(), result))
				{
					try
					{
						// netData is replaced before the new adapter is built. A parse failure
						// leaves both the old data and the old adapter in place.
						netData = parseJson(result);
						Log.d("看盘数据   数据", ""+result);
						LookTapeAdapter lookTapeAdapter = new LookTapeAdapter(netData,getmContext());
						list_view.setAdapter(lookTapeAdapter);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(getmContext(), "网络出现问题，请刷新......",Toast.LENGTH_LONG).show();
					}
				}
			}
			// Both indicators are finished on every outcome, including an empty reply or a parse
			// failure.
			list_view.reflashComplete();
			list_view.loadComplete();
			if (dialog != null)
			{
				dialog.cancel();
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			if (dialog != null)
			{
				dialog.cancel();
			}
		}

		@Override
		protected void onCancelled(String result)
		{
			super.onCancelled(result);
			if (dialog != null)
			{
				dialog.cancel();
			}
		}
	}

	/**
	 * Throws JSONException if any expected key is missing or has the wrong type, and returns an
	 * empty map for an empty "cont" array.
	 */
	public HashMap<Integer, LookTapeStyle_01> parseJson(String jsonString)throws JSONException
	{
		// 存放网络数据的集合
		HashMap<Integer, LookTapeStyle_01> resultData = new HashMap<Integer, LookTapeStyle_01>();
		// 得到JSONObject对象
		JSONObject object = new JSONObject(jsonString);
		// 得到cont中的数据数组
		JSONArray arr = object.getJSONArray("cont");
		for (int i = 0; i < arr.length(); i++)
		{
			JSONObject item = arr.getJSONObject(i);
			LookTapeStyle_01 lStyle_01 = new LookTapeStyle_01();
			
			// An empty img becomes "null.png".
			if (item.getString("img").equals("")|| item.getString("img").equals(null))
			{
				lStyle_01.setImg("null.png");
			}
			else
			{
				lStyle_01.setImg(item.getString("img"));
			}
			
			lStyle_01.setName(item.getString("name"));
			// Entries built here are never marked as recommended.
			lStyle_01.setRecommend(false);
			lStyle_01.setRecommendContext("");
			lStyle_01.setId(item.getInt("id"));
			JSONObject items = item.getJSONObject("cont");

			// 判断是否是停盘
			if (items.getString("code").equals(""))
			{
				// An empty code marks a suspended entry: every figure is blank and the status text
				// is "停盘".
				lStyle_01.setCurrentCost("");
				lStyle_01.setCurrentRate("");
				lStyle_01.setTotalAmount("");
				lStyle_01.setTotalLimit("");
				lStyle_01.setStart("停盘");
			}
			else
			// 非停盘
			{
				lStyle_01.setCurrentCost(items.getString("curprice"));
				// currentGains must be numeric (else JSONException, which the caller shows). Positive
				// values get a "+": "1.5" shows "+1.5%", "-0.3" shows "-0.3%" and "0" shows "0%".
				if (items.getDouble("currentGains") > 0)
				{
					lStyle_01.setCurrentRate("+"+ items.getString("currentGains") + "%");
				}
				else 
				{
					lStyle_01.setCurrentRate(items.getString("currentGains") + "%");
				}
				// totalamount fills the total amount and totalmoney fills the total limit.
				lStyle_01.setTotalAmount(items.getString("totalamount"));
				lStyle_01.setTotalLimit(items.getString("totalmoney"));
				lStyle_01.setStart("");
			}
			resultData.put(i, lStyle_01);
		}
		return resultData;
	}

	

	@Override
	public void onClick(View view)
	{
		if (Utils.isFastClick())
		{
		}
	}



	@Override
	public void onReflash()
	{
		refershData("");
	}

	@Override
	public void onLoad()
	{
	}
}
