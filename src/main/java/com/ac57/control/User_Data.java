/*
 * Shows a profile in one of two modes chosen by the Intent. When "id" is "MyAsyncTaskGoToUser" it
 * shows the Serializable User under "info"; otherwise it shows the signed-in user's fields from
 * "UserConfig". Both modes feed setUserData, which fills the labels through showText and loads a
 * round avatar through BitmapDownloader. Only the own-profile mode makes the job label clickable.
 * The picker's result (code 11) is posted with SubmitTask, and the overridden onSubmitted stores
 * and shows the job instead of closing the screen.
 */
package com.ac57.control;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.entity.User;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;

/**
 * 个人资料：id 为 "" 时显示本人（UserConfig），可修改职业；
 * id 为 "MyAsyncTaskGoToUser" 时显示 info 中的用户，只读
 */
public class User_Data extends BaseActivity implements View.OnClickListener {

	/**
	 * 选择职业页面的返回码，由 User_Data_Job 设置
	 */
	public static int resultCode;

	private ImageButton ib_user_data_back;
	private ImageView iv_user_data_head;
	private TextView tv_user_data_nick_name;
	private TextView tv_user_data_account;
	private TextView tv_user_data_phone;
	private TextView tv_user_data_sex;
	private TextView tv_user_data_qq;
	private TextView tv_user_data_email;
	private TextView tv_user_data_good;
	/**
	 * Created only when there is an avatar to load; loadImage relies on it being set first.
	 */
	private BitmapDownloader downloader;
	/**
	 * Holds the picked job between the submission and onSubmitted, which saves and shows it.
	 */
	private String goodStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_data);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		ib_user_data_back = (ImageButton) findViewById(R.id.ib_user_data_back);
		ib_user_data_back.setOnClickListener(this);
		iv_user_data_head = (ImageView) findViewById(R.id.iv_user_data_head);
		tv_user_data_nick_name = (TextView) findViewById(R.id.tv_user_data_nick_name);
		tv_user_data_account = (TextView) findViewById(R.id.tv_user_data_account);
		tv_user_data_phone = (TextView) findViewById(R.id.tv_user_data_phone);
		tv_user_data_sex = (TextView) findViewById(R.id.tv_user_data_sex);
		tv_user_data_qq = (TextView) findViewById(R.id.tv_user_data_qq);
		tv_user_data_email = (TextView) findViewById(R.id.tv_user_data_email);
		tv_user_data_good = (TextView) findViewById(R.id.tv_user_data_good);

		Bundle bundle = getIntent().getExtras();
		// A null bundle or a missing or different "id" all fall through to the own-profile branch.
		if (bundle != null && "MyAsyncTaskGoToUser".equals(bundle.getString("id"))) {
			// 他人资料：只读
			User user = (User) bundle.getSerializable("info");
			// In this mode "info" must hold a User, since user is used without a null check.
			setUserData(user.getHeadImg(), user.getNickName(), user.getAccount(), user.getPhone(),
					user.getSex(), user.getQq(), user.getEmail(), user.getGood());
		} else {
			// 本人资料：点职业可修改
			tv_user_data_good.setOnClickListener(this);
			setUserData(getSharedPreferencesData("UserConfig", "headImg"),
					getSharedPreferencesData("UserConfig", "nickName"),
					getSharedPreferencesData("UserConfig", "account"),
					getSharedPreferencesData("UserConfig", "phone"),
					getSharedPreferencesData("UserConfig", "sex"),
					getSharedPreferencesData("UserConfig", "qq"),
					getSharedPreferencesData("UserConfig", "email"),
					getSharedPreferencesData("UserConfig", "good"));
		}
	}

	private void setUserData(String headImg, String nickName, String account, String phone,
			String sex, String qq, String email, String good) {
		// There are three avatar cases. With no value, the placeholder is shown. A value without
		// "://" is a bare file name appended to the upload base path, so "a.png" becomes that path
		// plus "a.png". Anything else is loaded as a full URL.
		if (headImg == null || headImg.equals("")) {
			iv_user_data_head.setImageResource(R.drawable.sns_icon);
		} else if (headImg.lastIndexOf("://") == -1) {
			downloader = new BitmapDownloader(this);
			loadImage(iv_user_data_head, "http://app.sample.example/upload/" + headImg);
		} else {
			downloader = new BitmapDownloader(this);
			loadImage(iv_user_data_head, headImg);
		}
		tv_user_data_nick_name.setText("昵称：" + showText(nickName));
		tv_user_data_account.setText("会员号：" + showText(account));
		tv_user_data_phone.setText("手机：" + showText(phone));
		tv_user_data_sex.setText("性别：" + showText(sex));
		tv_user_data_qq.setText("QQ：" + showText(qq));
		tv_user_data_email.setText("邮箱：" + showText(email));
		tv_user_data_good.setText("职业：" + showText(good));
	}

	/**
	 * 空值显示为“未填写”
	 */
	private String showText(String str) {
		// The literal text "null" is treated as empty as well.
		if (str == null || str.equals("") || str.equals("null")) {
			return "未填写";
		}
		return str;
	}

	private void loadImage(final ImageView imageView, String url) {
		// The downloader's cache is checked first, so a cached avatar appears at once without the
		// placeholder.
		Bitmap mBitmap = downloader.getBitmapCache(url, 0);
		if (mBitmap != null) {
			imageView.setImageBitmap(toRoundBitmap(mBitmap));
		} else {
			// The placeholder stays until the asynchronous load reports a bitmap; a null bitmap
			// leaves it in place.
			imageView.setImageResource(R.drawable.sns_icon);
			downloader.loadImage(url, 250, 250,
					new BitmapDownloader.AsyncImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap mBitmap) {
							if (imageView != null && mBitmap != null) {
								imageView.setImageBitmap(toRoundBitmap(mBitmap));
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_user_data_back:
				finish();
				break;
			case R.id.tv_user_data_good:
				Intent intent = new Intent();
				intent.setClass(this, User_Data_Job.class);
				// The picker receives its choices from the user_data_job_items array resource.
				intent.putExtra("items", getResources().getStringArray(R.array.user_data_job_items));
				startActivityForResult(intent, 0);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the result code the picker sets for a choice; any other code leaves the job
		// unchanged.
		if (resultCode == 11 && data != null) {
			goodStr = data.getStringExtra("value");
			refershData(goodStr);
		}
	}

	@Override
	void onSubmitted() {
		saveSharedPreferencesData("UserConfig", "good", goodStr);
		tv_user_data_good.setText("职业：" + goodStr);
	}

	private void refershData(String goodStr) {
		try {
			// The form is just the stored user id and the chosen job, and it is sent to the
			// "/handle/vip/?" path.
			String postStr = "id=" + getSharedPreferencesData("UserConfig", "id") + "&good=" + goodStr;
			String zhuceStr = getUrl("/handle/vip/?", "action=edit");
			new SubmitTask("正在保存，请稍等......", "修改职业返回数据", "职业修改成功").execute(zhuceStr, postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
