/*
 * Binds a list of CommentItem records to recycled row views, keeping each row's child views in a
 * ViewHolder stored as the row's tag. For each row, getView fills in the avatar, the names, the
 * text and the formatted time. The avatar comes from the BitmapDownloader memory cache when it is
 * there; otherwise a stub is shown and an asynchronous download starts. The image view's tag holds
 * the URL the row currently wants, so a late result for a recycled row is dropped. The owner calls
 * cancelTasks to stop pending downloads.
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
import com.ac57.model.entity.CommentItem;
import com.ac57.model.util.BitmapUtil;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;

import java.util.List;

public class CommentItemAdapter extends BaseAdapter{

	private Context mContext;
	private List<CommentItem> data;
	private LayoutInflater inflater;
	private BitmapDownloader downloader;
	
	public CommentItemAdapter(){
	}

	public CommentItemAdapter(Context mContext, List<CommentItem> data) {
		super();
		this.mContext = mContext;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
		downloader = new BitmapDownloader(mContext);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list shows nothing instead of failing.
		return data != null ? data.size() : 0;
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
	 * Holds one row's child views so findViewById runs once per inflated row instead of on every
	 * rebind.
	 */
	public static class ViewHolder {
		private ImageView iv_comment_handle_;
		private TextView tv_comment_item_context;
		private TextView tv_comment_item_time;
		private TextView tv_comment_name_01;
		private TextView tv_comment_name_02;
		private TextView tv_comment_name_03;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentItem info = data.get(position);
		
		ViewHolder vHolder ;
		// A null convertView means a new row must be inflated; otherwise the holder is read back
		// from the recycled row's tag, which was set when that row was first inflated.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_comment_item, null);
			/**
			 * 此为每个子项
			 */
			vHolder.iv_comment_handle_ = (ImageView) convertView.findViewById(R.id.iv_comment_handle_);
			vHolder.tv_comment_item_context = (TextView) convertView.findViewById(R.id.tv_comment_item_context);
			vHolder.tv_comment_item_time = (TextView) convertView.findViewById(R.id.tv_comment_item_time);
			vHolder.tv_comment_name_01 = (TextView) convertView.findViewById(R.id.tv_comment_name_01);
			vHolder.tv_comment_name_02 = (TextView) convertView.findViewById(R.id.tv_comment_name_02);
			vHolder.tv_comment_name_03 = (TextView) convertView.findViewById(R.id.tv_comment_name_03);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		if(info != null){
			setImageView(vHolder.iv_comment_handle_, "http://app.newsapp.example//upload/" + info.getImg());
			// When the comment has a reply target name, the second and third name views show "回复"
			// and that name. Otherwise both are hidden, because a recycled row may still show them
			// from an earlier item. getPname must not return null here.
			if(!info.getPname().equals("")){
				vHolder.tv_comment_name_02.setVisibility(View.VISIBLE);
				vHolder.tv_comment_name_02.setText("回复");
				vHolder.tv_comment_name_03.setVisibility(View.VISIBLE);
				vHolder.tv_comment_name_03.setText(info.getPname());
			} else {
				vHolder.tv_comment_name_02.setVisibility(View.GONE);
				vHolder.tv_comment_name_03.setVisibility(View.GONE);
			}
			vHolder.tv_comment_name_01.setText(info.getName());
			vHolder.tv_comment_item_context.setText(info.getCont());
			vHolder.tv_comment_item_time.setText(Utils.formatTime(info.getTime()));
		}
		
		return convertView;
	}
	
	
	/**
	 * Shows the cached bitmap at once when there is one; otherwise it shows the stub and passes
	 * the view to loadImage.
	 */
	private void setImageView(ImageView imageView, String url) {
		imageView.setTag(url);// 行被复用时，只有标记仍是这个地址的下载结果才画上去
		Bitmap mBitmap = downloader.getBitmapCache(url);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {
			imageView.setImageResource(R.drawable.look_tape_icon_stub);
			loadImage(imageView, url);
		}
	}
	
	/**
	 * 下载图片
	 */
	private void loadImage(final ImageView imageView, final String url) {

		Bitmap mBitmap = downloader.getBitmapCache(url);
		
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {
			imageView.setImageResource(R.drawable.look_tape_icon_stub);
			// Requests the image at 300 by 300, then scales the result to 79 by 79 pixels before
			// drawing it.
			downloader.loadImage(url, 300, 300, new BitmapDownloader.AsyncImageLoaderListener() {
				@Override
				public void onImageLoader(final Bitmap mBitmap) {
					if (imageView != null && mBitmap != null && url.equals(imageView.getTag())) {
						imageView.setImageBitmap(BitmapUtil.scaleBitmap(mBitmap, 79, 79));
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
