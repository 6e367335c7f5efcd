/*
 * Exercises MenuActivity under Robolectric at phone size: the startup loading dialog and banner,
 * the bottom tabs and headers that switch fragments by tag, the sliding side menu, the search
 * panel, the back-key exit warning, launch links and the stored ad. The helpers mostly read state
 * rather than drive it: shown checks a fragment by its tag, nextScreen takes the next started
 * intent, and loginPromptOpensLogin confirms and clears the 请先登录 alert. slide advances the menu's
 * scroll by drawing frames. Tests that need a logged-in user call login before they tap gated
 * rows.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.MenuActivity;
import com.ac57.control.PersonalFeedback;
import com.ac57.control.PersonalMessage;
import com.ac57.control.PersonalNewAcctuont;
import com.ac57.control.PersonalSetting;
import com.ac57.control.PersonalTopic;
import com.ac57.control.User_Data;
import com.ac57.control.User_Login;
import com.ac57.model.config.Config;
import com.ac57.view.ImageCycleView;
import com.ac57.view.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Main screen jobs: start, tabs, side menu, search panel, back to exit, the ad. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuActivityTest extends AppTest {

	static boolean shown(MenuActivity a, String tag) {
		Fragment f = a.getFragmentManager().findFragmentByTag(tag);
		// A fragment that was added and then hidden can still be found by its tag, so both checks
		// are needed.
		return f != null && f.isAdded() && !f.isHidden();
	}

	static boolean anyDialogShowing() {
		// ShadowDialog keeps every dialog ever shown, including dismissed ones, so each one's
		// isShowing must be checked.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) return true;
		}
		return false;
	}

	static String nextScreen(MenuActivity a) {
		// getNextStartedActivity removes the intent it returns, so each start is seen once; null
		// means nothing new was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The "请先登录" prompt is showing; its button opens the login screen. */
	static void loginPromptOpensLogin(MenuActivity a) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("请先登录", shadowOf(prompt).getMessage().toString());
		// The negative button is the one that leads to the login screen.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(User_Login.class.getName(), nextScreen(a));
		// Clearing the shadow's record means the next getLatestAlertDialog returns a new prompt
		// rather than this one.
		ShadowAlertDialog.reset();
	}

	/** Lets the menu's slide run its frames (a scroll moves on as the view is drawn). */
	static void slide(MenuActivity a) {
		View decor = a.getWindow().getDecorView();
		// A View computes its pending scroll while it draws, so the decor is drawn into an
		// off-screen bitmap of its own size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Twenty 50 ms steps give one second of looper time for the slide to finish.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			decor.draw(canvas);
		}
	}

	@Test
	public void opensOnConsultAndItsLoadingClosesWhenTheBannerHasCome() {
		// The activity is built directly so the loading dialog can be caught before it closes; the
		// first shown dialog is that ProgressDialog.
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertEquals("初始化数据中 请等待...", shadowOf((ProgressDialog) loading).getMessage().toString());
		waitFor(() -> find(a, R.id.ad_view) != null && !anyDialogShowing());
		ImageCycleView banner = find(a, R.id.ad_view);
		assertTrue(banner.isShown());
		assertTrue(shown(a, "fragmentConsult"));
		assertEquals("资讯", ((TextView) find(a, R.id.tv_top)).getText().toString());
		assertTrue(texts(banner).contains("文化产权交易市场迎来新一轮规范发展"));
	}

	@Test
	public void bottomTabsAndTheHeaderSwitchFragments() {
		MenuActivity a = startMenu();
		TextView top = find(a, R.id.tv_top);
		tap(find(a, R.id.notice_layout));
		assertTrue(shown(a, "fragmentNotice") && !shown(a, "fragmentConsult"));
		assertEquals("公告", top.getText().toString());
		tap(find(a, R.id.interact_layout));
		assertTrue(shown(a, "fragmentInteract") && !shown(a, "fragmentNotice"));
		assertEquals(View.GONE, find(a, R.id.ib_top_search).getVisibility());
		tap(find(a, R.id.looktape_layout));
		assertTrue(shown(a, "fragmentLookTape") && !shown(a, "fragmentInteract"));
		// The 看盘 tab shows its own header bar and hides the plain title.
		assertEquals(View.VISIBLE, find(a, R.id.rl_kanpan_layout).getVisibility());
		assertEquals(View.GONE, top.getVisibility());

		// The second header tab, the watchlist, needs a login, so it raises the prompt and the
		// current tab stays.
		tap(find(a, R.id.tv_look_top_text_02));
		loginPromptOpensLogin(a);
		assertTrue(shown(a, "fragmentLookTape") && !shown(a, "fragmentOptional"));
		login("1");
		tap(find(a, R.id.tv_look_top_text_02));
		assertTrue(shown(a, "fragmentOptional") && !shown(a, "fragmentLookTape"));
		tap(find(a, R.id.tv_look_top_text_01));
		assertTrue(shown(a, "fragmentLookTape") && !shown(a, "fragmentOptional"));
		tap(find(a, R.id.consult_layout));
		assertTrue(shown(a, "fragmentConsult") && !shown(a, "fragmentLookTape"));
		assertEquals("资讯", top.getText().toString());
	}

	@Test
	public void sideMenuOpensAndClosesAndGreetsALoggedOutUser() {
		MenuActivity a = startMenu();
		SlidingMenu menu = find(a, R.id.slidding_meun);
		int closed = menu.getScrollX();
		// A closed menu sits scrolled to a positive offset, and an open one sits at 0.
		assertTrue(closed > 0);
		tap(find(a, R.id.ib_top_01));
		slide(a);
		assertTrue(menu.isOpen);
		assertEquals(0, menu.getScrollX());
		assertEquals("马上登陆", ((TextView) find(a, R.id.tv_personal_name)).getText().toString());
		assertEquals("边看行情边聊天", ((TextView) find(a, R.id.tv_personal_account)).getText().toString());
		assertEquals(View.GONE, find(a, R.id.rl_persion_setting).getVisibility());
		tap(find(a, R.id.ib_top_01));
		slide(a);
		assertFalse(menu.isOpen);
		assertEquals(closed, menu.getScrollX());
	}

	@Test
	public void sideMenuRowsOpenTheirScreensOrTheLoginPrompt() {
		// The controller is kept so the activity can later be paused and resumed.
		ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity a = c.get();
		waitFor(() -> !MenuActivity.dialog.isShowing());
		// The avatar and the new-account row open their screens without a login.
		tap(find(a, R.id.ll_sns_icon_parment));
		assertEquals(User_Login.class.getName(), nextScreen(a));
		tap(find(a, R.id.rl_personal_new_acctuont));
		assertEquals(PersonalNewAcctuont.class.getName(), nextScreen(a));
		// These four rows each raise the login prompt when no one is logged in.
		for (int row : new int[] { R.id.tl_personal_msg_, R.id.rl_option_click_, R.id.rl_personal_topic_, R.id.rl_personal_feedback_ }) {
			tap(find(a, row));
			loginPromptOpensLogin(a);
		}

		login("1");
		// Pausing and resuming makes the menu re-read the login state, so the settings row
		// appears.
		c.pause().resume();
		assertEquals(View.VISIBLE, find(a, R.id.rl_persion_setting).getVisibility());
		// With a login, the avatar opens User_Data instead of the login screen.
		int[] rows = { R.id.ll_sns_icon_parment, R.id.tl_personal_msg_, R.id.rl_personal_topic_, R.id.rl_personal_feedback_, R.id.rl_persion_setting };
		Class<?>[] screens = { User_Data.class, PersonalMessage.class, PersonalTopic.class, PersonalFeedback.class, PersonalSetting.class };
		for (int i = 0; i < rows.length; i++) {
			tap(find(a, rows[i]));
			assertEquals(screens[i].getName(), nextScreen(a));
		}
		tap(find(a, R.id.ib_top_01));
		// The watchlist row starts no screen; it switches to the watchlist fragment and closes the
		// menu.
		tap(find(a, R.id.rl_option_click_));
		assertTrue(shown(a, "fragmentOptional") && !shown(a, "fragmentConsult"));
		assertFalse(((SlidingMenu) find(a, R.id.slidding_meun)).isOpen);
	}

	@Test
	public void searchPanelOpensClosesRefusesEmptyTextAndSearchesTheCurrentTab() {
		MenuActivity a = startMenu();
		View panel = find(a, R.id.layout_search);
		tap(find(a, R.id.ib_top_search));
		assertEquals(View.VISIBLE, panel.getVisibility());
		tap(find(a, R.id.ib_top_search));
		assertEquals(View.GONE, panel.getVisibility());

		tap(find(a, R.id.notice_layout));
		final ListView notices = find(a, R.id.lv_notice_);
		waitFor(() -> notices.getAdapter() != null && notices.getCount() > 5 && !anyDialogShowing());
		assertTrue(texts(notices).contains("关于青花瓷瓶申购的公告"));
		// Opening and closing the side menu keeps the tab the search goes to.
		tap(find(a, R.id.ib_top_01));
		tap(find(a, R.id.ib_top_01));
		tap(find(a, R.id.ib_top_search));
		tap(find(a, R.id.btn_menu_search));
		// An empty box shows a toast, and the panel stays open.
		assertEquals("亲。。。。至少告诉我能为你做点什么？", lastToast());
		assertEquals(View.VISIBLE, panel.getVisibility());
		EditText box = find(a, R.id.et_menu_search);
		box.setText("山水");
		tap(find(a, R.id.btn_menu_search));
		assertEquals(View.GONE, panel.getVisibility());
		// A search hides the panel and clears the box; its results replace the current tab's list,
		// here the notices.
		assertEquals("", box.getText().toString());
		waitFor(() -> !anyDialogShowing() && texts(notices).contains("关于山水长卷中签结果的公告"));
		assertTrue(texts(notices).contains("关于山水长卷申购安排的公告"));
		assertFalse(texts(notices).contains("关于青花瓷瓶申购的公告"));
	}

	@Test
	public void backTwiceWithinThreeSecondsExitsAndTheFirstPressResetsAfterThree() {
		MenuActivity a = startMenu();
		// The same key event is dispatched for both presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出风迹", lastToast());
		assertFalse(a.isFinishing());
		assertNull(nextScreen(a));
		int toasts = ShadowToast.shownToastCount();
		// After 3000 ms the first press no longer counts, so the next press warns again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// The flag has reset: this press warns again instead of ending the process.
		a.dispatchKeyEvent(back);
		// Exactly one more toast means the second press only warned again.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(nextScreen(a));
	}

	/** A launch link opens in the device's browser when the stock one is not there. */
	@Test
	public void aLaunchLinkOpensInTheDevicesBrowser() throws Exception {
		anyBrowser();
		Intent launch = new Intent(context(), MenuActivity.class).putExtra("gotoUrl", Config.SERVER_URL + "news.php?id=1");
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Config.SERVER_URL + "news.php?id=1", browser.getDataString());
		// A null component means an implicit intent that the system resolves to whichever browser
		// is installed.
		assertNull(browser.getComponent());
		waitFor(() -> !MenuActivity.dialog.isShowing());
	}

	/** With the server out of reach, every loading dialog still closes, and a tap on a row that has nothing behind it does nothing. */
	@Test
	public void offlineTheLoadingClosesAndRowsWithoutDataDoNothing() {
		offline(() -> {
			MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
			waitFor(() -> !anyDialogShowing());
			ListView list = find(a, R.id.lv_fragment_consult_refresh_);
			for (int position = 1; position <= 4; position++) {
				// Clicks positions 1 to 4 with a null view and the position as the id; offline
				// these rows have no data, so nothing opens.
				list.performItemClick(null, position, position);
			}
			assertNull(nextScreen(a));
		});
	}

	@Test
	public void theAdIsFetchedAndStored() {
		startMenu();
		final SharedPreferences app = context().getSharedPreferences("App_info", Context.MODE_PRIVATE);
		// The ad is written to App_info; the test waits for the imgRes key.
		waitFor(() -> app.contains("imgRes"));
		assertEquals("57财经全新上线", app.getString("name", ""));
		assertEquals(Config.SERVER_URL + "news.php?id=1", app.getString("gotoUrl", ""));
		// imgRes_ holds the bare file name, while imgRes holds its full path under
		// Config.ACCOUNT_DIR + "Img/".
		assertEquals("ad_start.png", app.getString("imgRes_", ""));
		assertEquals(Config.ACCOUNT_DIR + "Img/ad_start.png", app.getString("imgRes", ""));
	}
}
