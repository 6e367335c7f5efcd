/*
 * Shows a registration screen with two tabs, member and merchant, each backed by a fragment placed
 * in the same container; tapping a header switches tabs and the back button closes the screen.
 * setTabSelection drives every switch in one transaction: it resets both headers through
 * clearTabSelection, hides whichever fragments already exist through hideFragment, then highlights
 * the chosen header and adds its fragment on first use or shows the cached one. Each fragment is
 * kept in a field, so it is created at most once per activity instance.
 */
package com.ac57.control;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.util.Utils;
import com.ac57.view.fragment.User_Fragment_Member;
import com.ac57.view.fragment.User_Fragment_Sharp;

//用户注册

public class UserRegister extends BaseActivity implements View.OnClickListener {
	
	//顶部返回
	private ImageButton ib_user_back_01;
	
	//头部菜单
	private TextView tv_user_Member;
	private TextView tv_user_Sharp;
	//碎片管理
	private FragmentManager fragmentManager;
	private User_Fragment_Member  user_Fragment_Member;
	private User_Fragment_Sharp user_Fragment_Sharp;
	
	

	/**
	 * Static, so other classes can read it without a reference to this activity; init refreshes it
	 * with the application context each time the activity is created.
	 */
	public static Context appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_register);
		///设置Android系统通知栏颜色
		setIsNotifition(R.color.statusbar_bg);
		
		init();
		
		// The manager must be set before setTabSelection(1), and init must run first because
		// clearTabSelection touches both header views.
		fragmentManager = getFragmentManager();	
		setTabSelection(1);//默认显示用户
		
		
		
	}
	private void init(){
		appContext = getApplicationContext();
		//顶部返回
		ib_user_back_01 = (ImageButton) findViewById(R.id.ib_user_back_01);
		ib_user_back_01.setOnClickListener(this);
		
		//头部菜单
		tv_user_Member = (TextView) findViewById(R.id.tv_user_Member);
		tv_user_Member.setOnClickListener(this);
		tv_user_Sharp = (TextView) findViewById(R.id.tv_user_Sharp);
		tv_user_Sharp.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped whenever Utils.isFastClick reports true, so a double tap
		// cannot run two tab switches.
		if (Utils.isFastClick()) {
			return;

		}
		switch (v.getId()) {
		case R.id.ib_user_back_01: //返回
			this.finish();
			break;
		case R.id.tv_user_Member://用户
			setTabSelection(1);
			break;
		case R.id.tv_user_Sharp://商家
			setTabSelection(2);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。1.用户，2.商家
	 */
	private void setTabSelection(int index) {
		
		
		clearTabSelection();// 清除选中状态。
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);//设置fragment过渡动画
		
		// Hiding first leaves only the selected fragment visible; on the first call both fields
		// are still null, so nothing is hidden.
		hideFragment(transaction); // 每次选中之前先隐藏掉所有的Fragment
		// An index other than 1 or 2 leaves both headers cleared and both fragments hidden, and
		// the empty transaction is still committed.
		switch (index) {
		case 1:
			// 当点击了用户tab时，改变控件的背景和文字颜色
			tv_user_Member.setTextColor(getResources().getColor(R.color.color_tuoguan));
			tv_user_Member.setBackgroundResource(R.drawable.sns_regist_top);
			
			
			// The first selection creates the fragment, gives it this activity as its context and
			// adds it; later selections only show the same instance.
			if (user_Fragment_Member == null) {
				user_Fragment_Member = new User_Fragment_Member();
				user_Fragment_Member.setmContext(UserRegister.this);
				transaction.add(R.id.uesr_fragment_content, user_Fragment_Member);
				
			} else {				
				transaction.show(user_Fragment_Member);
			}
			break;
			
		case 2:
			// 当点击了商家tab时，改变控件的背景和文字颜色
			
			tv_user_Sharp.setTextColor(getResources().getColor(R.color.color_tuoguan));
			tv_user_Sharp.setBackgroundResource(R.drawable.sns_regist_top_01);
			
			if (user_Fragment_Sharp == null) {
				user_Fragment_Sharp = new User_Fragment_Sharp();
				user_Fragment_Sharp.setmContext(UserRegister.this);
				transaction.add(R.id.uesr_fragment_content, user_Fragment_Sharp);
			} else {
				transaction.show(user_Fragment_Sharp);
			}
			break;
		}
		// Commit applies the hide, add and show steps together.
		transaction.commit();
	}
	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearTabSelection() {
		
		tv_user_Member.setTextColor(getResources().getColor(R.color.color_text));
		// An ARGB value with zero alpha makes the background fully transparent.
		tv_user_Member.setBackgroundColor(Color.parseColor("#00000000"));
		
		tv_user_Sharp.setTextColor(getResources().getColor(R.color.color_text));
		tv_user_Sharp.setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	private void hideFragment(FragmentTransaction transaction) {
		
		if (user_Fragment_Member != null) {
			transaction.hide(user_Fragment_Member);
		}
		if (user_Fragment_Sharp != null) {
			transaction.hide(user_Fragment_Sharp);
		}
	
	}

}
