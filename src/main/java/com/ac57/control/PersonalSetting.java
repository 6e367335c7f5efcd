/*
 * Settings menu. Each row opens another screen, and the exit button clears the login data in
 * "UserConfig" and closes. The clean-cache row is started for a result so that its label can
 * change; only result code 2 from CleanCache is acted on.
 */
package com.ac57.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.util.Utils;

/**
 * 设置：修改手机号、修改密码、清除缓存、评分与退出登录
 */
public class PersonalSetting extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_personal_setting_back;
	private TextView tv_setting_update_phone;
	private TextView tv_setting_update_password;
	private TextView tv_setting_clean_cache;
	private TextView tv_setting_evaluate;
	private Button btn_setting_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_setting);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		ib_personal_setting_back = (ImageButton) findViewById(R.id.ib_personal_setting_back);
		ib_personal_setting_back.setOnClickListener(this);
		tv_setting_update_phone = (TextView) findViewById(R.id.tv_setting_update_phone);
		tv_setting_update_phone.setOnClickListener(this);
		tv_setting_update_password = (TextView) findViewById(R.id.tv_setting_update_password);
		tv_setting_update_password.setOnClickListener(this);
		tv_setting_clean_cache = (TextView) findViewById(R.id.tv_setting_clean_cache);
		tv_setting_clean_cache.setOnClickListener(this);
		tv_setting_evaluate = (TextView) findViewById(R.id.tv_setting_evaluate);
		tv_setting_evaluate.setOnClickListener(this);
		btn_setting_exit = (Button) findViewById(R.id.btn_setting_exit);
		btn_setting_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps for which Utils.isFastClick returns true do nothing.
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_personal_setting_back:
				finish();
				break;
			case R.id.tv_setting_update_phone:
				goToActivity(this, UpdatePhone.class);
				break;
			case R.id.tv_setting_update_password:
				goToActivity(this, UpdatePassword.class);
				break;
			case R.id.tv_setting_clean_cache:
				// Uses startActivityForResult rather than goToActivity because the label in
				// onActivityResult depends on the result code.
				Intent intent = new Intent();
				intent.setClass(this, CleanCache.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.tv_setting_evaluate:
				goToActivity(this, EvaluateActivity.class);
				break;
			case R.id.btn_setting_exit:
				// 清除登录信息，回到菜单（菜单的 onResume 显示“马上登陆”）
				cleckUserData();
				// The toast is shown before finish and stays visible on the screen underneath.
				Toast.makeText(this, "已退出登录", Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2：缓存已清除，清除页面已提示删除的文件数
		if (resultCode == 2) {
			// The new text exists only in this view; a newly opened settings screen starts again
			// from the layout text.
			tv_setting_clean_cache.setText("清除缓存（已清除）");
		}
	}
}
