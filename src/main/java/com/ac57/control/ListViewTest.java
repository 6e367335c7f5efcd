/*
 * Displays the test_activity layout and looks up its RefreshListView, without giving it data or
 * listeners.
 */
package com.ac57.control;

import android.os.Bundle;

import com.ac57.R;
import com.ac57.view.RefreshListView;

public class ListViewTest extends BaseActivity {

	private RefreshListView test_activity_refresh_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		// The view is only stored; nothing in this class sets it up any further.
		test_activity_refresh_ = (RefreshListView) findViewById(R.id.test_activity_refresh_);
	}

}
