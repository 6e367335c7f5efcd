/*
 * Shows a page chosen by the caller: the Intent extra "title" fills the header text, the extra
 * "url" is loaded into the WebView, and the back button closes the screen.
 */
package com.ac57.control;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.util.Utils;

/**
 * 网页信息：显示 title，WebView 中打开 url
 */
public class AboutInfo extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_about_info_back;
	private TextView tv_about_info_title;
	private WebView wv_about_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isNoTitle requests a window feature, which Android accepts only before content is set,
		// so it must come before super.onCreate and setContentView.
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_info);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		ib_about_info_back = (ImageButton) findViewById(R.id.ib_about_info_back);
		ib_about_info_back.setOnClickListener(this);
		tv_about_info_title = (TextView) findViewById(R.id.tv_about_info_title);
		tv_about_info_title.setText(getIntent().getStringExtra("title"));
		wv_about_info = (WebView) findViewById(R.id.wv_about_info);
		// 页面内的链接仍在本页打开
		wv_about_info.setWebViewClient(new WebViewClient());
		wv_about_info.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Taps for which Utils.isFastClick returns true do nothing.
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_about_info_back:
				finish();
				break;
			}
		}
	}
}
