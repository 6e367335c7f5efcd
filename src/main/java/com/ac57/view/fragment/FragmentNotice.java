/*
 * Shows a paged list of notices fetched from a server, with board buttons and category buttons
 * that narrow the query. init wires the views, starts MyAsyncTask to fetch the board menu, fills
 * the category flow layout from a string array and asks for page 1. Board taps, category taps,
 * refreshes and load-more all go through refershContextData. It builds the query string and runs
 * MyAsyncTaskContext, whose onPostExecute parses the JSON, appends it to the static data list,
 * rebuilds the adapter and restores the scroll position. page, pid, las, way_value and v live in
 * fields so that loading the next page repeats the current filter. Every filter tap clears data
 * and resets page to 1 before its request, so the new results replace the old ones.
 */
package com.ac57.view.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.control.BaseActivity;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.adapter.NoticeAdapter;
import com.ac57.control.click_listen.NoticeSceen_02;
import com.ac57.model.entity.NoticeObject;
import com.ac57.model.util.DensityUtil;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.FlowLayout;
import com.ac57.view.RefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides button clicks, it receives row taps and the RefreshListView callbacks onReflash (pull to
 * refresh) and onLoad (next page).
 */
public class FragmentNotice extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,RefreshListView.IReflashListener {

	private View noticeLayout;

	/**
	 * Row positions from this list are one ahead of data indexes, as onItemClick reads
	 * data.get(index-1).
	 */
	private RefreshListView lv_notice_;
	private ImageView iv_notice_title_select;

	/**
	 * Drop-down filter panel. A list touch, any click handled by onClick, or any filter tap hides
	 * it again and resets the arrow icon.
	 */
	private View title_particular_select_notice;
	private HorizontalScrollView horizontalscroll_notice_partment;

	private View ll_fragment_notice_top_parment;
	/**
	 * Board buttons in the horizontal strip. flowlayout_01 holds the same boards inside the
	 * drop-down panel, and flowlayout_02 holds the category buttons.
	 */
	private LinearLayout ll_notice_itme;
	private FlowLayout flowlayout_01;
	private FlowLayout flowlayout_02;
	private View tv_refresh_notic_;
	private View tv_tag_reshad_;
	private View tv_refresh_notic_ed;

	/**
	 * The most recently started content request, kept so onDestroy can cancel it and close its
	 * loading dialog.
	 */
	private MyAsyncTaskContext myAsyncTaskContext;

	private boolean isFirst;

	/**
	 * Notices loaded so far, appended to page by page. Because it is static, it outlives this
	 * fragment and is shared by every instance.
	 */
	public static ArrayList<NoticeObject> data = new ArrayList<NoticeObject>();
	private NoticeAdapter adapter;
	private NoticeSceen_02 noticeItemClick_02;

	/**
	 * Current board id sent as pid; an empty string leaves pid out of the query, so all boards are
	 * listed.
	 */
	private String pid="";
	/**
	 * Page number sent with each request; 1 is the first page and onLoad or the footer row
	 * increments it.
	 */
	private int page=1;
	String way_value = "1";
	// 二级目录筛选值（sg、tg、tp、zq、ts、qt）
	private String las="";
	private boolean isCleanData;
	
	//记录上次的下标值
	private int position = 0;
	// 编码后的参数 v
	private String v = "";
	/**
	 * Current category code, sent as the way parameter; an empty string means no category filter.
	 */
	public String getLas() {
		return las;
	}

	public void setLas(String las) {
		this.las = las;
	}

	public static int dataIndext =-1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and the container attaches
		// it.
		noticeLayout = inflater.inflate(R.layout.layout_fragment_notice,
				container, false);

		// init looks up every view inside noticeLayout, so it must run after the inflate.
		init();
		return noticeLayout;
	}

	private void init() {

		// 选择框
		title_particular_select_notice = noticeLayout
				.findViewById(R.id.title_particular_select_notice);

		title_particular_select_notice.setOnClickListener(this);

		iv_notice_title_select = (ImageView) noticeLayout
				.findViewById(R.id.iv_notice_title_select);
		// 版块简介上下拉箭头及里面按钮
		tv_tag_reshad_ = noticeLayout.findViewById(R.id.tv_tag_reshad_);
		tv_tag_reshad_.setOnClickListener(this);

		horizontalscroll_notice_partment = (HorizontalScrollView) noticeLayout
				.findViewById(R.id.horizontalscroll_notice_partment);

		// 选择 箭头动画
		iv_notice_title_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the panel: if hidden it slides in with showAnimation and the arrow
				// points up; if shown it hides with hiddenAction and the arrow points down.
				if (title_particular_select_notice.getVisibility() == View.GONE) {
					title_particular_select_notice.setVisibility(View.VISIBLE);

					title_particular_select_notice
							.startAnimation(showAnimation());

					iv_notice_title_select
							.setImageResource(R.drawable.select_pull_up);
				} else if (title_particular_select_notice.getVisibility() == View.VISIBLE) {
					title_particular_select_notice.setVisibility(View.GONE);

					title_particular_select_notice
							.startAnimation(hiddenAction());

					iv_notice_title_select
							.setImageResource(R.drawable.select_pull_down);

				}
			}
		});

		// 公告列表
		lv_notice_ = (RefreshListView) noticeLayout
				.findViewById(R.id.lv_notice_);
		lv_notice_.setInterface(this);
		lv_notice_.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (title_particular_select_notice.getVisibility() == View.VISIBLE) {
					title_particular_select_notice.setVisibility(View.GONE);

					title_particular_select_notice
							.startAnimation(hiddenAction());

					iv_notice_title_select
							.setImageResource(R.drawable.select_pull_down);
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// reports row taps.
				return false;
			}
		});

		// 顶部版块简介
		ll_fragment_notice_top_parment = noticeLayout
				.findViewById(R.id.ll_fragment_notice_top_parment);
		ll_fragment_notice_top_parment.setOnClickListener(this);

		// 刷新菜单
		refershData();

		tv_refresh_notic_ = noticeLayout
				.findViewById(R.id.tv_refresh_notic_);
		tv_refresh_notic_.setOnClickListener(this);

		// top_ed
		tv_refresh_notic_ed = noticeLayout
				.findViewById(R.id.tv_refresh_notic_ed);
		tv_refresh_notic_ed.setOnClickListener(this);
		// These lookups come after refershData starts the menu request. That is fine because its
		// onPostExecute runs on the main thread only after init has returned.
		ll_notice_itme = (LinearLayout) noticeLayout
				.findViewById(R.id.ll_notice_itme);
		flowlayout_01 = (FlowLayout) noticeLayout
				.findViewById(R.id.notice_flowlayout_01);
		flowlayout_02 = (FlowLayout) noticeLayout
				.findViewById(R.id.notice_flowlayout_02);

		noticeItemClick_02 = new NoticeSceen_02(getmContext());

		// 适配二级目录
		String[] items_02 = getmContext().getResources().getStringArray(
				R.array.notice_select_items_02);
		// Category buttons are tagged with their index; on click, getViewText turns their label
		// into the code sent as way.
		addScreenTextView_01(flowlayout_02, items_02, noticeItemClick_02);

		//刷新请求消息列表
		if(getLas().equals("")){
			// When setLas has already set a category before the view is created, no request is
			// sent here.
			refershContextData(page, "", "", "","");
		}
	}

	// 隐藏选择
	public void hiddenView() {
		if (title_particular_select_notice.getVisibility() == View.VISIBLE) {
			title_particular_select_notice.setVisibility(View.GONE);

			title_particular_select_notice.startAnimation(hiddenAction());

			iv_notice_title_select.setImageResource(R.drawable.select_pull_down);
		}
	}
	/**
	 * 开始刷新隐藏二级目录
	 */
	public void refreshStart(){
		// Same steps as hiddenView.
		if (title_particular_select_notice.getVisibility() == View.VISIBLE) {
			title_particular_select_notice.setVisibility(View.GONE);

			title_particular_select_notice.startAnimation(hiddenAction());

			iv_notice_title_select.setImageResource(R.drawable.select_pull_down);
		}
	}

	@Override
	public void onClick(View view) {
		// Taps that Utils.isFastClick reports as too quick are dropped, so a double tap does not
		// send two requests.
		if(Utils.isFastClick()){
			return;
		}
		// Any handled click first closes the drop-down panel.
		if (title_particular_select_notice.getVisibility() == View.VISIBLE) {
			title_particular_select_notice.setVisibility(View.GONE);
			title_particular_select_notice.startAnimation(hiddenAction());
			iv_notice_title_select.setImageResource(R.drawable.select_pull_down);
		}
		switch (view.getId()) {
		
		// Both refresh buttons reset board, category and way_value to their defaults, reload page
		// 1 and clear the highlight on all three button groups.
		case R.id.tv_refresh_notic_:
			page = 1;
			pid="";
			las="";
			way_value="1";
			if(data != null){
				data.clear();
			}
			// Passing way_value "" instead of the field leaves it out, so the query is just
			// "action=notice&page=1".
			refershContextData(page, "", "", "","");
			setViewColor(ll_notice_itme);
			setViewColor(flowlayout_01);
			setViewColor(flowlayout_02);
			break;
		case R.id.tv_refresh_notic_ed:
			page = 1;
			pid="";
			las="";
			way_value="1";
			if(data != null){
				data.clear();
			}
			refershContextData(page, "", "", "","");
			setViewColor(ll_notice_itme);
			setViewColor(flowlayout_01);
			setViewColor(flowlayout_02);
			break;

		// Also clears pid, but only the category highlight is reset, so a board button stays
		// coloured.
		case R.id.tv_tag_reshad_:
			page = 1;
			pid="";
			las="";
			way_value="1";
			if(data != null){
				data.clear();
			}
			refershContextData(page, "", "", "","");
			setViewColor(flowlayout_02);
			break;

		}

	}

	/**
	 * 刷新公告 item 板块
	 */
	private void refershData() {
		try {
			// Asks for the board menu. The fetch runs off the main thread in MyAsyncTask; if
			// building the request throws, the trace is printed and the menu stays empty.
			String zhuceStr = getUrl("action=menu&pid=2");
			new MyAsyncTask().execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析公告item
	void addTextView(final View parment, ArrayList<HashMap<Integer, String>> items) {

		// Builds one board button per map entry, with key 0 as the label and key 1 as the board id
		// kept in the tag. Overloads are chosen by static type: the LinearLayout strip gets this
		// version and the FlowLayout panel gets the one below.
		for (int i = 0; i < items.size(); i++) {
			HashMap<Integer, String> itemValue = items.get(i);
			TextView tView = new TextView(getmContext());
			tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tView.setPadding(DensityUtil.dip2px(getmContext(), 14), 0,
					DensityUtil.dip2px(getmContext(), 14), 0);
			tView.setText(itemValue.get(0));
			tView.setTag(itemValue.get(1));
			tView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ll_notice_itme != null) {
						setViewColor(ll_notice_itme);
					}
					if (flowlayout_01 != null) {
						setViewColor(flowlayout_01);
					}
					if (flowlayout_01 != null) {
						for (int j = 0; j < flowlayout_01.getChildCount(); j++) {
							TextView tView = (TextView) flowlayout_01
									.getChildAt(j);
							// Matching by tag lights the same board's copy in the drop-down panel
							// too.
							if (tView.getTag().equals(view.getTag())) {
								tView.setTextColor(getResources().getColor(
										R.color.consult_text_01));
								break;
							}
						}
					}
					TextView tView = (TextView) view;
					tView.setTextColor(getResources().getColor(
							R.color.consult_text_01));
					pid = (String) view.getTag();
					page=1;
					//刷新之前清空数据
					if(data != null){
						data.clear();
					}
					Log.d("公告筛选请求参数", "page="+page+";pid="+pid+";getLas()"+getLas());
					// way_value is always sent as "1" here. Example: pid "5" with las "tg" gives
					// "action=notice&page=1&pid=5&way=tg&way_value=1".
					refershContextData(page, pid,getLas(), "1","");
					if (title_particular_select_notice.getVisibility() == View.VISIBLE) {
						title_particular_select_notice
								.setVisibility(View.GONE);
						title_particular_select_notice
								.startAnimation(hiddenAction());
						iv_notice_title_select
								.setImageResource(R.drawable.select_pull_down);
					}
				}
			});
			((ViewGroup) parment).addView(tView);
		}

	}

	// 顶部版块简介
	void addTextView(final FlowLayout parment,
			ArrayList<HashMap<Integer, String>> items) {

		// Panel version: the text starts in the bottom text colour. On a click, the matching strip
		// button is also lit and enlarged to 18sp.
		for (int i = 0; i < items.size(); i++) {
			HashMap<Integer, String> itemValue = items.get(i);
			TextView tView = new TextView(getmContext());
			tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tView.setTextColor(getResources().getColor(
					R.color.botoom_text_color));
			tView.setText(itemValue.get(0));
			tView.setTag(itemValue.get(1));
			tView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ll_notice_itme != null) {
						setViewColor(ll_notice_itme);
					}
					if (flowlayout_01 != null) {
						setViewColor(flowlayout_01);
					}
					TextView targetView = null;
					if (ll_notice_itme != null) {
						for (int j = 0; j < ll_notice_itme.getChildCount(); j++) {
							targetView = (TextView) ll_notice_itme
									.getChildAt(j);
							if (targetView.getTag().equals(view.getTag())) {
								targetView.setTextColor(getResources().getColor(
										R.color.consult_text_01));
								targetView.setTextSize(18);
								break;
							}
						}
					}
					if (targetView != null) {
						// Scrolls the strip so the lit button sits a quarter screen from the left;
						// with left 600 and Screen_Width 1080 it scrolls to 330.
						int left = targetView.getLeft();
						horizontalscroll_notice_partment.smoothScrollTo(left
								- BaseActivity.Screen_Width / 4, 0);
					}
					TextView tView = (TextView) view;
					tView.setTextColor(getResources().getColor(
							R.color.consult_text_01));
					pid = (String) view.getTag();
					page=1;
					//刷新之前清空数据
					if(data != null){
						data.clear();
					}
					refershContextData(page, pid,getLas(), "1", "");

					if (title_particular_select_notice.getVisibility() == View.VISIBLE) {
						title_particular_select_notice
								.setVisibility(View.GONE);
						title_particular_select_notice
								.startAnimation(hiddenAction());
						iv_notice_title_select
								.setImageResource(R.drawable.select_pull_down);
					}
				}
			});
			parment.addView(tView);
		}
	}

	/**
	 *公告参数 
	 * @param page 页数
	 * @param pid 板块简介
	 * @param way 二级目录
	 * @param way_value 初始值1
	 * @param v 参数v，非空时编码后附加并清空数据
	 */
	public void refershContextData(int page, String pid,String way,String way_value,String v) {
		// A next page keeps the list where it stands; page 1 starts at the top.
		position = page == 1 ? 0 : lv_notice_.getFirstVisiblePosition();
		try {
			// Builds the query, adding only the non-empty parameters. For example, (2, "", "sg",
			// "1", "") gives "action=notice&page=2&way=sg&way_value=1".
			String zhuceStr = "action=notice&page="+page;
			if(!pid.equals("")){
				zhuceStr = zhuceStr+"&pid="+pid;
			}
			if(!way.equals("")){
				zhuceStr = zhuceStr+"&way="+way;
			}
			if(!way_value.equals("")){
				zhuceStr = zhuceStr+"&way_value="+way_value;
			}
			// A non-empty v is URL-encoded as UTF-8, kept in the field and appended, and the list
			// is cleared so those results stand alone.
			if(!v.equals("")){
				String encode = URLEncoder.encode(v, "utf-8");
				data.clear();
				this.v = encode;
				zhuceStr = zhuceStr+"&v="+encode;
			}
			
			zhuceStr = getUrl("/handle/?",zhuceStr);
			// A new task is started on every call; the field only refers to the latest one, so
			// onDestroy can cancel only that one.
			myAsyncTaskContext = new MyAsyncTaskContext();
			myAsyncTaskContext.execute(zhuceStr);
		} catch (Exception e) {
			// If building the request throws, for example from the encoder, the trace is printed
			// and no request is sent.
			e.printStackTrace();
		}

	}

	/**
	 * 获取公告数据
	 * 
	 * @param jsonString
	 * @return
	 */
	private ArrayList<NoticeObject> getJSONInfo(String jsonString) {
		// This local list shadows the static data field. The method returns a new list that the
		// caller appends.
		ArrayList<NoticeObject> data = null;
		try {
			JSONArray jArray;
			JSONObject jObject = new JSONObject(jsonString);
			jArray = jObject.getJSONArray("cont");

			// An empty "cont" array returns null rather than an empty list. The caller then shows
			// the no-new-messages toast and the list shows what data holds.
			if (jArray.length() <= 0) {
				return null;
			}
			// A JSONException part way through is caught below, so the caller gets only the rows
			// parsed before it, or null if it came before this line.
			data = new ArrayList<NoticeObject>();
			for (int i = 0; i < jArray.length(); i++) {
				NoticeObject nObject = new NoticeObject();
				JSONObject info = jArray.getJSONObject(i);
				nObject.setName(info.getString("name"));
				nObject.setnName(info.getString("nname"));
				nObject.setId(info.getString("id"));
				nObject.setPid(info.getString("pid"));
				nObject.setUrl(info.getString("url"));
				nObject.setCcont(info.getString("ccont"));
				JSONArray imgArr = info.getJSONArray("img");
				if (imgArr.getString(0).equals("")
						|| imgArr.getString(0).equals(null)) {
					// An empty first image is stored as the literal string "null", which
					// onItemClick compares against.
					nObject.setImg("null");
				} else {
					nObject.setImg(imgArr.getString(0));
				}
				nObject.setTime(info.getString("time"));
				nObject.setCome(info.getString("come"));
				nObject.setZan(info.getString("zan"));
				nObject.setView(info.getString("view"));
				if (info.getString("sg").equals(null)
						|| info.getString("sg").equals("0")) {
					// A category value of "0" is also stored as "null". When all six are "null",
					// onItemClick uses the second row holder type.
					nObject.setSg("null");
				} else {
					nObject.setSg(info.getString("sg"));
				}
				if (info.getString("tg").equals(null)
						|| info.getString("tg").equals("0")) {
					nObject.setTg("null");
				} else {
					nObject.setTg(info.getString("tg"));
				}
				if (info.getString("tp").equals(null)
						|| info.getString("tp").equals("0")) {
					nObject.setTp("null");
				} else {
					nObject.setTp(info.getString("tp"));
				}
				if (info.getString("zq").equals(null)
						|| info.getString("zq").equals("0")) {
					nObject.setZq("null");
				} else {
					nObject.setZq(info.getString("zq"));
				}
				if (info.getString("ts").equals(null)
						|| info.getString("ts").equals("0")) {
					nObject.setTs("null");
				} else {
					nObject.setTs(info.getString("ts"));
				}
				if (info.getString("qt").equals(null)
						|| info.getString("qt").equals("0")) {
					nObject.setQt("null");
				} else {
					nObject.setQt(info.getString("qt"));
				}
				data.add(nObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	// 适配二级目录
	private void addScreenTextView_01(FlowLayout parment, String[] items,
			NoticeSceen_02 noticeItemClick) {

		// One category button per string, tagged with its index. A click keeps the current board
		// and way_value, resets only the category highlight and reloads page 1.
		for (int i = 0; i < items.length; i++) {
			String itemValue = items[i];
			TextView tView = new TextView(getmContext());
			tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tView.setTag(i);
			tView.setText(itemValue);
			tView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (flowlayout_02 != null) {
						setViewColor(flowlayout_02);
					}
					TextView tView = (TextView) view;
					tView.setTextColor(getResources().getColor(
							R.color.consult_text_01));
					
					las = getViewText(tView);
					//刷新之前清空数据
					if(data != null){
						data.clear();
					}
					page=1;
					refershContextData(page, pid, las, way_value, "");
					
					isFirst = !isFirst;
					if (title_particular_select_notice.getVisibility() == View.VISIBLE) {
						title_particular_select_notice
								.setVisibility(View.GONE);
						title_particular_select_notice
								.startAnimation(hiddenAction());
						iv_notice_title_select
								.setImageResource(R.drawable.select_pull_down);
					}
				}
			});
			// 添加到父view
			parment.addView(tView);
		}
	}
	/**
	 * 二级目录对应的英文字母
	 */
	private String getViewText(TextView tView) {
		// Maps each of the six labels to the code listed in the las field comment. Any other text
		// falls back to "sg".
		String value = tView.getText().toString();
		String result = "sg";
		if (value.equals("申购")) {
			result = "sg";
		} else if (value.equals("托管")) {
			result = "tg";
		} else if (value.equals("停牌")) {
			result = "tp";
		} else if (value.equals("中签")) {
			result = "zq";
		} else if (value.equals("特殊")) {
			result = "ts";
		} else if (value.equals("其他")) {
			result = "qt";
		}else{
			result = "sg";
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if(Utils.isFastClick()){
			return;
		}
		Log.d("公告页面 下标值 = ", index+"");
		//data 集合的大小
		Log.d("data  的大小 ", data.size()+"");
		// A row tagged "刷新" acts as the load-more footer. If a v value was in use, it is dropped
		// and the list cleared before the next page is requested.
		if(view.getTag().toString().equals("刷新")){
			if(!v.equals("")){
				v="";
				if(data != null){
					data.clear();
				}
			}
			page ++;
			refershContextData(page,pid,getLas(), way_value, v);
			if(data !=null){
				Log.d("公告页面数据总数", data.size()+"");
			}
		}else{
			// A row left over after a filter has emptied data (its reload still on the way) has
			// no notice behind it.
			if (data == null || index - 1 >= data.size()) {
				return;
			}
			if (data != null && data.size() > 0) {
				Bundle bundle = new Bundle();
				Log.d("data  的大小 ", (index-1)+"");
				// index-1 turns the list position into the data index, which is sent along as
				// list_indext.
				NoticeObject info = data.get(index-1);
				bundle.putSerializable("info", info);
				bundle.putString("id", "NoticeObject");
				bundle.putInt("list_indext", index-1);
				goToActivity(getmContext(), NewsContextActivity.class, bundle);
			}
			//刷新浏览量
			NoticeObject info = data.get(index-1);
			// The view count is raised by one for the row on screen without waiting for a reload.
			int tagView = Integer.parseInt(info.getView());
			tagView = tagView+1;
			//判断三种style  刷新views
			if(info.getImg().equals("null")){
				NoticeAdapter.ViewHolder_01 vHolder_01 = (NoticeAdapter.ViewHolder_01) view.getTag();
				vHolder_01.tv_style_06_page_text.setText(tagView+"");
			}else if(
					info.getSg().equals("null")&&
					info.getTg().equals("null")&&
					info.getTp().equals("null")&&
					info.getZq().equals("null")&&
					info.getTs().equals("null")&&
					info.getQt().equals("null")){
				NoticeAdapter.ViewHolder_02 vHolder_02 = (NoticeAdapter.ViewHolder_02) view.getTag();
				vHolder_02.tv_consult_news_02_liulan.setText(tagView+"");
			}else{
				NoticeAdapter.ViewHolder_03 vHolder_03 = (NoticeAdapter.ViewHolder_03) view.getTag();
				vHolder_03.tv_notice_page_.setText(tagView+"");
			}
			// Stores the new count so rows rebuilt from data show it too.
			info.setView(tagView+"");
		}
	}

	/**
	 *刷新 
	 */
	@Override
	public void onReflash() {
		// Pull-to-refresh does the same reset as the refresh buttons.
		page=1;
		pid= "";
		las="";
		way_value = "1";
		if(data != null&& data.size()>0 ){
			data.clear();
		}
		// Empty way_value, so the query is just "action=notice&page=1".
		refershContextData(page, "", "","","");
		setViewColor(ll_notice_itme);
		setViewColor(flowlayout_01);
		setViewColor(flowlayout_02);
	}

	/**
	 * Fetches the board menu and rebuilds both board button groups from it.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... paramt) {
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals(null) || result.equals("")) {
				return;
			}
			// When checkData from the base class rejects the reply, the existing buttons are left
			// in place.
			if(!checkData(getmContext(), result)){
				return;
			}
			ArrayList<HashMap<Integer, String>> data = getMenuData(result);
			// Old buttons are removed first so a repeated menu load does not add duplicates.
			if (ll_notice_itme.getChildCount() > 0) {
				ll_notice_itme.removeAllViews();
			}
			if (flowlayout_01.getChildCount() > 0) {
				flowlayout_01.removeAllViews();
			}
			addTextView(ll_notice_itme, data);
			// The same entries fill the strip and the panel, so their tags match and the two can
			// light each other.
			addTextView(flowlayout_01, data);

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myAsyncTaskContext != null) {
			// Only a task still running is stopped. Its dialog is closed, and cancel(true) keeps
			// onPostExecute from running and touching this fragment's views after destroy.
			if (myAsyncTaskContext.getStatus() != AsyncTask.Status.FINISHED) {
				if (myAsyncTaskContext.dialog != null) {
					myAsyncTaskContext.dialog.cancel();
				}
				myAsyncTaskContext.cancel(true);
			}
		}
	}

	/**
	 * Fetches one page of notices behind a loading dialog and appends the rows to data.
	 */
	class MyAsyncTaskContext extends AsyncTask<String, Void, String> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the fetch, so the dialog is showing while
			// doInBackground works.
			dialog = createLoadingDialog(getmContext(), "正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... paramt) {
			publishProgress();
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("公告页面详细返回值", result+"");
			if (result.equals(null) || result.equals("")) {
				Toast.makeText(getmContext(), "网络错误。。。", Toast.LENGTH_LONG).show();
			} else {
				if (checkData(getmContext(), result)) {
					if(isCleanData){
						data.clear();
						isCleanData = !isCleanData;
					}
					
					// New rows are appended to the shared list, and the adapter is rebuilt over
					// the whole list on every success.
					ArrayList<NoticeObject> newdata = getJSONInfo(result);
					if (newdata != null) {
						for (int i = 0; i < newdata.size(); i++) {
							data.add(newdata.get(i));
						}
						adapter = new NoticeAdapter(getmContext(), data);
						adapter.notifyDataSetChanged();
						lv_notice_.setAdapter(adapter);
						// position is 0 for page 1, otherwise the first visible row when the
						// request started. For example, 12 leads to setSelection(11).
						if (position == 0) {
							lv_notice_.setSelection(position);
						}else{
							lv_notice_.setSelection(position-1);
						}
						// The row listener is only set here, after the first successful load.
						lv_notice_.setOnItemClickListener(FragmentNotice.this);
						if (dialog != null) {
							dialog.cancel();
						}
					} else {
						// Reached when the reply has an empty "cont" array or fails to parse
						// before the first row.
						Toast.makeText(getmContext(), "已经没有最新的消息。。。",
								Toast.LENGTH_LONG).show();
						if (dialog != null) {
							dialog.cancel();
						}
					}
				}
			}
			// An empty answer or a network error adds nothing: the list still shows what data
			// holds, which a filter may have cleared.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Both the refresh header and the load footer are reset after every reply, whatever
			// its outcome.
			lv_notice_.reflashComplete();
			lv_notice_.loadComplete();
			if (dialog != null) {
				dialog.cancel();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute, so its dialog is closed here.
			super.onCancelled();
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}



	@Override
	public void onLoad() {
		// The next page keeps the board and category filters.
		page++;
		// The query only changes in its page number. For example, page 3 with no filters gives
		// "action=notice&page=3".
		refershContextData(page,pid,getLas(), way_value,"");
	}

	
}
