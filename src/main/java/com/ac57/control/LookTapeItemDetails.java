/*
 * Shows the detail page for one quoted item. init reads three extras (a request URL, a title and a
 * code), wires the views and starts a Timer; every 65 seconds the Timer posts message 0 to
 * mHandler, which calls refershData on the main thread. refershData adds the logged-in user's vid
 * to nextUrlAtrr once, then runs MyAsyncTask, whose parsed map fills the summary labels and feeds
 * gridchart, details_drawline and item_detail_zhu. The third tab runs Check5KTask from the same
 * query plus type=1. The add/remove button posts to the optional action, and its label follows
 * isOptional, which each intraday parse overwrites.
 */
package com.ac57.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.entity.LookTapeItemDetails_;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.DigitalClock;
import com.ac57.view.Draw5K;
import com.ac57.view.DrawLine;
import com.ac57.view.DrawZhu;
import com.ac57.view.DrawZhu5K;
import com.ac57.view.LineaBackg;
import com.ac57.view.LineaBackg5K;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看盘-更多-看盘详细类
 * 
 * **/

public class LookTapeItemDetails extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_looktape_back; // 显示返回
	private ImageButton ib_looktape_share; // 显示分享图标
	private TextView tv_looktape_item_detaile_top_01;// 上级页面标题
	/**
	 * tv_show_curr_pic receives the latest entry's high price and tv_shou_why its low price,
	 * rewritten on every successful intraday parse.
	 */
	private TextView tv_shou_why, tv_show_curr_pic;
	private View ll_show_curr_data; // 手指点击显示的View
	private TextView tv_curr_time; // 当前时间
	private TextView tv_curr_pirce; // 当前价格
	private TextView tv_curr_fudu; // 当前的涨幅度
	private TextView tv_curr_content; // 当前的详细信息
	private TextView tv_looktape_item_detaile_top_02;// 第二个title
	private TextView tv_looptape_item_details_K_01, tv_looptape_item_details_K_02,
			tv_looptape_item_details_K_03, tv_looptape_item_details_K_04,
			tv_looptape_item_details_K_05; // 逐笔K线，分时K线，5日K线，日K，周K

	private TextView tv_looktape_details_Curprice;// 当前价位
	private TextView tv_looktape_details_cha; // 差
	private TextView tv_looktape_details_currentGains; // 当前涨幅
	private TextView tv_looktape_details_totalamount; // 成交量
	private TextView tv_looktape_details_openPrice; // 开盘
	private TextView tv_looktape_details_heighprice; // 最高
	private TextView tv_looktape_details_lowPrice; // 最低

	private LineaBackg gridchart; // LineaBackg表格绘制
	private DrawLine details_drawline; // 多条的线条绘制文件
	private DrawZhu item_detail_zhu; // 绘制柱形图
	
	private View rl_broken_line, rl_broken_line_5K; // 显示分时K线和5天K线的
	private Draw5K details_drawline5k;//五日k线条
	private DrawZhu5K draw_zhu_5k;//五日K线柱形图
	private LineaBackg5K LineaBackg_5k;
	private TextView tv_title_show_5k;
	private View ll_parment_5k_;
	private TextView tv_5k_01, tv_5k_02, tv_5k_03, tv_5k_04,
	tv_5k_05, tv_5k_06, tv_5k_07, tv_5k_08;
	/**
	 * Both show the absolute current gain, one with a plus and one with a minus sign: a gain of
	 * -1.5 shows "+1.5%" and "-1.5%".
	 */
	private TextView tv_updata_zheng_bi ,tv_updata_fu_bi;
	
	private boolean isOne; //用于只拼接一次用户id
	private boolean isFirst;//用于是否显示进度条
	private boolean isFirstOne;//用于只设置一次自选按钮文字
	/**
	 * Created in init and cancelled in onDestroy so that no refresh ticks fire after the activity
	 * is gone.
	 */
	private Timer timer;
	private DigitalClock item_details_current_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_looktape_item_details);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	/**
	 * ll_parment_ and ll_parment_5k are shown and hidden together with the intraday and 5-day
	 * chart containers; tv_add_like_ is cast to TextView wherever its label changes.
	 */
	private View ll_parment_,ll_parment_5k;
	private View tv_add_like_;

	private void init() {
		// The caller must supply all three extras: nameTitle and codeTitle are compared with ""
		// below, and the substring calls on nextUrlAtrr need "/?" and "sig" in it.
		Bundle bundle = this.getIntent().getExtras();
		nextUrlAtrr = bundle.getString("nextUrlAtrr");
		nameTitle = bundle.getString("nameTitle");
		codeTitle = bundle.getString("codeTitle");

		tv_updata_zheng_bi=(TextView)findViewById(R.id.tv_updata_zheng_bi);
		tv_updata_fu_bi=(TextView)findViewById(R.id.tv_updata_fu_bi);
		ll_show_curr_data = this.findViewById(R.id.ll_show_curr_data);
		tv_curr_time = (TextView) this.findViewById(R.id.tv_curr_time);
		tv_curr_pirce = (TextView) this.findViewById(R.id.tv_curr_pirce);
		tv_curr_fudu = (TextView) this.findViewById(R.id.tv_curr_fudu);
		tv_curr_content = (TextView) this.findViewById(R.id.tv_curr_content);
		tv_show_curr_pic = (TextView) this.findViewById(R.id.tv_show_curr_pic);
		tv_shou_why = (TextView) this.findViewById(R.id.tv_shou_why);
		// 显示分时K线view
		rl_broken_line = this.findViewById(R.id.rl_broken_line);
		// 显示5天K线view
		rl_broken_line_5K = this.findViewById(R.id.rl_broken_line_5K);
		// 5天K线画布
		details_drawline5k = (Draw5K) this
				.findViewById(R.id.details_drawline5k);
		// 5天K线柱形图
		draw_zhu_5k = (DrawZhu5K) this.findViewById(R.id.draw_zhu_5k);
		LineaBackg_5k = (LineaBackg5K) this.findViewById(R.id.LineaBackg_5k);
		tv_title_show_5k=(TextView)findViewById(R.id.tv_title_show_5k);
		ll_parment_5k_=findViewById(R.id.ll_parment_5k_);
		tv_5k_01=(TextView)findViewById(R.id.tv_5k_01);
		tv_5k_02=(TextView)findViewById(R.id.tv_5k_02);
		tv_5k_03=(TextView)findViewById(R.id.tv_5k_03);
		tv_5k_04=(TextView)findViewById(R.id.tv_5k_04);
		tv_5k_05=(TextView)findViewById(R.id.tv_5k_05);
		tv_5k_06=(TextView)findViewById(R.id.tv_5k_06);
		tv_5k_07=(TextView)findViewById(R.id.tv_5k_07);
		tv_5k_08=(TextView)findViewById(R.id.tv_5k_08);
		

		ll_parment_ = this.findViewById(R.id.ll_parment_);// 显示背景图
		ll_parment_5k= this.findViewById(R.id.ll_parment_5k);// 显示背景图
		
		tv_add_like_ = this.findViewById(R.id.tv_add_like_);
		tv_add_like_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkUserData()) {
					// A user who logged in after this page opened gets the vid into the query now.
					if (!isOne) {
						refershData();
					}
					// Needs the rewritten query layout id=…&code=…&vid=…&time=…, so refershData
					// must have run first. For the query id=7&code=AG&vid=42&time=123 this yields
					// pid "7", code "AG" and vid "42".
					String pid = nextUrlAtrr.substring(
							nextUrlAtrr.indexOf("id=") + 3,
							nextUrlAtrr.indexOf("&code="));
					String code = nextUrlAtrr.substring(
							nextUrlAtrr.indexOf("&code=") + 6,
							nextUrlAtrr.indexOf("&vid="));
					String vid = nextUrlAtrr.substring(
							nextUrlAtrr.indexOf("&vid=") + 5,
							nextUrlAtrr.indexOf("&time="));
					refershPostData(vid, pid, code);
				}

			}
		});
		ib_looktape_back = (ImageButton) this
				.findViewById(R.id.ib_looktape_back);
		ib_looktape_back.setOnClickListener(this);
		ib_looktape_share = (ImageButton) this
				.findViewById(R.id.ib_looktape_share);
		ib_looktape_share.setOnClickListener(this);
		tv_looktape_item_detaile_top_01 = (TextView) this
				.findViewById(R.id.tv_looktape_item_detaile_top_01);

		tv_looktape_item_detaile_top_02 = (TextView) this
				.findViewById(R.id.tv_looktape_item_detaile_top_02);

		tv_looptape_item_details_K_01 = (TextView) this
				.findViewById(R.id.tv_looptape_item_details_K_01);
		// Tab 02 starts highlighted because the page opens on the intraday chart that the lines
		// below show.
		tv_looptape_item_details_K_01.setOnClickListener(this);
		tv_looptape_item_details_K_02 = (TextView) this
				.findViewById(R.id.tv_looptape_item_details_K_02);
		tv_looptape_item_details_K_02.setOnClickListener(this);
		tv_looptape_item_details_K_02
				.setBackgroundResource(R.drawable.looktape_btoom_0xed);
		tv_looptape_item_details_K_02.setTextColor(getResources().getColor(
				R.color.color_text));
		tv_looptape_item_details_K_03 = (TextView) this
				.findViewById(R.id.tv_looptape_item_details_K_03);
		tv_looptape_item_details_K_03.setOnClickListener(this);
		tv_looptape_item_details_K_04 = (TextView) this
				.findViewById(R.id.tv_looptape_item_details_K_04);
		tv_looptape_item_details_K_04.setOnClickListener(this);
		tv_looptape_item_details_K_05 = (TextView) this
				.findViewById(R.id.tv_looptape_item_details_K_05);
		tv_looptape_item_details_K_05.setOnClickListener(this);

		if (!nameTitle.equals("")) {
			tv_looktape_item_detaile_top_01.setText("" + nameTitle);
		}
		if (!codeTitle.equals("")) {
			tv_looktape_item_detaile_top_02.setText("" + codeTitle);
		}

		tv_looktape_details_Curprice = (TextView) this
				.findViewById(R.id.tv_looktape_details_Curprice);
		tv_looktape_details_cha = (TextView) this
				.findViewById(R.id.tv_looktape_details_cha);
		tv_looktape_details_currentGains = (TextView) this
				.findViewById(R.id.tv_looktape_details_currentGains);
		tv_looktape_details_totalamount = (TextView) this
				.findViewById(R.id.tv_looktape_details_totalamount);
		tv_looktape_details_openPrice = (TextView) this
				.findViewById(R.id.tv_looktape_details_openPrice);
		tv_looktape_details_heighprice = (TextView) this
				.findViewById(R.id.tv_looktape_details_heighprice);
		tv_looktape_details_lowPrice = (TextView) this
				.findViewById(R.id.tv_looktape_details_lowPrice);
		gridchart = (LineaBackg) this.findViewById(R.id.gridchart);
		details_drawline = (DrawLine) this.findViewById(R.id.details_drawline);
		item_detail_zhu = (DrawZhu) this.findViewById(R.id.item_detail_zhu);
		// Hide every chart group, then show only the intraday group before the first fetch, so the
		// two chart layouts are never visible together.
		hindView();
		// --显示View---
		rl_broken_line.setVisibility(View.VISIBLE);
		ll_parment_.setVisibility(View.VISIBLE);
		refershData();
		item_details_current_time=(DigitalClock)this.findViewById(R.id.item_details_current_time);
		// The TimerTask runs on the Timer's own thread, where views must not be touched, so it
		// only sends message 0 to mHandler and the refresh happens on the main thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		};

		// true makes the Timer thread a daemon. Each tick refreshes only the intraday data, even
		// while the 5-day tab is shown.
		timer = new Timer(true);
		// 延迟1秒后每65秒刷新一次数据
		timer.schedule(task, 1000, 65000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
		}
		System.gc();
	}

	/**
	 * Created in a field initializer on the activity's thread, so messages sent from the Timer
	 * thread are handled on the main looper; only what == 0 triggers a refresh.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				refershData();
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Clicks that Utils.isFastClick reports as too quick are dropped before any tab style or
		// view state changes.
		if (Utils.isFastClick()) {
			return;
		}
		// Every tab is reset to the unselected style first, and each case then highlights only its
		// own tab. Back and share also reset the tabs, and tabs 01, 04 and 05 change only the
		// highlight, not the data or chart shown.
		TViewInit();
		switch (view.getId()) {
		case R.id.ib_looktape_back:
			finish();
			break;
		case R.id.ib_looktape_share:
			goToActivity(LookTapeItemDetails.this, SelectShareObject.class);
			break;
		case R.id.tv_looptape_item_details_K_01:
			tv_looptape_item_details_K_01
					.setBackgroundResource(R.drawable.looktape_btoom_0xed);
			tv_looptape_item_details_K_01.setTextColor(getResources().getColor(
					R.color.color_text));
			break;
		case R.id.tv_looptape_item_details_K_02:
			// 显示View
			hindView();
			ll_parment_.setVisibility(View.VISIBLE);
			// --显示View---
			rl_broken_line.setVisibility(View.VISIBLE);
			// Switching back to intraday starts a fresh fetch instead of reusing netData.
			refershData();
			tv_looptape_item_details_K_02
					.setBackgroundResource(R.drawable.looktape_btoom_0xed);
			tv_looptape_item_details_K_02.setTextColor(getResources().getColor(
					R.color.color_text));
			break;
		case R.id.tv_looptape_item_details_K_03:
			hindView();
			// --显示显示----5天K线
			ll_parment_5k.setVisibility(View.VISIBLE);
			rl_broken_line_5K.setVisibility(View.VISIBLE);
			// The 5-day data is fetched each time the tab is chosen; the Timer never refreshes it.
			refersh5KTask();
			tv_looptape_item_details_K_03
					.setBackgroundResource(R.drawable.looktape_btoom_0xed);
			tv_looptape_item_details_K_03.setTextColor(getResources().getColor(
					R.color.color_text));
			break;
		case R.id.tv_looptape_item_details_K_04:
			tv_looptape_item_details_K_04
					.setBackgroundResource(R.drawable.looktape_btoom_0xed);
			tv_looptape_item_details_K_04.setTextColor(getResources().getColor(
					R.color.color_text));
			break;
		case R.id.tv_looptape_item_details_K_05:
			tv_looptape_item_details_K_05
					.setBackgroundResource(R.drawable.looktape_btoom_0xed);
			tv_looptape_item_details_K_05.setTextColor(getResources().getColor(
					R.color.color_text));
			break;

		default:
			break;
		}
	}

	/**隐藏一些View的显示
	 * 
	 */
	private void hindView() {
		// Each view is null-checked on its own, so one missing view does not stop the others from
		// being hidden.
		if (ll_parment_ != null) {
			ll_parment_.setVisibility(View.GONE);
		}
		if (ll_parment_5k != null) {
			ll_parment_5k.setVisibility(View.GONE);
		}
		if (rl_broken_line != null) {
			rl_broken_line.setVisibility(View.GONE);
		}
		if (rl_broken_line_5K != null) {
			rl_broken_line_5K.setVisibility(View.GONE);
		}
	}
	/**
	 * 重置底部K线按钮的样式
	 */
	private void TViewInit() {
		tv_looptape_item_details_K_01
				.setBackgroundResource(R.drawable.looktape_btoom_0x);
		tv_looptape_item_details_K_01.setTextColor(getResources().getColor(
				R.color.color_looktape_k_bottm_text_01));

		tv_looptape_item_details_K_02
				.setBackgroundResource(R.drawable.looktape_btoom_0x);
		tv_looptape_item_details_K_02.setTextColor(getResources().getColor(
				R.color.color_looktape_k_bottm_text_01));

		tv_looptape_item_details_K_03
				.setBackgroundResource(R.drawable.looktape_btoom_0x);
		tv_looptape_item_details_K_03.setTextColor(getResources().getColor(
				R.color.color_looktape_k_bottm_text_01));

		tv_looptape_item_details_K_04
				.setBackgroundResource(R.drawable.looktape_btoom_0x);
		tv_looptape_item_details_K_04.setTextColor(getResources().getColor(
				R.color.color_looktape_k_bottm_text_01));

		tv_looptape_item_details_K_05
				.setBackgroundResource(R.drawable.looktape_btoom_0x);
		tv_looptape_item_details_K_05.setTextColor(getResources().getColor(
				R.color.color_looktape_k_bottm_text_01));
	}
	/**
	 * 刷新分时数据，首次刷新时在请求地址中拼接用户id
	 */
	private void refershData() {
		try {
			String userID = getSharedPreferencesData("UserConfig", "id");
			// Runs once per activity (isOne), on the first refresh that finds a logged-in user. It
			// rewrites nextUrlAtrr, so every later refresh, the 5-day request and the add/remove
			// click reuse the query that now carries the user's vid.
			if ((!userID.equals("") && !userID.equals(null)) && !isOne) {
				// Cuts the query out of the URL, from after "/?" to before the separator in front
				// of "sig", then inserts the vid before the last "&". For a URL whose query reads
				// id=7&code=AG&time=123&sig=x and user id 42, getUrl receives
				// id=7&code=AG&vid=42&time=123. The parameter that comes last must therefore be
				// time.
				nextUrlAtrr = nextUrlAtrr.substring(nextUrlAtrr.indexOf("/?") + 2,
						nextUrlAtrr.indexOf("sig") - 1);
				StringBuffer sBuilder = new StringBuffer(nextUrlAtrr);
				int index = nextUrlAtrr.lastIndexOf("&");
				sBuilder.insert(index, "&vid=" + userID);
				nextUrlAtrr = getUrl("handle/?", sBuilder.toString());
				// The branch is only entered while isOne is false, so this sets it to true and the
				// rewrite happens at most once.
				isOne = (isOne ? false : true);
			}
			MyAsyncTask task = new MyAsyncTask();
			task.execute(nextUrlAtrr);
			Log.d("nextUrlAtrr", "" + nextUrlAtrr);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * The request URL for the intraday data. It is replaced once by refershData and then reused by
	 * the 5-day request and the add/remove click.
	 */
	private String nextUrlAtrr = "";
	private String nameTitle = "";
	private String codeTitle = "";
	/**
	 * Holds "0" or "1" from the "optional" field of the last intraday parse; it picks the button
	 * label and which toast appears after a post.
	 */
	private String isOptional = "";

	// 五日K线的请求
	class Check5KTask extends AsyncTask<String, Void, String> {
		/**
		 * Assigned in onProgressUpdate and cancelled in onPostExecute, whatever the outcome of the
		 * request.
		 */
		Dialog dialog = null;

		@Override
		protected String doInBackground(String... paramt) {
			// publishProgress from the background thread makes onProgressUpdate show the loading
			// dialog on the main thread before the blocking GET starts; unlike the intraday task,
			// this dialog appears on every run.
			publishProgress();
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			dialog = createLoadingDialog(LookTapeItemDetails.this,
					"正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("5日   K线条", "" + result);
			// A null response or one that checkData rejects leaves the 5-day views unchanged.
			if (result != null) {
				boolean bo = checkData(LookTapeItemDetails.this, result);
				if (bo) {
					try {
						// Uses the two-argument parse, which does not touch isOptional, and passes
						// the same map instance to all three 5-day views.
						HashMap<Integer, LookTapeItemDetails_> data = parseJson(
								result, 0);
						details_drawline5k.setData(data);// 填充数据
						details_drawline5k.invalidate();
						draw_zhu_5k.setData(data);
						draw_zhu_5k.invalidate();
						// The label views are handed over before setData, so they are already set
						// when the data arrives.
						LineaBackg_5k
								.setViews(tv_title_show_5k, tv_5k_01,
										tv_5k_02, tv_5k_03, tv_5k_04, tv_5k_05,
										tv_5k_06, tv_5k_07, tv_5k_08,ll_parment_5k_);
						LineaBackg_5k.setData(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}

	/**
	 * 刷新五日的请求
	 * **/
	 private void refersh5KTask() {
		try {
			String acct = "";
			// Takes the text between "/?" and "&sig", so after the vid rewrite the 5-day query is
			// id=7&code=AG&vid=42&time=123&type=1 in the running example.
			if (nextUrlAtrr != null || !nextUrlAtrr.equals("")) {
				acct = nextUrlAtrr.substring(
						nextUrlAtrr.indexOf("/?") + 2,
						nextUrlAtrr.indexOf("&sig"));
			}
			String zhuceStr = getUrl("/handle/?", acct
					+ "&type=1");
			Log.d("请求地址", "" + zhuceStr);
			Check5KTask task = new Check5KTask();
			task.execute(zhuceStr);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求获取数据  单个藏平请求
	 * 
	 * **/
	class MyAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Only set on the first run, so later timer refreshes have no dialog to cancel.
		 */
		Dialog dialog = null;

		@Override
		protected String doInBackground(String... paramt) {
			Log.d("电子盘 单个藏平连接地址", "" + paramt[0]);
			publishProgress();
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// isFirst lets only the first fetch show a loading dialog; after that it stays true,
			// so the 65-second refreshes run without one.
			if (!isFirst) {
				dialog = createLoadingDialog(LookTapeItemDetails.this,
						"正在读取数据，请稍等......");
				dialog.show();
				isFirst = (isFirst ? false : true);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("单个藏平信息", "" + result);
			// result is dereferenced here, so the GET helper is expected to return a string on
			// failure rather than null.
			if (!result.equals("") && !result.equals(null)) {
				boolean bo = checkData(LookTapeItemDetails.this, result);
				if (bo) {
					try {
						netData = parseJson(result);
						// Keys run 0..n-1 in array order, so size - 1 is the last entry in the
						// response. An empty array gives a null entry, and the next call throws,
						// which the catch below turns into a toast.
						int size = netData.size();
						LookTapeItemDetails_ details_ = netData.get(size - 1);
						Log.d("单个藏平最后交易时间", details_.getTime());
						tv_looktape_details_Curprice.setText(""
								+ details_.getCurprice());
						double openPrice = Double.parseDouble(details_
								.getOpenPrice());
						double currentGains = Double.parseDouble(details_
								.getCurrentGains());
						double totalamount = Double.parseDouble(details_
								.getTotalamount());
						double totalmoney = Double.parseDouble(details_
								.getTotalmoney());
						// The difference is |gain| × open × 0.01, kept as its string form. A gain
						// of 2 on an open price of 250 gives a product of about 5; a string
						// printed as 5.0 is padded to 5.000, and one like 12.3456 is cut to 12.34.
						String valueOpenPrice = Math.abs(currentGains)
								* openPrice * 0.01 + "";
						String valueCurrentGains = currentGains + "";
						// Zero gain, zero volume and zero turnover together count as a halted
						// item: the difference shows the raw open price and the gain shows 0.00%,
						// both in the stop color.
						if (currentGains == 0 && totalamount == 0
								&& totalmoney == 0) {
							valueOpenPrice = details_.getOpenPrice();
							valueCurrentGains = "0.00%";
							tv_looktape_details_Curprice.setTextColor(getResources().getColor(R.color.color_looktape_item_stop));
							tv_looktape_details_cha.setTextColor(getResources().getColor(R.color.color_looktape_item_stop));
							tv_looktape_details_currentGains.setTextColor(getResources().getColor(R.color.color_looktape_item_stop));
						} else {
							while (valueOpenPrice.length() < 5) {
								valueOpenPrice = valueOpenPrice + "0";
							}
							// A zero gain that has nonzero volume falls into the else branch and
							// gets a "-" sign and the color_qita color.
							if (currentGains > 0.0) {
								valueOpenPrice = "+"
										+ valueOpenPrice.substring(0, 5);
								valueCurrentGains = "+" + valueCurrentGains
										+ "%";
								tv_looktape_details_Curprice.setTextColor(getResources().getColor(R.color.color_shenggou));
								tv_looktape_details_cha.setTextColor(getResources().getColor(R.color.color_shenggou));
								tv_looktape_details_currentGains.setTextColor(getResources().getColor(R.color.color_shenggou));
							} else {
								Log.d("valueOpenPrice", "" + valueOpenPrice);
								valueOpenPrice = "-"
										+ valueOpenPrice.substring(0, 5);
								valueCurrentGains = valueCurrentGains + "%";
								tv_looktape_details_Curprice.setTextColor(getResources().getColor(R.color.color_qita));
								tv_looktape_details_cha.setTextColor(getResources().getColor(R.color.color_qita));
								tv_looktape_details_currentGains.setTextColor(getResources().getColor(R.color.color_qita));
							}
						}
						float bili=Math.abs(Float.parseFloat(details_.getCurrentGains()));
						tv_updata_zheng_bi.setText("+"+bili+"%");
						tv_updata_fu_bi.setText("-"+bili+"%");
						tv_show_curr_pic.setText(details_.getHeighprice());// 当前最高价格
						tv_shou_why.setText(details_.getLowPrice());// 当前最低的价格
						
						
						
						tv_looktape_details_cha.setText("" + valueOpenPrice); // 差
						tv_looktape_details_currentGains
								.setText(valueCurrentGains); // 当前涨幅
						tv_looktape_details_totalamount.setText(details_
								.getTotalamount()); // 成交量
						tv_looktape_details_openPrice.setText(details_
								.getOpenPrice()); // 开盘
						tv_looktape_details_heighprice.setText(details_
								.getHeighprice()); // 最高
						tv_looktape_details_lowPrice.setText(details_
								.getLowPrice()); // 最低

						ll_show_curr_data.setVisibility(View.VISIBLE);// 显示手指接触网格的详细数据。

						// Fills the touch panel with the latest entry so it shows data before any
						// touch; gridchart receives the same four views and the panel.
						setViewData(tv_curr_time, tv_curr_pirce,
								tv_curr_fudu, tv_curr_content, details_);
						gridchart.setData(netData);
						gridchart.setViews(ll_show_curr_data, tv_curr_time,
								tv_curr_pirce, tv_curr_fudu, tv_curr_content);
						// All three views share the single netData map; postInvalidate asks each
						// to redraw with it.
						details_drawline.setData(netData);// 填充数据
						details_drawline.setmContext(LookTapeItemDetails.this);
						details_drawline.postInvalidate();
						item_detail_zhu.setData(netData);// 填充数据
						item_detail_zhu.postInvalidate();
						// The label is set from isOptional only after the first successful parse;
						// after that only MyAsyncTaskPostData changes it.
						if (!isFirstOne) {
							if (isOptional.equals("0")) {
								((TextView) tv_add_like_)
										.setText("添加自选");
							}
							if (isOptional.equals("1")) {
								((TextView) tv_add_like_)
										.setText("取消自选");
							}
							isFirstOne = (isFirstOne ? false : true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								LookTapeItemDetails.this,
								"网络数据出现问题！请检查网络。。。\n\r" + e.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				}
			}
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}

	/**
	 * 取消关注/添加自选
	 * 
	 * **/

	class MyAsyncTaskPostData extends AsyncTask<String, Void, String> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = createLoadingDialog(LookTapeItemDetails.this,
					"正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... paramt) {
			publishProgress();
			Log.d("看盘详细页面 取消关注/添加自选   参数：", "" + paramt[1]);
			// paramt[0] is the URL and paramt[1] the form body built by refershPostData.
			return NetGetPostUtil.sendPost(paramt[0], paramt[1]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("看盘详细页面 取消关注/添加自选   返回参数：", "" + result);
			super.onPostExecute(result);
			if (!result.equals(null) && !result.equals("")) {
				boolean isCode = checkData(LookTapeItemDetails.this, result);
				if (isCode) {
					// refershData only starts an asynchronous fetch, so isOptional below still
					// holds the state from before the post: "0" means the item was just added. The
					// label flips and the matching toast appears, and the fetch's parse later
					// stores the new state.
					refershData();
					if (isOptional.equals("0")) {
						((TextView) tv_add_like_).setText("取消自选");
						Toast.makeText(LookTapeItemDetails.this,
								"添加自选成功。。。", Toast.LENGTH_LONG).show();
					} else if (isOptional.equals("1")) {
						((TextView) tv_add_like_).setText("添加自选");
						Toast.makeText(LookTapeItemDetails.this,
								"取消自选成功。。。", Toast.LENGTH_LONG).show();
					}
				}
			}
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}

	/**
	 * 解析分时数据，同时记录是否已加入自选
	 * 
	 * **/

	public HashMap<Integer, LookTapeItemDetails_> parseJson(String JSONData)
			throws JSONException {
		HashMap<Integer, LookTapeItemDetails_> itemData = new HashMap<Integer, LookTapeItemDetails_>();
		JSONArray arr = (new JSONObject(JSONData)).getJSONArray("cont");
		for (int i = 0; i < arr.length(); i++) {
			LookTapeItemDetails_ lDetails_ = new LookTapeItemDetails_();
			JSONObject item = arr.getJSONObject(i);
			lDetails_.setCode(item.getString("code"));
			lDetails_.setFullname(item.getString("fullname"));
			lDetails_.setYesterPrice(item.getString("yesterPrice"));
			lDetails_.setOpenPrice(item.getString("openPrice"));
			lDetails_.setCurprice(item.getString("curprice"));
			lDetails_.setCurrentGains(item.getString("currentGains"));
			lDetails_.setTotalamount(item.getString("totalamount"));
			lDetails_.setTotalmoney(item.getString("totalmoney"));
			lDetails_.setHeighprice(item.getString("heighprice"));
			lDetails_.setLowPrice(item.getString("lowPrice"));
			lDetails_.setTime(item.getString("time"));
			isOptional = item.getString("optional");
			itemData.put(i, lDetails_);
		}
		return itemData;
	}

	/**
	 * flag is not read; this overload parses the same fields but skips "optional", leaving
	 * isOptional untouched, so the 5-day response does not need that field.
	 */
	public HashMap<Integer, LookTapeItemDetails_> parseJson(
			String JSONData, int flag
			) throws JSONException {
		HashMap<Integer, LookTapeItemDetails_> itemData = new HashMap<Integer, LookTapeItemDetails_>();
		JSONArray arr = (new JSONObject(JSONData)).getJSONArray("cont");
		for (int i = 0; i < arr.length(); i++) {
			LookTapeItemDetails_ lDetails_ = new LookTapeItemDetails_();
			JSONObject item = arr.getJSONObject(i);
			lDetails_.setCode(item.getString("code"));
			lDetails_.setFullname(item.getString("fullname"));
			lDetails_.setYesterPrice(item.getString("yesterPrice"));
			lDetails_.setOpenPrice(item.getString("openPrice"));
			lDetails_.setCurprice(item.getString("curprice"));
			lDetails_.setCurrentGains(item.getString("currentGains"));
			lDetails_.setTotalamount(item.getString("totalamount"));
			lDetails_.setTotalmoney(item.getString("totalmoney"));
			lDetails_.setHeighprice(item.getString("heighprice"));
			lDetails_.setLowPrice(item.getString("lowPrice"));
			lDetails_.setTime(item.getString("time"));
			itemData.put(i, lDetails_);
		}
		return itemData;
	}

	/**
	 * The latest intraday map, replaced on each successful parse and shared with the three
	 * intraday views.
	 */
	HashMap<Integer, LookTapeItemDetails_> netData = null;

	/**
	 * 显示手指接触点的数据
	 * **/
	private void setViewData(TextView tv_curr_time, TextView tv_curr_pirce,
			TextView tv_curr_fudu, TextView tv_curr_content,
			LookTapeItemDetails_ info) {
		// Keeps the part after the last space and drops its last three characters: "d 09:30:00"
		// becomes "09:30". With no space, index is -1 and trimming starts at the first character.
		String dataTime = info.getTime();
		int index = dataTime.lastIndexOf(" ");
		dataTime = dataTime.substring(index + 1, dataTime.length() - 3);
		String currStr = info.getCurprice();
		double currentGains = Double.parseDouble(info.getCurrentGains());
		String valueCurrentGains = currentGains + "";
		int viewColor = 0;
		// Only a positive gain gets the "+" sign and color_shenggou; zero and negative gains both
		// use color_qita, and all four labels share that one color.
		if (currentGains > 0) {
			valueCurrentGains = "+" + valueCurrentGains + "%";
			viewColor = getResources().getColor(R.color.color_shenggou);
		} else {
			valueCurrentGains = valueCurrentGains + "%";
			viewColor = getResources().getColor(R.color.color_qita);
		}
		String totalStr = info.getTotalamount();
		tv_curr_time.setText(dataTime);
		tv_curr_pirce.setText("" + currStr);
		tv_curr_fudu.setText(valueCurrentGains);
		tv_curr_content.setText(totalStr);
		tv_curr_time.setTextColor(viewColor);
		tv_curr_pirce.setTextColor(viewColor);
		tv_curr_fudu.setTextColor(viewColor);
		tv_curr_content.setTextColor(viewColor);
	}
	/**检查用户是否已登录
	 * 
	 * **/
	private boolean checkUserData() {
		// An empty id counts as logged out: an alert whose only button just closes it is shown and
		// false is returned, so the click does nothing more.
		String userID = getSharedPreferencesData("UserConfig", "id");
		boolean check = false;
		if (!userID.equals("")) {
			check = true;
		} else {
			new AlertDialog.Builder(this).setTitle("系统提示").setMessage("请先登录")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
		}
		return check;
	}

	private void refershPostData(String vid, String pid, String code) {
		try {
			// The URL carries only action=optional, while vid, code and pid go in the POST body,
			// for example vid=42&code=AG&pid=7.
			String actionParam = "action=optional";
			String attr = "vid=" + vid + "&code=" + code + "&pid=" + pid;
			String zhuceStr = getUrl("/handle/vip/?", actionParam);
			MyAsyncTaskPostData task = new MyAsyncTaskPostData();
			task.execute(zhuceStr, attr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
