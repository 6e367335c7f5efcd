/*
 * Two-tab screen: tapping a tab label highlights it and shows its fragment in
 * personal_topic_fragment_content, while the other fragment is hidden. setTabSelection resets both
 * labels and hides every fragment created so far. Then, in one transaction, it adds the chosen
 * fragment on its first use or shows the kept instance. Fragments are created lazily and held in
 * fields, so switching tabs reuses them instead of recreating them. onCreate must assign
 * fragmentManager before the first setTabSelection(1), which selects tab 1 on start.
 */
package com.ac57.control;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.util.Utils;
import com.ac57.view.fragment.PersonalTopicFragment_01;
import com.ac57.view.fragment.PersonalTopicFragment_02;

public class PersonalTopic extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_personal_topic_back_01;// 返回按钮

	private TextView tv_personal_topic_top_01;
	private TextView tv_personal_topic_top_02;

	private FragmentManager fragmentManager;
	private PersonalTopicFragment_01 fragment_01;
	private PersonalTopicFragment_02 fragment_02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_topic);
		this.setIsNotifition(R.color.statusbar_bg);
		init();
		// Assigned after init and before setTabSelection, which begins a transaction on it;
		// calling setTabSelection earlier would hit a null fragmentManager.
		fragmentManager = getFragmentManager();
		// 第一次启动时选中第1个tab
		setTabSelection(1);
	}

	private void init() {

		ib_personal_topic_back_01 = (ImageButton) this.findViewById(R.id.ib_personal_topic_back_01);
		ib_personal_topic_back_01.setOnClickListener(this);
		tv_personal_topic_top_01 = (TextView) this.findViewById(R.id.tv_personal_topic_top_01);
		tv_personal_topic_top_01.setOnClickListener(this);
		tv_personal_topic_top_02 = (TextView) this.findViewById(R.id.tv_personal_topic_top_02);
		tv_personal_topic_top_02.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while Utils.isFastClick reports true, which drops rapid repeated taps.
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_personal_topic_back_01:
				this.finish();
				break;
			case R.id.tv_personal_topic_top_01:
				setTabSelection(1);
				break;
			case R.id.tv_personal_topic_top_02:
				setTabSelection(2);
				break;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs when the window gains or loses focus, after both labels have been measured, and
		// copies tab 2's width and height onto tab 1 so the two labels match.
		tv_personal_topic_top_01.setWidth(tv_personal_topic_top_02.getWidth());
		tv_personal_topic_top_01.setHeight(tv_personal_topic_top_02.getHeight());
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。1表示第一个tab，2表示第二个tab。
	 */
	private void setTabSelection(int index) {
		// Resetting both labels first leaves only the chosen one highlighted.
		clearTabSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Hiding each existing fragment before showing one keeps a single fragment visible; on a
		// first visit to tab 2, fragment_01 is hidden and fragment_02 is added.
		hideFragment(transaction);
		switch (index) {
		case 1:
			tv_personal_topic_top_01.setTextColor(this.getResources().getColor(R.color.color_tuoguan));
			tv_personal_topic_top_01.setBackgroundResource(R.drawable.sns_regist_top);
			// The first selection creates the fragment, hands it this activity through setmContext
			// and adds it; later selections only show the kept instance.
			if (fragment_01 == null) {
				fragment_01 = new PersonalTopicFragment_01();
				fragment_01.setmContext(this);
				transaction.add(R.id.personal_topic_fragment_content, fragment_01);
			} else {
				transaction.show(fragment_01);
			}
			break;
		case 2:
			tv_personal_topic_top_02.setTextColor(this.getResources().getColor(R.color.color_tuoguan));
			// Tab 2 uses its own background drawable, sns_regist_top_01, rather than tab 1's.
			tv_personal_topic_top_02.setBackgroundResource(R.drawable.sns_regist_top_01);

			if (fragment_02 == null) {
				fragment_02 = new PersonalTopicFragment_02();
				fragment_02.setmContext(this);
				transaction.add(R.id.personal_topic_fragment_content, fragment_02);
			} else {
				transaction.show(fragment_02);
			}
			break;

		// Any other index leaves both labels reset and every fragment hidden.
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (fragment_01 != null) {
			transaction.hide(fragment_01);
		}
		if (fragment_02 != null) {
			transaction.hide(fragment_02);
		}
	}

	private void clearTabSelection() {
		tv_personal_topic_top_01.setTextColor(this.getResources().getColor(R.color.color_text));
		tv_personal_topic_top_01.setBackgroundColor(Color.parseColor("#00000000"));
		tv_personal_topic_top_02.setTextColor(this.getResources().getColor(R.color.color_text));
		tv_personal_topic_top_02.setBackgroundColor(Color.parseColor("#00000000"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
