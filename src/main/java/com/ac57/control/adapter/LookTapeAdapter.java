/*
 * Binds a map of list entries, keyed by row position, to rows showing a cover icon, a name, a
 * recommended or new badge, the current cost and rate, total amount, limit and start. getView
 * looks up each row by its position, recycles its views through a ViewHolder, colours cost and
 * rate by the sign of the rate, and stores the entry's id as the row view's id. The cover goes
 * through setImageView and loadImage using one BitmapDownloader: a cached bitmap is shown at once,
 * and otherwise a placeholder stays until a download callback whose URL still matches the view's
 * tag.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.entity.LookTapeStyle_01;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;

import java.util.HashMap;

/***
 * 
 * 一览表页面的adapter
 * 
 */
public class LookTapeAdapter extends BaseAdapter {

	/**
	 * Keys are row positions, and getCount uses the map size, so the keys are expected to run from
	 * 0 to size-1 without gaps.
	 */
	private HashMap<Integer, LookTapeStyle_01> mData;

	private Context mContext;

	private LayoutInflater mInflater;

	private BitmapDownloader downloader;

	public boolean areAllItemsEnabled() {

		return super.areAllItemsEnabled();
	}

	/**
	 * Leaves all fields null; getCount then reports 0.
	 */
	public LookTapeAdapter() {
	}

	public LookTapeAdapter(HashMap<Integer, LookTapeStyle_01> mData,
			Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		downloader = new BitmapDownloader(mContext);

	}

	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// The lookup uses the boxed position as the map key, not the order of insertion.
		LookTapeStyle_01 lStyle_01 = mData.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.layout_lootape_item_style_01, null);

			viewHolder.iv_looktape_01 = (ImageView) convertView
					.findViewById(R.id.iv_looktape_);

			// This tag is overwritten on every bind below; it only gives a freshly inflated view
			// its first URL.
			viewHolder.iv_looktape_01.setTag("http://app.sample.example//upload/" +  lStyle_01.getImg());

			viewHolder.iv_looktape_next = (ImageView) convertView
					.findViewById(R.id.iv_looktape_next);

			viewHolder.tv_currentCost = (TextView) convertView
					.findViewById(R.id.tv_currentCost);

			viewHolder.tv_currentRate = (TextView) convertView
					.findViewById(R.id.tv_currentRate);

			viewHolder.tv_looktape_start = (TextView) convertView
					.findViewById(R.id.tv_looktape_start);

			viewHolder.tv_recommendContext = (TextView) convertView
					.findViewById(R.id.tv_recommendContext);

			viewHolder.tv_totalAmount = (TextView) convertView
					.findViewById(R.id.tv_totalAmount);

			viewHolder.tv_totalLimit = (TextView) convertView
					.findViewById(R.id.tv_totalLimit);

			viewHolder.tv_wen_name = (TextView) convertView
					.findViewById(R.id.tv_wen_name);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (lStyle_01 != null) {

			// 复用的视图也要更新标记，否则异步加载的图片不会显示
			viewHolder.iv_looktape_01.setTag("http://app.sample.example//upload/" +  lStyle_01.getImg());

			setImageView(viewHolder.iv_looktape_01, "http://app.sample.example//upload/" +  lStyle_01.getImg());

			viewHolder.tv_wen_name.setText(lStyle_01.getName());

			if (lStyle_01.isRecommend()) {
				viewHolder.tv_recommendContext.setVisibility(View.VISIBLE);
				// The badge is recoloured and retexted only when its text is exactly "推荐". Any
				// other text gets the layout's look back, also on a recycled row.
				if ((lStyle_01.getRecommendContext()).equals("推荐")) {
					viewHolder.tv_recommendContext
							.setBackgroundColor(mContext.getResources()
									.getColor(R.color.color_shenggou));
					viewHolder.tv_recommendContext.setText("推荐");

				} else {
					// Any other recommend text is replaced by "最新" on the color_tuoguan
					// background.
					viewHolder.tv_recommendContext
							.setBackgroundColor(mContext.getResources()
									.getColor(R.color.color_tuoguan));
					viewHolder.tv_recommendContext.setText("最新");
				}

			} else {
				// A non-recommended entry hides the badge, including one left visible by a
				// recycled row.
				viewHolder.tv_recommendContext.setVisibility(View.GONE);
			}

			// A rate with no "-" anywhere colours both cost and rate color_shenggou, while "-1.5%"
			// contains "-" and turns both color_qita. Both texts are recoloured on every bind, so
			// recycled rows never keep the old colour.
			if (lStyle_01.getCurrentRate().indexOf("-") == -1) {
				viewHolder.tv_currentCost.setTextColor(mContext.getResources()
						.getColor(R.color.color_shenggou));
				viewHolder.tv_currentRate.setTextColor(mContext.getResources()
						.getColor(R.color.color_shenggou));
			} else {
				viewHolder.tv_currentCost.setTextColor(mContext.getResources()
						.getColor(R.color.color_qita));
				viewHolder.tv_currentRate.setTextColor(mContext.getResources()
						.getColor(R.color.color_qita));
			}
			viewHolder.tv_currentCost.setText(lStyle_01.getCurrentCost());
			viewHolder.tv_currentRate.setText(lStyle_01.getCurrentRate());

			viewHolder.tv_totalAmount.setText(Utils.formatStr(lStyle_01.getTotalAmount()));

			viewHolder.tv_totalLimit.setText(Utils.formatStr(lStyle_01.getTotalLimit()));

			viewHolder.tv_looktape_start.setText(lStyle_01.getStart());

			// The row view's id becomes the entry's id, so whoever holds the row view can read the
			// entry's id back with getId.
			convertView.setId(lStyle_01.getId());
		}

		return convertView;
	}

	private static class ViewHolder {

		ImageView iv_looktape_01;// icon

		ImageView iv_looktape_next;// 去到下一级页面的图标

		TextView tv_wen_name;// 文化标题

		TextView tv_recommendContext;// 推荐/最新

		TextView tv_currentCost;// 当前价格

		TextView tv_currentRate;// 当前盈亏点

		TextView tv_totalAmount;// 总额

		TextView tv_totalLimit;// 上限

		TextView tv_looktape_start;// 开始
	}

	// 设置封面图片
	private void setImageView(ImageView imageView, String url) {
		// The placeholder goes in first so that a recycled view does not show the previous row's
		// cover during the lookup.
		imageView.setImageResource(R.drawable.look_tape_icon_stub);

		Bitmap mBitmap = downloader.getBitmapCache(url);

		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);

		} else {
			imageView.setImageResource(R.drawable.look_tape_icon_stub);
			loadImage(imageView, url);
		}
	}

	private void loadImage(final ImageView imageView, final String url) {

		// contains(url) tests the task table's values, not its URL keys, so it is never true: every
		// cache miss starts its own load, and the callback decides whether this view gets the image.
		Bitmap mBitmap = downloader.getBitmapCache(url);

		if (mBitmap != null) {

			imageView.setImageBitmap(mBitmap);

		} else if (downloader.getTaskCollection().contains(url)) {

		} else {

			imageView.setImageResource(R.drawable.look_tape_icon_stub);

			downloader.loadImage(url, 70, 70,
					new BitmapDownloader.AsyncImageLoaderListener() {

						public void onImageLoader(Bitmap mBitmap) {
							if ((imageView != null && mBitmap != null)) {
								// Both values are logged before the comparison below decides
								// whether this view still wants the bitmap.
								Log.d("ImageView Tag", imageView.getTag().toString());
								
								Log.d("ImageView url", url);
								
								// The comparison goes through toString; a view since rebound to
								// another cover has a different tag and keeps its own image.
								if (imageView.getTag().toString().equals(url)) {
									imageView.setImageBitmap(mBitmap);

								}
								
								
							}

						}
					});

		}

	}
	
	public void cancelTasks() {
		downloader.cancelTasks();
	}

}
