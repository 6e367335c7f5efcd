/*
 * Drives the personal-message screen against the server: each test posts replies through the mes
 * insert action, logs a user in, opens PersonalMessage and reads the rows its list shows. Reply
 * texts end in System.nanoTime(), so a row left from an earlier run cannot satisfy the assertions.
 * shownList must run before any row text is read, because it waits for the adapter and then lays
 * the rows out.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ac57.control.MenuActivity;
import com.ac57.control.PersonalMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Messages: menu row → PersonalMessage; 消息 lists the user's replies (mes list), 公告 switches. */
public class MessageTest extends AppTest {

	/** user `from` replies on news 1 to a comment of user `to` (as the comment screen posts it). */
	private static void reply(String from, String to, String text) throws Exception {
		// vid takes the sender and mid the receiver, so the reply belongs in the receiver's list.
		// The test fails at once unless the server answers error "0".
		assertEquals("0", server("/handle/mes/?", "action=insert", "pid=1&way=news&vid=" + from + "&mid=" + to + "&cont=" + text)
				.getString("error"));
	}

	private static ListView shownList(PersonalMessage screen) {
		ListView list = find(screen, R.id.lv_per_msg_item_01);
		// The adapter is set after an asynchronous load; populateItems then lays out rows so that
		// texts() can read them.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void messagesTabListsRepliesAndNoticeTabSwitches() throws Exception {
		String text = "同意您的看法" + System.nanoTime();
		reply("2", "1", text);
		login("1");
		MenuActivity menu = startMenu();
		tap(find(menu, R.id.tl_personal_msg_));
		PersonalMessage screen = follow(menu, PersonalMessage.class);
		ListView list = shownList(screen);
		List<String> shown = texts(list);
		// In the shown texts a row's title comes two entries before its reply text and its time
		// one entry before.
		int at = shown.indexOf(text);
		assertTrue(shown.toString(), at > 0);
		assertEquals("李四回复了您的评论：文化产权交易市场迎来新一轮规范发展", shown.get(at - 2));
		// The time is matched by its shape only (four-digit year, then two-digit fields), since
		// the server sets it at insert.
		assertTrue(shown.get(at - 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// top_02 switches to the 公告 tab, which must show its empty text and hide the reply; top_01
		// switches back, and both checks reverse.
		tap(find(screen, R.id.tv_personal_message_top_02));
		// The whole decor view is searched, so the texts are found whichever view shows them after
		// a switch.
		View decor = screen.getWindow().getDecorView();
		assertTrue(texts(decor).contains("暂无公告"));
		assertFalse(texts(decor).contains(text));
		tap(find(screen, R.id.tv_personal_message_top_01));
		assertTrue(texts(decor).contains(text));
		assertFalse(texts(decor).contains("暂无公告"));
	}

	@Test
	public void onlyTheUsersOwnMessagesAndNewOnesMarkedUnread() throws Exception {
		// The two replies go opposite ways: mine goes from user 1 to user 2, and other goes from 2
		// to 1. Logged in as 2, only mine may appear.
		String mine = "回复李四" + System.nanoTime(), other = "回复张三" + System.nanoTime();
		reply("1", "2", mine);
		reply("2", "1", other);
		login("2");
		// The screen is built directly rather than through the menu; setup() runs it through
		// resume so the load starts.
		ListView list = shownList(Robolectric.buildActivity(PersonalMessage.class).setup().get());
		assertTrue(texts(list).contains(mine));
		assertFalse(texts(list).contains(other));
		// createdFromResId names the resource the first row's icon background was built from:
		// per_msg_img_01 on this visit.
		assertEquals(R.drawable.per_msg_img_01, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.iv_per_msg_top))
				.getBackground()).getCreatedFromResId());

		// the server marks them read once listed: the next visit shows them read
		list = shownList(Robolectric.buildActivity(PersonalMessage.class).setup().get());
		// On a second screen instance the same row must use per_msg_img_.
		assertEquals(R.drawable.per_msg_img_, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.iv_per_msg_top))
				.getBackground()).getCreatedFromResId());
	}
}
