/*
 * Feeds a notice list with three kinds of notice row plus a trailing refresh row. getItemViewType
 * picks the kind from which NoticeObject fields hold the literal string "null", and getView hands
 * the row to the matching addView method, which inflates or reuses a layout with its own holder.
 * Two kinds show an image through setImageView and loadImage, backed by one BitmapDownloader
 * cache, and two show a category label whose color comes from getColor. Titles are split or cut to
 * a character budget derived from BaseActivity.Screen_Width and the text size.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.control.BaseActivity;
import com.ac57.model.entity.NoticeObject;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;
import com.ac57.model.util.cacher.BitmapDownloader.AsyncImageLoaderListener;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

	/**
	 * Must match the distinct values getItemViewType returns. ListView expects each type to lie in
	 * 0 to VIEW_TYPE - 1, which TYPE_1 to TYPE_4 (0 to 3) satisfy.
	 */
	final int VIEW_TYPE = 4;

	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	private Context mContext;
	private ArrayList<NoticeObject> data;
	private LayoutInflater mInflater;
	private BitmapDownloader downloader;

	public NoticeAdapter() {
	}

	public NoticeAdapter(Context context, ArrayList<NoticeObject> data) {
		mContext = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
		downloader = new BitmapDownloader(context);
	}

	@Override
	public int getCount() {
		// One extra row is added for the refresh footer: 5 notices give 6 rows, with position 5
		// the footer. An empty list gives no rows, not even the footer.
		return data.size() > 0 ? data.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写两个方法，就可以添加多个布局了
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// The position past the last notice is the footer, checked before data.get so that lookup
		// never goes out of range.
		if (position == data.size()) {
			return TYPE_4;
		} else {
			NoticeObject nObject = data.get(position);
			// Fields are compared with the string "null", not with null. No image means the
			// text-only layout, and an image with no category field set means the image-and-title
			// layout. An image with any category means the labeled layout.
			if (nObject.getImg().equals("null")) {
				return TYPE_1;
			} else if (nObject.getSg().equals("null")
					&& nObject.getTg().equals("null")
					&& nObject.getTp().equals("null")
					&& nObject.getZq().equals("null")
					&& nObject.getTs().equals("null")
					&& nObject.getQt().equals("null")) {
				return TYPE_2;
			} else {
				return TYPE_3;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView recycles views per type, so a convertView arriving here was built by the same
		// addView method and its tag casts to the matching holder.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_1:
			convertView = addView_01(convertView, data.get(position), parent);
			break;
		case TYPE_2:
			convertView = addView_02(convertView, data.get(position), parent);
			break;
		case TYPE_3:
			convertView = addView_03(convertView, data.get(position), parent);
			break;
		case TYPE_4:
			convertView = addView_04(convertView);
			break;
		}
		return convertView;
	}

	private View addView_01(View convertView, NoticeObject data, ViewGroup parent) {
		ViewHolder_01 vHolder_01;
		if (convertView == null) {
			vHolder_01 = new ViewHolder_01();
			// Inflating with parent and false applies the list's layout params without attaching
			// the row.
			convertView = mInflater.inflate(
					R.layout.layout_news_style_06, parent, false);
			vHolder_01.tv_style_06_context_01 = (TextView) convertView
					.findViewById(R.id.tv_style_06_context_01);
			vHolder_01.tv_style_06_context_02 = (TextView) convertView
					.findViewById(R.id.tv_style_06_context_02);
			vHolder_01.tv_style_06_id_text = (TextView) convertView
					.findViewById(R.id.tv_style_06_id_text);
			vHolder_01.tv_style_06_page_text = (TextView) convertView
					.findViewById(R.id.tv_style_06_page_text);
			vHolder_01.tv_style_06_time_text = (TextView) convertView
					.findViewById(R.id.tv_style_06_time_text);
			convertView.setTag(vHolder_01);
		} else {
			vHolder_01 = (ViewHolder_01) convertView.getTag();
		}
		if (data != null) {
			int color = Color.rgb(0, 0, 0);
			String strText = "null";
			// The first non-"null" category wins, in the fixed order sg, tg, tp, zq, ts, qt. If
			// none is set, strText keeps its "null" sentinel and the label is hidden below.
			if (!data.getSg().equals("null")) {
				color = getColor("申购");
				strText = "申购";
			} else if (!data.getTg().equals("null")) {
				color = getColor("托管");
				strText = "托管";
			} else if (!data.getTp().equals("null")) {
				color = getColor("停牌");
				strText = "停牌";
			} else if (!data.getZq().equals("null")) {
				color = getColor("中签");
				strText = "中签";
			} else if (!data.getTs().equals("null")) {
				color = getColor("特殊");
				strText = "特殊";
			} else if (!data.getQt().equals("null")) {
				color = getColor("其他");
				strText = "其他";
			}

			String name = data.getName();
			// textCount estimates characters per line as width over text size in pixels, counting
			// each character as about one text size wide. With Screen_Width 1080 and text size 40,
			// textWidth is 982 and textCount 24. A 30-character name splits 24 and 6, and a
			// 60-character name shows 24, then characters 24 to 44 plus "...".
			int textWidth = (int) (BaseActivity.Screen_Width * 0.91);
			int textCount = (int) (textWidth / vHolder_01.tv_style_06_context_01
					.getTextSize());

			if (name.length() > textCount) {
				vHolder_01.tv_style_06_context_01.setText(name.substring(0,
						textCount));
				if (name.length() > textCount * 2) {
					String text_02 = name.substring(textCount, textCount * 2
							- 3)
							+ "...";
					vHolder_01.tv_style_06_context_02.setText(text_02);
				} else {
					vHolder_01.tv_style_06_context_02.setText(name.substring(
							textCount, name.length()));
				}
			} else {
				vHolder_01.tv_style_06_context_01.setText(name);
				vHolder_01.tv_style_06_context_02.setText("");// 复用的行不留上一条的第二行
			}

			if (strText.equals("null")) {
				vHolder_01.tv_style_06_id_text.setVisibility(View.GONE);
			} else {
				vHolder_01.tv_style_06_id_text.setVisibility(View.VISIBLE);
				vHolder_01.tv_style_06_id_text.setText(strText);
				vHolder_01.tv_style_06_id_text.setBackgroundColor(color);
			}
			vHolder_01.tv_style_06_time_text.setText(Utils.formatTime(data
					.getTime()));
			vHolder_01.tv_style_06_page_text.setText(data.getView());
		}
		return convertView;
	}

	/**
	 * Text views of a style 06 row: the category label, the two title lines, the time and the
	 * getView text.
	 */
	public class ViewHolder_01 {
		public TextView tv_style_06_id_text, tv_style_06_context_01,
				tv_style_06_context_02, tv_style_06_time_text,
				tv_style_06_page_text;
	}

	private View addView_02(View convertView, NoticeObject data, ViewGroup parent) {
		ViewHolder_02 vHolder_02;
		if (convertView == null) {
			vHolder_02 = new ViewHolder_02();
			convertView = mInflater.inflate(
					R.layout.layout_news_style_02_, null);
			vHolder_02.iv_consult_news_02_img_title = (ImageView) convertView
					.findViewById(R.id.iv_consult_news_02_img_title_);
			vHolder_02.tv_consult_news_02_title_text = (TextView) convertView
					.findViewById(R.id.tv_consult_news_02_title_text_);
			vHolder_02.tv_consult_news_02_time = (TextView) convertView
					.findViewById(R.id.tv_consult_news_02_time_);
			vHolder_02.tv_consult_news_02_liulan = (TextView) convertView
					.findViewById(R.id.tv_consult_news_02_liulan_);
			convertView.setTag(vHolder_02);
			// The second call overrides the first, leaving a minimum height of 115 pixels.
			convertView.setMinimumHeight(90);
			convertView.setMinimumHeight(115);
		} else {
			vHolder_02 = (ViewHolder_02) convertView.getTag();
		}
		if (data != null) {
			String imgUrl = data.getImg();
			// Only a non-null image name gets the upload prefix. A null one reaches setImageView
			// unchanged.
			if (imgUrl != null) {
				imgUrl = "http://app.imagehost.example//upload/" + imgUrl;
			}
			setImageView(vHolder_02.iv_consult_news_02_img_title, imgUrl);
			String name = data.getName();
			// The title is capped at two lines of textCount characters less one. With textCount 16
			// the limit is 31, so a 40-character name becomes its first 28 characters plus "...",
			// 31 in all.
			int textWidth = (int) (BaseActivity.Screen_Width * 0.62);
			int textCount = (int) (textWidth / vHolder_02.tv_consult_news_02_title_text
					.getTextSize());
			if (name.length() > textCount * 2 - 1) {
				name = name.substring(0, textCount * 2 - 1 - 3) + "...";
			}
			vHolder_02.tv_consult_news_02_title_text.setText(name);
			vHolder_02.tv_consult_news_02_time
					.setText(Utils.formatTime(data.getTime()));
			vHolder_02.tv_consult_news_02_liulan.setText(data.getView());
		}
		return convertView;
	}

	public class ViewHolder_02 {
		public ImageView iv_consult_news_02_img_title;
		public TextView tv_consult_news_02_title_text,
				tv_consult_news_02_time, tv_consult_news_02_liulan;
	}

	private View addView_03(View convertView, NoticeObject data, ViewGroup parent) {
		ViewHolder_03 vHolder_03;
		if (convertView == null) {
			vHolder_03 = new ViewHolder_03();
			convertView = mInflater.inflate(
					R.layout.layout_news_style_05, null);
			vHolder_03.iv_notice_05_img_ = (ImageView) convertView
					.findViewById(R.id.iv_notice_05_img_);
			vHolder_03.tv_title_text_ = (TextView) convertView
					.findViewById(R.id.tv_title_text_);
			vHolder_03.tv_context_text_01 = (TextView) convertView
					.findViewById(R.id.tv_context_text_01_);
			vHolder_03.tv_context_text_02 = (TextView) convertView
					.findViewById(R.id.tv_context_text_02);
			vHolder_03.tv_notice_time_ = (TextView) convertView
					.findViewById(R.id.tv_notice_time_);
			vHolder_03.tv_notice_page_ = (TextView) convertView
					.findViewById(R.id.tv_notice_page_);
			convertView.setTag(vHolder_03);
			convertView.setMinimumHeight(90);
			convertView.setMinimumHeight(115);
		} else {
			vHolder_03 = (ViewHolder_03) convertView.getTag();
		}
		if (data != null) {
			String imgUrl = data.getImg();
			if (imgUrl != null) {
				imgUrl = "http://app.imagehost.example//upload/" + imgUrl;
			}
			setImageView(vHolder_03.iv_notice_05_img_, imgUrl);

			// Unlike style 06, this label is always shown. With no category set it carries empty
			// text on a black background.
			int color = Color.rgb(0, 0, 0);
			String strText = "";
			if (!data.getSg().equals("null")) {
				color = getColor("申购");
				strText = "申购";
			} else if (!data.getTg().equals("null")) {
				color = getColor("托管");
				strText = "托管";
			} else if (!data.getTp().equals("null")) {
				color = getColor("停牌");
				strText = "停牌";
			} else if (!data.getZq().equals("null")) {
				color = getColor("中签");
				strText = "中签";
			} else if (!data.getTs().equals("null")) {
				color = getColor("特殊");
				strText = "特殊";
			} else if (!data.getQt().equals("null")) {
				color = getColor("其他");
				strText = "其他";
			}
			vHolder_03.tv_title_text_.setText(strText);
			vHolder_03.tv_title_text_.setBackgroundColor(color);

			String name = data.getName();
			// Line one takes textCount - 2 characters and line two ends at textCount * 2 - 3. With
			// textCount 16, line one holds characters 0 to 13. A 20-character name puts 14 to 19
			// on line two, and a 40-character name puts 14 to 28 plus "...". A name of exactly
			// textCount characters still takes the split branch.
			int textWidth = (int) (BaseActivity.Screen_Width * 0.6);
			int textCount = (int) (textWidth / vHolder_03.tv_context_text_01
					.getTextSize());
			if (name.length() < textCount) {
				vHolder_03.tv_context_text_01.setText(name);
				vHolder_03.tv_context_text_02.setText("");// 复用的行不留上一条的第二行
			} else {
				vHolder_03.tv_context_text_01.setText(name.substring(0,
						textCount - 2));
				if (name.length() > textCount * 2 - 3) {
					vHolder_03.tv_context_text_02
							.setText(name.substring(textCount - 2, textCount
									* 2 - 3)
									+ "...");
				} else {
					vHolder_03.tv_context_text_02.setText(name.substring(
							textCount - 2, name.length()));
				}
			}

			vHolder_03.tv_notice_time_.setText(Utils.formatTime(data.getTime()));
			vHolder_03.tv_notice_page_.setText(data.getView());
		}
		return convertView;
	}

	public class ViewHolder_03 {
		private ImageView iv_notice_05_img_;
		public TextView tv_title_text_, tv_context_text_01,
				tv_context_text_02, tv_notice_time_, tv_notice_page_;
	}

	private View addView_04(View convertView) {
		// The footer is inflated fresh on every call and convertView is ignored. Its string tag
		// sets it apart from rows that carry a holder.
		convertView = mInflater.inflate(R.layout.layout_refersh_data_,
				null);
		convertView.setTag("刷新");
		return convertView;
	}

	/**
	 * Finds IdText's index in notice_select_items_02 and maps indexes 0 to 5 to the six category
	 * colors and any later index to color_default, so the labels passed in must sit in the array
	 * in that order. The loop does not stop at a match, so a repeated entry resolves to its last
	 * index. No match returns -1, which as an ARGB int is opaque white.
	 */
	private int getColor(String IdText) {
		String[] titleID = mContext.getResources().getStringArray(
				R.array.notice_select_items_02);
		int color_indext = -1;
		for (int i = 0; i < titleID.length; i++) {
			if (titleID[i].equals(IdText)) {
				switch (i) {
				case 0:
					color_indext = mContext.getResources().getColor(
							R.color.color_shenggou);
					break;
				case 1:
					color_indext = mContext.getResources().getColor(
							R.color.color_tuoguan);
					break;
				case 2:
					color_indext = mContext.getResources().getColor(
							R.color.color_tingpai);
					break;
				case 3:
					color_indext = mContext.getResources().getColor(
							R.color.color_zhognqian);
					break;
				case 4:
					color_indext = mContext.getResources().getColor(
							R.color.color_teshu);
					break;
				case 5:
					color_indext = mContext.getResources().getColor(
							R.color.color_qita);
					break;
				default:
					color_indext = mContext.getResources().getColor(
							R.color.color_default);
					break;
				}
			}
		}
		return color_indext;
	}

	/**
	 * 设置Image
	 */
	private void setImageView(final ImageView imageView, final String url) {
		imageView.setTag(url);// 行被复用时，只有标记仍是这个地址的下载结果才画上去
		Bitmap mBitmap = downloader.getBitmapCache(url);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {
			imageView.setImageResource(R.drawable.icon_stub);
			loadImage(imageView, url);
		}
	}

	/**
	 * 下栽Image
	 */
	private void loadImage(final ImageView imageView, final String url) {
		// Repeats the cache check, so it also holds when called directly rather than from
		// setImageView.
		Bitmap mBitmap = downloader.getBitmapCache(url);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {
			// Every bound view asks for its own download, also when another row already asked for
			// this URL. The stub shows while it runs.
			imageView.setImageResource(R.drawable.icon_stub);
			// Decodes at 240 by 157, a different size from the other adapter's thumbnails.
			downloader.loadImage(url, 240, 157,
					new AsyncImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap mBitmap) {
							// Draws only while the view is still tagged with this URL, so a row
							// rebound to another notice ignores the late bitmap. A null bitmap
							// leaves the stub showing.
							if (imageView != null && mBitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(mBitmap);
							}
						}
					});
		}
	}

	/**
	 * 取消加载图片
	 * 
	 */
	public void cancelTasks() {
		// Stops pending loads on the downloader shared by every image row of this adapter.
		downloader.cancelTasks();
	}
}
