/*
 * Drives the interact tab of MenuActivity under Robolectric against the server reached through
 * server(), comparing what the list shows with the server's own answer to the same query. Static
 * helpers read the server's titles, build each adapter row to read its text, open the tab, and
 * scroll or drag the list; other test classes call them too. The tests add topics and comments to
 * the server, so expectations are read back from it after each change rather than fixed in the
 * test. The setup clears UserConfig, so a test is logged out unless it calls login. The fixed
 * screen qualifiers give the list a real height for scrolling and dragging.
 */
package com.ac57;

import static com.ac57.NoticeTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.IteractParticularDetails_;
import com.ac57.control.MenuActivity;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.NewsTopic;
import com.ac57.control.PersonalTopic;
import com.ac57.control.User_Login;
import com.ac57.control.adapter.InteractContextItemAdapter;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;
import com.ac57.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 互动: the topic list (MenuActivity's third tab), its search, the topic page and starting a topic. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InteractTest extends AppTest {

	@Before
	public void loggedOut() {
		context().getSharedPreferences("UserConfig", Context.MODE_PRIVATE).edit().clear().commit();
	}

	// ---- server and screen helpers (PersonalTopicTest uses them too)

	static void addTopic(String vid, String pid, String name) throws Exception {
		// The query is sent as built, without encoding; an error value of "0" is taken as success
		// here and in serverTitles.
		assertEquals("0", server("/handle/?", "action=interaction&way=add", "vid=" + vid + "&pid=" + pid + "&name=" + name
				+ "&cont=内容").getString("error"));
	}

	/** The server's topic titles for a query. */
	static List<String> serverTitles(String path, String query) throws Exception {
		List<String> out = new ArrayList<String>();
		JSONObject reply = server(path, query, null);
		// Any other error value yields an empty list, so a refused or missing page counts as no
		// titles, and twoPages loops on exactly that.
		JSONArray cont = reply.getString("error").equals("0") ? reply.getJSONArray("cont") : new JSONArray();
		for (int i = 0; i < cont.length(); i++) {
			out.add(cont.getJSONObject(i).getString("name"));
		}
		return out;
	}

	/** Each adapter row built by the list's own adapter: the text of the view with that id (rows without it skipped). */
	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so rows scrolled off screen
			// are read too. The header at position 0 and the footer row lack the title view and
			// are skipped, so topic i of a page sits at adapter position i + 1.
			TextView text = list.getAdapter().getView(i, null, list).findViewById(id);
			if (text != null) {
				out.add(text.getText().toString());
			}
		}
		return out;
	}

	static MenuActivity openInteract() {
		MenuActivity menu = startMenu();
		tap(find(menu, R.id.interact_layout));
		ListView list = find(menu, R.id.lv_interact_particular_);
		// More than two rows means at least one topic besides the header and footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return menu;
	}

	static List<String> titles(MenuActivity menu) {
		return rows(find(menu, R.id.lv_interact_particular_), R.id.tv_title_context);
	}

	/** Waits until the list's title rows change from what they were. */
	static List<String> titlesAfter(MenuActivity menu, List<String> before) {
		waitFor(() -> !titles(menu).equals(before));
		return titles(menu);
	}

	/** At least 11 topics, so that the list has a second page. */
	static void twoPages() throws Exception {
		// A page holds ten topics, as the paging test asserts, so a non-empty page 2 means at
		// least eleven; each added name carries nanoTime, so every one is distinct.
		while (serverTitles("/handle/?", "action=interaction&pid=0&page=2").isEmpty()) {
			addTopic("2", "1", "翻页话题" + System.nanoTime());
		}
	}

	/** Scrolls the list to its end (1) or its top (-1), as a drag does, and lets it lay out. */
	static void scroll(ListView list, int direction) {
		// Twenty steps of half the list height each, with 20 ms of main-looper time after each
		// step so that layout and scroll callbacks run before the next one.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(direction * list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static void pull(ListView list) {
		// One gesture: down at y 100, a small move to 120, a long move to 700, then up, a 600 px
		// downward drag whose events share one down time and are 20 ms apart. It acts as a pull to
		// refresh only when the list is at its top, which is why the paging test scrolls with -1
		// first.
		long t = SystemClock.uptimeMillis();
		int[] ys = { 100, 120, 700, 700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		}
	}

	// ---- jobs

	@Test
	public void listShowsAuthorBadgeCountTimeAndTitle() throws Exception {
		MenuActivity menu = openInteract();
		JSONArray page1 = server("/handle/?", "action=interaction&pid=0&page=1", null).getJSONArray("cont");
		assertEquals(serverTitles("/handle/?", "action=interaction&pid=0&page=1"), titles(menu));
		ListView list = find(menu, R.id.lv_interact_particular_);
		for (int i = 0; i < page1.length(); i++) {
			JSONObject topic = page1.getJSONObject(i);
			// Position i + 1 skips the header row.
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals("发起人：" + topic.getString("come"), ((TextView) row.findViewById(R.id.tv_author)).getText());
			assertEquals(topic.getString("num"), ((TextView) row.findViewById(R.id.tv_bowser_count)).getText());
			assertEquals(Utils.formatTime(topic.getString("time")), ((TextView) row.findViewById(R.id.tv_begin_time)).getText());
			// The badge is visible exactly when the topic's v field is "1".
			assertEquals(topic.getString("v").equals("1"), row.findViewById(R.id.iv_is_zhanjia).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void pagingAppendsTheNextPageAndPullStartsAgain() throws Exception {
		// Made before the tab opens, so the first load already has a second page to fetch.
		twoPages();
		MenuActivity menu = openInteract();
		RefreshListView list = find(menu, R.id.lv_interact_particular_);
		List<String> first = titles(menu);
		assertEquals(10, first.size());
		scroll(list, 1);
		// Reports the scroll as stopped at the end of the list, the point at which the next page
		// is expected.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		List<String> both = new ArrayList<String>(first);
		// Expected rows are page 1 followed by page 2, in the server's order.
		both.addAll(serverTitles("/handle/?", "action=interaction&pid=0&page=2"));
		assertEquals(both, titlesAfter(menu, first));

		// A new topic makes the refreshed page 1 differ from both, so titlesAfter can see the
		// change; the pull then replaces the rows with page 1 instead of appending.
		addTopic("1", "3", "下拉刷新话题" + System.nanoTime());
		scroll(list, -1);
		pull(list);
		assertEquals(serverTitles("/handle/?", "action=interaction&pid=0&page=1"), titlesAfter(menu, both));
	}

	@Test
	public void searchSwitchesTheBarAndRefusesEmptyText() throws Exception {
		MenuActivity menu = openInteract();
		EditText entry = find(menu, R.id.ed_interact_add_or_serach_01);
		EditText search = find(menu, R.id.ed_interact_serach_02);
		// Focusing the entry swaps the bar: the entry and the new-topic button hide and the search
		// field shows.
		entry.requestFocus();
		assertEquals(View.GONE, entry.getVisibility());
		assertEquals(View.GONE, find(menu, R.id.new_topice_interact_01).getVisibility());
		assertEquals(View.VISIBLE, search.getVisibility());
		List<String> before = titles(menu);
		tap(find(menu, R.id.new_interact_search_02));
		assertEquals("亲。。。请告诉我你想搜索什么？", lastToast());
		// The empty search is refused before anything is fetched, so the rows stay as they were.
		assertEquals(before, titles(menu));

		search.setText("紫砂");
		tap(find(menu, R.id.new_interact_search_02));
		List<String> found = titlesAfter(menu, before);
		assertEquals(serverTitles("/handle/?", "action=interaction&pid=0&page=1&v=%E7%B4%AB%E7%A0%82"), found);
		assertTrue(found.contains("老字号紫砂壶的收藏价值"));
		// After a search the bar switches back to the entry.
		assertEquals(View.VISIBLE, entry.getVisibility());
		assertEquals(View.GONE, search.getVisibility());
	}

	@Test
	public void tapOpensTheTopicPageWithCommentsButNoLikeOrShare() throws Exception {
		login("1");
		MenuActivity menu = openInteract();
		ListView list = find(menu, R.id.lv_interact_particular_);
		// indexOf gives the title's place among the topics, and + 1 skips the header.
		int position = titles(menu).indexOf("本周文交所行情走势分析") + 1;
		tapRow(list, position);
		NewsContextActivity page = follow(menu, NewsContextActivity.class);
		assertEquals("话题详情页", ((TextView) find(page, R.id.tv_top_news_context_title)).getText());
		assertEquals("本周文交所行情走势分析", ((TextView) find(page, R.id.tv_news_context_title)).getText());
		assertEquals("发起人：李四", ((TextView) find(page, R.id.tv_news_context_come)).getText());
		// The topic page reuses the news page, with its share button and like area hidden.
		assertEquals(View.GONE, find(page, R.id.ib_context_share).getVisibility());
		assertEquals(View.GONE, find(page, R.id.ll_news_context_zan).getVisibility());
		View comments = find(page, R.id.ll_news_context_item_);
		waitFor(() -> texts(comments).contains("分析得很到位，谢谢分享。"));

		// A unique text lets the wait find this comment and lets the server check below tell it
		// apart from earlier runs.
		String text = "话题评论" + System.nanoTime();
		((EditText) find(page, R.id.et_comment)).setText(text);
		tap(find(page, R.id.tv_submit_comment));
		waitFor(() -> texts(comments).contains(text));
		assertEquals("信息提交成功", lastToast());
		// The server lists the topic's messages newest first, so index 0 is the comment just
		// posted.
		JSONArray mes = server("/handle/?", "action=msg&pid=2&way=interaction&id=2&vid=1", null).getJSONObject("cont").getJSONArray("mes");
		assertEquals(text, mes.getJSONObject(0).getString("cont"));
	}

	/** Topic avatars and category icons: a late image stays with its own row when rows are reused. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar is drawn round
	public void imagesFollowReusedTopicAndCategoryRows() throws Exception {
		login("1");
		MenuActivity menu = openInteract();
		ListView list = find(menu, R.id.lv_interact_particular_);
		JSONArray page1 = server("/handle/?", "action=interaction&pid=0&page=1", null).getJSONArray("cont");
		int lisi = -1, other = -1;
		// Walking from the last topic to the first leaves lisi and other at the lowest matching
		// positions, each + 1 for the header; if no topic matches, the variable stays -1.
		for (int i = page1.length() - 1; i >= 0; i--) {
			if (page1.getJSONObject(i).getString("come").equals("李四")) lisi = i + 1; else other = i + 1;
		}
		((InteractContextItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).setContext(menu);
		imagesFollowReusedRows(list.getAdapter(), list, lisi, "head_lisi.png", other, null, R.id.iv_interact_style_handle);

		tap(find(menu, R.id.new_topice_interact_01));
		IteractParticularDetails_ categories = follow(menu, IteractParticularDetails_.class);
		ListView catList = find(categories, R.id.lv_select_intreact_context_);
		waitFor(() -> catList.getAdapter() != null);
		// Reflection reaches the private downloader field, and a fresh BitmapDownloader takes the
		// place of the activity's own before the reused-row check builds any rows.
		Field downloader = IteractParticularDetails_.class.getDeclaredField("downloader");
		downloader.setAccessible(true);
		downloader.set(categories, new BitmapDownloader(categories)); // nothing loaded yet
		imagesFollowReusedRows(catList.getAdapter(), catList, 0, "cat_collect.png", 1, "cat_market.png", R.id.iv_interact_ico_);
	}

	@Test
	public void newTopicAsksALoggedOutUserToLogIn() {
		MenuActivity menu = openInteract();
		tap(find(menu, R.id.new_topice_interact_01));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The setup left the test logged out, so a new topic asks for login first.
		assertEquals("请先登录", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the button click, which starts the login screen.
		shadowOf(Looper.getMainLooper()).idle();
		follow(menu, User_Login.class);
	}

	@Test
	public void newTopicIsPostedInACategoryAndShowsInTheListAndMyTopics() throws Exception {
		login("1");
		MenuActivity menu = openInteract();
		tap(find(menu, R.id.new_topice_interact_01));
		IteractParticularDetails_ categories = follow(menu, IteractParticularDetails_.class);
		ListView catList = find(categories, R.id.lv_select_intreact_context_);
		waitFor(() -> catList.getAdapter() != null);
		// rows builds the three category rows straight from the adapter.
		assertEquals(List.of("收藏交流", "行情讨论", "新手问答"), rows(catList, R.id.tv_intercat_name_));
		// populateItems lays out the list's children so that tapRow has a row view to click.
		shadowOf(catList).populateItems();
		tapRow(catList, 1);
		NewsTopic compose = follow(categories, NewsTopic.class);
		// The second category reaches the compose screen as pid 2.
		assertEquals("2", compose.getIntent().getStringExtra("pid"));

		String title = "新话题" + System.nanoTime();
		((EditText) find(compose, R.id.et_news_topic_title)).setText(title);
		((EditText) find(compose, R.id.et_news_topic_context)).setText("话题内容 a&b");
		tap(find(compose, R.id.btn_news_topic_submit));
		// The compose screen closing is the signal that the post is done.
		waitFor(compose::isFinishing);
		assertEquals("话题发表成功", lastToast());
		// The newest topic is first on page 1, and its content keeps the & on the server, so the
		// text arrived whole.
		JSONObject top = server("/handle/?", "action=interaction&pid=0&page=1", null).getJSONArray("cont").getJSONObject(0);
		assertEquals(title, top.getString("name"));
		assertEquals("2", top.getString("pid"));
		assertEquals("话题内容 a&b", top.getString("cont"));

		// back on 互动, a pull shows it at the top; each row's 战甲 badge still matches its author
		List<String> before = titles(menu);
		pull(find(menu, R.id.lv_interact_particular_));
		assertEquals(title, titlesAfter(menu, before).get(0));
		ListView list = find(menu, R.id.lv_interact_particular_);
		// Only laid-out children are checked, because these are the rows whose views the list
		// reuses, where a badge from an earlier row would show.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView author = list.getChildAt(i).findViewById(R.id.tv_author);
			if (author != null) {
				assertEquals(author.getText().equals("发起人：李四"),
						list.getChildAt(i).findViewById(R.id.iv_is_zhanjia).getVisibility() == View.VISIBLE);
			}
		}

		// The user's own topic list must show the new topic first.
		tap(find(menu, R.id.rl_personal_topic_));
		PersonalTopic mine = follow(menu, PersonalTopic.class);
		ListView own = find(mine, R.id.lv_personal_topic_01);
		waitFor(() -> own.getAdapter() != null);
		assertEquals(title, rows(own, R.id.tv_topic_item_title_).get(0));
	}

	@Test
	public void aSearchThatFindsNothingKeepsTheRowsAndTheirTaps() {
		MenuActivity menu = openInteract();
		ListView list = find(menu, R.id.lv_interact_particular_);
		List<String> before = titles(menu);
		find(menu, R.id.ed_interact_add_or_serach_01).requestFocus();
		((EditText) find(menu, R.id.ed_interact_serach_02)).setText("翡翠手镯");
		tap(find(menu, R.id.new_interact_search_02));
		// Waits until no dialog is showing, so the search has finished before the rows are
		// compared.
		waitFor(() -> !MenuActivityTest.anyDialogShowing());
		assertEquals(before, titles(menu));
		// Row 1, the first topic, must still open that same topic, so the adapter's data was kept
		// along with the visible rows.
		tapRow(list, 1);
		NewsContextActivity page = follow(menu, NewsContextActivity.class);
		assertEquals(before.get(0), ((TextView) find(page, R.id.tv_news_context_title)).getText());
		// After the fruitless search, a pull still brings back the same unfiltered rows.
		pull(list);
		waitFor(() -> !MenuActivityTest.anyDialogShowing());
		assertEquals(before, titles(menu));
	}

	// ---- rules

	@Test
	public void footerRowLoadsTheNextPageAndASearchStartsAtPageOne() throws Exception {
		twoPages();
		MenuActivity menu = openInteract();
		ListView list = find(menu, R.id.lv_interact_particular_);
		List<String> first = titles(menu);
		// The last adapter position is the footer row, and tapping it loads the next page.
		tapRow(list, list.getCount() - 1);
		List<String> both = titlesAfter(menu, first);
		// The first ten rows stay in place, and page 2 follows them.
		assertEquals(first, both.subList(0, 10));
		assertEquals(serverTitles("/handle/?", "action=interaction&pid=0&page=2"), both.subList(10, both.size()));

		find(menu, R.id.ed_interact_add_or_serach_01).requestFocus();
		((EditText) find(menu, R.id.ed_interact_serach_02)).setText("紫砂");
		// A search after paging replaces the rows with its own page 1 instead of appending or
		// asking for page 3.
		tap(find(menu, R.id.new_interact_search_02));
		assertEquals(serverTitles("/handle/?", "action=interaction&pid=0&page=1&v=%E7%B4%AB%E7%A0%82"), titlesAfter(menu, both));
	}
}
