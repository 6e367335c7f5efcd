/*
 * Binds a list of topic categories, each a string map, to rows showing a cover image, a title and
 * a recommended marker. getView recycles rows through a ViewHolder, sets the marker and arrow icon
 * from the "tj" entry and the title from "name", then loads the cover whose URL is the upload base
 * address plus "img". setImageView and loadImage share one BitmapDownloader: a cached bitmap is
 * shown directly, and otherwise a placeholder stays until the download callback paints the image,
 * which it does only while the view's tag still equals that URL.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.util.cacher.BitmapDownloader;

import java.util.HashMap;
import java.util.List;

/***
 * 话题分离待显示数据适配器
 * 
 * 
 */
public class InteractItemAdapter extends BaseAdapter {

	private Context mContext;

	private List<HashMap<String, String>> data;// 单个页面的数据集合

	private LayoutInflater inflater;// 视图加载器

	private BitmapDownloader downloader;

	/**
	 * Leaves all fields null; getCount then reports 0.
	 */
	public InteractItemAdapter() {
		super();
	}

	public InteractItemAdapter(Context mContext,
			List<HashMap<String, String>> data) {
		super();
		this.mContext = mContext;
		this.data = data;
		this.inflater = LayoutInflater.from(mContext);
		downloader = new BitmapDownloader(mContext);

	}

	public int getCount() {
		// No extra rows here: the count is the list size, or 0 for a null list.
		return data != null ? data.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vHolder = null;

		// The item is read before the view is built so that a freshly inflated view can get its
		// first tag.
		HashMap<String, String> item = data.get(position);

		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_interact_style_01,
					null);

			vHolder.iv_fire = (ImageView) convertView.findViewById(R.id.iv_fire);

			vHolder.iv_goto_next = (ImageView) convertView
					.findViewById(R.id.iv_goto_next);

			vHolder.iv_interact_ = (ImageView) convertView
					.findViewById(R.id.iv_interact_);

			// This tag is overwritten on every bind below; it only gives a new view a URL before
			// its first bind.
			vHolder.iv_interact_.setTag("http://app.sample.example//upload/" + item.get("img"));

			vHolder.tv_intercat_ = (TextView) convertView
					.findViewById(R.id.tv_intercat_);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		if (item != null) {
			// A "tj" holding anything other than the literal text "null" marks a recommended
			// topic, which shows the fire icon and uses interact_next. Otherwise the fire icon is
			// hidden and interact_next_02 is used. Both branches set both views, so recycled rows
			// never keep the other state.
			if (!item.get("tj").equals("null")) {
				vHolder.iv_fire.setVisibility(View.VISIBLE);
				vHolder.iv_goto_next
						.setImageResource(R.drawable.interact_next);

			} else {
				vHolder.iv_fire.setVisibility(View.GONE);
				vHolder.iv_goto_next
						.setImageResource(R.drawable.interact_next_02);
			}

			vHolder.tv_intercat_.setText(item.get("name"));

			// 复用的视图也要更新标记，否则异步加载的图片不会显示
			vHolder.iv_interact_.setTag("http://app.sample.example//upload/" + item.get("img"));

			setImageView(vHolder.iv_interact_, "http://app.sample.example//upload/"
					+ item.get("img"));

		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_fire;// 推荐图标

		private ImageView iv_goto_next;// 去话题icon

		private ImageView iv_interact_;// 话题封面

		private TextView tv_intercat_;// 话题标题

	}

	// 设置封面图片
	private void setImageView(ImageView imageView, String url) {
		// The placeholder goes in first so that a recycled view does not show the previous row's
		// cover while the lookup runs.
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
		// cache miss starts its own load, and the callback fills the view only while the tag matches.
		Bitmap mBitmap = downloader.getBitmapCache(url);

		if (mBitmap != null) {

			imageView.setImageBitmap(mBitmap);

		} else if (downloader.getTaskCollection().contains(url)) {

		} else {

			imageView.setImageResource(R.drawable.look_tape_icon_stub);

			downloader.loadImage(url, 70, 70,
					new BitmapDownloader.AsyncImageLoaderListener() {

						public void onImageLoader(Bitmap mBitmap) {
							// The tag is reset by getView on each bind before loading, so a view
							// since rebound to another cover drops this late bitmap.
							if ((imageView != null && mBitmap != null) && (imageView.getTag().equals(url))) {
								imageView.setImageBitmap(mBitmap);
							}

						}
					});

		}

	}
	
	public void cancelTasks() {
		downloader.cancelTasks();
	}

}
