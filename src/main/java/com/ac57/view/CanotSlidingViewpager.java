/*
 * A ViewPager whose swiping can be blocked in one direction. When isCanScroll is true, touches
 * pass through unchanged. When it is false, the static isStart picks the blocked direction:
 * rightward moves when true, leftward when false. Because isStart is static, all instances share
 * it.
 */
package com.ac57.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanotSlidingViewpager extends ViewPager {
	private boolean isCanScroll = true;
	public static boolean isStart = true;
	private float beforeX;
	public CanotSlidingViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public CanotSlidingViewpager(Context context) {
		super(context);

	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isCanScroll) {
			return super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float gap = ev.getX() - beforeX;
				// 拦截被禁止方向的滑动，消费事件但不交给ViewPager
				if (isStart) {
					if (gap>0) {
						return true;
					}
				}else {
					if (gap<0) {
						return true;
					}
				}
				// Only moves that are let through update beforeX, so after a blocked move the gap
				// is still measured from the last accepted position.
				beforeX = ev.getX();

			}
			return super.dispatchTouchEvent(ev);
		}
	}

	public boolean isScrollble() {
		return isCanScroll;
	}
	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll=isCanScroll;
	}

}
