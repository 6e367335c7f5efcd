/*
 * Hosts the main screen: a sliding side menu with profile entries, and a bottom tab bar that
 * switches among five fragments in one container by hiding them all, then showing or adding the
 * chosen one. Tab state lives in the static current_indext and old_current_indext; click handlers
 * compare the two so a tap on the tab already shown does nothing. Profile name, account and avatar
 * are read from the UserConfig preferences in init and again on every onResume, so changes made in
 * other screens appear on return. At startup an ad request runs in the background, its first entry
 * is stored in App_info, and its image is downloaded, scaled and saved under Config.ACCOUNT_DIR.
 * Leaving the app takes two back presses within three seconds.
 */
package com.ac57.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.config.Config;
import com.ac57.model.util.FileUtils;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.SlidingMenu;
import com.ac57.view.fragment.FragmentConsult;
import com.ac57.view.fragment.FragmentInteract;
import com.ac57.view.fragment.FragmentLookTape;
import com.ac57.view.fragment.FragmentNotice;
import com.ac57.view.fragment.FragmentOptional;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends BaseActivity implements OnClickListener {
	/**
	 * Index of the tab last actually selected. Bottom-tab clicks skip setTabSelection when the new
	 * index equals it. Both indices are static, so they outlive this instance, and a recreated
	 * activity reopens the stored tab.
	 */
	public static int old_current_indext = 1;
	/**
	 * Tab requested by the latest selection: 1 consult, 2 notice, 3 interact, 4 look-tape, 5
	 * optional. gotoSearch reads it to decide which fragment receives a query.
	 */
	public static int current_indext = 1;
	public static boolean isScroll = true;
	/**
	 * Search bar, held statically. The top search icon toggles it, and it is closed before any
	 * click handled by onClick, any tab change and any submitted search.
	 */
	public static View layout_search;

	/**
	 * Instance exposed through getActivity. It is set at the end of init and cleared in onDestroy.
	 */
	private static MenuActivity activity;
	/**
	 * Static, so the loading dialog is created and shown only while no earlier onCreate has set
	 * it.
	 */
	public static Dialog dialog;

	private SlidingMenu slidding_meun;
	private FragmentManager fragmentManager;
	private ImageView ivConsult, ivNotice, ivInteract, ivLookTape,
			ib_top_01, ib_top_search, iv_sns_icon;
	private TextView tvConsult, tvNotice, tvInteract, tvLookTape, tv_personal_name,
			tv_personal_account, tvTopText, tv_look_top_text_01,
			tv_look_top_text_02;

	private View layoutConsult, layoutNotice, layoutInteract, layoutLookTape,
			rl_option_click_, rl_persion_setting, tl_personal_msg_,
			rl_personal_feedback_, rl_personal_new_acctuont, ll_sns_icon_parment,
			rl_personal_topic_, menu_top_menu;
	private RelativeLayout rl_kanpan_layout;

	private EditText et_menu_search;
	private Button btn_menu_search;

	/**
	 * Tab fragments are created lazily by setTabSelection and kept for reuse. After recreation,
	 * onCreate may recover them by tag.
	 */
	private FragmentConsult fragmentConsult;
	private FragmentNotice fragmentNotice;
	private FragmentInteract fragmentInteract;
	private FragmentLookTape fragmentLookTape;
	private FragmentOptional fragmentOptional;
	
	/**
	 * Avatar loader. It is created only in the branches where a headImg value exists, and
	 * loadImage and cancelTasks need it to be set.
	 */
	private BitmapDownloader downloader;
	/**
	 * Target URL from the launch extras. onResume opens it in a browser once per FIRST_RUN_ cycle.
	 */
	private String  gotoUrl = "";
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted. super is not called for it, so the default back
		// handling doesn't finish the activity; ToQuitTheApp decides instead.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		ToQuitTheApp();

		return false;
	}

	/**
	 * True during the three-second window after the first back press. mHandler resets it.
	 */
	private boolean isExit = false;

	/**
	 * The first press arms isExit, shows a toast and posts a message that disarms it after 3000
	 * ms. A second press inside that window goes to the home screen and ends the process. Example:
	 * presses at 0 s and 2 s exit the app, while presses at 0 s and 4 s just show the toast twice.
	 */
	private void ToQuitTheApp() {
		if (isExit) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// System.exit skips onDestroy, so the one-time gotoUrl handling is re-armed here.
			getSharedPreferences("UserConfig", Context.MODE_PRIVATE).edit().putBoolean("FIRST_RUN_", true).commit();
			System.exit(0);
		} else {
			isExit = true;
			Toast.makeText(MenuActivity.this, "再按一次退出风迹",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	/**
	 * Created on the main thread with the activity. Any message clears isExit, and the only
	 * message sent to it is the delayed one from ToQuitTheApp.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragment manager is fetched before super.onCreate. When a saved state exists, the
		// fields are looked up by the same tags setTabSelection uses when adding, so a fragment
		// found here is shown rather than added a second time.
		fragmentManager = getFragmentManager();
		if (savedInstanceState != null) {
			fragmentConsult = (FragmentConsult) fragmentManager
					.findFragmentByTag("fragmentConsult");
			fragmentNotice = (FragmentNotice) fragmentManager
					.findFragmentByTag("fragmentNotice");
			fragmentInteract = (FragmentInteract) fragmentManager
					.findFragmentByTag("fragmentInteract");
			fragmentLookTape = (FragmentLookTape) fragmentManager
					.findFragmentByTag("fragmentLookTape");
			fragmentOptional = (FragmentOptional) fragmentManager.findFragmentByTag("fragmentOptional");
		}
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		setIsNotifition(R.color.statusbar_bg);
		
		if (dialog == null) {
			dialog = createLoadingDialog(this, "初始化数据中 请等待...");
			dialog.show();
		}
		
		init();

		// Launch extras pick the first tab. One tag label opens consult (1), the other opens
		// notice (2), and a missing tag or missing extras use the stored current_indext. Any other
		// tag value selects no tab, leaving every fragment hidden.
		Bundle tag = getIntent().getExtras();
		if (tag != null) {
			if (tag.getString("tag") == null) {
				setTabSelection(current_indext, "");
			} else if (tag.getString("tag").equals("[咨询]")) {
				setTabSelection(1, "");
			} else if (tag.getString("tag").equals("[公告]")) {
				setTabSelection(2, "");
			}
		} else {
			setTabSelection(current_indext, "");
		}
		// Syncs the two indices, so tapping the tab whose index is stored here doesn't rebuild it.
		old_current_indext = current_indext;
	}

	/**
	 * Looks up the views, wires most of them to this activity's onClick, fills the side-menu
	 * profile from UserConfig, then publishes this instance and starts the ad request. It requires
	 * setContentView to have run. onResume repeats the profile filling with more fallbacks.
	 */
	private void init() {
		layout_search = findViewById(R.id.layout_search);
		layout_search.setOnClickListener(this);
		tvTopText = (TextView) findViewById(R.id.tv_top);
		tvTopText.setOnClickListener(this);

		layoutConsult = findViewById(R.id.consult_layout);
		ivConsult = (ImageView) findViewById(R.id.consult_ib);
		tvConsult = (TextView) findViewById(R.id.consult_tv);
		layoutConsult.setOnClickListener(this);

		layoutNotice = findViewById(R.id.notice_layout);
		ivNotice = (ImageView) findViewById(R.id.notice_ib);
		tvNotice = (TextView) findViewById(R.id.notice_tv);
		layoutNotice.setOnClickListener(this);

		layoutInteract = findViewById(R.id.interact_layout);
		ivInteract = (ImageView) findViewById(R.id.interact_ib);
		tvInteract = (TextView) findViewById(R.id.interact_tv);
		layoutInteract.setOnClickListener(this);

		layoutLookTape = findViewById(R.id.looktape_layout);
		ivLookTape = (ImageView) findViewById(R.id.looktape_ib);
		tvLookTape = (TextView) findViewById(R.id.looktape_tv);
		layoutLookTape.setOnClickListener(this);

		ib_top_01 = (ImageView) findViewById(R.id.ib_top_01);
		ib_top_01.setOnClickListener(this);

		ib_top_search = (ImageView) findViewById(R.id.ib_top_search);
		// The search icon has its own listener. If it went through onClick, the fast-click check
		// would apply and onClick's first step would close an open bar before the toggle. Each tap
		// also asks the consult and notice fragments, if they exist, to hide their own views.
		ib_top_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layout_search.getVisibility() == View.GONE) {
					layout_search.setVisibility(View.VISIBLE);
					layout_search.startAnimation(showAnimation());
				} else if (layout_search.getVisibility() == View.VISIBLE) {
					layout_search.startAnimation(hiddenAction());
					layout_search.setVisibility(View.GONE);
				}
				if(fragmentConsult != null){
					fragmentConsult.hiddenView();
				}
				if(fragmentNotice != null){
					fragmentNotice.hiddenView();
				}
			}
		});

		ll_sns_icon_parment = findViewById(R.id.ll_sns_icon_parment);
		ll_sns_icon_parment.setOnClickListener(this);

		slidding_meun = (SlidingMenu) findViewById(R.id.slidding_meun);

		tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);
		// The stored real name wins over nickName. With neither set, the layout's default text
		// stays.
		if (!getSharedPreferencesData("UserConfig", "name").equals("")) {
			tv_personal_name.setText(getSharedPreferencesData("UserConfig",
					"name"));
		} else if(!getSharedPreferencesData("UserConfig", "nickName").equals("")){
			tv_personal_name.setText(getSharedPreferencesData("UserConfig",
					"nickName"));
		}

		tv_personal_account = (TextView) findViewById(R.id.tv_personal_account);
		if (!getSharedPreferencesData("UserConfig", "account").equals("")) {
			tv_personal_account
					.setText("会员号："
							+ getSharedPreferencesData("UserConfig", "account"));
		}

		iv_sns_icon = (ImageView) findViewById(R.id.iv_sns_icon);
		if(getSharedPreferencesData("UserConfig", "headImg").equals("")) {
			iv_sns_icon.setImageResource(R.drawable.sns_icon);
		}else if(getSharedPreferencesData("UserConfig", "headImg").lastIndexOf("://") == -1){
			downloader = new BitmapDownloader(this);
			setImageView(iv_sns_icon, "http://app.sample.example/upload/" 
					+ getSharedPreferencesData("UserConfig", "headImg"));
		}else{
			downloader = new BitmapDownloader(this);
			setImageView(iv_sns_icon,
					getSharedPreferencesData("UserConfig", "headImg"));
		}

		rl_kanpan_layout = (RelativeLayout) findViewById(R.id.rl_kanpan_layout);
		tv_look_top_text_01 = (TextView) findViewById(R.id.tv_look_top_text_01);
		tv_look_top_text_01.setOnClickListener(this);
		tv_look_top_text_02 = (TextView) findViewById(R.id.tv_look_top_text_02);
		tv_look_top_text_02.setOnClickListener(this);

		tl_personal_msg_ = findViewById(R.id.tl_personal_msg_);
		tl_personal_msg_.setOnClickListener(this);
		rl_option_click_ = findViewById(R.id.rl_option_click_);
		rl_option_click_.setOnClickListener(this);
		rl_persion_setting = findViewById(R.id.rl_persion_setting);
		rl_persion_setting.setOnClickListener(this);
		// The settings row shows only when a user id is stored, which is the same test
		// checkUserData uses for login.
		if(getSharedPreferencesData("UserConfig", "id").equals("")){
			rl_persion_setting.setVisibility(View.GONE);
		}else{
			rl_persion_setting.setVisibility(View.VISIBLE);
		}
		rl_personal_feedback_ = findViewById(R.id.rl_personal_feedback_);
		rl_personal_feedback_.setOnClickListener(this);
		rl_personal_topic_ = findViewById(R.id.rl_personal_topic_);
		rl_personal_topic_.setOnClickListener(this);
		menu_top_menu = findViewById(R.id.menu_top_menu);
		menu_top_menu.setOnClickListener(this);
		rl_personal_new_acctuont = findViewById(R.id.rl_personal_new_acctuont);
		rl_personal_new_acctuont.setOnClickListener(this);

		et_menu_search = (EditText) findViewById(R.id.et_menu_search);
		btn_menu_search = (Button) findViewById(R.id.btn_menu_search);
		// A non-empty query closes the search bar, goes to the current tab's fragment, hides the
		// keyboard and clears the field. Empty text only shows a toast. Text made of spaces counts
		// as non-empty.
		btn_menu_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String search = et_menu_search.getText().toString();
				if (!search.equals("")) {
					if (layout_search.getVisibility() == View.VISIBLE) {
						layout_search.startAnimation(hiddenAction());
						layout_search.setVisibility(View.GONE);
					}
					gotoSearch(search);
					hintKbOne();
					et_menu_search.setText("");
				} else {
					Toast.makeText(MenuActivity.this, "亲。。。。至少告诉我能为你做点什么？",
							Toast.LENGTH_LONG).show();
				}
			}

		});
		
		// Publishes this instance for getActivity before the background ad request starts.
		setActivity(this);
		refreshLogoData();
	}
	
	/**
	 * Routes the query by current_indext. Consult receives it with 1 and an empty string, notice
	 * with 1 and empty strings, and look-tape refreshes with it. Tabs 3 and 5 ignore searches, as
	 * does any tab whose fragment hasn't been created.
	 */
	private void gotoSearch(String context){
		switch (current_indext) {
		case 1:
			if(fragmentConsult != null){
				fragmentConsult.refershItemData(1,context,"");
			}
			break;
		case 2:
			if(fragmentNotice != null){
				fragmentNotice.refershContextData(1, "", "", "",context);
			}
			break;
		case 4: 
			if(fragmentLookTape != null){
				fragmentLookTape.refershData(context);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// FIRST_RUN_ defaults to true and is cleared on the first resume. The gotoUrl extra
		// therefore opens at most once, until onDestroy or the double-back exit sets the flag to
		// true again.
		SharedPreferences sPreferences = getSharedPreferences("UserConfig",  Context.MODE_PRIVATE);
		if (sPreferences.getBoolean( "FIRST_RUN_", true) == true){
			sPreferences.edit().putBoolean("FIRST_RUN_", false).commit();
			Bundle bundl = getIntent().getExtras();
			if(bundl != null){
				gotoUrl = bundl.getString("gotoUrl");
				Log.d("onResume", "gotoUrl = " + gotoUrl);
				// Bundle.getString returns null for a missing key, so a launch without gotoUrl
				// opens nothing.
				if (gotoUrl != null) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(gotoUrl);
					intent.setData(content_url);
					intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
					if (getPackageManager().resolveActivity(intent, 0) == null) intent.setComponent(null);// 没有自带浏览器时交给系统选择
					startActivity(intent);
				}
			}
		}
		
		// Refreshes avatar, name and account on each resume, because login and profile edits
		// happen in other activities. Here the name falls back further, to the account and then to
		// a login prompt.
		if(getSharedPreferencesData("UserConfig", "headImg").equals("")) {
			iv_sns_icon.setImageResource(R.drawable.sns_icon);
		}else if(getSharedPreferencesData("UserConfig", "headImg").lastIndexOf("://") == -1){
			downloader = new BitmapDownloader(this);
			setImageView(iv_sns_icon, "http://app.sample.example/upload/" 
					+ getSharedPreferencesData("UserConfig", "headImg"));
		}else{
			downloader = new BitmapDownloader(this);
			setImageView(iv_sns_icon,
					getSharedPreferencesData("UserConfig", "headImg"));
		}
		
		if (!getSharedPreferencesData("UserConfig", "name").equals("")) {
			tv_personal_name.setText(getSharedPreferencesData("UserConfig",
					"name"));
		}else if(!getSharedPreferencesData("UserConfig", "nickName").equals("")) {
			tv_personal_name.setText(getSharedPreferencesData("UserConfig",
					"nickName"));
		}else if(!getSharedPreferencesData("UserConfig", "account").equals("")){
			tv_personal_name.setText(getSharedPreferencesData("UserConfig",
					"account"));
		}else{
			tv_personal_name.setText("马上登陆");
		}
		
		if (!getSharedPreferencesData("UserConfig", "account").equals("")) {
			tv_personal_account.setText("会员号："+ getSharedPreferencesData("UserConfig", "account"));
		}else{
			// With no account stored, a fixed placeholder replaces the member number.
			tv_personal_account.setText("边看行情边聊天");
		}

		if(getSharedPreferencesData("UserConfig", "id").equals("")){
			rl_persion_setting.setVisibility(View.GONE);
		}else{
			rl_persion_setting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets every tab to its idle look, hides each existing fragment, then highlights the chosen
	 * tab and shows its fragment. On first use the fragment is created and added under a fixed
	 * tag. All of this happens in one transaction committed at the end. Indices 4 and 5 share the
	 * look-tape tab and differ only in which header button is highlighted and which fragment
	 * shows. sla reaches only the notice fragment. An index outside 1 to 5 leaves all fragments
	 * hidden and no tab highlighted.
	 */
	private void setTabSelection(int indext, String sla) {
		Resources resource = getBaseContext().getResources();
		ColorStateList color = null;
		// The highlight colour is a ColorStateList resource. A failure to load it is swallowed.
		try {
			color = resource.getColorStateList(R.color.botoom_text_colored);
		} catch (Exception e) {
		}

		clearTabSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		
		// Hiding every created fragment first means only the chosen one is visible after commit.
		hideFragment(transaction);
		switch (indext) {
		case 1:
			ib_top_search.setVisibility(View.VISIBLE);
			tvTopText.setVisibility(View.VISIBLE);
			rl_kanpan_layout.setVisibility(View.GONE);
			tvTopText.setText(R.string.bottom_text_consult);
			Bitmap botoom_01ed = BitmapFactory.decodeResource(getResources(),
					R.drawable.botoom_01ed);
			ivConsult.setImageBitmap(botoom_01ed);
			tvConsult.setText(R.string.bottom_text_consult);
			tvConsult.setTextColor(color);
			// Each fragment is created once and reused. An existing consult or notice fragment is
			// also asked to refresh when shown again.
			if (fragmentConsult == null) {
				fragmentConsult = new FragmentConsult();
				fragmentConsult.setmContext(this);
				transaction.add(R.id.fragment_content, fragmentConsult,
						"fragmentConsult");
			} else {
				transaction.show(fragmentConsult);
				
				fragmentConsult.refreshStart();
			}
			break;
		case 2:
			ib_top_search.setVisibility(View.VISIBLE);
			tvTopText.setVisibility(View.VISIBLE);
			rl_kanpan_layout.setVisibility(View.GONE);
			
			tvTopText.setVisibility(View.VISIBLE);
			rl_kanpan_layout.setVisibility(View.GONE);
			tvTopText.setText(R.string.bottom_text_notice);
			ivNotice.setImageResource(R.drawable.botoom_02ed);
			tvNotice.setTextColor(color);
			if (fragmentNotice == null) {
				fragmentNotice = new FragmentNotice();
				fragmentNotice.setmContext(this);
				transaction.add(R.id.fragment_content, fragmentNotice,
						"fragmentNotice");
			} else {
				transaction.show(fragmentNotice);
				fragmentNotice.refreshStart();
			}
			// Runs after the add or show has been queued but before commit, so the fragment object
			// exists in both branches while its transaction is still pending.
			fragmentNotice.setLas(sla);
			break;
		case 3:
			ib_top_search.setVisibility(View.GONE);
			tvTopText.setVisibility(View.VISIBLE);
			rl_kanpan_layout.setVisibility(View.GONE);
			tvTopText.setText(R.string.title_text_interact);
			ivInteract.setImageResource(R.drawable.botoom_03ed);
			tvInteract.setTextColor(color);
			if (fragmentInteract == null) {
				fragmentInteract = new FragmentInteract();
				fragmentInteract.setmContext(this);
				transaction.add(R.id.fragment_content, fragmentInteract,
						"fragmentInteract");
			} else {
				transaction.show(fragmentInteract);
			}
			break;
		// Look-tape mode swaps the title for the two-button header and highlights the first
		// button. Case 5 highlights the second button and shows the optional fragment under the
		// same bottom tab.
		case 4:
			ib_top_search.setVisibility(View.VISIBLE);
			tvTopText.setVisibility(View.GONE);
			rl_kanpan_layout.setVisibility(View.VISIBLE);
			
			tv_look_top_text_01.setTextColor(getResources().getColor(
					R.color.color_kanpan_text_));
			tv_look_top_text_01
					.setBackgroundResource(R.drawable.look_pan_btn_bg);

			tvLookTape.setText(R.string.bottom_text_looktape);
			ivLookTape.setImageResource(R.drawable.botoom_04ed);
			tvLookTape.setTextColor(color);
			if (fragmentLookTape == null) {
				fragmentLookTape = new FragmentLookTape();
				fragmentLookTape.setmContext(this);
				transaction.add(R.id.fragment_content, fragmentLookTape,
						"fragmentLookTape");
			} else {
				transaction.show(fragmentLookTape);
			}
			break;
		case 5:
			ib_top_search.setVisibility(View.VISIBLE);
			tvTopText.setVisibility(View.GONE);
			rl_kanpan_layout.setVisibility(View.VISIBLE);
			tv_look_top_text_02.setTextColor(getResources().getColor(
					R.color.color_kanpan_text_));
			tv_look_top_text_02
					.setBackgroundResource(R.drawable.look_pan_btn_bg_01);
			tvLookTape.setText(R.string.bottom_text_looktape);
			ivLookTape.setImageResource(R.drawable.botoom_04ed);
			tvLookTape.setTextColor(color);
			if (fragmentOptional == null) {
				fragmentOptional = new FragmentOptional();
				fragmentOptional.setmContext(this);
				transaction.add(R.id.fragment_content, fragmentOptional,
						"fragmentOptional");
			} else {
				transaction.show(fragmentOptional);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Only fragments already created are hidden. Null fields were never added, so they are
	 * skipped.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (fragmentConsult != null) {
			transaction.hide(fragmentConsult);
		}
		if (fragmentInteract != null) {
			transaction.hide(fragmentInteract);
		}
		if (fragmentLookTape != null) {
			transaction.hide(fragmentLookTape);
		}
		if (fragmentNotice != null) {
			transaction.hide(fragmentNotice);
		}
		if (fragmentOptional != null ){
			transaction.hide(fragmentOptional);
		}
	}

	/**
	 * Returns every bottom tab and both header buttons to their idle look, makes the search icon
	 * visible and closes an open search bar. setTabSelection then re-highlights one tab and may
	 * hide the icon again.
	 */
	private void clearTabSelection() {
		ivConsult.setImageResource(R.drawable.botoom_01);
		tvConsult.setTextColor(getResources().getColor(R.color.botoom_text_color));

		ivNotice.setImageResource(R.drawable.botoom_02);
		tvNotice.setTextColor(getResources().getColor(R.color.botoom_text_color));

		ivInteract.setImageResource(R.drawable.botoom_03);
		tvInteract.setTextColor(getResources().getColor(R.color.botoom_text_color));

		ivLookTape.setImageResource(R.drawable.botoom_04);
		tvLookTape.setTextColor(getResources().getColor(R.color.botoom_text_color));

		tv_look_top_text_01.setTextColor(getResources().getColor(
				R.color.color_text));
		tv_look_top_text_01.setBackgroundColor(getResources().getColor(
				R.color.blue));

		tv_look_top_text_02.setTextColor(getResources().getColor(
				R.color.color_text));
		tv_look_top_text_02.setBackgroundColor(getResources().getColor(
				R.color.blue));

		if (ib_top_search.getVisibility() == View.GONE) {
			ib_top_search.setVisibility(View.VISIBLE);
		}
		if (layout_search.getVisibility() == View.VISIBLE) {
			layout_search.startAnimation(hiddenAction());
			layout_search.setVisibility(View.GONE);
		}
	}

	/**
	 * Clicks within the fast-click interval are dropped. Any other click first closes the search
	 * bar, then acts on the view id. Views with no case below, such as tvTopText, layout_search
	 * and menu_top_menu, only close the search bar.
	 */
	@Override
	public void onClick(View v) {
		if (Utils.isFastClick()) {
			return;
		}
		if (layout_search.getVisibility() == View.VISIBLE) {
			layout_search.startAnimation(hiddenAction());
			layout_search.setVisibility(View.GONE);
		}
		// Tab cases set current_indext and rebuild only when it differs from old_current_indext.
		// Example: tapping notice while on consult (old 1, new 2) switches tabs, and a second tap
		// on notice (old 2) does nothing.
		switch (v.getId()) {
			case R.id.ll_sns_icon_parment: 
				// A logged-in user (non-empty id) opens the profile screen with an empty id extra.
				// Anyone else gets the login screen.
				if(!getSharedPreferencesData("UserConfig", "id").equals("")){
					Bundle bundle = new Bundle();
					bundle.putString("id", "");
					goToActivity(MenuActivity.this, User_Data.class, bundle);
				}else{
					goToActivity(MenuActivity.this, User_Login.class);
				}
				break;
			case R.id.tl_personal_msg_:
				if(checkUserData()){
					goToActivity(MenuActivity.this, PersonalMessage.class);
				}
				break;
			// Requires login. It sets the menu's isOpen flag before toggle, then selects tab 5
			// without the old-index check the bottom tabs use.
			case R.id.rl_option_click_:
				if(checkUserData()){
					current_indext = 5;
					slidding_meun.isOpen = true;
					slidding_meun.toggle();
					setTabSelection(5, "");
					current_indext = 5;
					old_current_indext = 5;
				}
				break;
			case R.id.rl_personal_new_acctuont:
				goToActivity(MenuActivity.this , PersonalNewAcctuont.class);
				break;
			case R.id.rl_personal_topic_:
				if(checkUserData()){
					goToActivity(MenuActivity.this, PersonalTopic.class);
				}
				break;
			case R.id.rl_personal_feedback_:
				if(checkUserData()){
					goToActivity(MenuActivity.this, PersonalFeedback.class);
				}
				break;
			case R.id.rl_persion_setting:
				goToActivity(MenuActivity.this, PersonalSetting.class);
				break;
			case R.id.consult_layout:
				current_indext = 1;
				if (old_current_indext != current_indext) {
					setTabSelection(1, "");
					current_indext = 1;
					old_current_indext = 1;
				}
				break;
			case R.id.notice_layout:
				current_indext = 2;
				if (old_current_indext != current_indext) {
					setTabSelection(2, "");
					current_indext = 2;
					old_current_indext = 2;
				}
				break;
			case R.id.interact_layout:
				current_indext = 3;
				if (old_current_indext != current_indext) {
					setTabSelection(3, "");
					current_indext = 3;
					old_current_indext = 3;
				}
				break;
			case R.id.looktape_layout:
				current_indext = 4;
				if (old_current_indext != current_indext) {
					setTabSelection(4, "");
					current_indext = 4;
					old_current_indext = 4;
				}
				break;
			// The top-left icon toggles the side menu, then sets its isStart flag.
			case R.id.ib_top_01:
				slidding_meun.toggle();
				slidding_meun.isStart = true;
				break;
			case R.id.tv_look_top_text_01: 
				current_indext = 4;
				if (old_current_indext != current_indext) {
					setTabSelection(4, "");
					current_indext = 4;
					old_current_indext = 4;
				}
				break;
			// Requires login. After a switch, the search icon is hidden again, because
			// setTabSelection had just made it visible for tab 5.
			case R.id.tv_look_top_text_02: 
				if(checkUserData()){
					current_indext = 5;
					if (old_current_indext != current_indext) {
						setTabSelection(5, "");
						ib_top_search.setVisibility(View.GONE);
						current_indext = 5;
						old_current_indext = 5;
					}
				}
				break;
		}
	}
	
	/**
	 * Shows the default icon first, so an earlier avatar isn't left in place while the new one
	 * loads.
	 */
	private void setImageView(final ImageView imageView, String url){
		imageView.setImageResource(R.drawable.sns_icon);
		loadImage(imageView, url);
	}
	
	/**
	 * A bitmap already in the downloader's cache for this URL is rounded and shown at once.
	 * Otherwise a 250x250 download starts, unless one for the same URL is already in the task
	 * collection. The callback rounds and shows the result, and a null bitmap leaves the default
	 * icon.
	 */
	private void loadImage(final ImageView imageView, String url){
		Bitmap mBitmap = downloader.getBitmapCache(url, 0);
		if (mBitmap != null) {
			imageView.setImageBitmap(toRoundBitmap(mBitmap));
		} else if (!downloader.getTaskCollection().contains(url)) {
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
	
	/**
	 * Stops the avatar downloads. It requires downloader to exist, which only happens when a
	 * headImg value was present.
	 */
	public void cancelTasks() {
		downloader.cancelTasks();
	}
	
	/**
	 * Builds a form body from the stored v value, the phone and the password, and posts it to the
	 * login action in the background. A failure while building the request is only logged.
	 */
	private void refershData(String phoneStr,String passwdStr){
		try {
			String vString = getSharedPreferencesData("UserConfig", "v");
			String postStr = "v="+vString+"&phone="+phoneStr+"&passwd="+passwdStr;
			String zhuceStr = getUrl("/handle/vip/?", "action=login");
			new MyAsyncTask().execute(zhuceStr, postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the login off the main thread. A non-empty response that passes checkData triggers
	 * cleckUserData, then saveUserData, then opens the profile screen. A null or empty result is
	 * ignored.
	 */
	class MyAsyncTask extends AsyncTask<String , Void, String> {

		@Override
		protected String doInBackground(String... paramt) {
			return NetGetPostUtil.sendPost(paramt[0], paramt[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.equals("")) {
				if(checkData(MenuActivity.this, result)){
					cleckUserData();
					saveUserData(result);
					Bundle bundle = new Bundle();
					bundle.putString("id", "");
					goToActivity(MenuActivity.this, User_Data.class, bundle);
				}
			}
		}

	}
	
	/**
	 * Copies the fields of the "cont" object into UserConfig one key at a time. The server's name
	 * goes to nickName. name is filled only from the nested real object, and only when v is "1". A
	 * sex value of "1" stores one label, and any other value stores the other. A missing key
	 * throws JSONException, which stops the copy there: earlier keys stay written and later ones
	 * keep their old values.
	 */
	private void saveUserData(String jsonStr){
			try {
				JSONObject jObject = new JSONObject(jsonStr).getJSONObject("cont");
				saveSharedPreferencesData("UserConfig", "id",jObject.getString("id"));
				saveSharedPreferencesData("UserConfig", "v",jObject.getString("v"));
				saveSharedPreferencesData("UserConfig", "phone",jObject.getString("phone"));
				saveSharedPreferencesData("UserConfig", "account",jObject.getString("account"));
				saveSharedPreferencesData("UserConfig", "nickName",jObject.getString("name"));
				saveSharedPreferencesData("UserConfig", "qq",jObject.getString("qq"));
				saveSharedPreferencesData("UserConfig", "email",jObject.getString("email"));
				saveSharedPreferencesData("UserConfig", "headImg",jObject.getString("img"));
				if(jObject.getString("sex").equals("1")){
					saveSharedPreferencesData("UserConfig", "sex","女");
				}else{
					saveSharedPreferencesData("UserConfig", "sex","男");
				}
				saveSharedPreferencesData("UserConfig", "good",jObject.getString("good"));
				saveSharedPreferencesData("UserConfig", "cont",jObject.getString("cont"));
				saveSharedPreferencesData("UserConfig", "time",jObject.getString("time"));
				saveSharedPreferencesData("UserConfig", "rtime",jObject.getString("rtime"));
				if(jObject.getString("v").equals("1")){
					saveSharedPreferencesData("UserConfig", "error",jObject.getString("error"));
					JSONObject subJson = jObject.getJSONObject("real");
					saveSharedPreferencesData("UserConfig", "name",subJson.getString("name"));
					saveSharedPreferencesData("UserConfig", "num",subJson.getString("num"));
					saveSharedPreferencesData("UserConfig", "img",subJson.getString("img"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns true when a user id is stored. Otherwise it shows a prompt whose button opens the
	 * login screen, and returns false at once without waiting for the dialog.
	 */
	private boolean checkUserData(){
		boolean loggedIn = true;
		if(!getSharedPreferencesData("UserConfig", "id").equals("")){
			loggedIn = true;
		}else{
			new AlertDialog.Builder(MenuActivity.this) .setTitle("系统提示") .setMessage("请先登录").setNegativeButton("确定",
			    new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface arg0, int arg1) { 
					goToActivity(MenuActivity.this, User_Login.class);
				    }
				}).show();
			loggedIn = false;
		}
			
		return loggedIn; 
	}
	
	/**
	 * Walks the view tree depth-first, disabling inputs. Spinners and ListViews are disabled as a
	 * whole, without visiting their children. Other groups are recursed into.
	 */
	public static void disableSubControls(ViewGroup viewGroup){
	    for (int i = 0; i < viewGroup.getChildCount(); i++){
	        View v = viewGroup.getChildAt(i);

	        if (v instanceof ViewGroup){
	            if (v instanceof Spinner){
	                Spinner sp = (Spinner)v;
	                sp.setClickable(false);
	                sp.setEnabled(false);
	            }
	            else if (v instanceof ListView){
	                ((ListView)v).setClickable(false);
	                ((ListView)v).setEnabled(false);
	            }
	            else
	                disableSubControls((ViewGroup)v);
	        }
	        else {
	            // Leaf EditTexts and Buttons are disabled, including Button subclasses such as
	            // CheckBox. Other leaves, like plain TextViews, keep their state.
	            if (v instanceof EditText){
	                ((EditText)v).setEnabled(false);
	                ((EditText)v).setClickable(false);
	            }
	            else if (v instanceof Button){
	                ((Button)v).setEnabled(false);
	            }
	        }
	    }
	}
	
	/**
	 * Implements FragmentConsult's gotoNotticeFragment callback. indxt is ignored, and cla becomes
	 * the notice fragment's setLas argument. Both indices are set to 2 afterwards, so a later tap
	 * on the notice tab won't rebuild it.
	 */
	public class gotoFrag implements FragmentConsult.gotoNotticeFragment{
		@Override
		public void gotoFragment(int indxt, String cla){
			setTabSelection(2, cla);
			current_indext = 2;
			old_current_indext = 2;
		}
	}
	
	/**
	 * Overridden without calling super, so nothing, including fragment and view state, is written
	 * to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Re-arms FIRST_RUN_, so the next launch may open its gotoUrl again, and clears the static
	 * reference to this instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences sPreferences = getSharedPreferences("UserConfig",Context.MODE_PRIVATE);
		sPreferences.edit().putBoolean("FIRST_RUN_", true).commit();
		setActivity(null);
	}
	
	/**
	 * Requests the ad list in the background. A failure while building the URL is only logged.
	 */
	private void refreshLogoData(){
		try {
			String urlStr = getUrl("handle/?", "action=ad");
			new myLogoData().execute(urlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After checkData and saveDataInfo succeed, takes the stored image file name and makes sure
	 * the Img folder exists. Only if the name resolves inside that folder does it record the local
	 * path under imgRes and download the image to it. Example: "a.jpg" gives ACCOUNT_DIR +
	 * "Img/a.jpg", while "../x.jpg" resolves outside the folder and is skipped.
	 */
	class myLogoData extends AsyncTask<String, Void, String >{

		@Override
		protected String doInBackground(String... parment) {
			return NetGetPostUtil.sendGet(parment[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("获取广告信息", ""+ result);
			if(checkData(MenuActivity.this,result)){
				if(saveDataInfo(result)){
					String imgFileSt = getSharedPreferencesData("App_info", "imgRes_");
					File FileImg = new File(Config.ACCOUNT_DIR + "Img/");
					if(!FileImg.exists()){
						FileImg.mkdirs();
					}
					if(isInsideFolder(FileImg, imgFileSt)){
						saveSharedPreferencesData("App_info", "imgRes", Config.ACCOUNT_DIR + "Img/" + imgFileSt);
						lodingBit("http://app.sample.example/upload/" + imgFileSt);
					}
				}
			}
		}
		
	}
	
	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix
	 * check. The trailing separator stops a sibling folder such as "Img2" from matching "Img". An
	 * IOException counts as outside.
	 */
	private boolean isInsideFolder(File folder, String name){
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return new File(folder, name).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void lodingBit(String url){
		new mylodingBit().execute(url);
	}
	
	/**
	 * Downloads the ad image, limited by subsampling toward 480x800, and writes it to the path
	 * stored under imgRes. That path is read when the download finishes, not when it starts.
	 */
	class mylodingBit extends AsyncTask<String, Void, Bitmap>{
		@Override
		protected Bitmap doInBackground(String... parment) {
			return downloadImage(parment[0], 480,800);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			FileUtils.saveBitmap(new File(getSharedPreferencesData("App_info", "imgRes")), result);
		}
	}
	
	/**
	 * Reads the whole response into memory, decodes only the bounds to learn the size, picks a
	 * sample size, then decodes again from the same bytes. Connect and read each time out after 4
	 * seconds. Only HTTP 200 can yield a bitmap; any other status, an exception or undecodable
	 * data returns null.
	 */
	private Bitmap downloadImage(String url,int width,int height){
		Bitmap mBitmap = null;
		HttpURLConnection conn = null;
		try {
			URL mUrl = new URL(url);
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setReadTimeout(4000);
			conn.setConnectTimeout(4000);
			conn.setRequestMethod("GET");
			if(conn.getResponseCode() == 200){
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int len;
				while((len = in.read(buff)) != -1){
					out.write(buff, 0, len);
				}
				byte[] bitBuff = out.toByteArray();
				
				//获取图片的宽高
				BitmapFactory.Options options  = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bitBuff, 0, bitBuff.length, options);
				
				// Each ratio is rounded up. For example, a 1200x2000 image against the 480x800
				// target gives ceil(2.5) = 3 both ways, so inSampleSize becomes 3.
				int heightRatio = (int)Math.ceil((double) options.outHeight / height);
				int widthTatio = (int)Math.ceil((double) options.outWidth / width);
				
				// Subsampling applies only when both sides are larger than the target. The
				// larger ratio wins. Otherwise inSampleSize stays at its default and the image
				// decodes at full size.
				if (heightRatio > 1 && widthTatio > 1) {
					if (heightRatio > widthTatio) {
						options.inSampleSize = heightRatio;
					} else {
						options.inSampleSize = widthTatio;
					}
				}
				// Bounds-only mode has to be switched off, or the second decode would again return
				// no bitmap.
				options.inJustDecodeBounds = false;
				mBitmap = BitmapFactory.decodeByteArray(bitBuff, 0, bitBuff.length, options);
				in.close();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) conn.disconnect();// 也关闭它的输入流
		}
		return mBitmap;
	}
	
	/**
	 * Stores the first ad's name, its target URL and its first image name in App_info. An empty
	 * list deletes the saved image file and calls clearData, then still returns true. A parse
	 * error, including a missing "img" array, calls clearData and returns false. An empty "img"
	 * array leaves imgRes_ at its earlier value.
	 */
	private boolean saveDataInfo(String json){
		JSONArray jArray = null;
		try {
			jArray = new JSONObject(json).getJSONArray("cont");
			if(jArray.length() > 0){
				// only the first ad entry and its first image are stored
				JSONObject jInfo = jArray.getJSONObject(0);
				saveSharedPreferencesData("App_info", "name", jInfo.getString("name"));
				saveSharedPreferencesData("App_info", "gotoUrl", jInfo.getString("url"));
				JSONArray jImgs = jInfo.getJSONArray("img");
				if(jImgs.length() > 0){
					saveSharedPreferencesData("App_info", "imgRes_", jImgs.getString(0));
				}
			}else{
				FileUtils.deleteFile(new File(getSharedPreferencesData("App_info", "imgRes")), true);
				clearData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			clearData();
			return false;
		}
		
		return true;
	}

	/**
	 * Returns the instance published in init. It is null before init runs and after onDestroy.
	 */
	public static MenuActivity getActivity() {
		return activity;
	}

	public static void setActivity(MenuActivity activity) {
		MenuActivity.activity = activity;
	}
}
