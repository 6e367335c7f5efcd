/*
 * Tests the 我的话题 screen with a fresh user made in @Before. The user adds one topic of its own
 * through InteractTest.addTopic and comments on topic 2 through the mes insert action with
 * way=interaction, then logs in. Tab 1 must list only the user's topic and tab 2 only the
 * commented one, each read with InteractTest.rows once its adapter is set. Row taps open
 * NewsContextActivity with the topic's title.
 */
package com.ac57;

import static com.ac57.InteractTest.addTopic;
import static com.ac57.InteractTest.rows;
import static com.ac57.NoticeTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.IteractParticularDetails_;
import com.ac57.control.MenuActivity;
import com.ac57.control.NewsContextActivity;
import com.ac57.control.PersonalTopic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** 我的话题 (side-menu row → PersonalTopic): tab 1 the user's own topics, tab 2 the topics the user commented on. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalTopicTest extends AppTest {

	private String user, own;

	/** A fresh user with one topic of its own and one comment on 李四's topic 2. */
	@Before
	public void freshUser() throws Exception {
		user = newUser().getString("id");
		// The nanoTime suffix keeps the title unique across runs, so tab 1 can be compared with
		// exactly one row.
		own = "我的话题" + System.nanoTime();
		addTopic(user, "1", own);
		// A comment with way=interaction on pid 2 puts that topic into the user's tab 2; the
		// server must answer error "0".
		assertEquals("0", server("/handle/mes/?", "action=insert", "pid=2&mid=0&vid=" + user + "&cont=参与一下&way=interaction")
				.getString("error"));
		login(user);
	}

	private static PersonalTopic openMyTopics() {
		MenuActivity menu = startMenu();
		tap(find(menu, R.id.rl_personal_topic_));
		return follow(menu, PersonalTopic.class);
	}

	private static ListView shown(PersonalTopic screen, int id) {
		ListView list = find(screen, id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void tabOneListsOnlyOwnTopicsAndOpensThem() {
		PersonalTopic screen = openMyTopics();
		ListView list = shown(screen, R.id.lv_personal_topic_01);
		assertEquals(List.of(own), rows(list, R.id.tv_topic_item_title_));
		assertEquals(View.GONE, find(screen, R.id.tv_topic_hint).getVisibility());

		// The add icon must open IteractParticularDetails_.
		tap(find(screen, R.id.iv_topic_add));
		follow(screen, IteractParticularDetails_.class);

		// Back on the same screen, row 0 must still open the user's topic page.
		tapRow(list, 0);
		NewsContextActivity page = follow(screen, NewsContextActivity.class);
		assertEquals(own, ((TextView) find(page, R.id.tv_news_context_title)).getText());
	}

	@Test
	public void tabTwoListsOnlyCommentedTopicsAndItsFooterRowReloads() {
		PersonalTopic screen = openMyTopics();
		tap(find(screen, R.id.tv_personal_topic_top_02));
		ListView list = shown(screen, R.id.lv_personal_topic_02);
		assertEquals(List.of("本周文交所行情走势分析"), rows(list, R.id.tv_title_context));
		assertEquals(View.GONE, find(screen, R.id.tv_topic_hint_).getVisibility());

		// The footer sits at position 1, after the single topic. Tapping it reloads, which shows
		// as a new adapter object, and the same topic comes back.
		Object before = list.getAdapter();
		tapRow(list, 1);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(List.of("本周文交所行情走势分析"), rows(list, R.id.tv_title_context));

		// Row 0 opens the commented topic's page, showing its title.
		tapRow(list, 0);
		NewsContextActivity page = follow(screen, NewsContextActivity.class);
		assertEquals("本周文交所行情走势分析", ((TextView) find(page, R.id.tv_news_context_title)).getText());
	}
}
