package com.ac57.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ac57.R;
import com.ac57.model.util.Utils;

/**
 * Inflates layout_message_context_f and looks up its list. Nothing in this class sets an adapter
 * or loads data for it.
 */
public class PersonalMessageFragment extends BaseFragment implements
		View.OnClickListener {

	/** * 最上层的全局变量 */
	private View parmentView;
	private ListView lv_per_msg_item_01;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parmentView = inflater.inflate(R.layout.layout_message_context_f,
				container, false);

		init();

		return parmentView;
	}

	private void init() {
		lv_per_msg_item_01 = (ListView) parmentView.findViewById(R.id.lv_per_msg_item_01);
	}

	@Override
	public void onClick(View view) {
		if (!Utils.isFastClick()) {

		}
	}
}
