/*
 * Shows a pull-to-refresh list of entries loaded from the URL passed in the launching intent, and
 * opens a detail screen for a tapped row. onCreate calls init, which reads the extras, wires the
 * row click and the back button, and starts MyAsyncTask through refershData. A pull-to-refresh
 * goes through onReflash into the same method. The task shows a loading dialog, runs a GET in the
 * background, parses the reply into netData and installs a new adapter. The row handler reads
 * netData, so rows open only after a load has succeeded; onDestroy cancels a still-running task
 * and its dialog.
 */
package com.ac57.control;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.control.adapter.LookTapeItemAdater;
import com.ac57.model.data.LookTapeItemData_01;
import com.ac57.model.entity.LookTapeItemStyle_01;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.RefreshListView;

import java.util.HashMap;

public class LookTapeItem extends BaseActivity implements View.OnClickListener,RefreshListView.IReflashListener{
	private static final String TAG = "LookTapeItem";
	private ImageButton ib_looktape_item_back;
	private RefreshListView lv_looktape_item_;
	private MyAsyncTask myAsyncTask;
	private String nextUrlAtrr;
	private String itemName;
	private String itemID;
	private TextView tv_lookTape_item_name_top;
	/**
	 * Filled in onPostExecute from the parsed reply. The click handler looks rows up in it, so it
	 * stays null until the first successful load.
	 */
	HashMap<Integer, LookTapeItemStyle_01> netData=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_looktape_item);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}
	private void init(){
		Bundle bundle = getIntent().getExtras();
		nextUrlAtrr=bundle.getString("nextUrlAtrr");
		itemName=bundle.getString("itemName");
		itemID=bundle.getString("itemID");
		tv_lookTape_item_name_top=(TextView)findViewById(R.id.tv_lookTape_item_name_top);
		tv_lookTape_item_name_top.setText(itemName);
		lv_looktape_item_=(RefreshListView)findViewById(R.id.lv_looktape_item_);
		lv_looktape_item_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 try{
					 if(netData!=null ){
						 // The lookup key is the list position minus one, so map key 0 belongs to
						 // list position 1. A missing key gives a null item, and the next line
						 // then throws inside the try.
						 LookTapeItemStyle_01 item= netData .get(position-1) ;
						  String timeStr=item.getStartTime() ;
                           // Keeps the text before the first space and removes the dashes, so a
                           // start time shaped like yyyy-MM-dd HH:mm becomes yyyyMMdd. If there is
                           // no space, indexOf returns -1 and substring throws, which the catch
                           // below absorbs.
                           timeStr=timeStr.substring(0,timeStr.indexOf(" "));
                           timeStr=timeStr.replace("-", "");
                           String nameTitle=item.getStuffName() ;
                           String codeTitle=item.getStuffValue() ;
					     // Spaces are removed from the code before it goes into the query string,
					     // while nameTitle and codeTitle go to the next screen unchanged.
					     String urlAtrr="action=kanpan&id="+itemID+"&code="+codeTitle.replace(" ", "")+"&time="+timeStr;
						 Log.d(TAG, getUrl(urlAtrr)+"00000000000");
						 Bundle mBundle=new Bundle();
						 mBundle.putString("nextUrlAtrr", getUrl(urlAtrr));
						 mBundle.putString("nameTitle", nameTitle);
						 mBundle.putString("codeTitle", codeTitle);
						 // Stores the selected code in preferences before the detail screen is
						 // started.
						 saveSharedPreferencesData("DataConfig", "code", codeTitle);
					     goToActivity(LookTapeItem.this, LookTapeItemDetails.class, mBundle);//看盘详细
					 }
				 }catch(Exception e){
		    		 e.printStackTrace();
				 }
			}
		});
		ib_looktape_item_back=(ImageButton)findViewById(R.id.ib_looktape_item_back);
		ib_looktape_item_back.setOnClickListener(this);
		Log.d(TAG, nextUrlAtrr);
		refershData();
		// The refresh listener is attached after the first load has already been started.
		lv_looktape_item_.setInterface(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task that has not finished is cancelled. Its dialog is closed first so that no
		// dialog outlives the activity.
		if(myAsyncTask!=null&&myAsyncTask.getStatus()!=AsyncTask.Status.FINISHED){
			if(myAsyncTask.dialog!=null){
				myAsyncTask.dialog.cancel();
			}
			myAsyncTask.cancel(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that isFastClick flags are dropped, so a double tap cannot call finish twice.
		if(!Utils.isFastClick())
			switch (v.getId()) {
			case R.id.ib_looktape_item_back:
				finish();
				break;
			default:
				break;
			}
	}
	
	private void refershData(){
		try {
			Log.d(TAG, "看盘页面文交所藏品列表："+nextUrlAtrr);
			// Each refresh creates a new task and overwrites the field, so onDestroy can reach
			// only the most recent one.
			myAsyncTask=new MyAsyncTask();
			myAsyncTask.execute(nextUrlAtrr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReflash() {
		refershData();
	}
	
	@Override
	public void onLoad() {
	}
	
	
	
	
	
	/**
	 * doInBackground runs on a worker thread; the pre, post and cancel callbacks run on the UI
	 * thread and are the only places that touch views.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=createLoadingDialog(LookTapeItem.this, "正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Triggers onProgressUpdate, which here only calls super.
			publishProgress();//启动onProgressUpdate方法
			return NetGetPostUtil.sendGet(params[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("kanpanData", result);
			// Parsing happens only for a non-empty reply that checkData accepts. If parsing fails,
			// a toast shows the exception message.
			if((!result.equals("") && !result.equals(null)) ){
				if(checkData(LookTapeItem.this, result)){
					try {
						LookTapeItemData_01 data=new LookTapeItemData_01();
						data.setJSONData(result);
						netData=data.parseJson();
						LookTapeItemAdater lookTapeAdapter=new LookTapeItemAdater(LookTapeItem.this, netData);
						lv_looktape_item_.setAdapter(lookTapeAdapter);
					} catch (Exception e) {
						e.printStackTrace() ;
                    	Toast.makeText(LookTapeItem.this, "网络数据出现问题！请检查网络。。。\n\r"+e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
			// The refresh indicator and the dialog are cleared on every path, whether or not the
			// reply was usable.
			lv_looktape_item_.reflashComplete();
			if(dialog!=null){
				dialog.cancel();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dialog!=null){
				dialog.cancel();
			}
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			if(dialog!=null){
				dialog.cancel();
			}
		}

	
	}

}
