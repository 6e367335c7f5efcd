/*
 * Binds a list of discussion topics to list rows and appends one more row after them: a refresh
 * row with its own layout. getView chooses the row kind by position: each index below the list
 * size gets a recycled, holder-based topic row, and the index equal to the size gets the refresh
 * layout. Topic rows load a head image through the adapter's BitmapDownloader. setImageView tags
 * the view with the URL, then either shows a cached bitmap cut to a circle or shows a placeholder
 * and hands over to loadImage, whose callback paints only while the tag still equals that URL.
 * mInflater and downloader are built from the context, so the two-argument constructor or
 * setContext must run before getView.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.entity.InteractDiscussItem;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;

import java.util.List;

/***
 * 话题首页AsapterView 数据适配器
 * 
 * 
 */
public class InteractContextItemAdapter extends BaseAdapter {

	private Context mContext;

	private List<InteractDiscussItem> data;// 单个页面的数据集合

	private LayoutInflater mInflater;// 视图加载器

	/**
	 * One downloader serves every row of this adapter; setContext replaces it.
	 */
	private BitmapDownloader downloader;

	/**
	 * Two row kinds give the list separate recycle pools, so a topic row is never handed a refresh
	 * view as convertView, and its tag is always a ViewHolder.
	 */
	final int VIEW_TYPE = 2;

	final int TYPE_1 = 0x0000;

	final int TYPE_2 = 0x0001;

	/**
	 * Leaves context, data, inflater and downloader unset; getCount returns 0 until setData is
	 * called, and setContext is needed before any row is built.
	 */
	public InteractContextItemAdapter() {
		super();
	}

	public InteractContextItemAdapter(Context mContext,
			List<InteractDiscussItem> data) {
		super();
		this.mContext = mContext;
		this.data = data;
		this.mInflater = LayoutInflater.from(mContext);
		downloader = new BitmapDownloader(mContext);
	}

	/**
	 * Replaces the inflater and the downloader together, since both are built from the context.
	 */
	public void setContext(Context mContext) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		downloader = new BitmapDownloader(mContext);
	}

	/**
	 * Swaps the list reference only; the caller must still call notifyDataSetChanged for the list
	 * to redraw.
	 */
	public void setData(List<InteractDiscussItem> data) {
		this.data = data;

	}

	public int getCount() {
		// One extra row for the trailing refresh item: 5 topics give a count of 6. A null list
		// gives 0, so not even the refresh row is shown.
		return data != null ? data.size() + 1 : 0;
	}

	/**
	 * Returns the boxed position, not the topic, so getItemAtPosition yields an Integer.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	public int getItemViewType(int position) {
		// The index one past the last topic is the refresh row: with 5 topics, positions 0 to 4
		// are TYPE_1 and position 5 is TYPE_2. data is non-null here because getCount reports 0
		// for a null list.
		return (position == data.size()) ? TYPE_2 : TYPE_1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_1:
			convertView = addView_01(convertView, data.get(position), parent);
			break;
		case TYPE_2:
			convertView = addView_04(convertView);
			break;
		}

		return convertView;
	}

	private View addView_04(View convertView) {

		// A new refresh view is inflated on every call, so the passed convertView is not reused.
		convertView = mInflater.inflate(R.layout.layout_refersh_data_, null);

		convertView.setTag("刷新");

		return convertView;
	}

	private View addView_01(View convertView, InteractDiscussItem info,
			ViewGroup parent) {

		ViewHolder vHolder = null;

		// Only a new view is inflated and has its children looked up; a recycled one carries the
		// ViewHolder stored in its tag below.
		if (convertView == null) {

			vHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_interact_style_02,
					null);
			vHolder.iv_interact_style_handle = (ImageView) convertView
					.findViewById(R.id.iv_interact_style_handle);

			vHolder.tv_author = (TextView) convertView
					.findViewById(R.id.tv_author);

			vHolder.iv_is_zhanjia = (ImageView) convertView
					.findViewById(R.id.iv_is_zhanjia);

			vHolder.tv_bowser_count = (TextView) convertView
					.findViewById(R.id.tv_bowser_count);

			vHolder.tv_begin_time = (TextView) convertView
					.findViewById(R.id.tv_begin_time);

			vHolder.tv_title_context = (TextView) convertView
					.findViewById(R.id.tv_title_context);

			convertView.setTag(vHolder);

		} else {

			vHolder = (ViewHolder) convertView.getTag();

		}

		if (info != null) {

			// v equal to "1" shows the badge, and any other value hides it; setting both states
			// clears a badge left behind by a recycled row.
			if (info.getV().equals("1")) {
				vHolder.iv_is_zhanjia.setVisibility(View.VISIBLE);
			} else {
				vHolder.iv_is_zhanjia.setVisibility(View.GONE);
			}
			// The literal text "null" stands for no image, so the default head is shown instead of
			// a download.
			if (info.getImg().equals("null")) {

				vHolder.iv_interact_style_handle
						.setImageResource(R.drawable.defaut_head_img);
				vHolder.iv_interact_style_handle.setTag(null);// 不再等候复用前那一行的头像

			} else if (info.getImg().indexOf("http:") == -1) {

				// An image value that does not contain "http:" is treated as a path and prefixed
				// with the upload base address; one that contains it is used unchanged.
				setImageView(vHolder.iv_interact_style_handle,
						"http://app.sample.example//upload/" + info.getImg());

			} else {
				setImageView(vHolder.iv_interact_style_handle, info.getImg());
			}
			vHolder.tv_author.setText("发起人：" + info.getCome());

			vHolder.tv_bowser_count.setText(info.getNum());

			vHolder.tv_begin_time.setText(Utils.formatTime(info.getTime()));

			vHolder.tv_title_context.setText(info.getName());

		}

		return convertView;

	}

	private static class ViewHolder {
		private ImageView iv_interact_style_handle;// 头像

		private TextView tv_author;// 作者

		private ImageView iv_is_zhanjia;// 战甲

		private TextView tv_bowser_count;// 浏览人数

		private TextView tv_begin_time;// 开始时间

		private TextView tv_title_context;// 话题标题
	}

	/**
	 * The tag is set before the cache lookup. A hit is cut to a circle and shown at once; a miss
	 * shows the sns_icon placeholder and passes on to loadImage.
	 */
	private void setImageView(ImageView imageView, String url) {
		imageView.setTag(url);// 行被复用时，只有标记仍是这个地址的下载结果才画上去
		Bitmap mBitmap = downloader.getBitmapCache(url);

		if (mBitmap != null) {
			imageView.setImageBitmap(toRoundBitmap(mBitmap));

		} else {
			imageView.setImageResource(R.drawable.sns_icon);
			loadImage(imageView, url);
		}
	}

	private void loadImage(final ImageView imageView, final String url) {

		// The cache is checked again. Otherwise this view asks for its own download, also when
		// another row already asked for this URL.
		Bitmap mBitmap = downloader.getBitmapCache(url);

		if (mBitmap != null) {

			imageView.setImageBitmap(toRoundBitmap(mBitmap));

		} else {

			imageView.setImageResource(R.drawable.sns_icon);

			downloader.loadImage(url, 250, 250,
					new BitmapDownloader.AsyncImageLoaderListener() {

						public void onImageLoader(Bitmap mBitmap) {
							// The late bitmap is painted only if the view still carries this URL
							// as its tag, so a row rebound to another topic, or to "null" (tag
							// null), ignores it.
							if (imageView != null && mBitmap != null && url.equals(imageView.getTag())) {
								imageView
										.setImageBitmap(toRoundBitmap(mBitmap));
							}

						}
					});

		}

	}

	public void cancelTasks() {
		downloader.cancelTasks();
	}

	// 转换图片成圆形
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Cuts a square from the bitmap and masks it to a circle. Portrait or square input keeps
		// the top square: 200x300 gives src (0,0,200,200). Landscape input keeps the horizontally
		// centred square: 300x200 gives clip 50, src (50,0,250,200) and dst (0,0,200,200).
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// width / 2 is integer division before widening to float, so a 101-wide image gets a
			// radius of 50.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		// Both sides are now the shorter edge, so the output is square.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		// Clears the canvas to transparent so pixels outside the circle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		// A rounded rectangle whose corner radius is half its side is a circle; drawn opaque, it
		// becomes the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the destination is already opaque, so the bitmap
		// drawn next shows only inside the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

}
