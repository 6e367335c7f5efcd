/*
 * Lists the strings passed in by the caller and returns the tapped one. The array comes from the
 * intent extra "items", and the adapter reads it by position. A tap stores the string under
 * "value", sets result code 11 both through setResult and in the static User_Data.resultCode, then
 * closes the screen; the back button closes it with no result set.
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

//选择职业
public class User_Data_Job extends BaseActivity {
	
	//顶部返回
	private ImageButton ib_user_data_job_top;
	
	//职业列表
	private LayoutInflater mInflater;
	String[] dataArr = null;
	private  ListView lv_user_data_job_context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_data_job);
		///设置Android系统通知栏颜色
		setIsNotifition(R.color.statusbar_bg);
		
		init();
		
		
	}
	private void init(){
		mInflater=LayoutInflater.from(this);
		//顶部返回
		ib_user_data_job_top=(ImageButton) findViewById(R.id.ib_user_data_job_top);
		ib_user_data_job_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User_Data_Job.this.finish();
			}
		});
		//职业列表
		lv_user_data_job_context=(ListView) findViewById(R.id.lv_user_data_job_context);
		// The caller must supply this extra, because getCount and getView read the array directly.
		dataArr=getIntent().getStringArrayExtra("items");
		lv_user_data_job_context.setAdapter(new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public int getCount() {
				return dataArr.length;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder vHolder;
				// Rows are recycled: a new view is inflated only when none is passed in, and the
				// ViewHolder kept in its tag saves the findViewById lookup on reuse.
				if (convertView == null) {
					vHolder = new ViewHolder();
					
					//inflate指定布局文件从xml转换为视图 
					convertView = mInflater.inflate(R.layout.layout_user_data_job_list, null);
					
					vHolder.tv_user_data_context = (TextView) convertView.findViewById(R.id.tv_user_data_context);
				
					convertView.setTag(vHolder);
					
				} else {
					vHolder = (ViewHolder) convertView.getTag();
			
				}
			
				// Concatenating with an empty string turns a null entry into the text "null"
				// instead of passing null to setText.
				vHolder.tv_user_data_context.setText(""+dataArr[position]);
			
				return convertView;
			}
		});
		
		lv_user_data_job_context.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				User_Data.resultCode=11;
				Intent intent=new Intent();
				intent.putExtra("value", dataArr[position]);
				intent.setClass(User_Data_Job.this, User_Data.class);
				// The result must be set before finish so that it reaches the calling activity.
				User_Data_Job.this.setResult(11, intent);
				
				
				
				User_Data_Job.this.finish();
			}
		});
		
	}
		
	
	/**
	 * Being static, the holder keeps no reference to the activity and only caches the row's text
	 * view.
	 */
	private static class ViewHolder { 
		TextView       tv_user_data_context; //职业
	} 
	
}
