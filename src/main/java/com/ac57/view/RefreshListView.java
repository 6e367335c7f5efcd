/*
 * A ListView with a pull-to-refresh header that also asks for more data when scrolling stops at
 * the bottom. Touch events move a state machine through NONE, PULL, RELESE and REFLASHING, and
 * reflashViewByState sets the header padding and text for each state. Releasing in RELESE calls
 * onReflash, and the host must then call reflashComplete. A load sets isLoading and calls onLoad
 * once; the host must call loadComplete before another load can start.
 */
package com.ac57.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载的列表。
 * 唯一的头部视图占位置 0，所以数据行的位置比数据下标大 1；头部不能作为列表项点击。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private View header;// 顶部布局
	private TextView tv_refresh_tip;
	private ProgressBar pb_refresh;
	/**
	 * Used to hide the header with a negative top padding and as the threshold for switching to
	 * RELESE.
	 */
	private int headerHeight;// 顶部布局的高度
	private int firstVisibleItem;// 当前第一个可见的item的位置
	private int lastVisibleItem;// 最后一个可见的item的位置
	private int totalItemCount;// item总数
	private boolean isRemark;// 在列表最顶端按下
	private int startY;// 按下时的Y值

	/**
	 * Starts at 0, so the list begins in NONE.
	 */
	private int state;// 当前的状态
	final int NONE = 0;// 正常状态
	final int PULL = 1;// 下拉状态
	final int RELESE = 2;// 松开可以刷新
	final int REFLASHING = 3;// 正在刷新

	private boolean isLoading;// 正在加载
	private IReflashListener iReflashListener;// 刷新、加载的回调接口

	public RefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 添加顶部布局
	 */
	private void initView(Context context) {
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(0, padding, 0, padding);
		pb_refresh = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pb_refresh.setVisibility(View.GONE);
		layout.addView(pb_refresh);
		tv_refresh_tip = new TextView(context);
		tv_refresh_tip.setPadding(padding, 0, 0, 0);
		tv_refresh_tip.setText("下拉可以刷新");
		layout.addView(tv_refresh_tip);
		header = layout;
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured once with unspecified specs so its height is known before the header is ever
		// laid out.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// A negative top padding equal to its height pushes the header fully out of sight above
		// the first row.
		topPadding(-headerHeight);
		// 头部不是数据项，不响应点击
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	/**
	 * 设置header布局的上边距
	 */
	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding,
				header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// One past the last visible position, so it equals totalItemCount exactly when the last
		// row is on screen; the count includes the header.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部（最后一项可见）且没有在刷新、加载时，加载下一页
		if (scrollState == SCROLL_STATE_IDLE && totalItemCount == lastVisibleItem
				&& !isLoading && state == NONE) {
			// Set before onLoad is called, so another idle stop at the bottom cannot start a
			// second load until loadComplete.
			isLoading = true;
			if (iReflashListener != null) {
				iReflashListener.onLoad();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pull tracking starts only when the header position is the first one visible.
			if (firstVisibleItem == 0) {
				isRemark = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			// 触摸被父控件拿走：不刷新，收起头部
			if (state == PULL || state == RELESE) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only RELESE starts a refresh; the header then stays open at padding 0 until
			// reflashComplete.
			if (state == RELESE) {
				state = REFLASHING;
				reflashViewByState();
				if (iReflashListener != null) {
					iReflashListener.onReflash();
				}
			} else if (state == PULL) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			break;
		}
		// Always passes the event on so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 判断移动过程中的操作
	 */
	private void onMove(MotionEvent ev) {
		if (!isRemark) {
			// 先向上滑过，回到顶端后再下拉
			if (firstVisibleItem == 0 && state == NONE) {
				isRemark = true;
				startY = (int) ev.getY();
			}
			return;
		}
		int space = (int) ev.getY() - startY;
		// Half the finger distance moves the header: with a 60 px header, a 200 px drag gives
		// padding 40, which is above 30, so the state becomes RELESE.
		int topPadding = space / 2 - headerHeight;
		switch (state) {
		case NONE:
			// Only switches to PULL; the header starts moving on the next move event.
			if (space > 0) {
				state = PULL;
				reflashViewByState();
			}
			break;
		case PULL:
			topPadding(topPadding);
			if (topPadding > headerHeight / 2) {
				state = RELESE;
				reflashViewByState();
			} else if (space <= 0) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			break;
		case RELESE:
			topPadding(topPadding);
			// Falling back to half the height or less returns to PULL, so letting go there will
			// not refresh.
			if (topPadding <= headerHeight / 2) {
				state = PULL;
				reflashViewByState();
			}
			break;
		}
	}

	/**
	 * 根据当前状态，改变界面显示
	 */
	private void reflashViewByState() {
		switch (state) {
		case NONE:
			// Only hides the header; the text is reset when the next PULL begins.
			topPadding(-headerHeight);
			break;
		case PULL:
			tv_refresh_tip.setText("下拉可以刷新");
			pb_refresh.setVisibility(View.GONE);
			break;
		case RELESE:
			tv_refresh_tip.setText("松开立即刷新");
			pb_refresh.setVisibility(View.GONE);
			break;
		case REFLASHING:
			// Zero padding shows the whole header while the refresh runs.
			topPadding(0);
			tv_refresh_tip.setText("正在刷新...");
			pb_refresh.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 获取完数据，收起头部
	 */
	public void reflashComplete() {
		state = NONE;
		isRemark = false;
		reflashViewByState();
	}

	/**
	 * 加载完毕，可以再次加载
	 */
	public void loadComplete() {
		// Re-enables onScrollStateChanged to start the next load.
		isLoading = false;
	}

	public void setInterface(IReflashListener iReflashListener) {
		this.iReflashListener = iReflashListener;
	}

	/**
	 * 刷新、加载数据的回调接口
	 */
	public interface IReflashListener {
		public void onReflash();

		public void onLoad();
	}
}
