/*
 * Runs the login screen, which has two paths. A phone number and password can be posted to the
 * server's login action, or QQ, WeChat or Sina Weibo sign-in can go through ShareSDK. For the
 * second path, onComplete posts the returned profile to the external-login action. Each path ends
 * in its AsyncTask's onPostExecute: when checkData accepts the reply, it wipes stored user data,
 * copies the reply's "cont" object into the "UserConfig" preferences, opens User_Data and
 * finishes. LoginDlg and the disabled social icons are shared state: a social click sets them, and
 * onError, onCancel and the external task close the dialog and re-enable the icons. The same
 * preferences feed init, which prefills the stored phone and head image.
 */
package com.ac57.control;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ac57.R;
import com.ac57.model.entity.UserInfo;
import com.ac57.model.util.SystemApp;
import com.ac57.model.util.Utils;
import com.ac57.model.util.Validator;
import com.ac57.model.util.cacher.BitmapDownloader;
import com.ac57.model.util.net.NetGetPostUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Login extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	private ImageView ib_login_top_01;
	private View ll_sns_user_login_bg;
	private Button btn_persion_register,btn_persion_logo;
	private EditText et_logo_password;
	private EditText et_logo_username;
	private TextView tv_log_disanfang_hint, tv_log_disanfang_hint_;
	private ImageView iv_qq_logo, iv_weixin_logo, iv_sinlan_logo, iv_head_log;
	/**
	 * Kept in a field so onDestroy can cancel an external-login request that is still running.
	 */
	private MyAsyncTaskExternal myAsyncTaskExternal;
	/**
	 * Progress dialog for the social paths; each social click replaces it, and onError, onCancel
	 * and MyAsyncTaskExternal cancel it.
	 */
	private Dialog LoginDlg;
	/**
	 * Created in onCreate with this activity as its callback, so messages it receives are handled
	 * by handleMessage on the UI thread.
	 */
	private Handler handler;
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	/**
	 * onError sends this code so the error toast is shown from handleMessage.
	 */
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private String smssdkAppkey;
	private String smssdkAppSecret;
	/**
	 * Only created in init when a stored head image exists; loadImage and cancelTasks dereference
	 * it, so they expect that case.
	 */
	private BitmapDownloader downloader;
	private OnLoginListener signupListener;

	public void setSMSSDKAppkey(String appkey, String appSecret) {
		this.smssdkAppkey = appkey;
		this.smssdkAppSecret = appSecret;
	}

	public void setOnLoginListener(OnLoginListener l) {
		this.signupListener = l;
	}

	/**
	 * Callback contract for sign-in with platform data and sign-up with a UserInfo, each answering
	 * with a boolean.
	 */
	public static abstract interface OnLoginListener {
		public abstract boolean onSignin(String account,
				HashMap<String, Object> data);

		public abstract boolean onSignUp(UserInfo info);
	}

	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sns_user_login);
		setIsNotifition(R.color.statusbar_bg);
		// The handler must exist before any ShareSDK callback can reach onError.
		handler = new Handler(this);
		init();
	}

	private void init() {
		ib_login_top_01 = (ImageView) findViewById(R.id.ib_login_top_01);
		ib_login_top_01.setOnClickListener(this);
		ll_sns_user_login_bg = findViewById(R.id.ll_sns_user_login_bg);
		ll_sns_user_login_bg.setOnClickListener(this);
		btn_persion_register = (Button) findViewById(R.id.btn_persion_register);
		btn_persion_register.setOnClickListener(this);
		btn_persion_logo = (Button) findViewById(R.id.btn_persion_logo);
		btn_persion_logo.setOnClickListener(this);
		et_logo_username = (EditText) findViewById(R.id.et_logo_username);
		et_logo_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when focus leaves the field: an empty field is left alone,
				// while text such as "abc" that Validator rejects is cleared and a toast explains
				// why.
				if(!hasFocus){
					String phoneStr=((EditText) v).getText().toString();
					if(!phoneStr.equals("") && !Validator.isMobile(phoneStr)){
						((EditText) v).setText("");
						Toast.makeText(User_Login.this, "电话号码格式不正确", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		et_logo_password = (EditText) findViewById(R.id.et_logo_password);
		et_logo_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String passwdStr=((EditText) v).getText().toString();
					if(!passwdStr.equals("") && !Validator.isPassword(passwdStr)){
						((EditText) v).setText("");
						Toast.makeText(User_Login.this, getResources().getString(R.string.String_hint_03), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		// Prefills the phone that saveUserData stored after the last successful login.
		et_logo_username.setText(getSharedPreferencesData("UserConfig", "phone"));
		iv_head_log =  (ImageView) findViewById(R.id.iv_head_log);
		// With no stored head image the default icon is used; otherwise the downloader is created
		// first, because setImageView and loadImage need it.
		if(getSharedPreferencesData("UserConfig", "headImg").equals("")){
			iv_head_log.setImageResource(R.drawable.login_icon);
		}else{
			downloader=new BitmapDownloader(this);
			setImageView(iv_head_log, "http://app.example/upload/"+getSharedPreferencesData("UserConfig", "headImg"));
		}
		tv_log_disanfang_hint = (TextView) findViewById(R.id.tv_log_disanfang_hint);
		tv_log_disanfang_hint_ = (TextView) findViewById(R.id.tv_log_disanfang_hint_);
		iv_qq_logo = (ImageView) findViewById(R.id.iv_qq_logo);
		iv_qq_logo.setOnClickListener(this);
		iv_weixin_logo = (ImageView) findViewById(R.id.iv_weixin_logo);
		iv_weixin_logo.setOnClickListener(this);
		iv_sinlan_logo = (ImageView) findViewById(R.id.iv_sinlan_logo);
		iv_sinlan_logo.setOnClickListener(this);
		iv_sinlan_logo.setVisibility(View.GONE);// 隐藏新浪微博

		// Each social icon is hidden when SystemApp does not find its app, checked with that app's
		// pair of string resources.
		if (!SystemApp.checkIsAppInstall(this, getResources().getString(R.string.String_qq), getResources().getString(R.string.String_qq_))) {
			iv_qq_logo.setVisibility(View.GONE);
		}
		if (!SystemApp.checkIsAppInstall(this, getResources().getString( R.string.String_weixin),getResources().getString(R.string.String_weixin_))) {
			iv_weixin_logo.setVisibility(View.GONE);
		}

		// Sina is always hidden above, so once QQ and WeChat are also gone the first hint is
		// swapped for the alternate hint text.
		if (iv_qq_logo.getVisibility() == View.GONE && iv_weixin_logo.getVisibility() == View.GONE) {
			tv_log_disanfang_hint.setVisibility(View.GONE);
			tv_log_disanfang_hint_.setVisibility(View.VISIBLE);
			tv_log_disanfang_hint_.setText(getResources().getString( R.string.String_logo_hint_));
		}
	}

	@Override
	public void onClick(View view) {
		// Taps that Utils.isFastClick reports as too quick are ignored, and the keyboard is hidden
		// before any action.
		if (!Utils.isFastClick()) {
			hintKbOne();
			switch (view.getId()) {
			case R.id.ib_login_top_01: {// 返回
				finish();
				break;
			}
			case R.id.btn_persion_logo: {// 个人、企业登陆
				String userName=et_logo_username.getText().toString();
				String userPsd=et_logo_password.getText().toString();
				// Empty phone or password stops with a toast; only when both are filled is the
				// request sent.
				if(userName.equals("") || userName.equals(null)){
					Toast.makeText(this, "请输入你的电话号码", Toast.LENGTH_LONG).show();
				}else if(userPsd.equals("") || userPsd.equals(null)){
					Toast.makeText(this, "请输入你的密码", Toast.LENGTH_LONG).show();
				}else{
					refershData(userName, userPsd);
				}
				break;
			}
			case R.id.btn_persion_register: {// 个人、企业注册
				Intent intent= new Intent();
                intent.setClass(this,UserRegister.class);
                // Request code 0; whatever the register screen returns is read in
                // onActivityResult.
                startActivityForResult(intent, 0);
				break;
			}
			case R.id.iv_qq_logo: {// qq登陆
				// The dialog is shown and the icon disabled until a ShareSDK callback or the
				// external task re-enables it, so a second tap cannot start a parallel request.
				LoginDlg = createLoadingDialog(this, "正在获取您的QQ授权，请稍等。。");
				LoginDlg.show();
				iv_qq_logo.setEnabled(false);
				ShareSDK.initSDK(this);
               Platform qq = ShareSDK.getPlatform(QQ.NAME);
               qq.SSOSetting(false);
               qq.setPlatformActionListener(this);
               // Asks for the user profile; success arrives in onComplete with ACTION_USER_INFOR.
               qq.showUser(null);
				break;
			}
			case R.id.iv_weixin_logo: { // 微信
				iv_weixin_logo.setEnabled(false);
				LoginDlg = createLoadingDialog(this, "正在获取您的微信授权，请稍等。。");
				LoginDlg.show();
				ShareSDK.initSDK(this);
                Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
                wechat.setPlatformActionListener(this);
                // authorize and showUser only start the flow; the token, id and nickname read next
                // are whatever the platform database holds at that moment, since the results come
                // later through the callbacks.
                wechat.authorize();
                wechat.showUser(null);   //执行登入，登入后在回调里面获取用户资料
				String accessToken = wechat.getDb().getToken(); //获取授权token
				String openId = wechat.getDb().getUserId(); //获取用户在此平台的ID
				String nickname = wechat.getDb().get("nickname"); //获取昵称
				Log.d("用户授权信息", "accessToken=" + (accessToken == null ? null : "***") + "openId=" +openId + "nickname" + nickname);
				break;
			}
			case R.id.iv_sinlan_logo: {// 新浪微博
				iv_sinlan_logo.setEnabled(false);
				LoginDlg = createLoadingDialog(this, "正在跳转新浪微博，请稍等。。");
				LoginDlg.show();
				ShareSDK.initSDK(this);
                Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                weibo.setPlatformActionListener(this);
				weibo.showUser("3189087725");
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Result codes 1 and 2 both refill phone and password from the "phone" and "passwd" extras;
	 * null data or any other code leaves the fields unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("注册页面返回", "requestCode=" + requestCode+";resultCode="+resultCode);
		Log.d("注册页面返回数据", data==null ? "data 为空" : "data 不为空");
		if(data!=null){
			if(resultCode==2){
				et_logo_username.setText(data.getStringExtra("phone"));
				et_logo_password.setText(data.getStringExtra("passwd"));
			}
			if(resultCode==1){
				Log.d("注册页面返回数据", "data.getStringExtra( )"+data.getStringExtra("phone"));
				Log.d("注册页面返回数据", "data.getStringExtra( )"+(data.getStringExtra("passwd") == null ? null : "***"));
				et_logo_username.setText(data.getStringExtra("phone"));
				et_logo_password.setText(data.getStringExtra("passwd"));
			}
		}
	};
	
	/**
	 * Builds the form body from the stored "v" value plus the typed phone and password, then posts
	 * it to the login action off the UI thread. An exception while building it is printed and no
	 * request is sent.
	 */
	private void refershData(String phoneStr, String passwdStr) {
		try {
			String vString = getSharedPreferencesData("UserConfig", "v");
			String postStr = "v=" + vString + "&phone=" + phoneStr
					+ "&passwd=" + passwdStr;
			String zhuceStr = getUrl("/handle/vip/?", "action=login");
			new MyAsyncTask().execute(zhuceStr, postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class MyAsyncTask extends AsyncTask<String, Void, String> {
		Dialog dialog = null;

		@Override
		protected String doInBackground(String... paramt) {
			// Called from the worker thread so that onProgressUpdate creates and shows the dialog
			// on the UI thread.
			publishProgress();
			return NetGetPostUtil.sendPost(paramt[0], paramt[1]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			dialog = createLoadingDialog(User_Login.this, "正在登陆，请等待。。。");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null or empty reply shows the network toast, a reply checkData rejects shows the
			// wrong-credentials toast, and in every case the dialog is cancelled afterwards.
			if (result != null&&!result.equals("")) {
				if (checkData(User_Login.this, result)) {
					// saveUserData runs after the wipe, so the new values are not erased by it.
					cleckUserData();// 清除原有保存信息
					saveUserData(result);// 保存新的用户信息
					saveSharedPreferencesData("UserConfig", "passwd", "1");// 只记下已设过密码，不保存密码本身
					Bundle bundle=new Bundle();
					bundle.putString("id", "");
					goToActivity(User_Login.this, User_Data.class,bundle);
					finish();
				}else{
					Toast.makeText(User_Login.this, "手机号或密码错误", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(User_Login.this, "网络数据出现问题！请检查网络。。。", Toast.LENGTH_LONG).show();
			}
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}
	
	/**
	 * Copies the reply's "cont" object into "UserConfig". getString throws when a key is missing,
	 * and the catch stops the copy there. For example, a missing "qq" leaves id, v, phone, account
	 * and nickName written and nothing after them.
	 */
	private void saveUserData(String jsonStr) {
		try {
			JSONObject itemJson = new JSONObject(jsonStr).getJSONObject("cont");
			saveSharedPreferencesData("UserConfig", "id", itemJson.getString("id"));
			saveSharedPreferencesData("UserConfig", "v", itemJson.getString("v"));
			saveSharedPreferencesData("UserConfig", "phone", itemJson.getString("phone"));
			saveSharedPreferencesData("UserConfig", "account", itemJson.getString("account"));
			saveSharedPreferencesData("UserConfig", "nickName", itemJson.getString("name"));
			saveSharedPreferencesData("UserConfig", "qq", itemJson.getString("qq"));
			saveSharedPreferencesData("UserConfig", "email", itemJson.getString("email"));
			saveSharedPreferencesData("UserConfig", "headImg", itemJson.getString("img"));
			// Only "1" maps to 女; every other value, "0" included, is saved as 男.
			if(itemJson.getString("sex").equals("1")){
				saveSharedPreferencesData("UserConfig", "sex", "女");
			}else{
				saveSharedPreferencesData("UserConfig", "sex", "男");
			}
			
			saveSharedPreferencesData("UserConfig", "good", itemJson.getString("good"));
			saveSharedPreferencesData("UserConfig", "cont", itemJson.getString("cont"));
			saveSharedPreferencesData("UserConfig", "time", itemJson.getString("time"));
			saveSharedPreferencesData("UserConfig", "rtime", itemJson.getString("rtime"));
			// The nested "real" block is read only when the account's "v" is "1".
			if (itemJson.getString("v").equals("1")) {
				saveSharedPreferencesData("UserConfig", "error", itemJson.getString("error"));
				JSONObject subJson = itemJson.getJSONObject("real");
				saveSharedPreferencesData("UserConfig", "name",subJson.getString("name"));
				saveSharedPreferencesData("UserConfig", "num", subJson.getString("num"));
				saveSharedPreferencesData("UserConfig", "img", subJson.getString("img"));
				saveSharedPreferencesData("UserConfig", "chk", subJson.getString("chk"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param imageView
	 * @param url
	 */
	private void setImageView(ImageView imageView, String url) {
		// The default icon fills the view at once, so it is never blank while the image loads.
		imageView.setImageResource(R.drawable.login_icon);
		loadImage(imageView, url);

	}

	/**
	 * 把图标设置到控件上
	 * 
	 * @param imageView
	 * @param url
	 */
	private void loadImage(final ImageView imageView, final String url) {
		// A cached bitmap is shown straight away, rounded by toRoundBitmap.
		Bitmap mBitmap = downloader.getBitmapCache(url,0);
		Log.d("loadImage--->url", url);
		if (mBitmap != null) {// 缓存中图片存在
			imageView.setImageBitmap(toRoundBitmap(mBitmap));
		} else {// 图片不存在，那么就，从线程中获取
			// If a download for this URL is already queued, none is started; otherwise the image
			// is fetched at 250 by 250 and rounded when it arrives.
			if (!downloader.getTaskCollection().contains(url)) {
				imageView.setImageResource(R.drawable.login_icon);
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
	}

	/**
	 * 停止线程
	 */
	public void cancelTasks() {
		downloader.cancelTasks();
	}
	
	/**
	 * Acts only on a non-null profile result for ACTION_USER_INFOR. Gender "m" becomes "0", and
	 * anything else, an unknown or null value included, becomes "1". Name and icon URL pass
	 * through Uri.encode, so a name such as "张三" is percent-encoded in the body. LoginDlg stays
	 * open until the external-login task ends.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (res != null && action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDB = platform.getDb();//获取数平台数据DB
			String way = platDB.getPlatformNname(); //获取平台名称
			String way_id = platDB.getUserId();
			String name = platDB.getUserName();
			String sex = platDB.getUserGender();
			if("m".equals(sex)){
				sex="0"; //0：男
			}else{
				sex="1"; //1：女
			}
			String Img = platDB.getUserIcon();
			String att = "way=" + way + "&way_id=" + way_id+"&name=" + Uri.encode(name) + "&sex=" + sex+"&img="+Uri.encode(Img);
			refershExternal(att);
		}
	}

	/**
	 * The error toast is queued only for profile requests, but the dialog is closed and all three
	 * icons re-enabled for any action.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		Log.d("onError---该方法为", action + "");
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
		if (LoginDlg != null) LoginDlg.cancel();
		iv_qq_logo.setEnabled(true);
		iv_weixin_logo.setEnabled(true);
		iv_sinlan_logo.setEnabled(true);
	}

	/**
	 * The dialog is closed only for a cancelled profile request; icons are re-enabled only if
	 * visible, so hidden ones stay as init left them.
	 */
	public void onCancel(Platform platform, int action) {
		Log.d("onCancel---该方法为", action + "");
		if (action == Platform.ACTION_USER_INFOR) {
			if (LoginDlg != null) LoginDlg.cancel();
		}
		if (iv_qq_logo.getVisibility() == View.VISIBLE) {
			iv_qq_logo.setEnabled(true);
		}
		if (iv_sinlan_logo.getVisibility() == View.VISIBLE) {
			iv_sinlan_logo.setEnabled(true);
		}
		if (iv_weixin_logo.getVisibility() == View.VISIBLE) {
			iv_weixin_logo.setEnabled(true);
		}
	}
	
	/**
	 * Returning false lets the Handler's own handleMessage run after this one.
	 */
	public boolean handleMessage(Message msg) {
		Log.d("授权码", "" + msg.what);
		if (msg != null) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
						.show();
				Object[] objs = (Object[]) msg.obj;
				String platform = (String) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			}
				break;
			}
		}
		return false;
	}
	/**
	 * The task is stored in a field so onDestroy can cancel it; exceptions while building the URL
	 * are printed and nothing is sent.
	 */
	private void refershExternal(String att) {
		try {
			String zhuceStr = getUrl("/handle/vip/?", "action=externallogin");
			myAsyncTaskExternal = new MyAsyncTaskExternal();
			myAsyncTaskExternal.execute(zhuceStr, att);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Has no dialog of its own; it relies on LoginDlg, opened by the social click.
	 */
	class MyAsyncTaskExternal extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... paramt) {
			Log.d("第三方登录请求地址", "" + paramt[0]);
			Log.d("第三方登录请求参数", "" + paramt[1]);
			publishProgress();
			return NetGetPostUtil.sendPost(paramt[0], paramt[1]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("第三方登录返回数据", "" + result);
			super.onPostExecute(result);
			// An empty reply goes to checkData too: it shows the network toast and the buttons are freed.
			if(result!=null){
				// On success the old data is wiped, the new data saved and User_Data opened; a
				// rejected reply frees the three icons for another try.
				if (checkData(User_Login.this, result)) {
					cleckUserData();// 清除原有保存信息
					saveUserData(result);// 保存新的用户信息
					Bundle bundle=new Bundle();
					bundle.putString("id", "");
					goToActivity(User_Login.this, User_Data.class,bundle);
					finish();
				}else{
					iv_qq_logo.setEnabled(true);
					iv_weixin_logo.setEnabled(true);
					iv_sinlan_logo.setEnabled(true);
				}
			}
			// Runs for every result, so the dialog closes whether the login succeeded or not.
			if(LoginDlg!=null) LoginDlg.cancel();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(LoginDlg!=null) LoginDlg.cancel();
		}
	}
	
	/**
	 * Cancels an unfinished external-login task with interruption when the screen goes away.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(myAsyncTaskExternal!=null){
			if(myAsyncTaskExternal.getStatus()!=AsyncTask.Status.FINISHED){
				myAsyncTaskExternal.cancel(true);
			}
		}
	}

}
