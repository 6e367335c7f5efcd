/*
 * Shows an evaluation page whose only control is a back button; clicking it closes the activity
 * unless Utils.isFastClick reports a repeated fast click.
 */
package com.ac57.control;

import android.os.Bundle;
import android.view.View;

import com.ac57.R;
import com.ac57.model.util.Utils;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 返回按钮
	 */
	private View ib_evaluate_back;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_evaluate_activity);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}
	
	private void init() {
		ib_evaluate_back = findViewById(R.id.ib_evaluate_back);
		ib_evaluate_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click for which Utils.isFastClick returns true is dropped, so the back button does
		// nothing for it.
		if(!Utils.isFastClick()){
			switch (v.getId()) {
			case R.id.ib_evaluate_back:
				finish();
				break;
			}
		}
	}

}
