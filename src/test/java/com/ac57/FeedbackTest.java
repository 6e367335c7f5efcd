/*
 * Exercises the personal feedback screen under Robolectric: reaching it from the menu, sending
 * text that needs encoding, and the checks on the QQ field and on empty text. The setup logs in as
 * user 1 and stores a QQ number in the UserConfig preferences, and the screen shows that number
 * prefilled. The server's answer is read from the log tag the screen writes its reply under, so
 * the setup clears the log first and each test sees only its own replies.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.ac57.control.MenuActivity;
import com.ac57.control.PersonalFeedback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Feedback: menu row → PersonalFeedback → mes opinion → thank-you dialog. */
public class FeedbackTest extends AppTest {

	@Before
	public void loggedInWithQQ() {
		login("1");
		// commit writes synchronously, so the value is in place before any test starts the screen;
		// the later checks that the field reads 123456 depend on it.
		context().getSharedPreferences("UserConfig", Context.MODE_PRIVATE).edit().putString("qq", "123456").commit();
		ShadowLog.clear();
	}

	@Test
	public void feedbackFromTheMenuIsSentAndThanked() {
		MenuActivity menu = startMenu();
		tap(find(menu, R.id.rl_personal_feedback_));
		PersonalFeedback feedback = follow(menu, PersonalFeedback.class);
		EditText qq = find(feedback, R.id.et_feedback_qq_number);
		EditText text = find(feedback, R.id.et_feedback_context);
		assertEquals("123456", qq.getText().toString());

		// The nanoTime suffix gives each run a different text.
		text.setText("行情页希望加上成交量" + System.nanoTime());
		tap(find(feedback, R.id.btn_feedback_submit));
		// The content field being emptied marks the end of the submit, while the QQ field keeps
		// its value, as checked below.
		waitFor(() -> text.getText().length() == 0);
		// the server's own reply: it stored the feedback
		assertTrue(ShadowLog.getLogsForTag("用户反馈返回数据").get(0).msg.contains("感谢您的反馈"));
		assertEquals("123456", qq.getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您的宝贵意见我们会在最短的时间内受理....", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void plusAndAmpersandReachTheServer() {
		PersonalFeedback feedback = Robolectric.buildActivity(PersonalFeedback.class).setup().get();
		// Unencoded, the server would get a blank text ("+" is a space, "&" ends the field) and refuse it.
		((EditText) find(feedback, R.id.et_feedback_context)).setText("+&");
		tap(find(feedback, R.id.btn_feedback_submit));
		waitFor(() -> !ShadowLog.getLogsForTag("用户反馈返回数据").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("用户反馈返回数据").get(0).msg.contains("感谢您的反馈"));
	}

	@Test
	public void qqIsCheckedWhenItLosesFocusAndEmptyTextIsRefused() {
		PersonalFeedback feedback = Robolectric.buildActivity(PersonalFeedback.class).setup().get();
		EditText qq = find(feedback, R.id.et_feedback_qq_number);
		EditText text = find(feedback, R.id.et_feedback_context);

		qq.requestFocus();
		qq.setText("987654321");
		text.requestFocus();
		assertEquals("987654321", qq.getText().toString());
		assertNotEquals("请输入正确的QQ号码", lastToast());

		// Rejected values are four digits, a leading zero and twelve digits, while the nine-digit
		// number above passes; each is checked only when focus moves to the text field, and a
		// rejected one empties the QQ field.
		for (String bad : new String[] { "1234", "0123456", "123456789012" }) {
			qq.requestFocus();
			qq.setText(bad);
			text.requestFocus();
			assertEquals(bad, "", qq.getText().toString());
			assertEquals("请输入正确的QQ号码", lastToast());
		}

		// Clears the QQ toasts so the toast read next can only come from the submit.
		ShadowToast.reset();
		tap(find(feedback, R.id.btn_feedback_submit));
		assertEquals("亲，至少说点什么....", lastToast());
		// Empty text is stopped on the device, so no reply is logged.
		assertTrue(ShadowLog.getLogsForTag("用户反馈返回数据").isEmpty());
	}

	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}
}
