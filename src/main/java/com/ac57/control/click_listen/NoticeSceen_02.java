/*
 * Holds only the Context given to its constructor and declares no methods.
 */
package com.ac57.control.click_listen;

import android.content.Context;

/**
 * 公告二级目录（申购、托管、停牌……）的筛选对象。FragmentNotice 只创建它并把它交给
 * addScreenTextView_01，不把它设为任何控件的监听器；各条目的点击由 FragmentNotice 自己处理。
 */
public class NoticeSceen_02 {

	private Context mContext;

	public NoticeSceen_02(Context mContext) {
		this.mContext = mContext;
	}
}
