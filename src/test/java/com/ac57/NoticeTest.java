/*
 * Exercises the 公告 tab inside MenuActivity. noticeTab opens the tab and waits for the board strip
 * and the first page. Tests then tap board chips (ll_notice_itme), dropdown chips
 * (notice_flowlayout_01 and _02), reset buttons, the search box and list rows. Results are read
 * mostly from the static list FragmentNotice.data, so rows laid out off screen still count. A step
 * that sends a request must be followed by settle before data is read. The fixed 640dp screen at
 * xhdpi is 1280 pixels tall, so the swipe heights of up to 900 stay on screen.
 */
package com.ac57;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.MenuActivity;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.adapter.NoticeAdapter;
import com.ac57.view.fragment.FragmentNotice;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 公告 tab (FragmentNotice with NoticeAdapter), reached through the menu's bottom bar. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticeTest extends AppTest {

	/**
	 * These are the ten titles, in order, that page 1 holds with no board or category chosen. Page
	 * 2 adds three more, for 13 in all.
	 */
	static final List<String> PAGE_1 = Arrays.asList("关于山水长卷申购安排的公告", "关于青花瓷瓶申购的公告",
			"关于紫砂茗壶申购安排的公告", "关于生肖邮票托管入库的公告", "关于纪念钞托管的公告", "关于熊猫金币托管的公告",
			"关于工笔花鸟停牌的公告", "关于山水长卷中签结果的公告", "关于会员系统升级的特别提示", "关于客服热线调整的通知");
	/**
	 * These three titles are the list under category 托管, alone or together with board 交易所公告.
	 * Loading more adds nothing to them.
	 */
	static final List<String> TRUSTEESHIP = Arrays.asList("关于生肖邮票托管入库的公告", "关于纪念钞托管的公告",
			"关于熊猫金币托管的公告");

	/**
	 * menu and list are set by noticeTab, which every test calls first.
	 */
	private MenuActivity menu;
	private ListView list;

	@Test
	public void boardStripAndDropdownListABoardsNotices() {
		noticeTab();
		// The strip holds one chip per board. Tapping 会员公告 reloads with only that board's three
		// notices.
		assertEquals(Arrays.asList("交易所公告", "发行公告", "会员公告"), texts(find(menu, R.id.ll_notice_itme)));
		tapAndLoad(chip(R.id.ll_notice_itme, "会员公告"));
		assertEquals(Arrays.asList("关于会员系统升级的特别提示", "关于客服热线调整的通知", "关于会员年检的公告"), names());

		View dropdown = find(menu, R.id.title_particular_select_notice);
		// The arrow opens the dropdown, which repeats the boards. A board picked there closes the
		// dropdown and marks the same chip in the strip with consult_text_01.
		tap(find(menu, R.id.iv_notice_title_select));
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		assertEquals(Arrays.asList("交易所公告", "发行公告", "会员公告"), texts(find(menu, R.id.notice_flowlayout_01)));
		tapAndLoad(chip(R.id.notice_flowlayout_01, "交易所公告"));
		assertEquals(View.GONE, dropdown.getVisibility());
		assertEquals(Arrays.asList("关于生肖邮票托管入库的公告", "关于纪念钞托管的公告", "关于熊猫金币托管的公告",
				"关于工笔花鸟停牌的公告", "关于调整交易时间的公告"), names());
		int selected = menu.getResources().getColor(R.color.consult_text_01);
		assertEquals(selected, chip(R.id.ll_notice_itme, "交易所公告").getCurrentTextColor());
		assertNotEquals(selected, chip(R.id.ll_notice_itme, "会员公告").getCurrentTextColor());
	}

	@Test
	public void categoryChipFiltersFromPageOne() {
		noticeTab();
		scrollToBottom();
		// Page 2 is loaded first (13 rows), so the category pick that follows must start again
		// from page 1 with the matching rows only.
		assertEquals(13, FragmentNotice.data.size());
		tap(find(menu, R.id.iv_notice_title_select));
		assertEquals(Arrays.asList("申购", "托管", "停牌", "中签", "特殊", "其他"), texts(find(menu, R.id.notice_flowlayout_02)));
		tapAndLoad(chip(R.id.notice_flowlayout_02, "托管"));
		assertEquals(TRUSTEESHIP, names());
		// The dropdown closes after each pick, so it is opened again before the next chip.
		tap(find(menu, R.id.iv_notice_title_select));
		tapAndLoad(chip(R.id.notice_flowlayout_02, "中签"));
		assertEquals(Arrays.asList("关于山水长卷中签结果的公告"), names());
	}

	@Test
	public void eachResetButtonListsEverythingAgain() {
		noticeTab();
		// There are three reset controls. Each round sets a board and a category, resets, and
		// expects page 1 and the category chip back in botoom_text_color.
		for (int reset : new int[] { R.id.tv_refresh_notic_, R.id.tv_refresh_notic_ed, R.id.tv_tag_reshad_ }) {
			tapAndLoad(chip(R.id.ll_notice_itme, "会员公告"));
			tap(find(menu, R.id.iv_notice_title_select));
			tapAndLoad(chip(R.id.notice_flowlayout_02, "特殊"));
			assertEquals(Arrays.asList("关于会员系统升级的特别提示"), names());
			// tv_refresh_notic_ is tapped with the dropdown closed; the loop opens the dropdown
			// again before each of the other two.
			if (reset != R.id.tv_refresh_notic_) {
				tap(find(menu, R.id.iv_notice_title_select));
			}
			tapAndLoad(find(menu, reset));
			assertEquals(PAGE_1, names());
			int plain = menu.getResources().getColor(R.color.botoom_text_color);
			assertEquals(plain, chip(R.id.notice_flowlayout_02, "特殊").getCurrentTextColor());
		}
	}

	@Test
	public void pullToRefreshDropsTheFilters() {
		noticeTab();
		tapAndLoad(chip(R.id.ll_notice_itme, "会员公告"));
		assertEquals(3, names().size());
		// Dragging down from y 150 to 900 pulls the list to refresh, and the reload drops the
		// board filter.
		swipe(150, 900);
		assertEquals(PAGE_1, names());
	}

	@Test
	public void scrollingToTheBottomLoadsTheNextPage() {
		noticeTab();
		scrollToBottom();
		List<String> expected = new ArrayList<String>(PAGE_1);
		expected.addAll(Arrays.asList("关于调整交易时间的公告", "关于会员年检的公告", "关于田黄印章申购结束的公告"));
		assertEquals(expected, names());
	}

	@Test
	public void theRefreshRowLoadsTheNextPage() {
		noticeTab();
		// The last row is the 刷新 footer. Tapping it appends page 2, whose last title ends at index
		// 12.
		tapRow(list, list.getCount() - 1);
		settle();
		assertEquals(13, names().size());
		assertEquals("关于田黄印章申购结束的公告", names().get(12));
	}

	@Test
	public void searchFromTheTopBoxListsMatchingNotices() {
		noticeTab();
		// The top icon opens the search bar. Submitting 中签 lists the single match and hides the
		// bar again.
		tap(find(menu, R.id.ib_top_search));
		assertEquals(View.VISIBLE, find(menu, R.id.layout_search).getVisibility());
		((EditText) find(menu, R.id.et_menu_search)).setText("中签");
		tapAndLoad(find(menu, R.id.btn_menu_search));
		assertEquals(Arrays.asList("关于山水长卷中签结果的公告"), names());
		assertEquals(View.GONE, find(menu, R.id.layout_search).getVisibility());
	}

	@Test
	public void tappingANoticeOpensItsPageAndCountsTheView() {
		noticeTab();
		// One header row comes before the notices, so position 2 is data index 1. Its view count
		// must read 81 both in the row and in data, and its page opens with the notice page title.
		tapRow(list, 2);
		assertTrue(texts(list).contains("81"));
		assertEquals("81", FragmentNotice.data.get(1).getView());
		NewsContextActivity page = follow(menu, NewsContextActivity.class);
		assertEquals("公告详情页", ((TextView) find(page, R.id.tv_top_news_context_title)).getText().toString());
		assertEquals("关于青花瓷瓶申购的公告", ((TextView) find(page, R.id.tv_news_context_title)).getText().toString());
	}

	/** A board and category without notices empty the list; a pull lists page 1, and page 2 comes in below it. */
	@Test
	public void anEmptyAnswerEmptiesTheListAndTheNextPageComesBelow() {
		noticeTab();
		tap(find(menu, R.id.iv_notice_title_select));
		// Category 申购 together with board 会员公告 has no notices, so the list shrinks to its header
		// and the no-more toast appears.
		tapAndLoad(chip(R.id.notice_flowlayout_02, "申购"));
		tapAndLoad(chip(R.id.ll_notice_itme, "会员公告"));
		assertEquals("已经没有最新的消息。。。", lastToast());
		assertEquals(1, list.getChildCount()); // the pull header alone
		// The pull clears both filters; scrolling then appends page 2 below page 1 instead of
		// replacing it.
		swipe(150, 900);
		assertEquals(PAGE_1, names());
		scrollToBottom();
		assertEquals(13, names().size());
		// The tenth page-1 title must still be among the rows after page 2 arrives.
		assertTrue(texts(list).contains(PAGE_1.get(9)));
	}

	/** A row still shown after a filter has emptied the list (its reload on the way) opens nothing. */
	@Test
	public void aRowTappedWhileAFilterReloadsOpensNothing() {
		noticeTab();
		// The row view is taken before filtering, so it still shows a page-1 notice.
		View row = list.getChildAt(2);
		tap(find(menu, R.id.iv_notice_title_select));
		// Idling 600 ms lets the dropdown's opening run before its chip is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The chip is clicked without settling, so the row click lands while the reload is still
		// pending.
		chip(R.id.notice_flowlayout_02, "托管").performClick();
		list.performItemClick(row, 2, 2);
		// No activity may start from that click; only after settle does the filtered list appear.
		assertNull(shadowOf(menu).getNextStartedActivity());
		settle();
		assertEquals(TRUSTEESHIP, names());
	}

	@Test
	public void imagesFollowReusedNoticeRows() {
		noticeTab();
		// A separate NoticeAdapter is built over FragmentNotice.data, the same notices the tab
		// loaded, with two positions and the image names expected for them.
		imagesFollowReusedRows(new NoticeAdapter(menu, FragmentNotice.data), list, 1, "notice_02.png", 2, "notice_03.png", R.id.iv_notice_05_img_);
	}

	/** Rules: loading more (at the bottom or through the "刷新" row) keeps board and category; the end stops. */
	@Test
	public void loadingMoreKeepsTheFiltersAndStopsAtTheEnd() {
		noticeTab();
		// With a board and a category set, the end is reached at once: a bottom scroll shows the
		// no-more toast, and neither it nor the 刷新 row adds rows.
		tapAndLoad(chip(R.id.ll_notice_itme, "交易所公告"));
		tap(find(menu, R.id.iv_notice_title_select));
		tapAndLoad(chip(R.id.notice_flowlayout_02, "托管"));
		assertEquals(TRUSTEESHIP, names());
		scrollToBottom();
		assertEquals("已经没有最新的消息。。。", lastToast());
		assertEquals(TRUSTEESHIP, names());
		tapRow(list, list.getCount() - 1);
		settle();
		assertEquals(TRUSTEESHIP, names());

		// After a reset, the 刷新 row appends page 2 (13 rows). A second tap adds nothing and leaves
		// 13.
		tapAndLoad(find(menu, R.id.tv_refresh_notic_));
		tapRow(list, list.getCount() - 1);
		settle();
		assertEquals(13, names().size());
		tapRow(list, list.getCount() - 1);
		settle();
		assertEquals(13, names().size());
	}

	/** Switches the menu to the 公告 tab through its bottom bar and waits for the boards and the first page. */
	private void noticeTab() {
		// menu and list are kept in fields for the helpers below.
		menu = startMenu();
		tap(find(menu, R.id.notice_layout));
		settle();
		list = find(menu, R.id.lv_notice_);
		// The board strip fills in through a load of its own, so its chips are awaited apart from
		// the list's settle.
		waitFor(() -> ((ViewGroup) find(menu, R.id.ll_notice_itme)).getChildCount() > 0);
		assertEquals(PAGE_1, names());
	}

	/**
	 * Finds a chip by its exact text among the group's direct children, each cast to TextView. A
	 * missing text fails the test with that text as the message.
	 */
	private TextView chip(int group, String text) {
		ViewGroup parent = find(menu, group);
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (((TextView) parent.getChildAt(i)).getText().toString().equals(text)) {
				return (TextView) parent.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	private static void tapAndLoad(View view) {
		tap(view);
		// Any tap that sends a request must settle before data or rows are read.
		settle();
	}

	/** Waits until the loading dialog of the last request has closed and lets the list lay itself out. */
	static void settle() {
		// The latest dialog is taken first. If the last step opened none, this is an older, closed
		// one and the wait ends at once.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !dialog.isShowing());
		// The extra 100 ms runs the layout work posted after the load, before callers read rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void swipe(int fromY, int toY) {
		swipe(list, fromY, toY);
		settle();
	}

	/** Drags the list up from its last shown row (a touch below the rows does not scroll). */
	private void scrollToBottom() {
		// The drag starts on the last shown row but no lower than 900, and moves up 800 pixels,
		// stopping at 0. A last row at top 1000 drags 900→100; one at top 300 drags 310→0.
		int from = Math.min(900, list.getChildAt(list.getChildCount() - 1).getTop() + 10);
		swipe(from, Math.max(0, from - 800));
	}

	/** Drags a finger over the view from one height to another, then lets the list settle. */
	static void swipe(View view, int fromY, int toY) {
		// One down time serves the whole gesture, as MotionEvent expects. x stays at 300.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, fromY, 0));
		// Ten moves 20 ms apart step evenly: 150→900 passes 225, 300, and so on up to 900.
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 300,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, toY, 0));
		// Two idle seconds let any scroll or pull-release animation finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	/** Scrolls a list row into view and taps it. */
	static void tapRow(ListView list, int position) {
		// setSelection brings the row on screen. After the idle, its child index is its position
		// minus the first visible position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// idle() runs work the click posted, such as an activity start, before callers check for
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> names() {
		// Titles are collected in data order from the model list rather than the views, so
		// off-screen rows count too.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < FragmentNotice.data.size(); i++) {
			names.add(FragmentNotice.data.get(i).getName());
		}
		return names;
	}
}
