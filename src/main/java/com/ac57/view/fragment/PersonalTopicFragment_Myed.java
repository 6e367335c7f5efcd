/*
 * Builds the fragment's view by inflating the personal topic layout without attaching it to the
 * container. Its click handler only applies the shared Utils.isFastClick guard, returning early on
 * a quick repeat click.
 */
package com.ac57.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ac57.R;
import com.ac57.model.util.Utils;

public class PersonalTopicFragment_Myed extends BaseFragment implements
		View.OnClickListener {
	private View parmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parmentView = inflater.inflate(R.layout.layout_personal_topic_my,
				container, false);
		return parmentView;
	}


	@Override
	public void onClick(View view) {
		if (Utils.isFastClick()) {
			return;
		}

	}

}
