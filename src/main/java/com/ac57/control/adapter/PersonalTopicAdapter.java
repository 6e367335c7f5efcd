/*
 * Turns a list of InteractDiscussItem into rows showing the title, the formatted time and the
 * count, reusing recycled rows through a ViewHolder kept in each view's tag. The list is held by
 * reference, so changes to it appear after the owner calls notifyDataSetChanged.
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
import com.ac57.model.entity.InteractDiscussItem;
import com.ac57.model.util.Utils;

import java.util.List;

/**
 * 我的话题列表：标题、时间、数量。每行的 tag 是 ViewHolder。
 */
public class PersonalTopicAdapter extends BaseAdapter {

	private Context mContext;
	private List<InteractDiscussItem> data;
	private LayoutInflater mInflater;

	public PersonalTopicAdapter(Context mContext, List<InteractDiscussItem> data) {
		this.mContext = mContext;
		this.data = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// Inflation and the four findViewById lookups run only for new rows; recycled rows get
		// their holder back from the tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			// Inflated with a null parent, so the layout params on the row XML's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.layout_personal_topic_item, null);
			vHolder.iv_topic_item_hint_ = (ImageView) convertView
					.findViewById(R.id.iv_topic_item_hint_);
			vHolder.tv_topic_item_title_ = (TextView) convertView
					.findViewById(R.id.tv_topic_item_title_);
			vHolder.tv_topic_item_time_ = (TextView) convertView
					.findViewById(R.id.tv_topic_item_time_);
			vHolder.tv_topic_item_num_ = (TextView) convertView
					.findViewById(R.id.tv_topic_item_num_);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		InteractDiscussItem info = data.get(position);
		vHolder.tv_topic_item_title_.setText(info.getName());
		vHolder.tv_topic_item_time_.setText(Utils.formatTime(info.getTime()));
		// getNum returns a String, so setText(CharSequence) is used; a null count shows as empty
		// text.
		vHolder.tv_topic_item_num_.setText(info.getNum());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_topic_item_hint_;// 点击后换成已选中的图标
		TextView tv_topic_item_title_, tv_topic_item_time_, tv_topic_item_num_;
	}
}
