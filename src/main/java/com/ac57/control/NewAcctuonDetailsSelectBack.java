/*
 * Shows the list of strings passed in the "banks" extra and returns the tapped one to the caller.
 * It returns it as result code 1 with the string in the "value" extra, then closes. setItemData
 * copies the list into an array that both the adapter and every row's tag refer to. The click
 * handler reads that array back from the clicked row's tag and indexes it by position. getJsonData
 * turns a JSON object's "cont" array into the array of its "name" fields.
 */
package com.ac57.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAcctuonDetailsSelectBack extends BaseActivity implements View.OnClickListener{
	private LayoutInflater mInflater;
	private ImageButton ib_new_acctuon_top;
	private ListView lv_user_acctuon_context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_accton_select_back);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}
	
	private void init(){
		mInflater=LayoutInflater.from(this);
		ib_new_acctuon_top=(ImageButton)findViewById(R.id.ib_new_acctuon_top);
		ib_new_acctuon_top.setOnClickListener(this);
		lv_user_acctuon_context=(ListView)findViewById(R.id.lv_user_acctuon_context);
		lv_user_acctuon_context.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the two-element list built in getView: the holder at index 0 and the
				// shared data array at index 1.
				List<Object> tagData= (List<Object>) view.getTag();
				String[] data=(String[]) tagData.get(1);
				Intent intent=new Intent();
				intent.setClass(NewAcctuonDetailsSelectBack.this, PersonalNewAcctuontDetails.class);
				intent.putExtra("value",data[position]);
				// Code 1 plus the "value" extra is what the caller receives in its result
				// callback.
				setResult(1, intent);
				finish();
			}
		});
		Bundle bundle=getIntent().getExtras();
		ArrayList<String> strList= bundle.getStringArrayList("banks");
		setItemData(strList);
	}
	@Override
	public void onClick(View v) {
		if(!Utils.isFastClick()){
			switch (v.getId()) {
			case R.id.ib_new_acctuon_top:
				finish();
				break;
			}
		}
	}
	
	private void setItemData(ArrayList<String> banks) {
		// With a null list no adapter is set, and the list stays empty.
		if(null!=banks){
			final String[] data=new String[banks.size()];
			for(int i=0;i<data.length;i++){
				data[i]=banks.get(i);
			}
			lv_user_acctuon_context.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder holder;
					if (convertView == null) {
						holder=new ViewHolder();
						convertView=mInflater.inflate(R.layout.layout_user_data_job_list, null);
						holder.tv_user_data_context=(TextView) convertView.findViewById(R.id.tv_user_data_context);
						List<Object> tagData=new ArrayList<>();
						tagData.add(holder);
						tagData.add(data);
						// Rows store both the holder and the data array in one tag. Recycled rows
						// reuse this tag and only rebind the text.
						convertView.setTag(tagData);
					}else{
						List<Object> tagData=(List<Object>) convertView.getTag();
						holder=(ViewHolder) tagData.get(0);
					}
					holder.tv_user_data_context.setText(""+data[position]);
					return convertView;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					// Returns the position itself rather than the string; row text comes from data
					// in getView.
					return position;
				}
				
				@Override
				public int getCount() {
					return data.length;
				}
			});
		}
	}


	/**
	 * For a reply such as {"cont":[{"name":"A"},{"name":"B"}]}, this returns ["A","B"]. It returns
	 * null when the array is empty or the JSON cannot be parsed.
	 */
	private String[] getJsonData(String jsonStr){
		JSONObject obj;
		try {
			obj = new JSONObject(jsonStr);
			JSONArray jArray=obj.getJSONArray("cont");
			if(jArray.length()>0){
				String[] str=new String[jArray.length()];
				for(int i=0;i<jArray.length();i++){
					JSONObject temp=jArray.getJSONObject(i);
					str[i]=temp.getString("name");
				}
				return str;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	} 
	
	/**
	 * Caches the row's text view so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		TextView tv_user_data_context;
	}

	

}
