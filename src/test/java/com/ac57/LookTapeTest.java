/*
 * Drives the 看盘 screens under Robolectric with native graphics and checks what they show against
 * the server's own replies to the same queries. The helpers chain: lookTape taps the tab and waits
 * for the exchange list, openDetail clicks the first exchange and then an instrument row, and
 * loaded waits for the quote panel. points then queries the server for the detail's day, using the
 * code on screen and the date of the chart's newest point. The rule tests feed hand-built replies
 * to the detail's private task, draw Draw5K into a bitmap and scan its pixel columns. Several
 * values are static state that the views set and the tests read: MenuActivity.dialog,
 * DrawLine.thisWidth, Draw5K.thisWidth and LineaBackg5K.yHash.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.LookTapeItem;
import com.ac57.control.LookTapeItemDetails;
import com.ac57.control.MenuActivity;
import com.ac57.control.SelectShareObject;
import com.ac57.model.entity.LookTapeItemDetails_;
import com.ac57.model.util.Utils;
import com.ac57.view.Draw5K;
import com.ac57.view.DrawLine;
import com.ac57.view.LineaBackg;
import com.ac57.view.LineaBackg5K;
import com.ac57.view.fragment.FragmentLookTape;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * 看盘: the exchanges, an exchange's instruments, the detail with its two charts, the watchlist toggle
 * and the share chooser; then the rules the detail's figures and the candles rest on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LookTapeTest extends AppTest {

	// ---------------------------------------------------------------- helpers

	/** The server's cont list for a query (null when it refuses). */
	static JSONArray server(String path, String query) throws Exception {
		// optJSONArray yields null when "cont" is absent or is not an array;
		// watchlistButtonTogglesBothWays relies on this to read an empty watchlist.
		return server(path, query, null).optJSONArray("cont");
	}

	/** Registers a fresh user on the server and returns its id. */
	static int color(int res) {
		// Resolves a colour resource to the packed ARGB int, which is the form getCurrentTextColor
		// and Bitmap.getPixel return, so the assertions compare like with like.
		return context().getResources().getColor(res);
	}

	/** The text of the view with this id, in a row or on a screen. */
	static String text(Object in, int id) {
		// Activity and View both have findViewById but share no type, so the branch casts to
		// whichever was passed; anything else throws ClassCastException.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The row the list's adapter binds at this position (header rows count). */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so a row can be read even if
		// the list never laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	static void click(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The freshly bound row stands in as the clicked view and 0 as the id; the listener sees
		// the position, and that position counts the header row.
		list.performItemClick(row(list, position), position, 0);
		// Draining the looper runs the work the click posted, such as starting the next screen,
		// before the caller follows it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(Object target, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same instant and metaState is 0; each call is a
		// separate event, so a gesture is a run of calls on one target.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		// An Activity dispatches through its window, while a View receives the event directly.
		if (target instanceof Activity) {
			((Activity) target).dispatchTouchEvent(e);
		} else {
			((View) target).dispatchTouchEvent(e);
		}
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(ListView list) {
		// The drag starts near the top, moves 590 px down in two steps and lifts at the last
		// point.
		touch(list, MotionEvent.ACTION_DOWN, 50, 10);
		touch(list, MotionEvent.ACTION_MOVE, 50, 400);
		touch(list, MotionEvent.ACTION_MOVE, 50, 600);
		touch(list, MotionEvent.ACTION_UP, 50, 600);
	}

	static ListView lookTape(MenuActivity menu) {
		tap(find(menu, R.id.looktape_layout));
		ListView list = find(menu, R.id.list_view);
		// More than one row means the header plus at least one exchange; the menu's shared loading
		// dialog must also have closed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 && !MenuActivity.dialog.isShowing());
		return list;
	}

	/** 看盘 → the exchange of the first row → its instrument in this row → the detail, loaded. */
	static LookTapeItemDetails openDetail(int instrumentRow) {
		MenuActivity menu = startMenu();
		// Position 1 is the first exchange after the header; points hard-codes exchange id 1,
		// which matches only this row.
		click(lookTape(menu), 1);
		LookTapeItem item = follow(menu, LookTapeItem.class);
		ListView items = find(item, R.id.lv_looktape_item_);
		waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 1);
		click(items, instrumentRow);
		return loaded(follow(item, LookTapeItemDetails.class));
	}

	static LookTapeItemDetails loaded(LookTapeItemDetails d) {
		View shown = find(d, R.id.ll_show_curr_data);
		// The detail counts as loaded once its current-data panel turns visible; the extra 50 ms
		// lets posted layout and drawing run, so chart widths and data can be read.
		waitFor(() -> shown.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return d;
	}

	/** The server's points of the instrument (of exchange 1) that the detail shows, for its day. */
	static JSONArray points(LookTapeItemDetails d, String type) throws Exception {
		// The day is the first ten characters of the newest point's time with the dashes removed,
		// so "2026-12-01 10:00:00" gives "20261201".
		String day = lastPoint(d).getTime().substring(0, 10).replace("-", "");
		// The code comes from the detail's second title view; type is appended as given, "" for
		// the time-share series and "&type=1" for the 5-day series.
		return server("/handle/?", "action=kanpan&id=1&code=" + text(d, R.id.tv_looktape_item_detaile_top_02) + "&time=" + day + type);
	}

	static LookTapeItemDetails_ lastPoint(LookTapeItemDetails d) {
		HashMap<Integer, LookTapeItemDetails_> data = ((DrawLine) find(d, R.id.details_drawline)).getData();
		// Points are keyed from 0 to size-1, so size-1 is the newest one.
		return data.get(data.size() - 1);
	}

	static String gain(String g) {
		// Prefixes "+" only for a strictly positive value and prints the parsed double with
		// Double.toString: "1.00" gives "+1.0%", "-1.00" gives "-1.0%" and "0" gives "0.0%".
		double v = Double.parseDouble(g);
		return (v > 0 ? "+" : "") + v + "%";
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void lookTapeTabShowsTheExchanges() throws Exception {
		ListView list = lookTape(startMenu());
		JSONArray ex = server("/handle/?", "action=kanpan");
		// The list holds one header row on top of the server's exchanges, so exchange i is bound
		// at position i+1.
		assertEquals(ex.length() + 1, list.getAdapter().getCount());
		for (int i = 0; i < ex.length(); i++) {
			// Each exchange carries its quote in a nested "cont" object.
			JSONObject e = ex.getJSONObject(i), c = e.getJSONObject("cont");
			View row = row(list, i + 1);
			assertEquals(e.getString("name"), text(row, R.id.tv_wen_name));
			// An empty code marks a halted exchange; its row shows 停盘 and leaves both the price
			// and the amount blank.
			if (c.getString("code").equals("")) {
				assertEquals("停盘", text(row, R.id.tv_looktape_start));
				assertEquals("", text(row, R.id.tv_currentCost) + text(row, R.id.tv_totalAmount));
			} else {
				assertEquals(c.getString("curprice"), text(row, R.id.tv_currentCost));
				assertEquals(gain(c.getString("currentGains")), text(row, R.id.tv_currentRate));
				// Only a leading minus picks color_qita, so a zero gain is coloured like a rise
				// here.
				int colour = color(c.getString("currentGains").startsWith("-") ? R.color.color_qita : R.color.color_shenggou);
				assertEquals(colour, ((TextView) row.findViewById(R.id.tv_currentRate)).getCurrentTextColor());
				// Amounts are expected in the Utils.formatStr form of the raw server strings.
				assertEquals(Utils.formatStr(c.getString("totalamount")), text(row, R.id.tv_totalAmount));
				assertEquals(Utils.formatStr(c.getString("totalmoney")), text(row, R.id.tv_totalLimit));
			}
		}
	}

	@Test
	public void pullingTheExchangesReloadsThem() {
		ListView list = lookTape(startMenu());
		Object before = list.getAdapter();
		pull(list);
		// A reload shows up as a new adapter instance, and the menu's loading dialog must also
		// have closed.
		waitFor(() -> list.getAdapter() != before && !MenuActivity.dialog.isShowing());
		assertEquals(before.getClass(), list.getAdapter().getClass());
		// Four rows are the header plus the server's three exchanges.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void topBoxSearchesTheExchanges() {
		MenuActivity menu = startMenu();
		ListView list = lookTape(menu);
		tap(find(menu, R.id.ib_top_search));
		((EditText) find(menu, R.id.et_menu_search)).setText("邮币");
		tap(find(menu, R.id.btn_menu_search));
		// Two rows mean the header plus the single exchange whose name contains 邮币.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("南方邮币卡交易中心", text(row(list, 1), R.id.tv_wen_name));
	}

	@Test
	public void exchangeOpensItsInstrumentsWhichOpenTheDetail() throws Exception {
		MenuActivity menu = startMenu();
		// Position 2 is the second exchange, and its instruments are the reply to the query with
		// id=2.
		click(lookTape(menu), 2);
		LookTapeItem item = follow(menu, LookTapeItem.class);
		ListView items = find(item, R.id.lv_looktape_item_);
		waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 1);
		assertEquals("南方邮币卡交易中心", text(item, R.id.tv_lookTape_item_name_top));
		JSONArray s = server("/handle/?", "action=kanpan&id=2");
		assertEquals(s.length() + 1, items.getAdapter().getCount());
		// Row 3 is server entry 2, one past the header.
		View row = row(items, 3);
		assertEquals(s.getJSONObject(2).getString("fullname"), text(row, R.id.tv_looktape_item_stuffName));
		assertEquals(s.getJSONObject(2).getString("curprice"), text(row, R.id.tv_looktape_item_newCost));
		assertEquals(gain(s.getJSONObject(2).getString("currentGains")), text(row, R.id.tv_looktape_item_upDownRate));
		Object before = items.getAdapter();
		pull(items);
		waitFor(() -> items.getAdapter() != before);
		// A pull reloads the same instruments, so the count is unchanged.
		assertEquals(s.length() + 1, items.getAdapter().getCount());
		click(items, 3);
		LookTapeItemDetails d = loaded(follow(item, LookTapeItemDetails.class));
		assertEquals(s.getJSONObject(2).getString("fullname"), text(d, R.id.tv_looktape_item_detaile_top_01));
		assertEquals(s.getJSONObject(2).getString("code"), text(d, R.id.tv_looktape_item_detaile_top_02));
	}

	@Test
	public void detailShowsTheQuoteColouredByItsSign() throws Exception {
		LookTapeItemDetails d = openDetail(1);
		assertEquals("山水长卷", text(d, R.id.tv_looktape_item_detaile_top_01));
		assertEquals("100001", text(d, R.id.tv_looktape_item_detaile_top_02));
		JSONArray pts = points(d, "");
		JSONObject p = null;
		for (int i = 0; i < pts.length(); i++) {
			// The panel shows the minute as HH:mm, and the loop keeps the last server point whose
			// time ends in " HH:mm:00"; if no point matches, p stays null and the next line
			// throws.
			if (pts.getJSONObject(i).getString("time").endsWith(" " + text(d, R.id.tv_curr_time) + ":00")) {
				p = pts.getJSONObject(i);
			}
		}
		assertEquals(p.getString("curprice"), text(d, R.id.tv_looktape_details_Curprice));
		assertEquals(gain(p.getString("currentGains")), text(d, R.id.tv_looktape_details_currentGains));
		double g = Double.parseDouble(p.getString("currentGains"));
		// The change is |gain| × open / 100 carrying the gain's sign; for example, gain -1.00 on
		// open 50.00 gives -0.5, compared within 0.001.
		double change = Math.abs(g) * Double.parseDouble(p.getString("openPrice")) / 100;
		assertEquals((g > 0 ? 1 : -1) * change, Double.parseDouble(text(d, R.id.tv_looktape_details_cha)), 0.001);
		assertEquals(p.getString("totalamount"), text(d, R.id.tv_looktape_details_totalamount));
		assertEquals(p.getString("openPrice"), text(d, R.id.tv_looktape_details_openPrice));
		assertEquals(p.getString("heighprice"), text(d, R.id.tv_looktape_details_heighprice));
		assertEquals(p.getString("lowPrice"), text(d, R.id.tv_looktape_details_lowPrice));
		// Only a strictly positive gain gives color_shenggou; zero and falls give color_qita.
		int colour = color(g > 0 ? R.color.color_shenggou : R.color.color_qita);
		assertEquals(colour, ((TextView) find(d, R.id.tv_looktape_details_Curprice)).getCurrentTextColor());
		assertEquals(colour, ((TextView) find(d, R.id.tv_looktape_details_currentGains)).getCurrentTextColor());
	}

	@Test
	public void touchingTheTimeShareChartShowsThatMinute() throws Exception {
		LookTapeItemDetails d = openDetail(2);
		LineaBackg grid = find(d, R.id.gridchart);
		// Fewer than 180 points are spread over 240 slots, a full day's worth, while longer series
		// get one slot per point; k is the middle point. For example, n = 100 gives 240 slots and
		// k = 50.
		int n = grid.getData().size(), slots = n < 180 ? 240 : n, k = n / 2;
		// Touch positions are scaled by the static thisWidth, so it must equal the laid-out width
		// of the line view.
		assertEquals(find(d, R.id.details_drawline).getWidth(), DrawLine.thisWidth, 0);
		// Aims at the centre of slot k; with width 720, 240 slots and k = 50, x = 50.5 × 3 =
		// 151.5.
		float x = (k + 0.5f) * DrawLine.thisWidth / slots;
		touch(grid, MotionEvent.ACTION_DOWN, x, 100);
		// Slot k draws entry k+1 (entry 0 is the base record); a plain tap shows it at once.
		JSONObject p = points(d, "").getJSONObject(k + 1);
		// Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are HH:mm.
		assertEquals(p.getString("time").substring(11, 16), text(d, R.id.tv_curr_time));
		assertEquals(p.getString("curprice"), text(d, R.id.tv_curr_pirce));
		assertEquals(gain(p.getString("currentGains")), text(d, R.id.tv_curr_fudu));
		assertEquals(p.getString("totalamount"), text(d, R.id.tv_curr_content));
		touch(grid, MotionEvent.ACTION_UP, x, 100);
		// Lifting the finger puts the newest point back in the panel.
		assertEquals(lastPoint(d).getCurprice(), text(d, R.id.tv_curr_pirce));
	}

	@Test
	public void fiveDayTabShowsCandlesAndTouchingShowsThePoint() throws Exception {
		LookTapeItemDetails d = openDetail(3);
		// The reply comes after the tab's first frame, as on a phone: the touch scale is read off the laid-out chart.
		CountDownLatch network = new CountDownLatch(1);
		// AsyncTask runs tasks one at a time on SERIAL_EXECUTOR, so this blocking task holds back
		// the tab's fetch until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				network.await();
			} catch (InterruptedException e) {
			}
		});
		tap(find(d, R.id.tv_looptape_item_details_K_03));
		// The tab lays out and draws once with no data before the reply is let through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		network.countDown();
		LineaBackg5K grid = find(d, R.id.LineaBackg_5k);
		waitFor(() -> grid.getData() != null);
		assertEquals(View.GONE, find(d, R.id.rl_broken_line).getVisibility());
		// The 5-day chart always holds 65 candles.
		assertEquals(65, ((Draw5K) find(d, R.id.details_drawline5k)).getData().size());
		JSONArray pts = points(d, "&type=1");
		int k = 0; // a falling day: its gain keeps its minus sign
		while (Double.parseDouble(pts.getJSONObject(k + 1).getString("currentGains")) >= 0) k++;
		// There are 65 equal slots across Draw5K.thisWidth, and slot k draws entry k+1, as on the
		// time-share chart.
		touch(grid, MotionEvent.ACTION_DOWN, (k + 0.5f) * Draw5K.thisWidth / 65, 100);
		JSONObject p = pts.getJSONObject(k + 1);
		assertEquals(View.GONE, find(d, R.id.tv_title_show_5k).getVisibility());
		// The expected values follow the order of tv_5k_01 to tv_5k_08: date, open, gain, close,
		// amount, high, money, low.
		String[] want = { p.getString("time").substring(0, 10), p.getString("openPrice"),
				gain(p.getString("currentGains")), p.getString("curprice"),
				p.getString("totalamount"), p.getString("heighprice"), p.getString("totalmoney"), p.getString("lowPrice") };
		int[] ids = { R.id.tv_5k_01, R.id.tv_5k_02, R.id.tv_5k_03, R.id.tv_5k_04, R.id.tv_5k_05, R.id.tv_5k_06, R.id.tv_5k_07, R.id.tv_5k_08 };
		for (int i = 0; i < 8; i++) {
			assertEquals(want[i], text(d, ids[i]));
		}
		touch(grid, MotionEvent.ACTION_UP, (k + 0.5f) * Draw5K.thisWidth / 65, 100);
		// Lifting the finger hides the point fields and brings the title back.
		assertEquals(View.VISIBLE, find(d, R.id.tv_title_show_5k).getVisibility());
	}

	@Test
	public void detailRefreshesOnItsTimer() {
		LookTapeItemDetails d = openDetail(1);
		DrawLine line = find(d, R.id.details_drawline);
		Object first = line.getData();
		// The timer swaps in a new map instance rather than filling the old one.
		waitFor(() -> line.getData() != first);
		// The new series may differ by at most one point, for example when a new minute has been
		// added.
		assertEquals(((HashMap<?, ?>) first).size(), line.getData().size(), 1);
	}

	@Test
	public void watchlistButtonTogglesBothWays() throws Exception {
		// A fresh user starts with an empty watchlist, so the button first reads 添加自选.
		String id = newUser().getString("id");
		login(id);
		LookTapeItemDetails d = openDetail(2);
		TextView like = find(d, R.id.tv_add_like_);
		assertEquals("添加自选", like.getText().toString());
		tap(like);
		waitFor(() -> like.getText().toString().equals("取消自选"));
		assertEquals("添加自选成功。。。", lastToast());
		// Instrument row 2 is code 100002, which becomes the first entry of the user's watchlist
		// on the server.
		assertEquals("100002", server("/handle/?", "action=optional&vid=" + id).getJSONObject(0).getString("code"));
		tap(like);
		waitFor(() -> like.getText().toString().equals("添加自选"));
		assertEquals("取消自选成功。。。", lastToast());
		// Once the instrument is removed, the reply has no "cont" array, so the helper returns
		// null.
		assertEquals(null, server("/handle/?", "action=optional&vid=" + id));
	}

	/** A user who logs in while the detail is open adds the instrument to their own watchlist. */
	@Test
	public void aUserWhoLogsInOnTheOpenDetailAddsToTheirWatchlist() throws Exception {
		LookTapeItemDetails d = openDetail(2);
		// The login happens after the detail is already open; the tap must still use this user's
		// id.
		String id = newUser().getString("id");
		login(id);
		TextView like = find(d, R.id.tv_add_like_);
		tap(like);
		waitFor(() -> like.getText().toString().equals("取消自选"));
		assertEquals("100002", server("/handle/?", "action=optional&vid=" + id).getJSONObject(0).getString("code"));
	}

	@Test
	public void loggedOutUserIsToldToLogInBeforeAdding() {
		LookTapeItemDetails d = openDetail(1);
		tap(find(d, R.id.tv_add_like_));
		// The tap raises the login alert instead of calling the server, and the button text stays
		// unchanged.
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("添加自选", text(d, R.id.tv_add_like_));
	}

	@Test
	public void shareOpensTheChooserWhichSharesAndCloses() {
		LookTapeItemDetails d = openDetail(1);
		tap(find(d, R.id.ib_looktape_share));
		SelectShareObject share = follow(d, SelectShareObject.class);
		assertEquals("微信朋友圈", text(share, R.id.tv_share_weixinpengyouquan));
		// Each of the five rows shares to one platform, so five success logs are expected.
		int[] rows = { R.id.share_weixinpengyouquan, R.id.weixinhaoyou, R.id.qqroom, R.id.qqhaoyou, R.id.weibo };
		for (int row : rows) {
			tap(find(share, row));
		}
		waitFor(() -> ShadowLog.getLogsForTag("onComplete").stream().filter(l -> l.msg.equals("分享成功")).count() == 5);
		// Each ShareSDK log message begins with the platform name before a colon; both WeChat rows
		// log as "Wechat", in tap order.
		assertEquals(Arrays.asList("Wechat", "Wechat", "QZone", "QQ", "SinaWeibo"),
				ShadowLog.getLogsForTag("ShareSDK").stream().map(l -> l.msg.split(":")[0]).collect(Collectors.toList()));
		// Sharing leaves the chooser open; only the cancel row finishes it.
		assertFalse(share.isFinishing());
		tap(find(share, R.id.share_canael));
		assertTrue(share.isFinishing());
		tap(find(d, R.id.ib_looktape_share));
		SelectShareObject again = follow(d, SelectShareObject.class);
		// The reopened chooser needs a layout pass before the panel's window position and size are
		// real.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View panel = find(again, R.id.layout_share);
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		// A touch at the panel's centre falls inside it and keeps the chooser open.
		touch(again, MotionEvent.ACTION_DOWN, at[0] + panel.getWidth() / 2, at[1] + panel.getHeight() / 2);
		assertFalse(again.isFinishing());
		// A touch at (10, 10) falls outside the panel and closes the chooser.
		touch(again, MotionEvent.ACTION_DOWN, 10, 10);
		assertTrue(again.isFinishing());
	}

	// ---------------------------------------------------------------- rules

	static String reply(String open, String gains, String amount) {
		// Builds a reply of three identical points for 100001; only open, gain and amount vary,
		// with amount also used as totalmoney, while yesterPrice 50.00, curprice 50.50, high 51.00
		// and low 49.00 stay fixed.
		String p = "{\"code\":\"100001\",\"fullname\":\"山水长卷\",\"yesterPrice\":\"50.00\",\"openPrice\":\"" + open
				+ "\",\"curprice\":\"50.50\",\"currentGains\":\"" + gains + "\",\"totalamount\":\"" + amount + "\",\"totalmoney\":\""
				+ amount + "\",\"heighprice\":\"51.00\",\"lowPrice\":\"49.00\",\"time\":\"2026-12-01 10:00:00\",\"optional\":\"0\"}";
		return "{\"error\":\"0\",\"html\":\"\",\"cont\":[" + p + "," + p + "," + p + "]}";
	}

	@Test
	public void changeIsPaddedAndColouredByRiseFallAndHalt() throws Exception {
		LookTapeItemDetails d = openDetail(1);
		// The task is a private inner class, so its constructor takes the outer activity; calling
		// onPostExecute directly applies a reply on the test thread without the network.
		Class<?> task = Class.forName(LookTapeItemDetails.class.getName() + "$MyAsyncTask");
		Constructor<?> make = task.getDeclaredConstructor(LookTapeItemDetails.class);
		make.setAccessible(true);
		Method post = task.getDeclaredMethod("onPostExecute", String.class);
		post.setAccessible(true);
		TextView price = find(d, R.id.tv_looktape_details_Curprice), cha = find(d, R.id.tv_looktape_details_cha),
				gains = find(d, R.id.tv_looktape_details_currentGains);
		DrawLine line = find(d, R.id.details_drawline);

		// Open 50.00 and gain -1.00 give a change of 1.00 × 50.00 / 100 = 0.5, shown signed with
		// three decimals; the three points in the reply become three chart entries.
		post.invoke(make.newInstance(d), reply("50.00", "-1.00", "300"));
		assertEquals("-0.500", cha.getText().toString());
		assertEquals("-1.0%", gains.getText().toString());
		assertEquals(3, line.getData().size());
		assertEquals(color(R.color.color_qita), price.getCurrentTextColor());

		post.invoke(make.newInstance(d), reply("50.00", "1.00", "300"));
		assertEquals("+0.500", cha.getText().toString());
		assertEquals("+1.0%", gains.getText().toString());
		// On a rise, the price, the change and the gain all turn color_shenggou.
		for (TextView t : new TextView[] { price, cha, gains }) {
			assertEquals(color(R.color.color_shenggou), t.getCurrentTextColor());
		}

		// A zero gain with zero amount is treated as a halt: the change field shows the price
		// string "50.00" rather than a signed change, and the colour is color_looktape_item_stop.
		post.invoke(make.newInstance(d), reply("50.00", "0", "0"));
		assertEquals("50.00", cha.getText().toString());
		assertEquals("0.00%", gains.getText().toString());
		assertEquals(color(R.color.color_looktape_item_stop), price.getCurrentTextColor());
	}

	static LookTapeItemDetails_ candle(String open, String close, String high, String low) {
		// Only open, close, high and low vary between candles; the base price, zero gain, amount,
		// money and time are fixed.
		LookTapeItemDetails_ c = new LookTapeItemDetails_();
		c.setYesterPrice("10.00");
		c.setOpenPrice(open);
		c.setCurprice(close);
		c.setHeighprice(high);
		c.setLowPrice(low);
		c.setCurrentGains("0");
		c.setTotalamount("0");
		c.setTotalmoney("0");
		c.setTime("2026-12-01 10:00:00");
		return c;
	}

	/** Rows of column x painted exactly in the colour: {first, last}. */
	static int[] span(Bitmap b, int x, int colour) {
		// Scans column x from top to bottom for exact colour matches, so antialiased edge pixels
		// do not count; {-1, -1} means no match.
		int first = -1, last = -1;
		for (int y = 0; y < b.getHeight(); y++) {
			if (b.getPixel(x, y) == colour) {
				first = first < 0 ? y : first;
				last = y;
			}
		}
		return new int[] { first, last };
	}

	/** The 5-day candles of the data, drawn by Draw5K at 1300 x 600. */
	static Bitmap drawn(HashMap<Integer, LookTapeItemDetails_> data) {
		Draw5K view = new Draw5K(context());
		// Measures and lays out at exactly 1300 × 600 before setData, so the chart knows its size
		// when it draws.
		view.measure(View.MeasureSpec.makeMeasureSpec(1300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1300, 600);
		view.setData(data);
		Bitmap b = Bitmap.createBitmap(1300, 600, Bitmap.Config.ARGB_8888);
		// Native graphics mode on the class makes the drawn pixels real, so they can be read back
		// with getPixel.
		view.draw(new Canvas(b));
		return b;
	}

	/** Of a series longer than its 65 slots the chart draws the newest, and the caller's series stays whole. */
	@Test
	public void fiveDayChartDrawsALongerSeriesAndLeavesItWhole() {
		HashMap<Integer, LookTapeItemDetails_> data = new HashMap<Integer, LookTapeItemDetails_>();
		for (int i = 0; i < 70; i++) {
			// Each candle closes above its open, so all of them draw in color_shenggou.
			data.put(i, candle("10.00", "10.50", "10.80", "9.90"));
		}
		Bitmap b = drawn(data);
		// 1300 × 63 / 65 = 1260 is where slot 63 starts, and 1270 lies 10 px inside it.
		assertTrue(span(b, 1300 * 63 / 65 + 10, color(R.color.color_shenggou))[0] >= 0); // the 64th candle
		// The chart keeps only the newest 65 entries for drawing, but the caller's map keeps all
		// 70.
		assertEquals(70, data.size());
	}

	/** An exchange whose gain is not a number is a parse error, which the list shows as a network toast. */
	@Test
	public void anExchangeWithoutAGainIsAParseError() {
		String reply = "{\"error\":\"0\",\"cont\":[{\"img\":\"a.png\",\"name\":\"交易所\",\"id\":1,"
				+ "\"cont\":{\"code\":\"1\",\"curprice\":\"1.00\",\"currentGains\":\"\",\"totalamount\":\"1\",\"totalmoney\":\"1\"}}]}";
		// An empty currentGains string fails to parse as a number, and the JSONException escapes
		// parseJson itself.
		assertThrows(JSONException.class, () -> new FragmentLookTape().parseJson(reply));
	}

	@Test
	public void risingCandleBodyRunsFromOpenToCloseAndTheTouchMarksIt() {
		HashMap<Integer, LookTapeItemDetails_> data = new HashMap<Integer, LookTapeItemDetails_>();
		// Entry 0 is a flat base record; slot 0 draws entry 1, a rise from 10 to 11, and slot 1
		// draws entry 2, a fall from 11 to 10, both with a range of 9.80 to 11.20.
		data.put(0, candle("10.00", "10.00", "10.00", "10.00"));
		data.put(1, candle("10.00", "11.00", "11.20", "9.80"));
		data.put(2, candle("11.00", "10.00", "11.20", "9.80"));
		Bitmap b = drawn(data);
		int red = color(R.color.color_shenggou);
		// Each slot is 1300 / 65 = 20 px wide; in slot 0, column 10 crosses the wick and column 15
		// crosses only the body.
		int[] wick = span(b, 10, red), body = span(b, 15, red);
		assertTrue(wick[0] >= 0 && body[0] >= 0);
		// The wick reaches above and below the body because high and low lie outside open and
		// close.
		assertTrue(wick[0] < body[0] && body[1] < wick[1]);
		// Column 35 lies in slot 1; the falling body spans the same prices, so its rows match the
		// rising body within 1 px.
		int[] fall = span(b, 35, color(R.color.color_qita));
		assertEquals(body[0], fall[0], 1);
		assertEquals(body[1], fall[1], 1);
		LineaBackg5K grid = new LineaBackg5K(context());
		grid.setData(data);
		// The grid records slot 0's touch mark in its static yHash, and it sits on the body's top
		// row within 1.5 px.
		assertEquals(body[0], LineaBackg5K.yHash.get(0).get(1), 1.5);
	}
}
