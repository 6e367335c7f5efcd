/*
 * Shows a news feed with a banner, two notice rows (subscription and custody), a department filter
 * and a searchable, paged news list, all drawn by one shared ConsultAdapter_. init finds the
 * views, wires the listeners and starts four background requests: the department menu, the banner,
 * the notices and page 1 of the news. Each AsyncTask fetches on a worker thread and, in
 * onPostExecute on the UI thread, parses the JSON and hands the result to adapter_. The fields
 * page, pid and v hold the current page, department filter and search text, so that onLoad can
 * fetch the next page of the same query. Lifecycle callbacks start and stop the banner cycling and
 * cancel unfinished requests.
 */
package com.ac57.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import com.ac57.control.AboutInfo;
import com.ac57.control.BaseActivity;
import com.ac57.control.MenuActivity;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.adapter.ConsultAdapter_;
import com.ac57.model.entity.NewsTitleInfo;
import com.ac57.model.entity.NoticeEntity;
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
 * 资讯Fragment页面
 *
 */
public class FragmentConsult extends BaseFragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener,com.ac57.view.RefreshListView.IReflashListener{

	private View consult_Layout;
	private LinearLayout mylinear, consult_add_sub_view;
	private View ll_fragme_consult_top_partment;
	private HorizontalScrollView horizontalscroll_consult_partment;
	private FlowLayout flowlayout;// 单独放置关注部门大概实现流布局
	/**
	 * tv_hroiz_scroollview and tv_refresh_data both lead to the reset branches in onClick;
	 * title_particular_select is the drop-down panel that holds flowlayout.
	 */
	private View tv_hroiz_scroollview,tv_refresh_data,title_particular_select;
	private TextView tv_consult_refish_;
	private ImageView iv_title_select;
	// 设置在线缓冲的数据和分页功能的实现
	private RefreshListView lv_fragment_consult_refresh_;
	/**
	 * News rows shown in the list. Null until the first news response arrives; a page 1 response
	 * replaces it and later pages append to it.
	 */
	private ArrayList<NewsTitleInfo> itemContextData;
	/**
	 * Page to request next; onLoad increments it, and resets, department taps and searches set it
	 * back to 1.
	 */
	int page = 1;
	private MyAsyncTaskItem myAsyncTaskItem;
	private MyAsyncTaskLED myAsyncTaskLED;
	/**
	 * False until the first banner task starts, which closes MenuActivity.dialog once and then
	 * sets it.
	 */
	private boolean isFirst_;
	/**
	 * Two entries from getSpecialData, or null if parsing failed; onItemClick reads them for the
	 * notice rows.
	 */
	private ArrayList<NoticeEntity> noticeData;
	private ArrayList<NewsTitleInfo> LEDData;
	public interface gotoNotticeFragment {
		public void gotoFragment(int requestCode, String menu_link_);
	}
	/**
	 * Set by the hosting activity through setgotoFrag.
	 */
	private MenuActivity.gotoFrag goFrag;
	public static Resources mResources;//资源文件工具
	/**
	 * Department id of the current filter, "" for all departments; refershItemData stores it only
	 * when it is non-empty, so resets must clear it explicitly.
	 */
	String pid = "";
	String v = "";// 当前搜索的文字，翻页时接着搜索
	/**
	 * Shared by every request task; it must exist before any of them finishes, because their
	 * onPostExecute writes to it.
	 */
	ConsultAdapter_ adapter_ = null;//数据适配器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself;
		// init runs first because it looks up child views in consult_Layout.
		consult_Layout = inflater.inflate(R.layout.layout_fragment_consult,
				container, false);
		init();
		return consult_Layout;
	}

	/**
	 * Wires the views, then starts the four requests; adapter_ is attached to the list before the
	 * requests so their results have somewhere to go.
	 */
	private void init() {
		title_particular_select = consult_Layout.findViewById(R.id.title_particular_select);
		title_particular_select.setOnClickListener(this);
		horizontalscroll_consult_partment = (HorizontalScrollView) consult_Layout
				.findViewById(R.id.horizontalscroll_consult_partment);
		iv_title_select = (ImageView) consult_Layout.findViewById(R.id.iv_title_select);
		//顶部菜单的下拉动画效果
		iv_title_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drop-down panel and flips the arrow icon; a panel in the INVISIBLE
                // state is left as it is.
                if (title_particular_select.getVisibility() == View.GONE) {
					title_particular_select.startAnimation(showAnimation());
					title_particular_select.setVisibility(View.VISIBLE);
					iv_title_select.setImageResource(R.drawable.select_pull_up);
				}else if (title_particular_select.getVisibility() == View.VISIBLE) {
                    title_particular_select.startAnimation(hiddenAction());
                    title_particular_select.setVisibility(View.GONE);
                    iv_title_select.setImageResource(R.drawable.select_pull_down);
                }
            }
        });
		tv_hroiz_scroollview = consult_Layout
				.findViewById(R.id.tv_hroiz_scroollview);
		tv_hroiz_scroollview.setOnClickListener(this);
		tv_refresh_data=consult_Layout.findViewById(R.id.tv_refresh_data);
		tv_refresh_data.setOnClickListener(this);
		tv_consult_refish_ = (TextView) consult_Layout.findViewById(R.id.tv_consult_refish_);
		consult_add_sub_view = (LinearLayout) consult_Layout.findViewById(R.id.consult_add_sub_view);
		// 关注的部门个数的显示载体
		mylinear = (LinearLayout) consult_Layout.findViewById(R.id.mylinear);
		flowlayout = (FlowLayout) consult_Layout
				.findViewById(R.id.flowlayout);
		ll_fragme_consult_top_partment = consult_Layout.findViewById(R.id.ll_fragme_consult_top_partment);
		ll_fragme_consult_top_partment.setOnClickListener(this);//在线缓冲的刷新数据和分页刷新实现
		lv_fragment_consult_refresh_ = (RefreshListView) consult_Layout
				.findViewById(R.id.lv_fragment_consult_refresh_);//网络刷新界面的初始化
		lv_fragment_consult_refresh_.setOnItemClickListener(this);
		lv_fragment_consult_refresh_.setInterface(this);
		// Any touch on the list closes the drop-down panel; returning false lets the list still
		// scroll and handle item clicks.
		lv_fragment_consult_refresh_.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenView();
				return false;
			}
		});
		//设置列表初始化
		adapter_ = new ConsultAdapter_();
		adapter_.setContext(getmContext());
		lv_fragment_consult_refresh_.setAdapter(adapter_);//数据适配器的添加
		refershMenuData();
		refershLED();
		refershSpecialData();
		refershItemData(1, "", "");
	}

	/**
	 * 实现点转到浏览器界面
	 * @param mContext
	 * @param url
	 */
	void gotobrowser(Context mContext, String url) {
		// Builds a VIEW intent for the url; an ad row with ad "2" opens its link this way instead
		// of the detail page.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// Naming the stock browser component opens the page without a chooser when that browser is
		// installed.
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		if (mContext.getPackageManager().resolveActivity(intent, 0) == null) intent.setComponent(null);// 没有自带浏览器时交给系统选择
		mContext.startActivity(intent);
	}
	/**
	 * 隐藏顶部菜单的界面
	 */
	public void hiddenView(){
		// Acts only when the panel is visible, so calling it on every list touch does not replay
		// the hide animation.
		if (title_particular_select.getVisibility() == View.VISIBLE) {
			title_particular_select.startAnimation(hiddenAction());
			title_particular_select.setVisibility(View.GONE);
			iv_title_select.setImageResource(R.drawable.select_pull_down);
		}
	}
	/**
	 * 刷新的同时，隐藏顶部菜单
	 */
	public void refreshStart(){
		if (title_particular_select.getVisibility() == View.VISIBLE) {
			title_particular_select.startAnimation(hiddenAction());
			title_particular_select.setVisibility(View.GONE);
			iv_title_select.setImageResource(R.drawable.select_pull_down);
		}
		// Also hides the activity's static search bar; the null check covers the case where the
		// activity has not set it.
		if (MenuActivity.layout_search!=null&&MenuActivity.layout_search.getVisibility() == View.VISIBLE) {
			MenuActivity.layout_search.startAnimation(hiddenAction());
			MenuActivity.layout_search.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap that Utils.isFastClick reports as too quick is ignored. Both cases reset page and
		// pid, reload the banner and request page 1 with no search text, which also clears v, then
		// pass both department containers to setViewColor; only tv_hroiz_scroollview also empties
		// consult_add_sub_view.
		if (!Utils.isFastClick()) {
			refreshStart();
			switch (v.getId()) {
				case R.id.tv_hroiz_scroollview:
					page = 1;
					pid = "";
					refershLED();
					removeViewChilder(consult_add_sub_view);
					refershItemData(1, "", "");
					if (mylinear != null) {
						setViewColor(mylinear);
					}
					if (flowlayout != null) {
						setViewColor(flowlayout);
					}
					break;
				case R.id.tv_refresh_data:
					page = 1;//重置刷新参数
					pid = "";//重置
					refershLED();//刷新数据
					refershItemData(1, "", "");
					if (mylinear != null) {
						setViewColor(mylinear);
					}
					if (flowlayout != null) {
						setViewColor(flowlayout);
					}
					break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// ad_view is a static on the banner's view holder and stays null until a banner row has
		// been bound, hence the check in each lifecycle callback.
		if (ConsultAdapter_.ViewHolder_01.ad_view != null) {
			ConsultAdapter_.ViewHolder_01.ad_view.startImageCycle();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
			if (ConsultAdapter_.ViewHolder_01.ad_view != null) {
				ConsultAdapter_.ViewHolder_01.ad_view.pushImageCycle();
			}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ConsultAdapter_.ViewHolder_01.ad_view != null) {
			ConsultAdapter_.ViewHolder_01.ad_view.pushImageCycle();
		}
		// cancel(true) makes the task run onCancelled instead of onPostExecute, which closes its
		// loading dialog and keeps a late response from touching the destroyed views.
		if (myAsyncTaskItem != null
				&& myAsyncTaskItem.getStatus() != AsyncTask.Status.FINISHED)
			myAsyncTaskItem.cancel(true);
		if(myAsyncTaskLED != null&& myAsyncTaskLED.getStatus() != AsyncTask.Status.FINISHED)
			myAsyncTaskLED.cancel(true);
	}

	// ***********************************网络数据的初始化**********************************
	private void refershMenuData() {
		try {
			// Network and parsing errors here are only printed; the menu then stays empty until
			// the next request.
			String zhuceStr = getUrl("/handle/?", "action=menu");
			new MyAsyncTask().execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refershLED() {
		try {
			// The task is kept in myAsyncTaskLED so onDestroy can cancel it.
			String zhuceStr = super.getUrl("handle/?",
					"action=news&way=tj&way_value=1");
			myAsyncTaskLED = new MyAsyncTaskLED();
			myAsyncTaskLED.execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one of three URLs: a plain page, a department page with pid, or a search page with
	 * UTF-8 URL-encoded text. For example, page 3, context "" and pid "12" gives
	 * action=news&page=3&pid=12 through the two-argument getUrl. Each call starts a new task and
	 * replaces the stored reference; an earlier task is not cancelled.
	 */
	public void refershItemData(int page, String context, String pid) {
		try {
			String zhuceStr;
			if (context.equals("")) {
				this.v = "";
				if (pid.equals("")) {
					zhuceStr = getUrl("action=news&page=" + page);
				} else {
					zhuceStr = getUrl("/handle/?", "action=news&page=" + page + "&pid=" + pid);
					this.pid = pid;
				}
			} else {
				// A search empties consult_add_sub_view and hides tv_consult_refish_ before the
				// results arrive.
				removeViewChilder(consult_add_sub_view);
				String str = URLEncoder.encode(context, "utf-8");
				zhuceStr = getUrl("action=news&page=" + page + "&v=" + str);
				this.page = page;// 搜索结果替换列表，而不是接在当前页之后
				this.v = context;
				tv_consult_refish_.setVisibility(View.GONE);
			}
			myAsyncTaskItem = new MyAsyncTaskItem();
			myAsyncTaskItem.execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the "cont" array into NewsTitleInfo rows. It returns null for an empty array. On a
	 * JSON error it shows a toast and returns whatever rows were parsed before the failure.
	 */
	private ArrayList<NewsTitleInfo> getLEDData(String jsonString) {
		ArrayList<NewsTitleInfo> result = new ArrayList<NewsTitleInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			final JSONArray jArray = jsonObject.getJSONArray("cont");
			if (jArray.length() == 0) {
				return null;
			}
			for (int i = 0; i < jArray.length(); i++) {
				NewsTitleInfo info = new NewsTitleInfo();
				JSONObject jsonInfo = jArray.getJSONObject(i);
				info.setCome(jsonInfo.getString("come"));
				info.setId(jsonInfo.getString("id"));
				info.setImg(jsonInfo.getString("img"));
				info.setName(jsonInfo.getString("name"));
				info.setnName(jsonInfo.getString("nname"));
				info.setCcont(jsonInfo.getString("ccont"));
				// The img value first stored above is the raw array text and is overwritten here.
				// Exactly three images set img to the string "null" and fill the three image
				// slots; every other count keeps only the first image. An empty array makes
				// getString(0) throw, which ends parsing in the catch block.
				JSONArray imgArr = jsonInfo.getJSONArray("img");
				if (imgArr.length() > 1) {
					// 一图
					if (imgArr.length() == 2) {
						info.setImg(imgArr.getString(0));
					} else if (imgArr.length() > 3) {
						info.setImg(imgArr.getString(0));
					} else if (imgArr.length() == 3) {
						// 三图
						info.setImg("null");
						info.setImg_01(imgArr.getString(0));
						info.setImg_02(imgArr.getString(1));
						info.setImg_03(imgArr.getString(2));
					}
				} else {
					info.setImg(imgArr.getString(0));
				}
				info.setTime(jsonInfo.getString("time"));
				info.setUrl(jsonInfo.getString("url"));
				info.setView(jsonInfo.getString("view"));
				info.setZan(jsonInfo.getString("zan"));
				info.setAd(jsonInfo.getString("ad"));
				result.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getmContext(), "数据解析失败！", Toast.LENGTH_LONG)
					.show();
		}
		return result;
	}

	// 刷新特殊显示的内容
	private void refershSpecialData() {
		try {
			String zhuceStr = getUrl("action=notice&way=tj");
			new MyAsyncTaskSpecial().execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据  申购/托管
	 * @param jsonString
	 * @return
	 */
	private ArrayList<NoticeEntity> getSpecialData(String jsonString) {
		// Always builds exactly two entries from the "cont" object, unless parsing fails, in which
		// case it returns null.
		ArrayList<NoticeEntity> info = new ArrayList<NoticeEntity>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			final JSONObject context = jsonObject.getJSONObject("cont");
			for (int i = 0; i < 2; i++) {
				NoticeEntity data = new NoticeEntity();
				// An empty count string becomes "0", so jjsg "" with zzsg "5" gives numEd "0" and
				// numIng "5". The custody entry below maps zzyy to numEd and jjyy to numIng, the
				// reverse key order of this entry; both entries get the same url.
				if (i == 0) {
					data.setIndext(1);
					String jjsg="0";
					if(!context.getString("jjsg").equals("")){
					  jjsg=context.getString("jjsg");
					}
					String zzsg="0";
					if(!context.getString("zzsg").equals("")){
						zzsg=context.getString("zzsg");
					}
					data.setNumEd(jjsg);
					data.setNumIng(zzsg);
					data.setUrl(context.getString("url"));
				} else if (i == 1) {
					data.setIndext(2);
					String jjyy="0";
					if(!context.getString("jjyy").equals("")){
						jjyy=context.getString("jjyy");
					}
					String zzyy="0";
					if(!context.getString("zzyy").equals("")){
						zzyy=context.getString("zzyy");
					}
					data.setNumEd(zzyy);
					data.setNumIng(jjyy);
					data.setUrl(context.getString("url"));
				}
				info.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	/**
	 * 初始化顶部拉动显示的全部部门
	 * @param parment
	 * @param items
	 */
	void addTextView(View parment, ArrayList<HashMap<Integer, String>> items) {
		// Used for the single-row strip: init passes mylinear, whose static type LinearLayout
		// resolves to this View overload. Key 0 of each item is the label and key 1, stored as the
		// tag, is the department id.
		for(int i=0;i<items.size();i++) {
			HashMap<Integer, String> itemValue = items.get(i);
			TextView tView = new TextView(getmContext());
			tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tView.setPadding(DensityUtil.dip2px(getmContext(), 14), 0, DensityUtil.dip2px(getmContext(), 14), 0);
			tView.setText(itemValue.get(0));
			tView.setTag(itemValue.get(1));
			tView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mylinear != null) {
						setViewColor(mylinear);
					}
					if (flowlayout != null) {
						setViewColor(flowlayout);
					}
					// Matching is by tag, which works because both containers are built from the
					// same items, so each department has one view in each.
					for (int i = 0; i < flowlayout.getChildCount(); i++) {
						if (flowlayout.getChildAt(i).getTag().equals(v.getTag())) {
							TextView tView = (TextView) flowlayout.getChildAt(i);
							tView.setTextColor(getResources().getColor(R.color.consult_text_01));
							tView.setTextSize(16);
						}
					}
					TextView tView = (TextView) v;
					tView.setTextColor(getResources().getColor(R.color.consult_text_01));
					tView.setTextSize(16);
					page = 1;
					// Requests page 1 filtered by this department; refershItemData stores the tag
					// in pid, so onLoad keeps paging within it.
					refershItemData(page, "", (String) v.getTag());
				}
			});
			((ViewGroup) parment).addView(tView);
		}
	}
	/**
	 * Builds the multi-row copy inside the drop-down panel; a tap also highlights and scrolls to
	 * the matching entry in the single-row strip.
	 */
	void addTextView(FlowLayout parment, ArrayList<HashMap<Integer, String>> items) {
		for (int i = 0; i < items.size(); i++) {
			HashMap<Integer, String> itemValue = items.get(i);
			TextView tView = new TextView(getmContext());
			tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tView.setTextColor(getResources().getColor(R.color.botoom_text_color));
			tView.setText(itemValue.get(0));
			tView.setTag(itemValue.get(1));
			tView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mylinear != null) {
						setViewColor(mylinear);
					}
					if (flowlayout != null) {
						setViewColor(flowlayout);
					}
					TextView textView = null;
					for (int i = 0; i < mylinear.getChildCount(); i++) {
						if (mylinear.getChildAt(i).getTag().equals(v.getTag())) {
							textView = (TextView) mylinear.getChildAt(i);
							textView.setTextColor(getResources().getColor(R.color.consult_text_01));
							textView.setTextSize(16);
						}
					}
					TextView tView = (TextView) v;
					tView.setTextColor(getResources().getColor(R.color.consult_text_01));
					tView.setTextSize(16);
					if (textView != null) {
						// Scrolls so the matched entry sits near the left quarter of the screen:
						// with left 600, Screen_Width 1080 and width 120, the target is 600 - 270
						// + 30 - 10 = 350.
						int left = textView.getLeft();
						horizontalscroll_consult_partment
								.smoothScrollTo(left - BaseActivity.Screen_Width/ 4 + textView.getWidth() / 4 - 10, 0);
					}
					hiddenView();
					page = 1;
					refershItemData(page, "", (String) v.getTag());
				}
			});
			parment.addView(tView);
		}
	}

	/**
	 * 从主界面获取的接口对象
	 * 
	 * @param frag
	 */
	public void setgotoFrag(MenuActivity.gotoFrag frag) {
		goFrag = frag;
	}

	/**
	 * 列表项的点击处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// position counts the pull header as row 0, hence the extra 1 below. With ledCount 1 and
		// noticeCount 2, position 4 gives row 2, which is news index 4 - (1 + 2 + 1) = 0.
		Log.d("ListView 的下标值", "ID = " + position);
		// Rows follow the adapter: after the pull header come the banner (ledCount rows, a tap
		// does nothing), the notice rows (noticeCount, they open the notice page) and the news.
		int row = position - 1 - ConsultAdapter_.ledCount;
		if (row >= 0) {
			if (row >= ConsultAdapter_.noticeCount) {
				// 新闻列表项位于轮播图和申购/托管条目之后
				if (itemContextData != null && row - ConsultAdapter_.noticeCount < itemContextData.size()) {
					NewsTitleInfo info = itemContextData.get(position
							- (ConsultAdapter_.ledCount + ConsultAdapter_.noticeCount + 1));
					// The view count arrives as a string and is parsed before it is incremented;
					// ad rows with ad "2" open the browser and keep their count.
					int vNum=Integer.parseInt(info.getView());
					if(info.getAd().equals("2")){
						gotobrowser(getmContext(), info.getUrl());
					}else{

						vNum=vNum+1;
						// The visible row's count and the info object are both updated, so the
						// detail page and later rebinds see the incremented value. Three-image rows
						// carry a ViewHolder_03 tag and show the count in tv_consult_news_01_page.
						if (view.getTag() instanceof ConsultAdapter_.ViewHolder_04) {
							ConsultAdapter_.ViewHolder_04 vHolder_04=(ConsultAdapter_.ViewHolder_04) view.getTag();
							vHolder_04.tv_consult_news_02_liulan.setText(""+vNum);
						} else {
							((TextView) view.findViewById(R.id.tv_consult_news_01_page)).setText(""+vNum);
						}
						info.setView(""+vNum);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						bundle.putString("id", "NewsTitleInfo");
						goToActivity(getmContext(), NewsContextActivity.class,bundle);
					}
				}
			} else if (noticeData != null) {
				NoticeEntity dataEntity=noticeData.get(0);
				String titleInfo="";
				// The first notice row is the subscription entry and the second the custody entry.
				// Both read index 0 of noticeData, since getSpecialData gives both entries the same
				// url.
				if (row == 0) {
					titleInfo = "申购信息";
				} else if (row == 1) {
					titleInfo = "托管信息";
				}
				Intent intent = new Intent();
				intent.setClass(getmContext(), AboutInfo.class);
				// The url of index 0 is used for both rows.
				intent.putExtra("url", dataEntity.getUrl());
				intent.putExtra("title", ""+titleInfo);
				getmContext().startActivity(intent);
			}
		}
	}

	/** 刷新时候，进行请求网络 */
	public void onReflash() {
		// Pull-to-refresh entry point: resets page and pid, reloads the banner and fetches page 1
		// with no search text, which also clears v.
		if (mylinear != null) {
			setViewColor(mylinear);
		}
		if (flowlayout != null) {
			setViewColor(flowlayout);
		}
		page = 1;
		pid = "";
		refershLED();
		refershItemData(page, "", "");
	}
	/** 下载逻辑，当滑到底部时调用该方法 */
	public void onLoad() {
		// Reloads the banner as well, then asks for the next page with the current search text and
		// department, so a search for "x" continues with page 2 of "x".
		refershLED();
		page++;
		refershItemData(page, v, pid);
	}

	/**
	 * 加载顶部菜单的部门数据
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Fetches on the worker thread; onPostExecute runs on the UI thread, so it can rebuild
			// the views.
			Log.d("doInBackground", params[0]);
			return NetGetPostUtil.sendGet(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals(null)&&!result.equals("")) {
				if (checkData(getmContext(), result)) {
					ArrayList<HashMap<Integer, String>> items = getMenuData(result);
					// Both containers are cleared and rebuilt from the same items, which keeps
					// their tags paired for the cross-highlighting in the click handlers.
					if (mylinear.getChildCount() > 0) {
						mylinear.removeAllViews();
					}
					if (flowlayout.getChildCount() > 0) {
						flowlayout.removeAllViews();
					}
					addTextView(mylinear, items);// 一行的显示
					addTextView(flowlayout, items);//多行的显示
				}
				Log.d("onPostExecute", result);
			} else {
				Toast.makeText(getmContext(), "网络故障，请检查网络！", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * 实现列表数据的加载
	 */
	class MyAsyncTaskItem extends AsyncTask<String, Void, String> {
		/**
		 * Loading dialog shown in onPreExecute and closed in onPostExecute, or in onCancelled when
		 * onDestroy cancels the task.
		 */
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = createLoadingDialog(getmContext(), "正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Any failure is swallowed and yields "", so onPostExecute skips parsing but still
			// ends the list's refresh and load states.
			try {
				publishProgress();
				result = NetGetPostUtil.sendGet(params[0]);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("咨询内容页面", "" + result);
			// page and pid are read when the response arrives, not when the request was made.
			if (!result.equals(null) && !result.equals("")) {
				if (checkData(getmContext(), result)) {
					// The first response sets the list, a page 1 response replaces it (an empty one
					// leaves the shown list), and later pages append to it.
					if (itemContextData == null) {
						itemContextData = getLEDData(result);
					} else {
						if (pid == "") {
							if (page == 1) {
								ArrayList<NewsTitleInfo> first = getLEDData(result);
								itemContextData = first != null ? first : itemContextData;
							} else {
								itemContextData.addAll(getLEDData(result));
							}
						} else {
							if (page == 1) {
								ArrayList<NewsTitleInfo> first = getLEDData(result);
								itemContextData = first != null ? first : itemContextData;
							} else {
								itemContextData.addAll(getLEDData(result));
							}
						}
					}
					if (itemContextData != null
							&& itemContextData.size() > 0) {
						adapter_.setItemContextData(itemContextData);
						adapter_.notifyDataSetChanged();
					}
				} else {
					// checkData returning false is taken to mean there is no more data.
					Toast.makeText(getmContext(), "已经到底啦，没有最新的数据了",
							Toast.LENGTH_LONG).show();
				}
			}
			// Both states are ended whether or not the response was usable, so the pull header and
			// load footer never stay stuck.
			lv_fragment_consult_refresh_.reflashComplete();
			lv_fragment_consult_refresh_.loadComplete();
			if (dialog != null) {
				dialog.cancel();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}

	/**
	 * 最上面的轮播图
	 */
	class MyAsyncTaskLED extends AsyncTask<String, Void, String> {
		Dialog dialog_ = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first run closes the activity's startup dialog; every run shows its own
			// loading dialog.
			if (!isFirst_) {
				if (MenuActivity.dialog != null) {
					MenuActivity.dialog.cancel();
				}
				isFirst_=true;
			}
			dialog_ = createLoadingDialog(getmContext(), "正在读取数据，请稍等......");
			dialog_.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			publishProgress();
			result = NetGetPostUtil.sendGet(params[0]);
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("LED 数据", "" + result);
			if (!result.equals(null)&&!result.equals("")) {
				if (checkData(getmContext(), result)) {
					// getLEDData returns null for an empty array, and that null is passed to the
					// adapter as well.
					adapter_.setLEDData(getLEDData(result));
					adapter_.notifyDataSetChanged();
				}
			}
			if (dialog_ != null) {
				dialog_.cancel();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog_ != null) {
				dialog_.cancel();
			}
		}
	}

	/**
	 * 实现申购和托管内容的显示
	 */
	class MyAsyncTaskSpecial extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Log.d("doInBackground", params[0]);
			return NetGetPostUtil.sendGet(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals(null)&&!result.equals("")) {
				if (checkData(getmContext(), result)) {
					// noticeData may become null after a parse error; onItemClick checks for that
					// before opening a notice.
					noticeData = getSpecialData(result);
					adapter_.setNoticeData(noticeData);
					adapter_.notifyDataSetChanged();
				}
			}
			Log.d("onPostExecute", result);
		}
	}
}
