/*
 * Shows a list of news items as swipeable full-size images, with a translucent caption bar at the
 * bottom that follows the selected page. A handler runnable moves to the next page every 4
 * seconds, wrapping from the last page to the first, and posts itself again only while there are
 * at least two items. Touching pauses the cycle until the finger lifts, and detaching stops it.
 * Loading images and handling clicks are left to the listener passed in with the data.
 */
package com.ac57.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.entity.NewsTitleInfo;

import java.util.ArrayList;

/**
 * 自动轮播的广告图：每隔几秒翻到下一张，底部显示当前一条的标题，点击图片回调 onImageClick。
 */
public class ImageCycleView extends FrameLayout {

	private static final int CYCLE_DELAY = 4000;// 轮播间隔

	private Context mContext;
	private CanotSlidingViewpager mAdvPager;
	private TextView mTitleText;
	private ArrayList<NewsTitleInfo> mInfoList;
	/**
	 * May be null; then pages show only the placeholder and clicks do nothing.
	 */
	private ImageCycleViewListener mImageCycleViewListener;
	private Handler mHandler = new Handler();

	private final Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mInfoList != null && mInfoList.size() > 1) {
				// Modulo wraps the index: with 3 items, page 2 moves back to page 0, animated.
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % mInfoList.size(), true);
				// The task schedules itself again, so one start keeps it running; with 0 or 1 item
				// it stops after its first run.
				mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAdvPager = new CanotSlidingViewpager(context);
		// Keeps the caption in step with both manual swipes and automatic turns.
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		addView(mAdvPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		mTitleText = new TextView(context);
		mTitleText.setTextColor(Color.WHITE);
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Semi-transparent black behind the white caption text.
		mTitleText.setBackgroundColor(0x88000000);
		mTitleText.setSingleLine(true);
		mTitleText.setPadding(padding, padding / 2, padding, padding / 2);
		addView(mTitleText, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * 触摸时暂停轮播，松开后继续
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any child sees the event, so a press anywhere, even on an image, pauses the
		// cycle; super still passes the event on to children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			pushImageCycle();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			startImageCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 装入轮播的数据并开始轮播
	 *
	 * @param infoList 轮播的新闻
	 * @param imageCycleViewListener 加载图片和点击图片的回调
	 */
	public void setImageResources(ArrayList<NewsTitleInfo> infoList,
			ImageCycleViewListener imageCycleViewListener) {
		mInfoList = infoList;
		mImageCycleViewListener = imageCycleViewListener;
		// A new adapter on each call rebuilds the pages from the new list.
		mAdvPager.setAdapter(new ImageCycleAdapter());
		// Sets the first caption right away; with a null or empty list, showTitle leaves the old
		// caption in place.
		showTitle(0);
		startImageCycle();
	}

	/**
	 * 开始轮播
	 */
	public void startImageCycle() {
		// Removing first keeps at most one pending task, so repeated starts do not speed up the
		// cycle.
		mHandler.removeCallbacks(mImageTimerTask);
		mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
	}

	/**
	 * 暂停轮播
	 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		pushImageCycle();
	}

	private void showTitle(int position) {
		// An out-of-range position leaves the previous caption showing.
		if (mInfoList != null && position < mInfoList.size()) {
			mTitleText.setText(mInfoList.get(position).getName());
		}
	}

	/**
	 * 三图新闻的 img 是 "null"，用第一张图
	 */
	private String getImageUrl(NewsTitleInfo info) {
		// getImg must not return null here, or the equals call throws. The chosen name is appended
		// to a fixed upload path prefix.
		String img = info.getImg().equals("null") ? info.getImg_01() : info.getImg();
		return "http://app.example//upload/" + img;
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mInfoList != null ? mInfoList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final NewsTitleInfo info = mInfoList.get(position);
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The placeholder shows until the listener's displayImage loads the real picture into
			// this view.
			imageView.setImageResource(R.drawable.icon_stub);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						// Passes the item and position captured when the page was built, plus the
						// clicked view.
						mImageCycleViewListener.onImageClick(info, position, v);
					}
				}
			});
			container.addView(imageView);
			if (mImageCycleViewListener != null) {
				mImageCycleViewListener.displayImage(getImageUrl(info), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages that leave the pager's window are removed here and rebuilt by instantiateItem
			// when they are needed again.
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播控件的回调
	 */
	public static interface ImageCycleViewListener {
		/**
		 * 加载图片
		 */
		public void displayImage(String imageURL, ImageView imageView);

		/**
		 * 点击图片
		 */
		public void onImageClick(NewsTitleInfo info, int position, View imageView);
	}
}
