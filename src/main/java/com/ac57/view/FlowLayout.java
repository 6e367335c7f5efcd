/*
 * Places children left to right and wraps to a new line when the next child would pass the right
 * padding edge. onMeasure and onLayout walk the children in the same order with the same wrap
 * test, and both skip GONE children. The gap is 14 dp between items and 10 dp between lines.
 */
package com.ac57.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换行。
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing;// 同一行子控件的间距
	private int mVerticalSpacing;// 行距

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHorizontalSpacing = (int) (14 * density);
		mVerticalSpacing = (int) (10 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width there is no limit, so every child stays on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int width = 0, height = 0;
		int lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// The lineWidth > 0 test puts a child wider than the row on a line of its own instead
			// of leaving an empty line first.
			if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxWidth) {
				// 换行
				width = Math.max(width, lineWidth);
				height += lineHeight + mVerticalSpacing;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				// Spacing goes only between items: children 100 and 80 px wide with 14 px spacing
				// make a 194 px line.
				lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last line is only closed here, since the loop closes a line only when it wraps.
		width = Math.max(width, lineWidth);
		height += lineHeight;
		// resolveSize lets an exact or at-most size from the parent limit the content size.
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Same wrap test as in measuring; left already includes the spacing after the previous
			// child.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				left = getPaddingLeft();
				top += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			child.layout(left, top, left + childWidth, top + childHeight);
			// The spacing is added even after the last child in a line; it is discarded when the
			// next child wraps.
			left += childWidth + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
