/*
 * Shows one news item, notice or discussion topic in a WebView, with its like count and a comment
 * list below it. The intent extra "id" selects which serializable "info" object to read. init
 * turns that object into a page URL, a kind index (idIndext) and a "way" string, which the like,
 * comment-post and comment-list requests all reuse. Each network call runs in its own AsyncTask
 * and writes back into the views in onPostExecute. Tapping a comment row stores a reply target in
 * the static mid, which the next submit sends and then resets.
 */
package com.ac57.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ac57.R;
import com.ac57.model.entity.CommentItem;
import com.ac57.model.entity.InteractDiscussItem;
import com.ac57.model.entity.NewsInteract;
import com.ac57.model.entity.NewsTitleInfo;
import com.ac57.model.entity.NoticeObject;
import com.ac57.model.entity.User;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.ContainsEmojiEditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login state is read as the "id" entry of the "UserConfig" preferences; the like and submit
 * handlers treat an empty value as not logged in.
 */
public class NewsContextActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_context_share, ib_news_context_back;
	private WebView webView;
	private TextView tv_top_news_context_title, tv_news_context_title,
			tv_news_context_come, tv_news_context__liulang,
			tv_news_context_time, tv_news_context_zan;
	private ImageView iv_news_context_zan, iv_news_context_liulang,
			iv_comment_handle_;
	/**
	 * Container that holds one inflated row per comment, filled by addSubView.
	 */
	private LinearLayout ll_news_context_item_;
	private TextView tv_submit_comment, tv_comment_item_context,
			tv_comment_item_time, tv_comment_name_01, tv_comment_name_02,
			tv_comment_name_03;
	private View ll_comment_item_context;
	private TextView tv_comment_count;
	private ContainsEmojiEditText et_comment;
	private View ll_news_context_zan, rl_comment_count_;
	/**
	 * Replaced by a new BitmapDownloader for each comment row in addSubView; setImageView,
	 * loadImage and cancelTasks use whichever one was made last.
	 */
	private BitmapDownloader downloader;
	/**
	 * Set by tapping a comment row; reset to "0" when a page opens and after a submit. "0" sends
	 * a top-level comment; any other value is the vid of the commenter being replied to.
	 */
	private static String mid = "0";// 评论的评论id

	String id;// 类别
	String way = "";// “news”[资讯]、“notice”[公告]、“interaction”[互动]，
	/**
	 * Kind index: 0 news, 1 notice, 2 topic; sent as pname in the like request. Stays -1 when the
	 * "id" extra matches none of the four kinds, and the request builders then set it to 0.
	 */
	private int idIndext = -1;
	/**
	 * Id of the shown item, taken from info.getId(); sent as id or pid in the like, comment and
	 * comment-list requests.
	 */
	private String newsContextid = "";// 类别id
	/**
	 * Used by showShare. The title and URL come from setViewData, while img and ccont are set only
	 * in the news and notice branches of init, so they stay empty for topics, which hide the share
	 * button.
	 */
	private String context_title = "", url = "", img = "", ccont = "";// 标题//
																		// 链接//
																		// 缩略图
	private MyAsyncTaskCommentItem refreshCommentItem;// 异步任务
	private int list_indext = -1;
	/**
	 * Loading dialog for the WebView page, made in loadUrl and closed by onPageFinished or
	 * onDestroy.
	 */
	Dialog dialog = null;
	private boolean textFlag = true;// 赞的标志

	/**
	 * Set after the first like in this activity instance, so later taps do nothing; it is never
	 * reset, even when MyAsyncTaskZan takes the count back.
	 */
	private boolean firstZan;// 第一次点赞

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_context);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		// mid is static and outlives any one activity, so a reply target picked on an earlier page
		// must be cleared here.
		mid = "0";
		ib_context_share = (ImageButton) findViewById(R.id.ib_context_share);
		ib_context_share.setOnClickListener(this);
		ib_news_context_back = (ImageButton) findViewById(R.id.ib_news_context_back);
		ib_news_context_back.setOnClickListener(this);
		iv_news_context_liulang = (ImageView) findViewById(R.id.iv_news_context_liulang);
		iv_news_context_zan = (ImageView) findViewById(R.id.iv_news_context_zan);
		tv_top_news_context_title = (TextView) findViewById(R.id.tv_top_news_context_title);
		tv_news_context_title = (TextView) findViewById(R.id.tv_news_context_title);
		tv_news_context_come = (TextView) findViewById(R.id.tv_news_context_come);
		tv_news_context__liulang = (TextView) findViewById(R.id.tv_news_context__liulang);
		tv_news_context_time = (TextView) findViewById(R.id.tv_news_context_time);
		tv_news_context_zan = (TextView) findViewById(R.id.tv_news_context_zan);
		// Starts at "0" so the like handler's Integer.parseInt has a number even before
		// myRefreshDataInfo answers.
		tv_news_context_zan.setText("0");
		tv_top_news_context_title = (TextView) findViewById(R.id.tv_top_news_context_title);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads any followed link in this same WebView instead of handing it to another
				// app.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// Closes the loading dialog that loadUrl created for this page.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		ll_news_context_item_ = (LinearLayout) findViewById(R.id.ll_news_context_item_);
		tv_submit_comment = (TextView) findViewById(R.id.tv_submit_comment);
		tv_submit_comment.setOnClickListener(this);
		et_comment = (ContainsEmojiEditText) findViewById(R.id.et_comment);
		ll_news_context_zan = findViewById(R.id.ll_news_context_zan);
		ll_news_context_zan.setOnClickListener(this);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		rl_comment_count_ = findViewById(R.id.rl_comment_count_);
		// Picks the kind of content; the matching serializable "info" extra is read below.
		id = getIntent().getStringExtra("id");

		if (id.equals("NewsTitleInfo")) {
			NewsTitleInfo info = (NewsTitleInfo) getIntent().getExtras()
					.getSerializable("info");
			String come = "";
			if (!info.getCome().equals(""))
				come = "标签：" + info.getCome();
			String urlValue = info.getUrl();
			urlValue = urlValue.substring(urlValue.indexOf("php?") + 4,
					urlValue.length());
			refreshDataInfo("news", urlValue);
			setViewData("资讯详情页", info.getUrl(), info.getName(), come,
					info.getView(), info.getTime());
			idIndext = 0;
			ccont = info.getCcont();
			newsContextid = info.getId();
			// An empty image name, or the literal "null", falls back to the default upload picture
			// used for sharing.
			if (info.getImg().equals("") || info.getImg().equals(null)
					|| info.getImg().equals("null")) {
				img = "http://app.example/upload/default.png";
			} else {
				img = "http://app.example/upload/" + info.getImg();
			}

			if (img.equals("")) {

			}

		} else if (id.equals("NoticeObject")) {
			NoticeObject info = (NoticeObject) getIntent().getExtras()
					.getSerializable("info");
			String urlValue = info.getUrl();
			urlValue = urlValue.substring(urlValue.indexOf("php?") + 4,
					urlValue.length());
			refreshDataInfo("notice", urlValue);
			String come = "";
			if (!info.getCome().equals(""))
				come = "标签：" + info.getCome();

			setViewData("公告详情页", info.getUrl(), info.getName(), come, info
					.getView(), info.getTime());
			idIndext = 1;
			newsContextid = info.getId();
			ccont = info.getCcont();
			// Notices always share the default picture, whatever their own image.
			img = "http://app.example/upload/default.png";// 默认图片
		} else if (id.equals("NewsInteract")) {
			// Topic pages pass "" as the view count, which makes setViewData hide the like and
			// view-count views; no like count is requested for them and sharing is hidden.
			ib_context_share.setVisibility(View.GONE);
			NewsInteract info = (NewsInteract) getIntent().getExtras()
					.getSerializable("info");
			setViewData("话题详情页", info.getUrl(), info.getName(), "发起人："
					+ info.getCome(), "", info.getTime());
			idIndext = 2;
			newsContextid = info.getId();
			ib_context_share.setVisibility(View.GONE);
		} else if (id.equals("InteractDiscussItem")) {
			InteractDiscussItem info = (InteractDiscussItem) getIntent()
					.getExtras().getSerializable("info");
			setViewData("话题详情页", info.getUrl(), info.getName(), "发起人："
					+ info.getCome(), "", info.getTime());
			idIndext = 2;
			newsContextid = info.getId();
			ib_context_share.setVisibility(View.GONE);
		}
		// Maps the kind index to the "way" value sent with the comment requests.
		switch (idIndext) {
		case 0:
			way = "news";
			break;
		case 1:
			way = "notice";
			break;
		case 2:
			way = "interaction";
			break;
		default:
			break;
		}
		// Runs after way and newsContextid are set, since the comment-list URL is built from them.
		refershCommentItem();
	}

	/**
	 * Keeps only ASCII digits, ASCII letters and CJK ideographs from U+4E00 to U+9FA5, testing one
	 * character at a time, then trims; e.g. "a-1 中!" gives "a1中".
	 */
	private String getTextValue(String source) {
		String s = new String();
		for (int i = 0; i < source.length(); i++) {
			String text = source.substring(i, i + 1);
			Pattern p = Pattern.compile("[0-9]*"); // 正则表达式
			Matcher m = p.matcher(text);
			if (m.matches())
				s += text;
			if (Pattern.compile("[a-zA-Z]").matcher(text).matches())
				s += text;
			if (Pattern.compile("[\u4e00-\u9fa5]").matcher(text).matches()) // "[\\u4E00-\\u9FA5]"也可以
				s += text;
		}
		Log.d("text_info", "" + source);
		return s.trim();
	}

	private void setViewData(String topTitle, String url,
			String context_title, String context_come, String liulang,
			String time) {
		// Enables JavaScript, honours the page's wide viewport and uses narrow-column layout, all
		// set before the page starts loading.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		loadUrl(webView, url);
		Log.d("webView 的访问地址", url);

		this.context_title = context_title;// 标题
		this.url = url;

		tv_top_news_context_title.setText(topTitle);

		// An empty view count marks a topic page: the like icon, the like button and the
		// view-count icon are hidden.
		if (liulang.equals("")) {
			iv_news_context_zan.setVisibility(View.GONE);
			ll_news_context_zan.setVisibility(View.GONE);
			iv_news_context_liulang.setVisibility(View.GONE);
		}

		tv_news_context__liulang.setText(liulang);
		tv_news_context_time.setText(Utils.formatTime(time));
		tv_news_context_come.setText(context_come);
		tv_news_context_title.setText(context_title);
	}

	private void refreshDataInfo(String action, String urlValue) {
		try {
			// The query becomes e.g. "action=news&id=7&c=2" under the "handle/?" path;
			// myRefreshDataInfo reads the like count from the reply.
			String actionStr = getUrl(
					"handle/?",
					"action=" + action + "&"
							+ urlValue);
			new myRefreshDataInfo()
					.execute(actionStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Drops taps that Utils.isFastClick reports as coming too soon after the previous one.
		if (Utils.isFastClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.ib_news_context_back:
			finish();
			break;
		case R.id.ib_context_share:
			showShare();
			break;
		case R.id.ll_news_context_zan:
			// Not logged in: a dialog whose negative button opens User_Login and whose positive
			// button only closes it.
			if (getSharedPreferencesData("UserConfig", "id").equals("")) {
				new AlertDialog.Builder(this).setTitle("系统提示！")
						.setMessage("请先登录.....").setNegativeButton("登录",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										goToActivity(NewsContextActivity.this,
												User_Login.class);
									}
								}).setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			} else {
				// Raises the shown count by one before the server answers, and MyAsyncTaskZan
				// takes it back if checkData rejects the reply; e.g. "12" becomes "13", then "12"
				// again on a rejected reply.
				if (!firstZan) {
					iv_news_context_zan
							.setBackgroundResource(R.drawable.news_title_zan);
					tv_news_context_zan.setTextColor(Color.rgb(20, 110, 177));
					tv_news_context_zan.setText(""
							+ (Integer.parseInt(tv_news_context_zan.getText()
									.toString()) + 1));
					refershZan();
					firstZan = true;
				}
			}
			break;
		case R.id.tv_submit_comment:
			// Disabled against double submits. It is enabled again on empty input, when the user
			// is not logged in, and when MyAsyncTaskComment gets its reply.
			tv_submit_comment.setEnabled(false);
			hintKbOne();
			// Empty text only shows a toast and re-enables the button.
			if (et_comment.getText().toString().equals("")
					|| et_comment.getText().toString().equals(null)) {
				Toast.makeText(this, "亲。。。至少说点什么呗。。", Toast.LENGTH_LONG).show();
				tv_submit_comment.setEnabled(true);
			} else {
				if (getSharedPreferencesData("UserConfig", "id").equals("")) {
					tv_submit_comment.setEnabled(true);
					new AlertDialog.Builder(this).setTitle("系统提示！")
							.setMessage("请先登录.....").setNegativeButton("登录",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											goToActivity(
													NewsContextActivity.this,
													User_Login.class);
										}
									}).setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else {
					// Posts the comment, then queues a fresh comment-list load. On AsyncTask's
					// default serial executor the post finishes before the list request starts, so
					// the reload can include the new comment. mid goes back to "0" at once,
					// whatever the post's outcome.
					refershComment(et_comment.getText().toString(), mid);
					refershCommentItem();
					mid = "0";
				}

			}

			break;
		default:
			break;
		}
	}

	// 点赞
	private void refershZan() {
		try {
			// Falls back to kind 0 when init matched no kind.
			if (idIndext == -1) {
				idIndext = 0;
			}
			String vid = getSharedPreferencesData("UserConfig", "id");
			// Sends vid "0" when no user id is stored, though the like handler only gets here when
			// logged in.
			if (vid.equals("")) {
				vid = "0";
			}
			// E.g. a news item with id 7 liked by user 3 gives "action=zan&pname=0&id=7&vid=3".
			String zhuceStr = getUrl("/handle/?",
					"action=zan&pname=" + idIndext + "&id="
							+ newsContextid + "&vid=" + vid);
			new MyAsyncTaskZan().execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 提交评论
	private void refershComment(String cont, String mid) {// mid 评论id
		try {
			if (idIndext == -1) {
				idIndext = 0;
			}
			String vid = getSharedPreferencesData("UserConfig", "id");
			// Only cont is URL-encoded as UTF-8, where a space becomes "+"; the ids and way go
			// into the POST body as they are. A mid of "0" makes a top-level comment.
			String attr = "pid=" + newsContextid + "&mid=" + mid + "&vid="
					+ vid + "&cont=" + URLEncoder.encode(cont, "UTF-8") + "&way=" + way;
			String zhuceStr = getUrl("/handle/mes/?", "action=insert");
			new MyAsyncTaskComment().execute(zhuceStr, attr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 刷新评论
	private void refershCommentItem() {
		try {
			if (idIndext == -1) {
				idIndext = 0;
			}
			String vid = getSharedPreferencesData("UserConfig", "id");
			// pid and id both carry the item id; vid is the stored user id and may be empty.
			String zhuceStr = getUrl("/handle/?","action=msg&pid="+ newsContextid
							+ "&way="+ way + "&id=" + newsContextid + "&vid=" + vid);
			// 创建获得内核数据异步任务
			refreshCommentItem = new MyAsyncTaskCommentItem();
			refreshCommentItem.execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts loading url, keeps the new loading dialog in the dialog field for onPageFinished to
	 * close, then calls reload on the same view.
	 */
	public void loadUrl(WebView web, String url) {
		if (web != null) {
			web.loadUrl(url);
			dialog = createLoadingDialog(this, "正在读取数据，请稍等......");
			web.reload();
		}
	}

	/**
	 * Appends one inflated row per comment and does nothing for a null or empty list. It does not
	 * clear parent, so MyAsyncTaskCommentItem removes the old rows first. The row-view fields are
	 * overwritten for each row; the listeners reach their comment through the captured info or the
	 * row tag, not through those fields.
	 */
	private void addSubView(LinearLayout parent, final List<CommentItem> data) {
		if (data == null || data.size() <= 0) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			final CommentItem info = data.get(i);
			View subVeiw = LayoutInflater.from(this).inflate(
					R.layout.layout_comment_item, null);
			iv_comment_handle_ = (ImageView) subVeiw
					.findViewById(R.id.iv_comment_handle_);
			tv_comment_item_context = (TextView) subVeiw
					.findViewById(R.id.tv_comment_item_context);
			tv_comment_item_time = (TextView) subVeiw
					.findViewById(R.id.tv_comment_item_time);
			tv_comment_name_01 = (TextView) subVeiw
					.findViewById(R.id.tv_comment_name_01);
			tv_comment_name_02 = (TextView) subVeiw
					.findViewById(R.id.tv_comment_name_02);
			tv_comment_name_03 = (TextView) subVeiw
					.findViewById(R.id.tv_comment_name_03);
			ll_comment_item_context = subVeiw
					.findViewById(R.id.ll_comment_item_context);
			ll_comment_item_context.setTag(info);

			// Null entries are skipped and get no row.
			if (info != null) {
				downloader = new BitmapDownloader(NewsContextActivity.this);
				// Avatar choice: the literal "null" uses the default head, a name without "http:"
				// is put under the upload path, and a full URL is used as it is.
				if (info.getImg().equals("null")) {
					iv_comment_handle_
							.setImageResource(R.drawable.defaut_head_img);
				} else if (info.getImg().indexOf("http:") == -1) {
					setImageView(iv_comment_handle_, "http://app.example/"
							+ "/upload/" + info.getImg());
				} else {
					setImageView(iv_comment_handle_, info.getImg());
				}

				// A non-empty pname marks a reply and shows "回复" plus that name after the author's
				// name.
				if (!info.getPname().equals("")) {
					tv_comment_name_02.setVisibility(View.VISIBLE);
					tv_comment_name_02.setText("回复");
					tv_comment_name_03.setVisibility(View.VISIBLE);
					tv_comment_name_03.setText(info.getPname());
				}
				tv_comment_name_01.setText(info.getName());
				tv_comment_item_context.setText(info.getCont());
				tv_comment_item_time.setText(Utils.formatTime(info.getTime()));

				iv_comment_handle_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refershGoToUser(info.getVid());// 跳转个人资料
					}
				});
				ll_comment_item_context.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Takes the comment from the tag, which stays right for each row
							// although the fields hold the last row's views. The grey background
							// marks the chosen row, and the keyboard is toggled so the reply can
							// be typed.
							CommentItem info = (CommentItem) v.getTag();
							mid = info.getVid();
							v.setBackgroundColor(getResources().getColor(R.color.color_gray));
							InputMethodManager imm = (InputMethodManager) getSystemService(NewsContextActivity.this.INPUT_METHOD_SERVICE);
							 //开启软键盘
							 imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
				parent.addView(subVeiw);
			}
		}
	}

	/**
	 * Posts "id=" plus the commenter's vid to the user action; MyAsyncTaskGoToUser then opens
	 * User_Data with the parsed profile.
	 */
	private void refershGoToUser(String id) {
		try {
			String zhuceStr = getUrl("/handle/vip/?", "action=user");
			String postStr = "id=" + id;
			new MyAsyncTaskGoToUser().execute(zhuceStr, postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the like request by GET. When checkData rejects the reply, it takes back the early +1
	 * and tags the count view with false; an empty reply leaves the +1 shown.
	 */
	class MyAsyncTaskZan extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return NetGetPostUtil.sendGet(params[0]); // 请求网络数据
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals(null) || result.equals("")) {

			} else {
				// 网络异常
				if (!checkData(NewsContextActivity.this, result)) {
					tv_news_context_zan.setText(""
							+ (Integer.parseInt(tv_news_context_zan.getText()
									.toString()) - 1));
					tv_news_context_zan.setTag(new Boolean(false));
				}
			}
		}
	}

	/**
	 * Sends the comment by POST with the URL and body. The submit button is always re-enabled, and
	 * the input is cleared only when checkData accepts the reply, so the text of a failed comment
	 * stays for another try.
	 */
	class MyAsyncTaskComment extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return NetGetPostUtil.sendPost(params[0], params[1]); // 请求网络数据
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tv_submit_comment.setEnabled(true);
			if (result.equals(null) || result.equals("")) {

			} else {
				if (checkData(NewsContextActivity.this, result)) {
					Toast.makeText(NewsContextActivity.this, "信息提交成功",
							Toast.LENGTH_LONG).show();
					et_comment.setText("");
				}
			}

		}
	}

	/**
	 * On an accepted reply, opens User_Data with the parsed User under "info" and
	 * "MyAsyncTaskGoToUser" as its "id" extra.
	 */
	class MyAsyncTaskGoToUser extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return NetGetPostUtil.sendPost(params[0], params[1]); // 请求网络数据
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals(null) || result.equals("")) {

			} else {
				if (checkData(NewsContextActivity.this, result)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", getJsonUserData(result));
					bundle.putString("id", "MyAsyncTaskGoToUser");
					goToActivity(NewsContextActivity.this, User_Data.class, bundle);
				}
			}
		}
	}

	/**
	 * Reads the profile from the "cont" object. A sex of "0" gives 男 and any other value gives 女.
	 * The cont text and the "real" object's name, num and img are read only when v is "1". A
	 * JSONException stops parsing where it occurs, and the partly filled User is still returned.
	 */
	private User getJsonUserData(String result) {
		User user = new User();
		JSONObject info;
		try {
			info = new JSONObject(result).getJSONObject("cont");
			user.setId(info.getString("id"));
			user.setV(info.getString("v"));
			user.setPhone(info.getString("phone"));
			user.setAccount(info.getString("account"));
			user.setNickName(info.getString("name"));
			user.setQq(info.getString("qq"));
			user.setEmail(info.getString("email"));
			user.setHeadImg(info.getString("img"));
			if (info.getString("sex").equals("0")) {
				user.setSex("男");
			} else {
				user.setSex("女");
			}
			user.setGood(info.getString("good"));
			user.setTime(info.getString("time"));
			user.setRtime(info.getString("rtime"));
			// 加V用户
			if (info.getString("v").equals("1")) {
				user.setCont(info.getString("cont"));
				JSONObject jInfo = info.getJSONObject("real");
				user.setName(jInfo.getString("name"));
				user.setNum(jInfo.getString("num"));
				user.setImg(jInfo.getString("img"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	// 评论异部任务
	class MyAsyncTaskCommentItem extends AsyncTask<String, Void, String> {
		/**
		 * Shadows the activity's page dialog; this one covers only the comment-list load and is
		 * cancelled in onPostExecute, onCancelled or onDestroy.
		 */
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = createLoadingDialog(NewsContextActivity.this,"正在读取数据，请稍等......");
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// publishProgress has no visible effect, since onProgressUpdate does nothing beyond
			// super.
			publishProgress();
			return NetGetPostUtil.sendGet(params[0]); // 请求网络数据
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals(null) && !result.equals("")) {
				if (checkData(NewsContextActivity.this, result)) {
					// 清除所有子view
					if (ll_news_context_item_.getChildCount() > 0) {
						ll_news_context_item_.removeAllViews();
					}
					addSubView(ll_news_context_item_, getJsonData(result));
				}
			}
			// Closes the dialog whether or not the reply was usable.
			if(dialog != null) dialog.cancel();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dialog != null) dialog.cancel();
		}
	}

	/**
	 * Sets the like counter from the "zan" field of the first element of the "cont" array, and an
	 * empty array keeps the current text. A rejected reply resets the counter to "0" and shows a
	 * network toast.
	 */
	class myRefreshDataInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return NetGetPostUtil.sendGet(params[0]); // 请求网络数据
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("内容界面返回的数据", "" + result);
			if (checkData(NewsContextActivity.this, result)) {
				try {
					JSONArray jArray = new JSONObject(result)
							.getJSONArray("cont");
					if (jArray.length() > 0) {
						// 只取第一条的赞数
						JSONObject info = jArray.getJSONObject(0);
						tv_news_context_zan.setText(info.getString("zan"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				tv_news_context_zan.setText("0");
				Toast.makeText(NewsContextActivity.this, "网络出现问题。。。请检查网络",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// BitmapDownloader 图片下载
	private void setImageView(ImageView imageView, String url) {
		// 如果缓存过就会从缓存中取出图像，否则异步请求网络
		Bitmap mBitmap = downloader.getBitmapCache(url, 0);
		// A cache hit is drawn rounded by toRoundBitmap; on a miss the stub icon shows until
		// loadImage's download answers.
		if (mBitmap != null) {
			imageView.setImageBitmap(toRoundBitmap(mBitmap));
		} else {
			imageView.setImageResource(R.drawable.look_tape_icon_stub);
			loadImage(imageView, url);
		}
	}

	// 加载图像，供异步和非异步下载时使用
	private void loadImage(final ImageView imageView, String url) {
		// 直接从缓存中取出图像
		Bitmap mBitmap = downloader.getBitmapCache(url, 0);
		// Checks the cache again, so a bitmap cached since setImageView is used at once.
		if (mBitmap != null) {// 如果存在于缓存图像
			imageView.setImageBitmap(toRoundBitmap(mBitmap));
		}
		// 解决出现的重复图像问题
		else if (!downloader.getTaskCollection().contains(url)) {
			// 请求网络下载图像,同时放入缓存
			imageView.setImageResource(R.drawable.sns_icon);
			// Starts a 250 by 250 download only when the URL is not in the current downloader's
			// task collection; otherwise the view keeps the stub set by setImageView.
			downloader.loadImage(url, 250, 250,
					new BitmapDownloader.AsyncImageLoaderListener() {
						public void onImageLoader(Bitmap mBitmap) {
							// A null bitmap is skipped, leaving the sns_icon placeholder.
							if (imageView != null && mBitmap != null) {
								imageView.setImageBitmap(toRoundBitmap(mBitmap));
							}
						}
					});
		}
	}

	// 取消下载任务
	public void cancelTasks() {
		// Cancels the tasks of the downloader in the field, which is the one made for the last
		// comment row.
		downloader.cancelTasks();
	}

	// 获取数据
	private List<CommentItem> getJsonData(String result) {
		Log.d("讨论区域返回的数据", result + "");
		List<CommentItem> data = new ArrayList<CommentItem>();
		JSONObject jItem;

		try {
			// Expects "cont" to hold "num", the total count as text, and the "mes" array of
			// comments.
			jItem = new JSONObject(result).getJSONObject("cont");
			int count = Integer.parseInt(jItem.getString("num"));
			// A count of zero or less hides the count bar; e.g. "0" hides it, while "3" shows the
			// bar with "3".
			if (count <= 0) {
				rl_comment_count_.setVisibility(View.GONE);
			} else {
				rl_comment_count_.setVisibility(View.VISIBLE);
			}
			tv_comment_count.setText(jItem.getString("num"));
			JSONArray jArray = jItem.getJSONArray("mes");
			if (jArray.length() > 0) {// 计算有多少组数据
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jInfo = jArray.getJSONObject(i);
					CommentItem info = new CommentItem();
					info.setId(jInfo.getString("id"));
					info.setVid(jInfo.getString("vid"));
					info.setMid(jInfo.getString("mid"));
					info.setName(jInfo.getString("name"));
					info.setPname(jInfo.getString("pname"));
					info.setImg(jInfo.getString("img"));
					info.setTime(jInfo.getString("time"));
					info.setCont(jInfo.getString("cont"));
					data.add(info);// 保存数据
				}
				return data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for an empty "mes" array or after a JSONException, and then gives the comments
		// parsed before the error.
		return data;
	}

	// ShareSDK实现分享
	private void showShare() {
		// Initialises ShareSDK and opens the one-key share panel with the stored title, ccont text
		// and image. The page URL serves as the title link, the link and the site link, and the
		// app name serves as the site.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题，titleUrl是标题的网络链接
		oks.setTitle(context_title);
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(ccont);
		// imageUrl是图片的网络路径
		oks.setImageUrl(img);
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		Log.d("getString(R.string.app_name)", "" + getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels a comment-list load that is still running, together with its own dialog, so its
		// result is not applied after the activity is gone.
		if (refreshCommentItem != null
				&& refreshCommentItem.getStatus() != AsyncTask.Status.FINISHED) {
			if(refreshCommentItem.dialog != null) refreshCommentItem.dialog.cancel();
			refreshCommentItem.cancel(true);
		}
		// Closes the page loading dialog in case onPageFinished never ran.
		if(dialog != null) dialog.cancel();
	}
}
