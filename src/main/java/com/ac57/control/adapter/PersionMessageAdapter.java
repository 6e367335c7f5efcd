/*
 * Shows personal messages in layout_per_msg_context rows, reusing child views through a ViewHolder
 * kept on each row's tag. Each list entry is a map, and only the message under key 0 is displayed,
 * with isStateed choosing between two icon backgrounds.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.entity.PersionMessage;

import java.util.HashMap;
import java.util.List;

public class PersionMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<Integer, PersionMessage>> mData;
	private LayoutInflater mInflater;

	public PersionMessageAdapter() {

	}

	public PersionMessageAdapter(Context context,
			List<HashMap<Integer, PersionMessage>> mData) {
		this.mContext = context;
		this.mData = mData;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// There is no empty-list special case. The no-argument constructor leaves mData null,
		// which this call dereferences.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_per_msg_context, null);
			viewHolder.iv_per_msg_top = (ImageView) convertView
					.findViewById(R.id.iv_per_msg_top);
			viewHolder.tv_per_msg_hint_ = (TextView) convertView
					.findViewById(R.id.tv_per_msg_hint_);
			viewHolder.tv_per_msg_time_ = (TextView) convertView
					.findViewById(R.id.tv_per_msg_time_);
			viewHolder.tv_per_msg_title_ = (TextView) convertView
					.findViewById(R.id.tv_per_msg_title_);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<Integer, PersionMessage> item = mData.get(position);
		// Entries with no value under key 0 skip the update, so the row keeps whatever its views
		// already held, including a recycled row's earlier content.
		PersionMessage pMessage = item.get(0);
		if (pMessage != null) {
			// true selects per_msg_img_ and false per_msg_img_01, both set as the background
			// rather than the image source.
			if (pMessage.isStateed()) {
				viewHolder.iv_per_msg_top
						.setBackgroundResource(R.drawable.per_msg_img_);
			} else {
				viewHolder.iv_per_msg_top
						.setBackgroundResource(R.drawable.per_msg_img_01);
			}
			viewHolder.tv_per_msg_title_.setText(pMessage.getTitle());
			viewHolder.tv_per_msg_time_.setText(pMessage.getTime());
			viewHolder.tv_per_msg_hint_.setText(pMessage.getContext());
		}
		return convertView;
	}

	/**
	 * Child views of one message row, looked up once at inflation.
	 */
	private static class ViewHolder {
		private ImageView iv_per_msg_top;
		private TextView tv_per_msg_title_, tv_per_msg_time_, tv_per_msg_hint_;
	}

}
