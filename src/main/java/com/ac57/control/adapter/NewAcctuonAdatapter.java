/*
 * Binds a list of NewAcctount entries to rows built from layout_new_acctuon_style, reusing each
 * row's child views through a ViewHolder stored on the row's tag. For each row getView fills the
 * numbered name, the content and the phone text, starts the thumbnail through setImageView and
 * loadImage, and wires two controls. setImageView and loadImage check the BitmapDownloader cache
 * before they download. One control forwards to the list's item click and the other dials the
 * entry's phone number. cancelTasks stops pending downloads on that same downloader.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.entity.NewAcctount;
import com.ac57.model.util.cacher.BitmapDownloader;
import com.ac57.model.util.cacher.BitmapDownloader.AsyncImageLoaderListener;

import java.util.List;

public class NewAcctuonAdatapter extends BaseAdapter {
	private Context mContext;
	private List<NewAcctount> data;
	private LayoutInflater inflater;
	private BitmapDownloader downloader;

	/**
	 * The no-argument constructor leaves data, inflater and downloader null, and getCount and
	 * getView dereference them.
	 */
	public NewAcctuonAdatapter() {
		super();
	}

	public NewAcctuonAdatapter(Context context, List<NewAcctount> data) {
		super();
		this.mContext = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		downloader = new BitmapDownloader(mContext);
	}

	@Override
	public int getCount() {
		// Gives the list size, so an empty list shows zero rows.
		return data.size() > 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NewAcctount stored at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		final NewAcctount info = data.get(position);
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.layout_new_acctuon_style, null);
			vHolder.btn_new_acctuon_goto_open = (Button) convertView
					.findViewById(R.id.btn_new_acctuon_goto_open);
			vHolder.iv_new_acctuon_ = (ImageView) convertView
					.findViewById(R.id.iv_new_acctuon_);
			vHolder.iv_new_acctuon_baoda_phone = (ImageView) convertView
					.findViewById(R.id.iv_new_acctuon_baoda_phone);
			vHolder.tv_new_acctuon_context = (TextView) convertView
					.findViewById(R.id.tv_new_acctuon_context);
			vHolder.tv_new_acctuon_indext = (TextView) convertView
					.findViewById(R.id.tv_new_acctuon_indext);
			vHolder.tv_new_acctuon_phone = (TextView) convertView
					.findViewById(R.id.tv_new_acctuon_phone);
			// The holder rides on the row view, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		if (info != null) {
			// The URL tag is set before loading so the callback in loadImage can check, when the
			// bitmap arrives, that this row still shows the same image.
			vHolder.iv_new_acctuon_.setTag("http://app.imagehost.example//upload/" + info.getImg());
			setImageView(vHolder.iv_new_acctuon_, "http://app.imagehost.example//upload/"
					+ info.getImg());
			// Position is zero-based, so the first entry with name Foo reads 1.Foo.
			String indext = (position + 1) + "." + info.getName();
			vHolder.tv_new_acctuon_indext.setText(indext);
			vHolder.tv_new_acctuon_context.setText(info.getCont());
			vHolder.tv_new_acctuon_phone.setText(info.getTel());
			// Listeners are reattached on every bind so a recycled row captures the current
			// position and info. The click is passed to the parent's item-click handling with the
			// position also used as the id, which needs the parent to be an AdapterView.
			vHolder.btn_new_acctuon_goto_open
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((AdapterView<?>) parent).performItemClick(v, position, position);
						}
					});
			vHolder.iv_new_acctuon_baoda_phone
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// 拨打电话
							String phonenumber = info.getTel().replaceAll("-",
									"");
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + phonenumber));
							mContext.startActivity(intent);
						}
					});
		}
		return convertView;
	}

	/**
	 * 设置Image
	 */
	private void setImageView(final ImageView imageView, final String url) {
		// A cache hit replaces the placeholder at once. A miss shows icon_stub and hands off to
		// loadImage.
		imageView.setImageResource(R.drawable.look_tape_icon_stub);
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
		Bitmap mBitmap = downloader.getBitmapCache(url);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {// 其他行已在下载同一地址时也各自下载，才能收到回调
			imageView.setImageResource(R.drawable.icon_stub);
			downloader.loadImage(url, 200, 200,
					new AsyncImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap mBitmap) {
							// Requests a 200 by 200 bitmap and draws it only while the view's tag
							// still equals this URL, so a row rebound to another entry keeps its
							// new image. A null bitmap leaves the stub.
							if (imageView != null && mBitmap != null
									&& imageView.getTag().equals(url)) {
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
		// Delegates to the downloader shared by every row of this adapter.
		downloader.cancelTasks();
	}

	/**
	 * Child views of one inflated row, found once and cached on the row's tag.
	 */
	private static class ViewHolder {
		private ImageView iv_new_acctuon_, iv_new_acctuon_baoda_phone;
		private TextView tv_new_acctuon_indext, tv_new_acctuon_context,
				tv_new_acctuon_phone;
		private Button btn_new_acctuon_goto_open;
	}
}
