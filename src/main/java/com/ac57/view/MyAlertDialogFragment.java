/*
 * Builds a titled message dialog with a single confirm button that only closes it. Title and
 * message travel in the arguments bundle, while the dialog context comes from the static mContext,
 * which has to be set before the dialog is created.
 */
package com.ac57.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

/**
 * 只有“确定”按钮的提示框。对话框用 mContext 创建，调用方先给 mContext 赋值。
 */
public class MyAlertDialogFragment extends DialogFragment {

	public static Context mContext;

	public static MyAlertDialogFragment newInstance(String title, String message) {
		MyAlertDialogFragment frag = new MyAlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		// A null listener on the positive button means pressing it just dismisses the dialog.
		return new AlertDialog.Builder(mContext).setTitle(title)
				.setMessage(message).setPositiveButton("确定", null).create();
	}
}
