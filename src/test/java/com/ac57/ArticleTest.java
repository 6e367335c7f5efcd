/*
 * Drives NewsContextActivity for news, notices and topics against the test server. A test reaches
 * an article as a user would: startMenu, a tab, NoticeTest.tapRow, then open(), which follows the
 * started activity and waits with NoticeTest.settle. It then compares what the page shows with
 * what the server itself answers to direct handle/? queries through api, item, likes and views.
 * The menu field carries the launcher screen from openNews1 or openNotice into open(), so one of
 * those must run first. Every test starts logged out, and login(id) writes a user id back only
 * where a test needs one.
 */
package com.ac57;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.AboutInfo;
import com.ac57.control.MenuActivity;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.User_Data;
import com.ac57.control.User_Login;
import com.ac57.model.config.Config;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Article pages (NewsContextActivity) for news, notices and topics, their likes and comments, and AboutInfo. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleTest extends AppTest {

	/**
	 * Newest news item; openNews1 reaches it at list position 4, after the header, banner, 申购 and
	 * 托管 rows.
	 */
	private static final String NEWS_1 = "文化产权交易市场迎来新一轮规范发展";

	/**
	 * Set by startMenu in each opening path and read by open() to find the activity the menu
	 * started.
	 */
	private MenuActivity menu;

	@Before
	public void loggedOut() {
		// clear() also drops the "id" key that login writes, so liking and commenting hit the
		// logged-out path.
		context().getSharedPreferences("UserConfig", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void aNewsRowOpensItsPage() throws Exception {
		NewsContextActivity page = openNews1();
		assertEquals("资讯详情页", text(page, R.id.tv_top_news_context_title));
		assertEquals(NEWS_1, text(page, R.id.tv_news_context_title));
		assertEquals("标签：新华财经", text(page, R.id.tv_news_context_come));
		// Accepts "hh:mm" alone or with a leading "dd-dd " pair.
		assertTrue(text(page, R.id.tv_news_context_time).matches("(\\d\\d-\\d\\d )?\\d\\d:\\d\\d"));
		// The page shows one more than the view count the server reports for news 1.
		assertEquals("" + (views("news", 1) + 1), text(page, R.id.tv_news_context__liulang));
		// The WebView loads the server's news.php page; the test fetches the same URL itself to
		// check its heading.
		String url = shadowOf((WebView) find(page, R.id.webView)).getLastLoadedUrl();
		assertEquals(Config.SERVER_URL + "news.php?id=1", url);
		assertTrue(get(url).contains("<h2>" + NEWS_1 + "</h2>"));
		assertEquals("" + likes("news", 1), text(page, R.id.tv_news_context_zan));

		// Direct comment query for news 1 with an empty vid. The page's count must equal num, and
		// its row count the length of mes.
		JSONObject comments = api("action=msg&pid=1&way=news&id=1&vid=").getJSONObject("cont");
		assertEquals(comments.getString("num"), text(page, R.id.tv_comment_count));
		ViewGroup rows = find(page, R.id.ll_news_context_item_);
		assertEquals(comments.getJSONArray("mes").length(), rows.getChildCount());
		assertTrue(texts(rows).contains("规范发展是好事，市场会更健康。"));

		tap(find(page, R.id.ib_context_share));
		// The share dialog's title is the article title, and its message begins with the article's
		// opening text.
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(NEWS_1, share.getTitle().toString());
		assertTrue(share.getMessage().toString().startsWith("多部门联合发文"));
	}

	@Test
	public void aNoticePageShowsItsHeadLikesAndShare() throws Exception {
		NewsContextActivity page = openNotice(1);
		assertEquals("公告详情页", text(page, R.id.tv_top_news_context_title));
		assertEquals("关于山水长卷申购安排的公告", text(page, R.id.tv_news_context_title));
		assertEquals("标签：发行部", text(page, R.id.tv_news_context_come));
		assertEquals(Config.SERVER_URL + "notice.php?id=1", shadowOf((WebView) find(page, R.id.webView)).getLastLoadedUrl());
		assertEquals("" + likes("notice", 1), text(page, R.id.tv_news_context_zan));
		tap(find(page, R.id.ib_context_share));
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("关于山水长卷申购安排的公告", share.getTitle().toString());
		assertTrue(share.getMessage().toString().startsWith("山水长卷将于近日开放申购"));
	}

	@Test
	public void aTopicPageHasNoShareNorLike() {
		menu = startMenu();
		tap(find(menu, R.id.interact_layout));
		final ListView list = find(menu, R.id.lv_interact_particular_);
		// More than two entries before tapping, so row 1 exists.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		NoticeTest.tapRow(list, 1);
		NewsContextActivity page = open();
		assertEquals("话题详情页", text(page, R.id.tv_top_news_context_title));
		assertTrue(text(page, R.id.tv_news_context_come).startsWith("发起人："));
		assertTrue(shadowOf((WebView) find(page, R.id.webView)).getLastLoadedUrl().contains("interaction.php?id="));
		assertEquals(View.GONE, find(page, R.id.ib_context_share).getVisibility());
		assertEquals(View.GONE, find(page, R.id.ll_news_context_zan).getVisibility());
	}

	@Test
	public void likingAsksALoggedOutUserToLogInAndCountsOnce() throws Exception {
		NewsContextActivity page = openNews1();
		// Logged out, a like tap only shows the login prompt; its negative button is the one that
		// starts User_Login.
		tap(find(page, R.id.ll_news_context_zan));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录.....", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(User_Login.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login("1");
		int before = likes("news", 1);
		page = openNews1();
		tap(find(page, R.id.ll_news_context_zan));
		// The shown count rises at once, while the server's count is polled because it is updated
		// by a background request.
		assertEquals("" + (before + 1), text(page, R.id.tv_news_context_zan));
		waitFor(() -> likes("news", 1) == before + 1);
	}

	/** Rules: one like per page; a like the server refuses (a second one by the same user) is taken back. */
	@Test
	public void oneLikePerPageAndARefusedLikeIsTakenBack() throws Exception {
		// User 2 on notice 2: two taps on one page count once and raise no refusal toast. A second
		// page for the same notice shows the new count, and a like from that page is refused by
		// the server with the count unchanged.
		login("2");
		NewsContextActivity page = openNotice(2);
		int before = likes("notice", 2);
		tap(find(page, R.id.ll_news_context_zan));
		tap(find(page, R.id.ll_news_context_zan));
		NewsContextActivity again = openNotice(2); // its requests queue behind the page's like requests
		assertFalse(ShadowToast.showedToast("您已经赞过了"));
		assertEquals("" + (before + 1), text(page, R.id.tv_news_context_zan));
		assertEquals("" + (before + 1), text(again, R.id.tv_news_context_zan));
		assertEquals(before + 1, likes("notice", 2));

		tap(find(again, R.id.ll_news_context_zan));
		// The refusal comes back from the server, so the toast is awaited rather than read right
		// away.
		waitFor(() -> "您已经赞过了".equals(lastToast()));
		assertEquals("" + (before + 1), text(again, R.id.tv_news_context_zan));
		assertEquals(before + 1, likes("notice", 2));
	}

	@Test
	public void postingAComment() throws Exception {
		NewsContextActivity page = openNews1();
		// Empty text is rejected with a toast before any login check; the non-empty text after it
		// gets the login prompt.
		tap(find(page, R.id.tv_submit_comment));
		assertEquals("亲。。。至少说点什么呗。。", lastToast());
		comment(page, "游客想说两句");
		assertEquals("请先登录.....", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		login("1");
		final NewsContextActivity logged = openNews1();
		int before = Integer.parseInt(text(logged, R.id.tv_comment_count));
		comment(logged, "市场规范了，投资更放心");
		// User 1 posts as 张三, and the new comment appears as the first row once the count has gone
		// up.
		waitFor(() -> text(logged, R.id.tv_comment_count).equals("" + (before + 1)));
		assertEquals("信息提交成功", lastToast());
		List<String> top = texts(((ViewGroup) find(logged, R.id.ll_news_context_item_)).getChildAt(0));
		assertEquals("张三", top.get(0));
		assertEquals("市场规范了，投资更放心", top.get(1));
		// The input box is emptied after a successful post.
		assertEquals("", ((EditText) find(logged, R.id.et_comment)).getText().toString());
	}

	/** Tapping a comment replies to it ("回复" and the name); the comment after that is a top comment again. */
	@Test
	public void tappingACommentRepliesToItsAuthor() throws Exception {
		login("2");
		final NewsContextActivity page = openNews1();
		ViewGroup rows = find(page, R.id.ll_news_context_item_);
		View byZhangsan = null;
		// Keeps the last row whose first text is 张三, so it ends null if none matches.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).get(0).equals("张三")) {
				byZhangsan = rows.getChildAt(i);
			}
		}
		// Tapping a comment's body sets the reply target. The next post then shows as 李四 回复 张三
		// followed by the text.
		tap(byZhangsan.findViewById(R.id.ll_comment_item_context));
		int before = Integer.parseInt(text(page, R.id.tv_comment_count));
		comment(page, "谢谢你的看法");
		waitFor(() -> text(page, R.id.tv_comment_count).equals("" + (before + 1)));
		List<String> top = texts(rows.getChildAt(0));
		assertEquals("李四", top.get(0));
		assertEquals("回复", top.get(1));
		assertEquals("张三", top.get(2));
		assertEquals("谢谢你的看法", top.get(3));

		// After one reply, the following post goes out as a top-level comment with no 回复 in its
		// row.
		comment(page, "再补充一句");
		waitFor(() -> text(page, R.id.tv_comment_count).equals("" + (before + 2)));
		assertEquals("再补充一句", texts(rows.getChildAt(0)).get(1));
		assertFalse(texts(rows.getChildAt(0)).contains("回复"));
	}

	@Test
	public void aReplyTargetLeftOnOnePageIsNotUsedOnTheNext() throws Exception {
		login("2");
		NewsContextActivity news = openNews1();
		// A reply target chosen on news 1 must not carry over to the comment posted on notice 3.
		tap(((ViewGroup) find(news, R.id.ll_news_context_item_)).getChildAt(0).findViewById(R.id.ll_comment_item_context));
		final NewsContextActivity notice = openNotice(3);
		int before = Integer.parseInt(text(notice, R.id.tv_comment_count));
		comment(notice, "公告收到");
		waitFor(() -> text(notice, R.id.tv_comment_count).equals("" + (before + 1)));
		List<String> top = texts(((ViewGroup) find(notice, R.id.ll_news_context_item_)).getChildAt(0));
		assertEquals(Arrays.asList("李四", "公告收到"), top.subList(0, 2));
		assertFalse(top.contains("回复"));
	}

	@Test
	public void aRefusedCommentLeavesTheButtonUsable() throws Exception {
		login("1");
		NewsContextActivity page = openNews1();
		// Whitespace-only text gets a different toast from the empty-text one, and the submit
		// button must still be enabled afterwards.
		comment(page, "   ");
		waitFor(() -> "评论内容不能为空".equals(lastToast()));
		assertTrue(find(page, R.id.tv_submit_comment).isEnabled());
	}

	@Test
	public void aCommentersAvatarOpensTheirProfileReadOnly() throws Exception {
		NewsContextActivity page = openNews1();
		ViewGroup rows = find(page, R.id.ll_news_context_item_);
		View row = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).get(0).equals("李四")) {
				row = rows.getChildAt(i);
			}
		}
		tap(row.findViewById(R.id.iv_comment_handle_));
		// The profile screen starts only after a background call. peek leaves the intent in place,
		// so follow can still take it.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		User_Data profile = follow(page, User_Data.class);
		List<String> shown = texts(profile.getWindow().getDecorView());
		assertTrue(shown.containsAll(Arrays.asList("昵称：李四", "会员号：lisi", "性别：女", "QQ：234567")));
		tap(find(profile, R.id.tv_user_data_good));
		// The profile is read-only: tapping the like button there starts no activity.
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void aboutInfoShowsTheSubscriptionSummary() throws Exception {
		menu = startMenu();
		final ListView list = find(menu, R.id.lv_fragment_consult_refresh_);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
		// Position 2 is the 申购 row, which opens AboutInfo on tj.php.
		NoticeTest.tapRow(list, 2);
		AboutInfo about = follow(menu, AboutInfo.class);
		assertEquals("申购信息", text(about, R.id.tv_about_info_title));
		String url = shadowOf((WebView) find(about, R.id.wv_about_info)).getLastLoadedUrl();
		assertEquals(Config.SERVER_URL + "tj.php", url);
		String html = get(url);
		assertTrue(html.contains("申购/托管信息"));
		assertTrue(html.contains("[正在申购] <a href='" + Config.SERVER_URL + "notice.php?id=2'>关于青花瓷瓶申购的公告</a>"));
	}


	/** From the 资讯 tab: taps the first news row. */
	private NewsContextActivity openNews1() {
		menu = startMenu();
		final ListView list = find(menu, R.id.lv_fragment_consult_refresh_);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
		// Position 4 is the first news row, holding NEWS_1.
		NoticeTest.tapRow(list, 4);
		return open();
	}

	/** From the 公告 tab: taps the notice with this id (notices 1-10 are on the first page, newest first). */
	private NewsContextActivity openNotice(int id) {
		menu = startMenu();
		tap(find(menu, R.id.notice_layout));
		NoticeTest.settle();
		NoticeTest.tapRow((ListView) find(menu, R.id.lv_notice_), id);
		return open();
	}

	/** Opens the article page just started and waits for its like count and comments. */
	private NewsContextActivity open() {
		final NewsContextActivity page = follow(menu, NewsContextActivity.class);
		NoticeTest.settle();
		return page;
	}

	private static void comment(NewsContextActivity page, String text) {
		((EditText) find(page, R.id.et_comment)).setText(text);
		tap(find(page, R.id.tv_submit_comment));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) find(activity, id)).getText().toString();
	}

	/**
	 * optInt gives 0 when "zan" is missing, whereas views uses getInt, which throws.
	 */
	private static int likes(String way, int id) {
		return item(way, id).optInt("zan");
	}

	private static int views(String way, int id) throws Exception {
		return item(way, id).getInt("view");
	}

	/**
	 * Wraps checked exceptions so that likes can be called inside waitFor's BooleanSupplier
	 * lambdas; each query returns the item as the first element of its cont array.
	 */
	private static JSONObject item(String way, int id) {
		try {
			return api("action=" + way + "&id=" + id).getJSONArray("cont").getJSONObject(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the URL from Config.SERVER_URL by hand and reads it with java.net, not through the
	 * app's own request code.
	 */
	private static JSONObject api(String query) throws Exception {
		return new JSONObject(get(Config.SERVER_URL + "handle/?" + query));
	}

	private static String get(String url) throws Exception {
		// The stream is closed by try-with-resources, and the body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
