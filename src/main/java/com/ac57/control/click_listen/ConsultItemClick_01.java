/*
 * A single listener shared by news rows, which finds its item by using the clicked view's id as an
 * index into the static ConsultAdapter.data list. An item whose ad field is "2" opens its url in
 * the system browser activity. Any other item has its view count raised by one, both on the row's
 * tag TextView and in the item, and is then passed to NewsContextActivity.
 */
package com.ac57.control.click_listen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ac57.control.NewsContextActivity;
import com.ac57.control.adapter.ConsultAdapter;
import com.ac57.control.adapter.ConsultAdapter_;
import com.ac57.model.entity.NewsTitleInfo;

/**
 * ConsultAdapter 新闻条目的点击：条目的 id 是它在 ConsultAdapter.data 中的下标，
 * tag 是显示浏览次数的 TextView。外部链接用浏览器打开，其余打开新闻详情并把浏览次数加一。
 */
public class ConsultItemClick_01 implements View.OnClickListener {

	private Context mContext;

	public ConsultItemClick_01(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onClick(View v) {
		NewsTitleInfo info = ConsultAdapter.data.get(v.getId());
		// The count is parsed before the branch, so it must be numeric even for browser links.
		int vNum = Integer.parseInt(info.getView());
		if (info.getAd().equals("2")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(info.getUrl()));
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			mContext.startActivity(intent);
		} else {
			// For example, a view of "41" becomes 42; it is shown on the row and stored back into
			// the same item before the item is sent to the detail screen.
			vNum = vNum + 1;
			((TextView) v.getTag()).setText("" + vNum);
			info.setView("" + vNum);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			bundle.putString("id", "NewsTitleInfo");
			ConsultAdapter_.goToActivity(mContext, NewsContextActivity.class, bundle);
		}
	}
}
