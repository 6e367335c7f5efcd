/*
 * Builds a news list by inflating one view per NewsTitleInfo and appending each directly to a
 * given LinearLayout, all during construction and with no recycling. An item whose image field is
 * the text "null" uses the style 01 layout with three thumbnails; every other item uses style 02
 * with one title image. Both styles cut titles to a character count estimated from the screen
 * width and text size, mark promoted items, and load images from the BitmapDownloader cache or by
 * async download. Each item view gets the shared ConsultItemClick_01 listener and its list index
 * as its view id. The list lives in a static field, so every instance shares it.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.control.BaseActivity;
import com.ac57.control.click_listen.ConsultItemClick_01;
import com.ac57.model.entity.NewsTitleInfo;
import com.ac57.model.util.DensityUtil;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;

import java.util.ArrayList;

public class ConsultAdapter {

	private Context mContext;
	private String viewString = "";
	private LinearLayout consult_add_sub_view;// 主LinearLayout
	/**
	 * Static, so every ConsultAdapter reads and replaces the same list.
	 */
	public static ArrayList<NewsTitleInfo> data;

	/**
	 * These view fields only ever hold the most recently built item's views, because each findView
	 * call reassigns them.
	 */
	private ImageView iv_consult_news_02_img_title;// 图片
	private ImageView iv_consult_news_02_liulan;// 浏览图标
	private TextView tv_consult_news_02_title_text;// 标题
	private TextView tv_consult_news_02_time;// 时间显示
	private TextView tv_consult_news_02_liulan;// 浏览次数显示

	private TextView tv_consult_news_01_title;
	private TextView tv_consult_news_01_time;
	private TextView tv_consult_news_01_page;
	private TextView tv_news_style_01_tuiguang;// 推广标示
	private ImageView iv_consult_news_01_img_01;
	private ImageView iv_consult_news_01_img_02;
	private ImageView iv_consult_news_01_img_03;
	private View ll_news_style_01_tuiguang_ed;// 推广标示

	private TextView tv_news_style_02_tuiguang;

	/**
	 * One listener instance is attached to every item view.
	 */
	private ConsultItemClick_01 consultItemClick_01;

	private BitmapDownloader downloader;

	public ConsultAdapter(){
	}

	public ConsultAdapter(Context mContext, LinearLayout consult_add_sub_view,
			ArrayList<NewsTitleInfo> data) {
		super();
		this.mContext = mContext;
		this.consult_add_sub_view = consult_add_sub_view;
		this.data = data;
		consultItemClick_01 = new ConsultItemClick_01(mContext);
		downloader = new BitmapDownloader(mContext);
		// The views are built here, so the layout and the data must be assigned before this call.
		addItemView();
	}

	public ArrayList<NewsTitleInfo> getData() {
		return data;
	}

	/**
	 * Replaces only the list reference; views already added to the layout are not rebuilt or
	 * removed.
	 */
	public void setData(ArrayList<NewsTitleInfo> data) {
		this.data = data;
	}

	/**
	 * 加载子项
	 */
	private void addItemView() {

		if (data != null) {
			int cont = data.size();

			for (int i = 0; i < cont; i++) {
				NewsTitleInfo info = data.get(i);
				// The literal text "null" selects style 01; a null returned by getImg would throw
				// here.
				if (info.getImg().equals("null")) {
					// 第一种样式
					findView_01(info, i);
				} else {
					// 第二种样式
					findView_02(info, i);
				}
			}
		}

	}

	/**
	 * 加载Style_01的子项
	 */
	private void findView_01(NewsTitleInfo tag, int id) {
		View layout_view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_news_style_01, null);
		tv_consult_news_01_title = (TextView) layout_view
				.findViewById(R.id.tv_consult_news_01_title);
		String name = tag.getName();
		// Estimates characters per line as 92% of the screen width divided by the text size in
		// pixels. For example, a 1080 px screen and size 40 give 993 / 40 = 24, so longer titles
		// are cut to 21 characters plus "...".
		int textWidth = (int) (BaseActivity.Screen_Width * 0.92);
		int textCount = (int) (textWidth / tv_consult_news_01_title
				.getTextSize());
		if (name.length() > textCount) {
			name = name.substring(0, textCount - 3) + "...";
		}
		tv_consult_news_01_title.setText(name);
		tv_consult_news_01_time = (TextView) layout_view
				.findViewById(R.id.tv_consult_news_01_time);
		tv_consult_news_01_time
				.setText(Utils.formatTime(tag.getTime()));
		tv_consult_news_01_page = (TextView) layout_view
				.findViewById(R.id.tv_consult_news_01_page);
		// Concatenating with "" shows the view count as text.
		tv_consult_news_01_page.setText(tag.getView() + "");

		iv_consult_news_01_img_01 = (ImageView) layout_view
				.findViewById(R.id.iv_consult_news_01_img_01);
		setImageView(iv_consult_news_01_img_01, "http://app.newsapp.example//upload/"
				+ tag.getImg_01());

		iv_consult_news_01_img_02 = (ImageView) layout_view
				.findViewById(R.id.iv_consult_news_01_img_02);
		setImageView(iv_consult_news_01_img_02, "http://app.newsapp.example//upload/"
				+ tag.getImg_02());

		iv_consult_news_01_img_03 = (ImageView) layout_view
				.findViewById(R.id.iv_consult_news_01_img_03);
		setImageView(iv_consult_news_01_img_03, "http://app.newsapp.example//upload/"
				+ tag.getImg_03());

		tv_news_style_01_tuiguang = (TextView) layout_view
				.findViewById(R.id.tv_news_style_01_tuiguang);
		ll_news_style_01_tuiguang_ed = layout_view
				.findViewById(R.id.ll_news_style_01_tuiguang_ed);

		// 推广广告标示View
		if (tag.getAd().equals("0")) {

			ll_news_style_01_tuiguang_ed.setVisibility(View.VISIBLE);
			tv_news_style_01_tuiguang.setVisibility(View.GONE);

		} else {

			ll_news_style_01_tuiguang_ed.setVisibility(View.GONE);
			tv_news_style_01_tuiguang.setVisibility(View.VISIBLE);

		}
		layout_view.setOnClickListener(consultItemClick_01);
		// The shared click listener receives this view, whose id is the item's index in data and
		// whose tag is its count TextView.
		layout_view.setTag(tv_consult_news_01_page);
		layout_view.setId(id);

		consult_add_sub_view.addView(layout_view);
	}

	/**
	 * 加载Style_02的子项
	 */
	private void findView_02(NewsTitleInfo tag, int id) {
		View layout_view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_news_style_02, null);

		// The row height is fixed: 75 dp when there is no title image and 90 dp when there is one.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_consult_news_02_img_title = (ImageView) layout_view
				.findViewById(R.id.iv_consult_news_02_img_title);
		if (tag.getImg().equals("") || tag.getImg().equals(null)) {
			iv_consult_news_02_img_title.setVisibility(View.GONE);
			params.height = DensityUtil.dip2px(mContext, 75);
		} else {
			String imgUrl = "http://app.newsapp.example//upload/" + tag.getImg();
			setImageView(iv_consult_news_02_img_title, imgUrl);
			params.height = DensityUtil.dip2px(mContext, 90);
		}
		tv_consult_news_02_title_text = (TextView) layout_view
				.findViewById(R.id.tv_consult_news_02_title_text);
		String name = tag.getName();
		// Allows two lines at 67% of the screen width. For example, a 1080 px screen and size 40
		// give 723 / 40 = 18 per line, so titles over 36 characters are cut to 36 plus "...".
		int textWidth = (int) (BaseActivity.Screen_Width * 0.67);
		int textCount = (int) (textWidth / tv_consult_news_02_title_text
				.getTextSize());
		if (name.length() > textCount * 2) {
			name = name.substring(0, textCount * 2) + "...";
		}
		tv_consult_news_02_title_text.setText(name);

		tv_consult_news_02_time = (TextView) layout_view
				.findViewById(R.id.tv_consult_news_02_time);
		tv_consult_news_02_time
				.setText(Utils.formatTime(tag.getTime()));

		tv_consult_news_02_liulan = (TextView) layout_view
				.findViewById(R.id.tv_consult_news_02_liulan);
		tv_consult_news_02_liulan.setText(tag.getView());

		tv_news_style_02_tuiguang = (TextView) layout_view
				.findViewById(R.id.tv_news_style_02_tuiguang);
		iv_consult_news_02_liulan = (ImageView) layout_view
				.findViewById(R.id.iv_consult_news_02_liulan);

		// "0" shows the view count and its icon and hides the promotion label. "1" and "2" do the
		// reverse. Any other value leaves the layout's default visibility.
		if (tag.getAd().equals("0")) {

			tv_news_style_02_tuiguang.setVisibility(View.GONE);

			tv_consult_news_02_liulan.setVisibility(View.VISIBLE);
			iv_consult_news_02_liulan.setVisibility(View.VISIBLE);

		} else if (tag.getAd().equals("1")) {

			tv_news_style_02_tuiguang.setVisibility(View.VISIBLE);

			tv_consult_news_02_liulan.setVisibility(View.GONE);
			iv_consult_news_02_liulan.setVisibility(View.GONE);

		} else if (tag.getAd().equals("2")) {

			tv_news_style_02_tuiguang.setVisibility(View.VISIBLE);

			tv_consult_news_02_liulan.setVisibility(View.GONE);
			iv_consult_news_02_liulan.setVisibility(View.GONE);

		}

		layout_view.setLayoutParams(params);
		layout_view.setOnClickListener(consultItemClick_01);
		// Unlike style 01, the tag here is the view-count TextView from the style 02 layout.
		layout_view.setTag(tv_consult_news_02_liulan);
		layout_view.setId(id);

		consult_add_sub_view.addView(layout_view);

	}

	/**
	 * Same cache-then-download flow as the comment list, but with no URL tag on the view, since
	 * these views are never reused.
	 */
	private void setImageView(ImageView imageView, String url) {
		Bitmap mBitmap = downloader.getBitmapCache(url);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {
			imageView.setImageResource(R.drawable.icon_stub);
			loadImage(imageView, url);
		}
	}

	/**
	 * 下载图片
	 */
	private void loadImage(final ImageView imageView, String url) {

		Log.d("图片下载路径", url);

		Bitmap mBitmap = downloader.getBitmapCache(url);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else if (!downloader.getTaskCollection().contains(url)) {
			imageView.setImageResource(R.drawable.icon_stub);
			// Requests the image at 200 by 200 and draws the result unscaled.
			downloader.loadImage(url, 200, 200, new BitmapDownloader.AsyncImageLoaderListener() {
				@Override
				public void onImageLoader(Bitmap mBitmap) {
					if (imageView != null && mBitmap != null) {
						imageView.setImageBitmap(mBitmap);
					}
				}
			});
		}
	}

	/**
	 * 取消异步图片下载任务
	 */
	public void cancelTasks() {
		downloader.cancelTasks();
	}

}
