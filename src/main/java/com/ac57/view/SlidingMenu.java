/*
 * Builds a slide-out menu from a HorizontalScrollView whose only child is a horizontal
 * LinearLayout: its first child becomes the menu pane and its second the content pane. Open and
 * closed are just scroll positions: 0 shows the menu and mMenuWidth shows the content. onMeasure
 * sizes both panes once, and onLayout keeps scrolling back to the closed position until a touch
 * has been released. onTouchEvent and toggle both go through openMenu and closeMenu, which keep
 * isOpen and the static OverrideLinearLayout.isStart in step.
 */
package com.ac57.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧滑菜单：唯一的子布局是横向的 LinearLayout，里面依次是 [菜单, 内容]。
 * 菜单宽度为屏幕宽度减去右边留出的距离，开始时关闭（滚动到内容）。
 * 菜单打开时 OverrideLinearLayout.isStart 为 true，内容区拦下所有触摸，点内容区关闭菜单。
 */
public class SlidingMenu extends HorizontalScrollView {

	/**
	 * Both panes are taken from the wrapper on the first measure pass and are not re-read after
	 * that.
	 */
	private View mMenu, mContent;
	private int mScreenWidth;
	private int mMenuWidth;
	private int mMenuRightPadding;// 菜单打开时内容露出的宽度
	/**
	 * Guards the one-time pane sizing, so later measure passes keep the widths that were set
	 * first.
	 */
	private boolean once;

	/** 菜单是否打开 */
	public boolean isOpen;
	/** 为 true 后（菜单已被操作过），重新布局不再把菜单拉回关闭的位置 */
	public boolean isStart;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once here and never updated, so both pane widths follow the screen width at
		// construction.
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// 80 dp in pixels: at density 2.0 this is 160 px, so on a 720 px wide screen the menu is
		// 560 px wide.
		mMenuRightPadding = (int) (80 * context.getResources().getDisplayMetrics().density);
		setHorizontalScrollBarEnabled(false);
		// 新建的菜单是关闭的，内容区不拦触摸
		OverrideLinearLayout.isStart = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wrapper must be a LinearLayout with at least two children; a missing pane comes back
		// null and fails at getLayoutParams.
		if (!once) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			mMenu = wrapper.getChildAt(0);
			mContent = wrapper.getChildAt(1);
			mMenuWidth = mScreenWidth - mMenuRightPadding;
			mMenu.getLayoutParams().width = mMenuWidth;
			mContent.getLayoutParams().width = mScreenWidth;
			once = true;
		}
		// Runs after the widths are written, so this same pass already measures with them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only before any touch has been released (isStart false): a layout change snaps back to
		// the closed position. After that, relayouts keep whatever position the user left.
		if (changed && !isStart) {
			scrollTo(mMenuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单关闭时不抢内容区的横向滑动（栏目条、轮播图）
		if (!isOpen) {
			// False here means the scroll view never takes a gesture over from its children while
			// the menu is closed.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Decided on release. With mMenuWidth 560: scrollX 300 is at least 280, so the menu
		// closes. When open at scrollX 0, a tap at x 600 lies past 560 - 0, inside the content, so
		// it also closes.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			int scrollX = getScrollX();
			// 拖过一半，或菜单打开时点在内容区，关闭；否则打开
			if (scrollX >= mMenuWidth / 2 || (isOpen && ev.getX() > mMenuWidth - scrollX)) {
				closeMenu();
			} else {
				openMenu();
			}
			// Any release marks the menu as used, so onLayout stops forcing it shut.
			isStart = true;
			// The release is consumed here and not passed to super, so the scroll view's own
			// settling does not fight the smoothScrollTo just started.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
		OverrideLinearLayout.isStart = true;
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
		OverrideLinearLayout.isStart = false;
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		// toggle leaves isStart untouched, so until a touch has been released, a changed layout
		// still scrolls the menu closed.
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
