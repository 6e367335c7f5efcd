/*
 * Shows the current time as HH:mm:ss text, refreshed by a handler runnable while the view is
 * attached. Attaching clears the stop flag and runs the first tick at once; detaching sets the
 * flag and removes any pending tick.
 */
package com.ac57.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示当前时间（时:分:秒）的文字控件，每秒更新一次。
 */
public class DigitalClock extends TextView {

	private Handler mHandler = new Handler();
	private boolean mTickerStopped = true;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// Makes a tick that was already queued do nothing once the view has been detached.
			if (mTickerStopped) {
				return;
			}
			setText(DateFormat.format("HH:mm:ss", System.currentTimeMillis()));
			// 对齐到下一个整秒
			long now = System.currentTimeMillis();
			// Waits until the next whole second: at 12.300 s it waits 700 ms, so the text changes
			// close to each second boundary.
			mHandler.postDelayed(mTicker, 1000 - now % 1000);
		}
	};

	public DigitalClock(Context context) {
		super(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mTickerStopped = false;
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		mHandler.removeCallbacks(mTicker);
	}
}
