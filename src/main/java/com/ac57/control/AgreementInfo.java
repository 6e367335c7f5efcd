/*
 * Shows the registration agreement text from a string resource. Tapping agree sets the static flag
 * isAgreement to true before closing; the back button closes without touching it. This class never
 * sets the flag back to false, so once agreed it stays true for the process unless other code
 * clears it.
 */
package com.ac57.control;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.util.Utils;

/**
 * 注册协议：点“同意”后注册页面勾选同意
 */
public class AgreementInfo extends BaseActivity implements View.OnClickListener {

	/**
	 * 已同意注册协议，注册页面 onResume 读取
	 */
	public static boolean isAgreement = false;

	private ImageButton ib_agreement_info_back;
	private TextView tv_agreement_info_context;
	private Button btn_agreement_info_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agreement_info);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		ib_agreement_info_back = (ImageButton) findViewById(R.id.ib_agreement_info_back);
		ib_agreement_info_back.setOnClickListener(this);
		tv_agreement_info_context = (TextView) findViewById(R.id.tv_agreement_info_context);
		tv_agreement_info_context.setText(R.string.string_agreement_info);
		btn_agreement_info_agree = (Button) findViewById(R.id.btn_agreement_info_agree);
		btn_agreement_info_agree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_agreement_info_back:
				finish();
				break;
			case R.id.btn_agreement_info_agree:
				// The flag is set before finish, so it is already true when the previous screen
				// resumes.
				isAgreement = true;
				finish();
				break;
			}
		}
	}
}
