/*
 * Feedback form that pre-fills a QQ number from saved user settings and clears it with a toast if
 * it fails validation when the field loses focus. Submitting requires non-empty text and a stored
 * user id. Without an id, a dialog sends the user to login after clearing user data. Otherwise
 * MyAsyncTask posts the id, QQ and encoded text to the opinion endpoint. On a reply accepted by
 * checkData, the text box is cleared and a confirmation dialog is shown.
 */
package com.ac57.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.util.Utils;
import com.ac57.model.util.Validator;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.MyAlertDialogFragment;

import java.net.URLEncoder;

public class PersonalFeedback extends BaseActivity implements View.OnClickListener{
	private ImageButton ib_user_persion_feedback_back_01;
	private EditText et_feedback_qq_number;
	private EditText et_feedback_context;
	private Button btn_feedback_submit;
	/**
	 * Kept so that onPostExecute can pass it to the confirmation dialog's onCreateDialog.
	 */
	Bundle savedInstanceState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.savedInstanceState=savedInstanceState;
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_feedback);
		setIsNotifition(R.color.statusbar_bg);
		// Touching outside the window does not close this screen.
		setFinishOnTouchOutside(false);
		init();
	}
	
	private void init(){
		ib_user_persion_feedback_back_01=(ImageButton)findViewById(R.id.ib_user_persion_feedback_back_01);
		ib_user_persion_feedback_back_01.setOnClickListener(this);
		et_feedback_qq_number=(EditText)findViewById(R.id.et_feedback_qq_number);
		et_feedback_qq_number.setText(getSharedPreferencesData("UserConfig", "qq"));
		et_feedback_qq_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only when focus leaves the field. An empty value is allowed, so feedback
				// can be sent without a QQ number.
				if(hasFocus==false){
					String qqStr=((EditText)v).getText().toString();
					if(!qqStr.equals("")){
						if(!Validator.isQQ(qqStr)){
							((EditText)v).setText("");
							Toast.makeText(PersonalFeedback.this, "请输入正确的QQ号码", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		et_feedback_context=(EditText)findViewById(R.id.et_feedback_context);
		btn_feedback_submit=(Button)findViewById(R.id.btn_feedback_submit);
		btn_feedback_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(!Utils.isFastClick()){
			switch (v.getId()) {
			case R.id.ib_user_persion_feedback_back_01:
				finish();
				break;
			case R.id.btn_feedback_submit:
				submitData();
				break;
			}
		}
	}
	
	private void submitData() {
		String context=et_feedback_context.getText().toString();
		if(context.equals("")){
			Toast.makeText(this, "亲，至少说点什么....", Toast.LENGTH_LONG).show();
		}else{
			String idStr=getSharedPreferencesData("UserConfig","id");
			// An empty stored id means no user is logged in. The dialog's button clears user data,
			// opens the login screen and finishes this one.
			if(idStr.equals("")){
				new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage("请先登录")
					.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cleckUserData();
							goToActivity(PersonalFeedback.this, User_Login.class);
							finish();
						}
						}).show();
			}else{
				String qqStr=et_feedback_qq_number.getText().toString();
				refershData(idStr,context,qqStr);
			}
		}
	}
	
	private void refershData(String idStr, String context, String qqStr) {
		try {
			// Only the feedback text is URL-encoded; the id and QQ are inserted as they are. For
			// example, id 7, QQ 12345 and text "hi!" give vid=7&qq=12345&cont=hi%21.
			String postStr="vid="+idStr+"&qq="+qqStr+"&cont="+URLEncoder.encode(context, "UTF-8");
			String zhuceStr=getUrl("/handle/mes/?", "action=opinion");
			// params[0] is the endpoint URL and params[1] is the POST body, as doInBackground
			// expects.
			new MyAsyncTask().execute(zhuceStr,postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	class MyAsyncTask extends AsyncTask<String, Void, String> {
		Dialog dialog=null;
		@Override
		protected String doInBackground(String... params) {
			// The loading dialog is created in onProgressUpdate, which publishProgress schedules
			// on the UI thread once the background work starts.
			publishProgress();
			return NetGetPostUtil.sendPost(params[0], params[1]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			dialog=createLoadingDialog(PersonalFeedback.this, "正在读取数据，请稍等......");
			dialog.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("用户反馈返回数据", ""+result);
			if(!result.equals(null) && !result.equals("")){
				if(checkData(PersonalFeedback.this, result)){
					et_feedback_context.setText("");
					// The static context is set before newInstance, because the dialog fragment
					// builds its dialog from that field.
					MyAlertDialogFragment.mContext=PersonalFeedback.this;
					MyAlertDialogFragment.newInstance("系统提示", "您的宝贵意见我们会在最短的时间内受理....") .onCreateDialog(savedInstanceState).show();
				}
			}
			// The dialog is closed on every path, including an empty or rejected reply.
			if(dialog!=null){
				dialog.cancel();
			}
		}
	}
}
