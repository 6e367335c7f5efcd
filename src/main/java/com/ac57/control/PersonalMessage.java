/*
 * Two-tab screen that switches one container between a messages fragment and an announcements
 * fragment. Each fragment is created and added the first time its tab is chosen. Later switches
 * hide every existing fragment and show the chosen one, so a fragment is not rebuilt on each
 * switch. onCreate runs init for the views, then takes the fragment manager, then selects tab 1.
 * That order matters because setTabSelection needs both the header views and the manager.
 */
package com.ac57.control;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.util.Utils;
import com.ac57.view.fragment.PersonalGongGaoFragment;
import com.ac57.view.fragment.PersonalMessageFragment;

public class PersonalMessage extends BaseActivity implements View.OnClickListener{
	private TextView tv_personal_message_top_01;
	private TextView tv_personal_message_top_02;
	private ImageButton ib_personal_message_back_01;
	private LinearLayout ll_message_top_;
	
	/**
	 * Stays null until its tab is first selected. hideFragment and setTabSelection rely on the
	 * null check to tell whether it is already added.
	 */
	private PersonalMessageFragment personalMessageFragment;
	private PersonalGongGaoFragment personalGongGaoFragment;
	private FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_message);
		setIsNotifition(R.color.statusbar_bg);
		init();
		// Must be set before setTabSelection, which starts a transaction from it.
		fragmentManager = getFragmentManager();
		setTabSelection(1);
	}
	
	private void init(){
		tv_personal_message_top_01=(TextView)findViewById(R.id.tv_personal_message_top_01);
		tv_personal_message_top_01.setText("消 息");
		tv_personal_message_top_01.setOnClickListener(this);
		tv_personal_message_top_02=(TextView)findViewById(R.id.tv_personal_message_top_02);
		tv_personal_message_top_02.setOnClickListener(this);
		ib_personal_message_back_01=(ImageButton)findViewById(R.id.ib_personal_message_back_01);
		ib_personal_message_back_01.setOnClickListener(this);
		ll_message_top_=(LinearLayout)findViewById(R.id.ll_message_top_);
	}
	
	@Override
	public void onClick(View v) {
		if(!Utils.isFastClick())
			switch (v.getId()) {
			case R.id.ib_personal_message_back_01:
				finish();
				break;
			case R.id.tv_personal_message_top_01:
				setTabSelection(1);
				break;
			case R.id.tv_personal_message_top_02:
				setTabSelection(2);
				break;
			}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void setTabSelection(int index) {
		// Resets both headers to the unselected style so that only the chosen tab is highlighted
		// afterwards.
		clearTabSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Hides whichever fragments exist before adding or showing the chosen one, so only one is
		// visible in the shared container.
		hideFragment(transaction);
		// Any index other than 1 or 2 leaves both tabs unhighlighted and every fragment hidden.
		switch (index) {
		case 1:
			tv_personal_message_top_01.setTextColor(getResources().getColor(R.color.color_tuoguan));
			tv_personal_message_top_01.setBackgroundResource(R.drawable.sns_regist_top);
			if (personalMessageFragment == null) {
				personalMessageFragment = new PersonalMessageFragment();
				// The context is handed to the fragment before it is added to the transaction.
				personalMessageFragment.setmContext(this);
				transaction.add(R.id.personal_msg_fragment_content, personalMessageFragment);
			} else {
				transaction.show(personalMessageFragment);
			}
			break;
		case 2:
			tv_personal_message_top_02.setTextColor(getResources().getColor(R.color.color_tuoguan));
			tv_personal_message_top_02.setBackgroundResource(R.drawable.sns_regist_top_01);

			if (personalGongGaoFragment == null) {
				personalGongGaoFragment = new PersonalGongGaoFragment();
				personalGongGaoFragment.setmContext(this);
				transaction.add(R.id.personal_msg_fragment_content, personalGongGaoFragment);
			} else {
				transaction.show(personalGongGaoFragment);
			}
			break;
		}
		// Nothing above takes effect until this commit, including the hides and the add or show.
		transaction.commit();
	}
	
	private void hideFragment(FragmentTransaction transaction) {
		if (personalGongGaoFragment != null) {
			transaction.hide(personalGongGaoFragment);
		}
		if (personalMessageFragment != null) {
			transaction.hide(personalMessageFragment);
		}
	}
	
	private void clearTabSelection() {
		tv_personal_message_top_01.setTextColor(getResources().getColor(R.color.color_text));
		// An all-zero ARGB value is a fully transparent background, which removes the selected-tab
		// drawable.
		tv_personal_message_top_01.setBackgroundColor(Color.parseColor("#00000000"));
		tv_personal_message_top_02.setTextColor(getResources().getColor(R.color.color_text));
		tv_personal_message_top_02.setBackgroundColor(Color.parseColor("#00000000"));
	}
	
}
