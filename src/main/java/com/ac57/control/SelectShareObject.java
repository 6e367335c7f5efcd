/*
 * Tapping a platform row calls share with that platform's ShareSDK name. Tapping the cancel text,
 * or touching outside the clickable views, finishes the activity. init binds every row and label,
 * registers this activity as their click listener and sets the label colours. share initialises
 * ShareSDK and builds ShareParams with a fixed title. It then attaches a listener that only logs
 * the outcome and starts the share on the chosen Platform. The activity is not finished when a
 * share starts, so the chooser stays on screen.
 */
package com.ac57.control;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.ac57.R;
import com.ac57.model.util.Utils;

import java.util.HashMap;

/**
 * A share chooser: each row shares through its platform, the cancel text closes it.
 */
public class SelectShareObject extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_share;
	private LinearLayout share_weixinpengyouquan;
	private LinearLayout weixinhaoyou;
	private LinearLayout qqroom;
	private LinearLayout qqhaoyou;
	private LinearLayout weibo;
	private TextView share_canael;
	private TextView tv_share_title;
	private TextView tv_share_weixinpengyouquan;
	private TextView tv_weixinhaoyou;
	private TextView tv_qqroom;
	private TextView tv_qqhaoyou;
	private TextView tv_weibo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.isNoTitle();
		super.isNoNotifi();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_share);

		init();
	}

	private void init() {
		layout_share = (LinearLayout) this.findViewById(R.id.layout_share);
		// A registered listener makes the container clickable, so touches on it are consumed there
		// and never reach onTouchEvent; its id matches no case in onClick.
		layout_share.setOnClickListener(this);
		share_weixinpengyouquan = (LinearLayout) this.findViewById(R.id.share_weixinpengyouquan);
		share_weixinpengyouquan.setOnClickListener(this);
		weixinhaoyou = (LinearLayout) this.findViewById(R.id.weixinhaoyou);
		weixinhaoyou.setOnClickListener(this);
		qqroom = (LinearLayout) this.findViewById(R.id.qqroom);
		qqroom.setOnClickListener(this);
		qqhaoyou = (LinearLayout) this.findViewById(R.id.qqhaoyou);
		qqhaoyou.setOnClickListener(this);
		weibo = (LinearLayout) this.findViewById(R.id.weibo);
		weibo.setOnClickListener(this);
		share_canael = (TextView) this.findViewById(R.id.share_canael);
		// The cancel text uses color_text, while the title and row labels use color_back.
		share_canael.setTextColor(this.getResources().getColor(R.color.color_text));
		share_canael.setOnClickListener(this);

		tv_share_title = (TextView) this.findViewById(R.id.tv_share_title);
		tv_share_title.setTextColor(this.getResources().getColor(R.color.color_back));
		tv_share_title = (TextView) this.findViewById(R.id.tv_share_title);
		tv_share_title.setTextColor(this.getResources().getColor(R.color.color_back));
		tv_share_weixinpengyouquan = (TextView) this.findViewById(R.id.tv_share_weixinpengyouquan);
		tv_share_weixinpengyouquan.setTextColor(this.getResources().getColor(R.color.color_back));
		tv_weixinhaoyou = (TextView) this.findViewById(R.id.tv_weixinhaoyou);
		tv_weixinhaoyou.setTextColor(this.getResources().getColor(R.color.color_back));
		tv_qqroom = (TextView) this.findViewById(R.id.tv_qqroom);
		tv_qqroom.setTextColor(this.getResources().getColor(R.color.color_back));
		tv_qqhaoyou = (TextView) this.findViewById(R.id.tv_qqhaoyou);
		tv_qqhaoyou.setTextColor(this.getResources().getColor(R.color.color_back));
		tv_weibo = (TextView) this.findViewById(R.id.tv_weibo);
		tv_weibo.setTextColor(this.getResources().getColor(R.color.color_back));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so touching outside
		// the clickable views closes the chooser.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while Utils.isFastClick reports true.
		if (!Utils.isFastClick()) {
			switch (v.getId()) {

			case R.id.share_canael:
				this.finish();
				break;
			case R.id.share_weixinpengyouquan:
			// Both WeChat rows fall through to share(Wechat.NAME), so they start the same
			// platform.
			case R.id.weixinhaoyou:
				share(Wechat.NAME);
				break;
			case R.id.qqroom:
				share(QZone.NAME);
				break;
			case R.id.qqhaoyou:
				share(QQ.NAME);
				break;
			case R.id.weibo:
				share(SinaWeibo.NAME);
				break;

			}
		}
	}

	/**
	 * Shares through the platform of this name.
	 */
	private void share(String name) {
		// initSDK runs on every share call, before getPlatform looks the platform up by name.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		sp.setTitle("测试分享的标题");
		// name comes from onClick and is one of Wechat.NAME, QZone.NAME, QQ.NAME or
		// SinaWeibo.NAME.
		Platform platform = ShareSDK.getPlatform(name);

		// Each callback only writes a log line, so errors, completions and cancels leave the UI
		// unchanged; the cancel callback logs under the "onError" tag.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// 操作失败的处理代码
				Log.d("onError", "分享失败" + action);
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				// 操作成功的处理代码
				Log.d("onComplete", "分享成功");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// 操作取消的处理代码
				Log.d("onError", "分享 取消");
			}
		});
		// 执行分享
		platform.share(sp);
	}
}
