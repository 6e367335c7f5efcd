/*
 * Binds a map of detail entries, keyed by row position, to rows showing a name, a value, a change
 * rate and the latest price. getView recycles rows through a ViewHolder and picks the rate
 * background and the price colour from the sign characters in the rate text; this adapter loads no
 * images.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.entity.LookTapeItemStyle_01;

import java.util.HashMap;

/***
 * 
 * 一览表详情页面戴数据适配器
 * 
 * 
 */
public class LookTapeItemAdater extends BaseAdapter {

	/**
	 * Keys are row positions, and getCount uses the map size, so the keys are expected to run from
	 * 0 to size-1 without gaps.
	 */
	private HashMap<Integer, LookTapeItemStyle_01> mData;

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Leaves all fields null; getCount then reports 0.
	 */
	public LookTapeItemAdater() {
	}

	public LookTapeItemAdater(Context mContext,
			HashMap<Integer, LookTapeItemStyle_01> mData) {
		this.mContext = mContext;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(this.mContext);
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

		// Only a new view is inflated and searched for its children; a recycled one brings its
		// ViewHolder in its tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.layout_looktopa_item_style_02, null);

			viewHolder.tv_looktape_item_newCost = (TextView) convertView
					.findViewById(R.id.tv_looktape_item_newCost);

			viewHolder.tv_looktape_item_stuffName = (TextView) convertView
					.findViewById(R.id.tv_looktape_item_stuffName);

			viewHolder.tv_looktape_item_stuffValue = (TextView) convertView
					.findViewById(R.id.tv_looktape_item_stuffValue);

			viewHolder.tv_looktape_item_upDownRate = (TextView) convertView
					.findViewById(R.id.tv_looktape_item_upDownRate);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Looked up by the boxed position as key; a missing key gives null, and the views then
		// keep what the layout or the previous row left in them.
		LookTapeItemStyle_01 lStyle_01 = mData.get(position);

		if (lStyle_01 != null) {

			viewHolder.tv_looktape_item_stuffName.setText(lStyle_01
					.getStuffName());

			viewHolder.tv_looktape_item_stuffValue.setText(lStyle_01
					.getStuffValue());

			// A "+" anywhere is checked first: "+2.1%" gets bg_01 and color_shenggou, "-0.8%" gets
			// bg_02 and color_qita, and text with neither sign, such as "0.00%", gets bg_03 and
			// the stop colour. Each branch sets both views, so a recycled row never keeps the old
			// look.
			if (lStyle_01.getUpDownRate().indexOf("+") != -1) {
				viewHolder.tv_looktape_item_upDownRate
						.setBackgroundResource(R.drawable.look_pan_item_bg_01);
				viewHolder.tv_looktape_item_newCost
						.setTextColor(mContext.getResources().getColor(
								R.color.color_shenggou));

			} else if (lStyle_01.getUpDownRate().indexOf("-") != -1) {
				viewHolder.tv_looktape_item_upDownRate
						.setBackgroundResource(R.drawable.look_pan_item_bg_02);
				viewHolder.tv_looktape_item_newCost
						.setTextColor(mContext.getResources().getColor(
								R.color.color_qita));

			} else {
				viewHolder.tv_looktape_item_upDownRate
						.setBackgroundResource(R.drawable.look_pan_item_bg_03);
				viewHolder.tv_looktape_item_newCost
						.setTextColor(mContext.getResources().getColor(
								R.color.color_looktape_item_stop));

			}

			viewHolder.tv_looktape_item_upDownRate.setText(lStyle_01
					.getUpDownRate());

			viewHolder.tv_looktape_item_newCost.setText(lStyle_01.getNewCost());

		}

		return convertView;
	}

	/**
	 * An inner, non-static class, so each holder keeps a reference to its adapter; it caches the
	 * four TextViews that are found once per inflated row.
	 */
	private class ViewHolder {

		TextView tv_looktape_item_stuffName;// 标的物名称
		TextView tv_looktape_item_stuffValue;// 标的物价值
		TextView tv_looktape_item_upDownRate;// 涨跌幅
		TextView tv_looktape_item_newCost;// 最新价格
	}
}
