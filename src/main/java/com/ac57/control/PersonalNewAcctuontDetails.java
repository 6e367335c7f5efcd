/*
 * Online account application for one member. init reads pid and the bank list from the Intent,
 * then fetches the member list to show the name whose id equals pid. Tapping the bank field opens
 * NewAcctuonDetailsSelectBack with the same list, and its result (code 1, extra "value") fills
 * bankStr. Submit checks the name, then the phone through Validator.isMobile, then that a bank was
 * chosen, and posts through SubmitTask, whose default onSubmitted closes the screen.
 */
package com.ac57.control;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.util.Utils;
import com.ac57.model.util.Validator;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.ContainsEmojiEditText;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线开户申请：pid 为开户会员，banks 为其可选银行（可为 null）
 */
public class PersonalNewAcctuontDetails extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_new_acctuont_details_back;
	private TextView tv_new_acctuont_details_name;
	private TextView tv_new_acctuont_details_bank;
	private ContainsEmojiEditText et_new_acctuont_details_user_name;
	private EditText et_new_acctuont_details_phone;
	private Button btn_new_acctuont_details_submit;
	private String pid = "";
	/**
	 * Passed unchanged to the bank picker.
	 */
	private ArrayList<String> banks;
	/**
	 * Stays "" until the picker returns a choice, which is what blocks submission without a bank.
	 */
	private String bankStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_new_acctuont_details);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the Intent carries no extras, so this screen must be started
		// with a Bundle.
		pid = bundle.getString("pid");
		banks = bundle.getStringArrayList("banks");
		ib_new_acctuont_details_back = (ImageButton) findViewById(R.id.ib_new_acctuont_details_back);
		ib_new_acctuont_details_back.setOnClickListener(this);
		tv_new_acctuont_details_name = (TextView) findViewById(R.id.tv_new_acctuont_details_name);
		tv_new_acctuont_details_bank = (TextView) findViewById(R.id.tv_new_acctuont_details_bank);
		tv_new_acctuont_details_bank.setOnClickListener(this);
		et_new_acctuont_details_user_name = (ContainsEmojiEditText) findViewById(R.id.et_new_acctuont_details_user_name);
		et_new_acctuont_details_phone = (EditText) findViewById(R.id.et_new_acctuont_details_phone);
		btn_new_acctuont_details_submit = (Button) findViewById(R.id.btn_new_acctuont_details_submit);
		btn_new_acctuont_details_submit.setOnClickListener(this);
		// 开户会员名称从会员列表中按 pid 取得
		new MyAsyncTaskName().execute(getUrl("/handle/?", "action=online"));
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_new_acctuont_details_back:
				finish();
				break;
			case R.id.tv_new_acctuont_details_bank:
				Intent intent = new Intent();
				intent.setClass(this, NewAcctuonDetailsSelectBack.class);
				Bundle mBundle = new Bundle();
				mBundle.putStringArrayList("banks", banks);
				intent.putExtras(mBundle);
				// Request code 0 is not checked in onActivityResult; only the result code is.
				startActivityForResult(intent, 0);
				break;
			case R.id.btn_new_acctuont_details_submit:
				String name = et_new_acctuont_details_user_name.getText().toString();
				String phone = et_new_acctuont_details_phone.getText().toString();
				if (name.equals("")) {
					Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
					return;
				}
				// The checks run in the order name, phone, bank, so only the first failing one is
				// toasted.
				if (!Validator.isMobile(phone)) {
					Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
					return;
				}
				if (bankStr.equals("")) {
					Toast.makeText(this, "请选择银行", Toast.LENGTH_LONG).show();
					return;
				}
				hintKbOne();
				refershData(name, phone);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as the RESULT_CANCELED from a back press in the picker,
		// keeps the earlier choice.
		if (resultCode == 1 && data != null) {
			bankStr = data.getStringExtra("value");
			tv_new_acctuont_details_bank.setText("开户银行：" + bankStr);
		}
	}

	private void refershData(String name, String phone) {
		try {
			// name and bank are URL-encoded; pid, the stored user id and the phone that passed
			// isMobile are sent as they are.
			String postStr = "pid=" + pid + "&vid=" + getSharedPreferencesData("UserConfig", "id")
					+ "&name=" + URLEncoder.encode(name, "UTF-8") + "&phone=" + phone
					+ "&bank=" + URLEncoder.encode(bankStr, "UTF-8");
			String zhuceStr = getUrl("/handle/?", "action=online&way=add");
			new SubmitTask("正在提交，请稍等......", "在线开户返回数据", "开户申请提交成功").execute(zhuceStr, postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GETs the member list in the background, then on the UI thread writes the name of the entry
	 * whose id equals pid into the header.
	 */
	class MyAsyncTaskName extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... paramt) {
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Expects an object whose "cont" is an array of entries with "id" and "name"; a
				// null or malformed result throws, is printed, and leaves the name label
				// unchanged.
				JSONArray jArray = new JSONObject(result).getJSONArray("cont");
				for (int i = 0; i < jArray.length(); i++) {
					// Every entry is scanned without a break, so if ids repeat, the last match
					// wins.
					if (jArray.getJSONObject(i).getString("id").equals(pid)) {
						tv_new_acctuont_details_name.setText("开户会员：" + jArray.getJSONObject(i).getString("name"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

