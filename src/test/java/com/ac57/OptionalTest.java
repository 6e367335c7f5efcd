/*
 * Checks the 自选 watchlist of the menu's 看盘 tab against the server. userWith creates a fresh user,
 * adds instruments through direct POSTs and logs that user in, so every test starts from a known
 * list; optionalFromHeader opens the list the way a user would. Expected row values come from the
 * same server through LookTapeTest helpers. The last test points Config.SERVER_URL at an address
 * that gives no answer and restores it in finally, so later tests use the real server.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.LookTapeItemDetails;
import com.ac57.control.MenuActivity;
import com.ac57.model.config.Config;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 自选: the logged-in user's watchlist, reached from the 看盘 header or the side menu; a tap opens the
 * detail, and the list follows the detail's toggle when it is shown again.
 */
public class OptionalTest extends AppTest {

	/** A fresh logged-in user whose watchlist holds these instruments ("exchange/code"). */
	static String userWith(String... items) throws Exception {
		// Each item is "exchange/code": "1/100002" posts pid=1 and code=100002. The POST's answer
		// is not checked.
		String id = newUser().getString("id");
		for (String item : items) {
			String[] p = item.split("/");
			NetGetPostUtil.sendPost(Utils.getUrl("/handle/vip/?", "action=optional"), "vid=" + id + "&code=" + p[1] + "&pid=" + p[0]);
		}
		// Login comes last so the app starts as this user; the id is returned for server queries.
		login(id);
		return id;
	}

	/** 看盘 in the bottom bar, then 自选 in its header. */
	static ListView optionalFromHeader(MenuActivity menu) {
		tap(find(menu, R.id.looktape_layout));
		// tv_look_top_text_02 switches the 看盘 header to 自选, whose list is lv_optioinal_item_.
		tap(find(menu, R.id.tv_look_top_text_02));
		return find(menu, R.id.lv_optioinal_item_);
	}

	@Test
	public void watchlistShowsPricesAndRateBadgesBySign() throws Exception {
		String id = userWith("1/100002", "3/300001");
		MenuActivity menu = startMenu();
		ListView list = optionalFromHeader(menu);
		// The list loads after the tab switch, so the test waits until both rows are in the
		// adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The server's answer for this user is the reference, and row i is compared with item i.
		JSONArray items = LookTapeTest.server("/handle/?", "action=optional&vid=" + id);
		for (int i = 0; i < 2; i++) {
			JSONObject o = items.getJSONObject(i);
			View row = LookTapeTest.row(list, i);
			assertEquals(o.getString("fullname"), LookTapeTest.text(row, R.id.tv_looktape_item_stuffName));
			assertEquals(o.getString("code"), LookTapeTest.text(row, R.id.tv_looktape_item_stuffValue));
			assertEquals(o.getString("curprice"), LookTapeTest.text(row, R.id.tv_looktape_item_newCost));
			double g = Double.parseDouble(o.getString("currentGains"));
			// Only positive gains get a plus sign: "1.25" shows "+1.25%", while "-0.5" and "0"
			// keep their own form and show "-0.5%" and "0%".
			assertEquals((g > 0 ? "+" : "") + o.getString("currentGains") + "%", LookTapeTest.text(row, R.id.tv_looktape_item_upDownRate));
			// The sign picks both the badge and the price colour: above zero bg_01 with
			// color_shenggou, below zero bg_02 with color_qita, zero bg_03 with
			// color_looktape_item_stop.
			int badge = g > 0 ? R.drawable.look_pan_item_bg_01 : g < 0 ? R.drawable.look_pan_item_bg_02 : R.drawable.look_pan_item_bg_03;
			int colour = g > 0 ? R.color.color_shenggou : g < 0 ? R.color.color_qita : R.color.color_looktape_item_stop;
			TextView rateView = row.findViewById(R.id.tv_looktape_item_upDownRate);
			assertEquals(badge, shadowOf(rateView.getBackground()).getCreatedFromResId());
			assertEquals(LookTapeTest.color(colour), ((TextView) row.findViewById(R.id.tv_looktape_item_newCost)).getCurrentTextColor());
		}
		// With rows present, the empty hint stays hidden.
		assertEquals(View.GONE, find(menu, R.id.tv_top_optional_hint).getVisibility());
	}

	@Test
	public void emptyWatchlistFromTheSideMenuShowsTheHint() throws Exception {
		// No items means an empty watchlist, opened here through the side-menu row
		// rl_option_click_ instead of the header.
		userWith();
		MenuActivity menu = startMenu();
		tap(find(menu, R.id.rl_option_click_));
		View hint = find(menu, R.id.tv_top_optional_hint);
		// The empty hint appears only after the load, so the test waits for it.
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, find(menu, R.id.lv_optioinal_item_).getVisibility());
		assertEquals("您还没有添加自选", lastToast());
	}

	@Test
	public void tapOpensTheDetailAndTheListFollowsItsToggle() throws Exception {
		userWith("1/100003");
		MenuActivity menu = startMenu();
		ListView list = optionalFromHeader(menu);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		LookTapeTest.click(list, 0);
		// Row 0 opens the detail, whose header must show this instrument's name and code.
		LookTapeItemDetails d = LookTapeTest.loaded(follow(menu, LookTapeItemDetails.class));
		View v = d.getWindow().getDecorView();
		assertEquals("紫砂茗壶", LookTapeTest.text(v, R.id.tv_looktape_item_detaile_top_01));
		assertEquals("100003", LookTapeTest.text(v, R.id.tv_looktape_item_detaile_top_02));
		TextView like = find(d, R.id.tv_add_like_);
		// An item already in the watchlist offers 取消自选. Tapping it removes the item, and the label
		// turns to 添加自选 once the server answers.
		assertEquals("取消自选", like.getText().toString());
		tap(like);
		waitFor(() -> like.getText().toString().equals("添加自选"));
		// Back on the menu, switching from header tab 01 to 02 reloads the now empty watchlist:
		// the hint shows and the list is gone.
		tap(find(d, R.id.ib_looktape_back));
		tap(find(menu, R.id.tv_look_top_text_01));
		tap(find(menu, R.id.tv_look_top_text_02));
		View hint = find(menu, R.id.tv_top_optional_hint);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void emptyReplyLeavesTheWatchlistAsItWas() throws Exception {
		userWith("2/200001");
		MenuActivity menu = startMenu();
		ListView list = optionalFromHeader(menu);
		// The first load must finish with its dialog closed, so the second load can be recognised
		// by a newer dialog.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		Dialog before = ShadowDialog.getLatestDialog();
		String server = Config.SERVER_URL;
		// Requests go to port 1 on localhost, so the reload gets no usable answer.
		Config.SERVER_URL = "http://localhost:1/";
		try {
			tap(find(menu, R.id.tv_look_top_text_01));
			tap(find(menu, R.id.tv_look_top_text_02));
			// A newer dialog that has closed again marks the failed reload as done.
			waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Config.SERVER_URL = server;
		}
		// The old row stays visible, the hint stays hidden, and the last toast is not the
		// network-error text.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, find(menu, R.id.tv_top_optional_hint).getVisibility());
		assertNotEquals("网络出现问题，请刷新......", lastToast());
	}
}
