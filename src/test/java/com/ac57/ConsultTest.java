/*
 * Tests the 资讯 tab through its ListView. Its HeaderViewListAdapter puts the pull header, banner,
 * 申购 and 托管 rows at positions 0–3 and news from 4 on. Each test starts on the first page of ten
 * news and works the list as a user would: row and tapRow scroll and click, drag sends a synthetic
 * touch sequence, and scrollToTheEnd triggers paging. After each action, loaded(n) waits again for
 * exactly n news rows. Results are read back from titles(), the department TextViews' colours and
 * the intents the menu starts.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.AboutInfo;
import com.ac57.control.MenuActivity;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.adapter.ConsultAdapter_;
import com.ac57.model.config.Config;
import com.ac57.model.entity.NewsTitleInfo;
import com.ac57.view.ImageCycleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The 资讯 tab: departments, banner, 申购/托管 rows, the news list, outside links and search. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConsultTest extends AppTest {
	static final String FIRST = "文化产权交易市场迎来新一轮规范发展"; // newest news, department 要闻

	/**
	 * Both fields are set fresh by open() before each test.
	 */
	MenuActivity a;
	ListView list;

	@Before
	public void open() throws Exception {
		a = startMenu();
		list = find(a, R.id.lv_fragment_consult_refresh_);
		loaded(10);
	}

	/** Waits until the list holds (pull header, banner, 申购, 托管 and) n news rows and no loading dialog shows. */
	void loaded(int news) {
		// Exact match: loaded(10) waits for 14 entries, so a page that loaded too many rows also
		// times out.
		waitFor(() -> list.getAdapter().getCount() == news + 4 && !MenuActivityTest.anyDialogShowing());
	}

	/** The titles of the news rows, as each row shows them. */
	List<String> titles() {
		List<String> out = new ArrayList<String>();
		// Builds each news row fresh with no convertView, so rows scrolled off screen can be read
		// too; a row's first text is its title.
		for (int p = 4; p < list.getAdapter().getCount(); p++) {
			out.add(texts(list.getAdapter().getView(p, null, list)).get(0));
		}
		return out;
	}

	/** The shown row at a list position (scrolls to it). */
	View row(int position) {
		// Child index is position minus the first visible one: position 8 with position 6 first on
		// screen is child 2.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	void tapRow(int position) {
		View row = row(position);
		// 600 ms of looper time first, so the app's fast-click guard does not drop the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	TextView department(int container, String name) {
		ViewGroup group = find(a, container);
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child is cast to TextView; when no text matches, an AssertionError with the
			// name is thrown.
			if (((TextView) group.getChildAt(i)).getText().toString().equals(name)) return (TextView) group.getChildAt(i);
		}
		throw new AssertionError(name);
	}

	void drag(int fromY, int toY) {
		// One down, ten moves 100 ms apart and an up at 2000 ms. drag(800, 200) moves through y
		// 740, 680 … 200.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the list up to its last row and lets go: the next page loads. */
	void scrollToTheEnd() {
		// Jumps to the last row and then drags up, which asks for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(800, 200);
	}

	int highlighted() {
		// Colour the selected department is shown in.
		return a.getResources().getColor(R.color.consult_text_01);
	}

	@Test
	public void aDepartmentInTheStripListsThatDepartmentsNews() {
		// 行业 holds seven news, and it must be highlighted both in the strip and in the dropdown.
		TextView hy = department(R.id.mylinear, "行业");
		tap(hy);
		loaded(7);
		assertTrue(titles().contains("春季拍卖会瓷器专场成交过亿"));
		assertFalse(titles().contains(FIRST));
		assertEquals(highlighted(), hy.getCurrentTextColor());
		assertEquals(highlighted(), department(R.id.flowlayout, "行业").getCurrentTextColor());
	}

	@Test
	public void theDropdownOpensAndPickingADepartmentListsItsNews() {
		View dropdown = find(a, R.id.title_particular_select);
		tap(find(a, R.id.iv_title_select));
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		tap(department(R.id.flowlayout, "市场"));
		assertEquals(View.GONE, dropdown.getVisibility());
		loaded(7);
		assertTrue(titles().contains("文交所板块今日全线飘红"));
		assertFalse(titles().contains(FIRST));
		assertEquals(highlighted(), department(R.id.mylinear, "市场").getCurrentTextColor());
	}

	@Test
	public void theAllTabAndTheRefreshButtonListAllNewsAgain() {
		// Runs the same steps for the all tab and the refresh button, each starting from a
		// filtered list.
		for (int button : new int[] { R.id.tv_hroiz_scroollview, R.id.tv_refresh_data }) {
			tap(department(R.id.mylinear, "行业"));
			loaded(7);
			tap(find(a, button));
			loaded(10);
			assertEquals(FIRST, titles().get(0));
			assertFalse(highlighted() == department(R.id.mylinear, "行业").getCurrentTextColor());
		}
	}

	@Test
	public void tappingTheBannerOpensItsArticle() {
		ImageCycleView banner = find(a, R.id.ad_view);
		ViewGroup pager = (ViewGroup) banner.getChildAt(0);
		String title = ((TextView) banner.getChildAt(1)).getText().toString();
		assertTrue(title.length() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager child whose left edge equals the scroll offset is the page on show, so
			// only that one is clicked.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
		}
		NewsContextActivity article = follow(a, NewsContextActivity.class);
		assertEquals(title, ((TextView) find(article, R.id.tv_news_context_title)).getText().toString());
	}

	@Test
	public void theSubscriptionAndCustodyRowsOpenTheSummaryPage() {
		// 申购 and 托管 both open tj.php and differ only in the title extra; the second intent is
		// read, not followed.
		assertEquals("申购", texts(row(2)).get(0));
		tapRow(2);
		AboutInfo about = follow(a, AboutInfo.class);
		assertEquals("申购信息", ((TextView) find(about, R.id.tv_about_info_title)).getText().toString());
		assertEquals(Config.SERVER_URL + "tj.php", about.getIntent().getStringExtra("url"));
		tapRow(3);
		Intent custody = shadowOf(a).getNextStartedActivity();
		assertEquals("托管信息", custody.getStringExtra("title"));
		assertEquals(Config.SERVER_URL + "tj.php", custody.getStringExtra("url"));
	}

	@Test
	public void pullingTheListDownReloadsTheFirstPage() {
		scrollToTheEnd();
		loaded(20);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging down from the top pulls to refresh; after 20 rows, only the first ten must
		// remain.
		drag(100, 900);
		loaded(10);
		assertEquals(FIRST, titles().get(0));
	}

	@Test
	public void theListPagesToItsEnd() {
		// Pages of ten: 10, then 20, then 23. A fourth load gives the end toast and leaves 23, the
		// last being index 22.
		scrollToTheEnd();
		loaded(20);
		scrollToTheEnd();
		loaded(23);
		scrollToTheEnd();
		waitFor(() -> "已经到底啦，没有最新的数据了".equals(lastToast()));
		loaded(23);
		assertEquals("艺术金融论坛在京举行", titles().get(22));
	}

	@Test
	public void aPromotedOutsideLinkOpensTheStockBrowserOrElseTheDevicesBrowser() throws Exception {
		ComponentName stock = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		// With the stock browser installed, the intent names it. After it is removed and another
		// browser is added, the intent has no component and any browser may answer.
		browser(stock);
		// Position 8 is the fifth news row, which links to news.php?id=5.
		assertEquals("【推广】藏品鉴定服务限时优惠", texts(row(8)).get(0));
		tapRow(8);
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Config.SERVER_URL + "news.php?id=5", browser.getDataString());
		assertEquals(stock, browser.getComponent());

		shadowOf(a.getPackageManager()).removeActivity(stock);
		anyBrowser();
		tapRow(8);
		browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Config.SERVER_URL + "news.php?id=5", browser.getDataString());
		assertNull(browser.getComponent());
	}

	ConsultAdapter_ adapter() {
		// Unwraps the list's HeaderViewListAdapter. ConsultAdapter_'s positions leave out the pull
		// header, so its 申购 row is at 1, not 2.
		return (ConsultAdapter_) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Reused news rows: a late image stays with its own row, and an image row that was a row without one shows its image. */
	@Test
	public void reusedNewsRowsShowTheirOwnImage() {
		adapter().setContext(a); // nothing loaded yet
		// Positions 10 and 11 are news 7 and 8, whose served images are news_07.png and
		// news_08.png.
		imagesFollowReusedRows(list.getAdapter(), list, 10, "news_07.png", 11, "news_08.png", R.id.iv_consult_news_02_img_title);
		View reused = list.getAdapter().getView(12, null, list); // news 9 has no image
		assertEquals(View.GONE, reused.findViewById(R.id.iv_consult_news_02_img_title).getVisibility());
		// A row view from news 9, which has no image, reused for news 7 must show the image view
		// again with no bottom padding on the title.
		list.getAdapter().getView(10, reused, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_consult_news_02_img_title).getVisibility());
		assertEquals(0, reused.findViewById(R.id.tv_consult_news_02_title_text).getPaddingBottom());
	}

	/** Without the banner, and without the 申购/托管 rows too, the rows that are there follow on from the top. */
	@Test
	public void rowsFollowWhatTheAdapterHolds() {
		ConsultAdapter_ adapter = adapter();
		// Without the banner, the count is 12: 申购, 托管 and ten news. Dropping those two rows as
		// well leaves 10, with the tenth news at index 9.
		adapter.setLEDData(null);
		assertEquals(12, adapter.getCount());
		assertEquals("申购", texts(adapter.getView(0, null, list)).get(0));
		assertEquals(FIRST, texts(adapter.getView(2, null, list)).get(0));
		adapter.setNoticeData(null);
		assertEquals(10, adapter.getCount());
		assertEquals(FIRST, texts(adapter.getView(0, null, list)).get(0));
		assertEquals("邮票板块迎来技术性反弹", texts(adapter.getView(9, null, list)).get(0));
	}

	@Test
	public void theTopSearchBoxListsMatchingNews() {
		tap(find(a, R.id.ib_top_search));
		((EditText) find(a, R.id.et_menu_search)).setText("邮");
		tap(find(a, R.id.btn_menu_search));
		// "邮" matches two news, which are listed in place of the page.
		loaded(2);
		assertEquals("邮币卡市场成交额环比增长两成", titles().get(0));
		assertEquals("邮票板块迎来技术性反弹", titles().get(1));
		// After a search, the department strip shows the 刷新 button.
		assertTrue(texts(find(a, R.id.ll_fragme_consult_top_partment)).contains("刷新"));
	}

	@Test
	public void aSearchThatFindsNothingLeavesTheRowsWholeAndTappable() {
		tap(find(a, R.id.ib_top_search));
		((EditText) find(a, R.id.et_menu_search)).setText("比特币");
		tap(find(a, R.id.btn_menu_search));
		loaded(10);
		// Lets five seconds of looper time run, so any delayed work after the empty result has run
		// before the row is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		tapRow(4);
		// The tapped row's NewsTitleInfo travels in the "info" extra.
		assertEquals(FIRST, ((NewsTitleInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("info")).getName());
		tap(find(a, R.id.tv_refresh_data));
		loaded(10);
		assertEquals(FIRST, titles().get(0));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void tappingANewsRowOfEitherStyleOpensItAndCountsTheView() {
		for (int position : new int[] { 4, 5 }) { // news 1 has one image, news 2 three
			View row = row(position);
			// A row's last text is its view count. After the tap, both the intent's info and the
			// row must show one more.
			String count = texts(row).get(texts(row).size() - 1);
			tapRow(position);
			NewsTitleInfo info = (NewsTitleInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("info");
			assertEquals(texts(row).get(0), info.getName());
			assertEquals("" + (Integer.parseInt(count) + 1), info.getView());
			assertEquals(info.getView(), texts(row).get(texts(row).size() - 1));
		}
	}

	@Test
	public void aSearchAfterPagingReplacesTheListAndPagingStaysInASearchOrDepartment() {
		// Paging first to 20 checks that a search then replaces those rows rather than adding to
		// them.
		scrollToTheEnd();
		loaded(20);
		tap(find(a, R.id.ib_top_search));
		((EditText) find(a, R.id.et_menu_search)).setText("邮");
		tap(find(a, R.id.btn_menu_search));
		loaded(2);
		scrollToTheEnd();
		waitFor(() -> "已经到底啦，没有最新的数据了".equals(lastToast()));
		loaded(2);
		// Clears earlier toasts, so the next wait needs a fresh end-of-list toast.
		ShadowToast.reset();

		tap(department(R.id.mylinear, "要闻"));
		// 要闻 holds nine news; paging inside it ends at nine with FIRST still on top.
		loaded(9);
		scrollToTheEnd();
		waitFor(() -> "已经到底啦，没有最新的数据了".equals(lastToast()));
		loaded(9);
		assertEquals(FIRST, titles().get(0));
	}

	@Test
	public void aNewsRowShowsItsThumbnailFromTheServer() throws Exception {
		// Top-left pixel of the served PNG; the thumbnail's pixel at 0,0 must match it exactly.
		int served = javax.imageio.ImageIO.read(new java.io.File("stubs/server/upload/news_01.png")).getRGB(0, 0);
		ImageView thumb = row(4).findViewById(R.id.iv_consult_news_02_img_title);
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0) == served);
	}
}
