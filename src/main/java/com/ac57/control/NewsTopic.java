/*
 * Posts a new topic. Both fields must be non-empty; then the title and body are URL-encoded and
 * sent, together with the stored user id and the category pid from the Intent, in a SubmitTask
 * POST to action=interaction&way=add. When the server accepts it, the inherited onSubmitted closes
 * the screen.
 */
package com.ac57.control;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.util.Utils;
import com.ac57.view.ContainsEmojiEditText;

import java.net.URLEncoder;

/**
 * 发表话题：pid 为话题分类
 */
public class NewsTopic extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_news_topic_back;
	private ContainsEmojiEditText et_news_topic_title;
	private ContainsEmojiEditText et_news_topic_context;
	private Button btn_news_topic_submit;
	/**
	 * Replaced in init by the "pid" extra; if that extra is absent the field becomes null and is
	 * sent as the text "null".
	 */
	private String pid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_topic);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		pid = getIntent().getStringExtra("pid");
		ib_news_topic_back = (ImageButton) findViewById(R.id.ib_news_topic_back);
		ib_news_topic_back.setOnClickListener(this);
		et_news_topic_title = (ContainsEmojiEditText) findViewById(R.id.et_news_topic_title);
		et_news_topic_context = (ContainsEmojiEditText) findViewById(R.id.et_news_topic_context);
		btn_news_topic_submit = (Button) findViewById(R.id.btn_news_topic_submit);
		btn_news_topic_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_news_topic_back:
				finish();
				break;
			case R.id.btn_news_topic_submit:
				String name = et_news_topic_title.getText().toString();
				String cont = et_news_topic_context.getText().toString();
				// Only an exactly empty string is rejected; a title made of spaces passes.
				if (name.equals("")) {
					Toast.makeText(this, "请输入话题标题", Toast.LENGTH_LONG).show();
					return;
				}
				if (cont.equals("")) {
					Toast.makeText(this, "请输入话题内容", Toast.LENGTH_LONG).show();
					return;
				}
				// Hides the keyboard before the loading dialog appears.
				hintKbOne();
				refershData(name, cont);
				break;
			}
		}
	}

	private void refershData(String name, String cont) {
		try {
			// pid and the user id go in raw, while name and cont are URL-encoded, so a title such
			// as "a&b" arrives as one value instead of splitting the form.
			String postStr = "vid=" + getSharedPreferencesData("UserConfig", "id") + "&pid=" + pid
					+ "&name=" + URLEncoder.encode(name, "UTF-8") + "&cont=" + URLEncoder.encode(cont, "UTF-8");
			String zhuceStr = getUrl("action=interaction&way=add");
			new SubmitTask("正在提交，请稍等......", "发表话题返回数据", "话题发表成功").execute(zhuceStr, postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
