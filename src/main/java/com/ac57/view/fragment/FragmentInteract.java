/*
 * Shows a paged, pull-to-refresh list of discussion items that the server returns for
 * action=interaction, with a search bar and a button for starting a new topic. Each request runs
 * in a fresh MyAsyncTask, and its reply is parsed by getJsonData. The reply replaces or extends
 * the shared list data, depending on the page field as it stands when the reply arrives. Focusing
 * the first text field swaps in the search field and button, and a successful reply or onStart
 * swaps them back. Item clicks open a detail screen for data[position-1], and new topics go
 * through a sign-in check and an activity result.
 */
package com.ac57.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.control.IteractParticularDetails_;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.NewsTopic;
import com.ac57.control.User_Login;
import com.ac57.control.adapter.InteractContextItemAdapter;
import com.ac57.model.entity.InteractDiscussItem;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.RefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInteract extends BaseFragment implements AdapterView.OnItemClickListener, RefreshListView.IReflashListener, View.OnClickListener 
{
	private EditText ed_interact_add_or_serach_01;
	private EditText ed_interact_serach_02;
	private View     interact_Layout;
	private View     new_topice_interact_01;
	private View     new_interact_search_02;
	private InteractContextItemAdapter adapter=null;
	private RefreshListView lv_interact_particular_;
	/**
	 * Sent as the pid query value. onReflash and onLoad always reset it to "0", and a search
	 * reuses whatever it holds.
	 */
	private String pid="0";
	/**
	 * Page 1 means the reply replaces the list and any higher page appends to it. onPostExecute
	 * reads this field when the reply arrives, not the value the request was sent with.
	 */
	private int   page=1;
				  
    private MyAsyncTask myAsyncTask=null;
    /**
     * Accumulated items in display order. onItemClick indexes it at position-1, and it stays null
     * until the first non-empty reply arrives.
     */
    private List<InteractDiscussItem>data=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		interact_Layout=inflater.inflate(R.layout.layout__fragment_interact, container,false);
		init();
		return interact_Layout;
	}
	
	private void init() 
	{
		new_topice_interact_01=interact_Layout.findViewById(R.id.new_topice_interact_01);
		new_topice_interact_01.setOnClickListener(this);
		ed_interact_serach_02=(EditText) interact_Layout.findViewById(R.id.ed_interact_serach_02);
		new_interact_search_02=interact_Layout.findViewById(R.id.new_interact_search_02);
		new_interact_search_02.setOnClickListener(this);	
		ed_interact_add_or_serach_01=(EditText) interact_Layout.findViewById(R.id.ed_interact_add_or_serach_01);
		// Focus is the only trigger for search mode: the topic button and this field are hidden
		// and the search field and button are shown in their place.
		ed_interact_add_or_serach_01.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View veiw, boolean hasFocus) 
			{
				if (hasFocus) 
				{    
					new_topice_interact_01.setVisibility(View.GONE);
					ed_interact_add_or_serach_01.setVisibility(View.GONE);
					ed_interact_serach_02.setVisibility(View.VISIBLE);
					new_interact_search_02.setVisibility(View.VISIBLE);
				}
			}
		});
		new_topice_interact_01.setVisibility(View.VISIBLE);
		ed_interact_add_or_serach_01.setVisibility(View.VISIBLE);
		lv_interact_particular_=(RefreshListView) interact_Layout.findViewById(R.id.lv_interact_particular_);		
		lv_interact_particular_.setInterface(this);
		lv_interact_particular_.setOnItemClickListener(this);
		adapter=new InteractContextItemAdapter();
		adapter.setContext(getmContext());
		lv_interact_particular_.setAdapter(adapter);
		// The first load asks for page 1 with pid "0" and no search text.
		refershData(pid,page,"");
	}
	
	private void refershData(String pid, int page, String v)
	{
		try 
		{
			// For example, pid "0" and page 2 give "action=interaction&pid=0&page=2". v must not
			// be null, because it is compared with equals.
			String v_encode="action=interaction&pid="+pid+"&page="+page;
			if (!v.equals("")) 
			{
				// The search text is URL-encoded as UTF-8, so "a b" is sent as "a+b".
				String v_code = URLEncoder.encode(v,"utf-8");
				v_encode +="&v="+v_code; 
			}
			String zhuceStr=getUrl("handle/?",v_encode);
			// A new task is made for each request, since an AsyncTask can run only once. The field
			// keeps just the latest one.
			myAsyncTask=new MyAsyncTask();
			myAsyncTask.execute(zhuceStr);
		} 
		catch (Exception 
				e) 
		{
			e.printStackTrace();
			// Reached if encoding or starting the task throws, and the user then sees a
			// network-failure toast.
			Toast.makeText(getmContext(), "网络连接失败，请检查网络。。。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a loading dialog, sends a GET off the main thread, then merges the reply into data on
	 * the main thread and ends the list's refresh and load indicators.
	 */
	class MyAsyncTask extends AsyncTask<String, Void,String>
    {
    	Dialog dialog=null;
    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    		dialog=createLoadingDialog(getmContext(), "正在读取数据，请稍等......");
    		dialog.show();
    	}
		@Override
		protected String doInBackground(String... params) 
		{
			publishProgress();
			return NetGetPostUtil.sendGet(params[0]);
		}	
		@Override
		protected void onProgressUpdate(Void ...values) 
		{
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			Log.d("互动页面的内容", "结果："+result);
			// A null or empty reply only shows a toast. Data and the adapter are left unchanged.
			if (result==null||result.equals(""))
			{
				Toast.makeText(getmContext(), "已经没有了最新的数据", Toast.LENGTH_LONG).show();
			}
			else 
			{
				if (checkData(getmContext(),result)) 
				{
					// The first list that arrives is kept whatever the page is, so a first reply
					// of page 3 would still become the whole list.
					if (data==null) 
					{
						data=getJsonData(result);
					}
					else 
					{
						if (page==1) 
						{
							List<InteractDiscussItem> first=getJsonData(result);
							data=first!=null?first:data;
						}
						else 
						{
							// getJsonData returns null when the page has no entries
							List<InteractDiscussItem> more=getJsonData(result);
							if (more!=null) 
							{
								data.addAll(more);
							}
						}
					}
					// data is null here only when the first reply came back empty. A later empty
					// page 1 keeps data, so the adapter keeps what it showed before.
					if (data!=null) 
					{
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}
					// Only a reply that passes checkData returns the bar to the add/search layout,
					// so a failed search leaves the search field showing.
					new_topice_interact_01.setVisibility(View.VISIBLE);
					ed_interact_add_or_serach_01.setVisibility(View.VISIBLE);
					ed_interact_serach_02.setVisibility(View.GONE);
					new_interact_search_02.setVisibility(View.GONE);
				}
			}
			// Both indicators are finished on every outcome, so a failed or empty reply does not
			// leave the list stuck in refreshing or loading.
			lv_interact_particular_.reflashComplete();
			lv_interact_particular_.loadComplete();
			if (dialog!=null) 
			{
				dialog.cancel();
			}
		}
		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
			if (dialog!=null) 
			{
				dialog.cancel();
			}
		}
		@Override
		protected void onCancelled(String result) 
		{
			super.onCancelled(result);
			if (dialog!=null) 
			{
				dialog.cancel();
			}
		}
    }
    /**
     * Builds items from the "cont" array, using the string value of each key. An empty array shows
     * a toast and returns null. On a JSONException, such as a missing key, a toast is shown and
     * the items parsed before it are returned.
     */
    private List<InteractDiscussItem>getJsonData(String jsonString)
    {
    	List<InteractDiscussItem>data=new ArrayList<InteractDiscussItem>();
    	try 
    	{
    		JSONObject json=new JSONObject(jsonString);
    		JSONArray jArray=json.getJSONArray("cont");
    		if (jArray.length()==0) 
    		{
				Toast.makeText(getmContext(), "已经没有最新的消息了", Toast.LENGTH_LONG).show();
				data=null;
			}
    		else 
    		{
    			for (int i = 0; i < jArray.length(); i++) 
    			{
    				JSONObject jInfo=jArray.getJSONObject(i);
    				InteractDiscussItem info=new InteractDiscussItem();
    				info.setName(jInfo.getString("name"));
					info.setNname(jInfo.getString("nname"));
					info.setId(jInfo.getString("id"));
					info.setPid(jInfo.getString("pid"));
					info.setV(jInfo.getString("v"));
					info.setUrl(jInfo.getString("url"));
					// An empty img is stored as the text "null" rather than left blank.
					if (jInfo.getString("img").equals("")||jInfo.getString("img").equals(null)) 
					{
						info.setImg("null");
					}
					else 
					{
						info.setImg(jInfo.getString("img"));
					}
					info.setTime(jInfo.getString("time"));
					info.setCome(jInfo.getString("come"));
					info.setZan(jInfo.getString("zan"));
					info.setView(jInfo.getString("view"));
					// The item's content comes from the "ccont" key, not "cont".
					info.setCont(jInfo.getString("ccont"));
					info.setNum(jInfo.getString("num"));
					data.add(info);
				}
			}  		
		} 
    	catch (JSONException e) 
    	{
			e.printStackTrace();
			Toast.makeText(getmContext(), "数据解析失败", Toast.LENGTH_LONG).show();
		}
    	return data;
    }


	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.new_interact_search_02:
			 // Empty search text only shows a prompt. Otherwise the search is sent with the
			 // current pid from page 1, so its results replace the list.
			 if (ed_interact_serach_02.getText().toString().equals("")) 
			 {
				Toast.makeText(getmContext(), "亲。。。请告诉我你想搜索什么？", Toast.LENGTH_LONG).show();
			 }
			 else
			 {
				 // Writing page=1 inside the call resets the field as well as the argument, so
				 // onPostExecute replaces the list with the search results.
				 refershData(pid, page=1,ed_interact_serach_02.getText().toString());
			 }
		        break;
		case R.id.new_topice_interact_01:
			 // Only a signed-in user opens the new-topic screen, with request code 1 so
			 // onActivityResult receives its answer.
			 if (checkUserData()) 
			{
				Intent intent=new Intent();
				intent.setClass(getmContext(), IteractParticularDetails_.class);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 with a pid other than "0" opens the topic page for that pid. Any other
		// result does nothing.
		if (resultCode==2) 
		{
			if (data!=null) 
			{
				String  pid=data.getStringExtra("pid");
				if (!pid.equals("0")) 
				{
					Bundle bundle=new Bundle();
					bundle.putString("pid", pid);
					goToActivity(getmContext(), NewsTopic.class, bundle);
				}
			}
		}
	}
	/**
	 * 检测所需要权限的账号相关信息
	 */
	private boolean checkUserData()
	{
		// Signed in means a non-empty "id" under "UserConfig". Otherwise false is returned at
		// once, and the dialog's button opens the login screen later.
		boolean flag=false;
		String id=getSharedPreferencesData("UserConfig", "id");
		if (!id.equals("")) 
		{
			flag=true;
		}
		else 
		{
			new AlertDialog.Builder(getmContext())
			.setTitle("系统提示")
			.setMessage("请先登录")
		    .setNegativeButton("确定", new DialogInterface.OnClickListener()
		    	{
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						goToActivity(getmContext(), User_Login.class);
					}
		      }).show();
		}
		return flag;
	}

	@Override
	public void onReflash() 
	{
		// Refresh always goes back to page 1 of pid "0", so its reply replaces the list.
		pid="0";
		page=1;
		refershData(pid,page,"");
	}
	@Override
	public void onLoad() 
	{
		pid="0";
		// The page is raised before the request is sent, so successive loads ask for 2, 3 and so
		// on. It stays raised even if the reply is empty.
		page+=1;
		refershData(pid,page,"");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!Utils.isFastClick())
		{
			// The "刷新" footer row loads the next page instead of opening a topic.
			if (view.getTag().toString().equals("刷新")) 
			{
				onLoad();
			}
			else if (data!=null) 
			{
				Log.d("data.size()", "data.size() = "+data.size());
				Log.d("当前点击的item的下标", "position = "+(position-1));
				// Rows sit one place after their index in data, so position 1 opens data[0].
				InteractDiscussItem info=data.get((position-1));
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", info);
				bundle.putString("id", "InteractDiscussItem");
				goToActivity(getmContext(), NewsContextActivity.class, bundle);
			}
		}
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		// Each time the fragment starts it returns to the add/search layout, even if search mode
		// was left open.
		new_topice_interact_01.setVisibility(View.VISIBLE);
		ed_interact_add_or_serach_01.setVisibility(View.VISIBLE);
		ed_interact_serach_02.setVisibility(View.GONE);
		new_interact_search_02.setVisibility(View.GONE);
	}	
}
