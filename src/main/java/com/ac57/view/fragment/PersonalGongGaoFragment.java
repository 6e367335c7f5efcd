/*
 * Inflates layout_gonggao_context_f and returns it as the fragment's view; nothing is bound or
 * loaded, and clicks only pass through the fast-click guard.
 */
package com.ac57.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ac57.R;
import com.ac57.model.util.Utils;

public class PersonalGongGaoFragment extends BaseFragment implements
		View.OnClickListener {

	/** * 最上层的全局变量 */
	private View parmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parmentView = inflater.inflate(R.layout.layout_gonggao_context_f,
				container, false);

		return parmentView;
	}

	@Override
	public void onClick(View view) {
		if (!Utils.isFastClick()) {

		}
	}
}
