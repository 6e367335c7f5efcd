/*
 * Drives the settings screen that the menu shows after a login. settings() logs in either with
 * phone and password through the app or, when the phone is null, through the WeChat button. It
 * then closes the profile screen, resumes the menu so it shows the logged-in state, and opens 设置.
 * The tests follow the screens settings starts: phone change, then password set or change, rate
 * us, and log out. Each ends by logging in again, or by checking the server directly, to prove the
 * change held. UpdatePhone.code is static and is cleared before each test.
 */
package com.ac57;

import static com.ac57.LoginTest.loginThroughApp;
import static com.ac57.LoginTest.menu;
import static com.ac57.LoginTest.receiveSms;
import static com.ac57.LoginTest.sms;
import static com.ac57.LoginTest.text;
import static com.ac57.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.ac57.control.EvaluateActivity;
import com.ac57.control.MenuActivity;
import com.ac57.control.PersonalSetting;
import com.ac57.control.UpdatePassword;
import com.ac57.control.UpdatePhone;
import com.ac57.control.User_Data;
import com.ac57.control.User_Login;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

/** The settings screen (menu 设置): change phone, change password, clean cache, rate us, log out. */
public class SettingsTest extends AppTest {

	/**
	 * Kept so the log-out test can resume the same menu and read its refreshed header.
	 */
	private ActivityController<MenuActivity> menu;

	@Before
	public void reset() {
		// Static, so a code left by an earlier test would otherwise still be there.
		UpdatePhone.code = "";
	}

	/** Logs in through the app (phone null: with WeChat, a user with no password yet) and opens 设置 from the menu. */
	private PersonalSetting settings(String phone, String passwd) {
		menu = menu();
		if (phone == null) {
			// The WeChat package name is installed first so the login screen's WeChat button can
			// be used.
			LoginTest.install("com.tencent.mm");
			tap(find(menu.get(), R.id.ll_sns_icon_parment));
			User_Login login = follow(menu.get(), User_Login.class);
			tap(find(login, R.id.iv_weixin_logo));
			waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
			// The profile opened after login is not needed; finishing it returns to the menu.
			follow(login, User_Data.class).finish();
		} else {
			loginThroughApp(menu, phone, passwd).finish();
		}
		// Pausing and resuming makes the menu re-read the login, so the settings row can be
		// tapped.
		menu.pause().resume();
		tap(find(menu.get(), R.id.rl_persion_setting));
		return follow(menu.get(), PersonalSetting.class);
	}

	/** Logs in with the given user and checks that the server accepts the pair (the login screen opens the profile). */
	private static void logsIn(User_Login login, String phone, String passwd) {
		assertEquals(phone, text(login, R.id.et_logo_username));
		assertEquals("", text(login, R.id.et_logo_password)); // no stored password to fill in
		((EditText) find(login, R.id.et_logo_password)).setText(passwd);
		tap(find(login, R.id.btn_persion_logo));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		User_Data profile = follow(login, User_Data.class);
		assertTrue(texts(profile.getWindow().getDecorView()).contains("手机：" + phone));
	}

	@Test
	public void changePhoneThenSetAPasswordWithTheSameCode() {
		PersonalSetting settings = settings(null, null);
		tap(find(settings, R.id.tv_setting_update_phone));
		UpdatePhone update = follow(settings, UpdatePhone.class);

		String phone = newPhone();
		EditText number = find(update, R.id.et_update_new_phone);
		number.requestFocus();
		number.setText(phone);
		find(update, R.id.et_update_phone_code).requestFocus();
		tap(find(update, R.id.btn_update_get_phone_code_));
		// The hint masks the middle four digits; for 13912345678 it reads 139****5678
		// (substring(0,3) plus substring(7)).
		assertEquals("验证码已经发送到手机" + phone.substring(0, 3) + "****" + phone.substring(7),
				text(update, R.id.tv_get_phone_code_hint));
		waitFor(() -> "短信发送成功，请注意查看".equals(lastToast()));
		String message = sms(phone);
		receiveSms(message);
		// The code field is filled in from the SMS, taken from its last four characters.
		assertEquals(message.substring(message.length() - 4), text(update, R.id.et_update_phone_code));
		tap(find(update, R.id.btn_update_phone_submit));
		waitFor(() -> update.isFinishing());
		assertEquals("手机号码修改成功", lastToast());
		assertEquals(phone, user().getString("phone", ""));

		// A successful phone change goes straight on to the password screen. This WeChat user has
		// no password, so the code panel stays hidden and the earlier code is used.
		UpdatePassword password = follow(update, UpdatePassword.class);
		assertEquals(View.GONE, find(password, R.id.ll_update_password_code_parment).getVisibility());
		assertEquals("您还没有设置密码，请设置登录密码", text(password, R.id.update_top_hint_));
		((EditText) find(password, R.id.et_update_new_password)).setText("pwd123");
		tap(find(password, R.id.btn_update_submit));
		waitFor(() -> password.isFinishing());
		assertEquals("密码修改成功", lastToast());
		// Setting the password ends on the login screen, where the new pair must be accepted.
		logsIn(follow(password, User_Login.class), phone, "pwd123");
	}

	@Test
	public void changePasswordWithAnSmsCodeThenLogInAgain() throws Exception {
		// newUser registers on the server with password abc123, so the old password is known.
		String phone = newUser().getString("phone");
		PersonalSetting settings = settings(phone, "abc123");
		tap(find(settings, R.id.tv_setting_update_password));
		UpdatePassword password = follow(settings, UpdatePassword.class);
		assertEquals(View.VISIBLE, find(password, R.id.ll_update_password_code_parment).getVisibility());
		tap(find(password, R.id.btn_update_get_code));
		waitFor(() -> find(password, R.id.tv_update_password_get_phone_code_hint).getVisibility() == View.VISIBLE);
		String message = sms(phone);
		receiveSms(message);
		assertEquals(message.substring(message.length() - 4), text(password, R.id.et_update_code));
		((EditText) find(password, R.id.et_update_new_password)).setText("new456");
		tap(find(password, R.id.btn_update_submit));
		waitFor(() -> password.isFinishing());
		assertEquals("密码修改成功", lastToast());
		// The old password is refused: the direct login answers with error "1".
		assertEquals("1", server("/handle/vip/?", "action=login", "v=0&phone=" + phone + "&passwd=abc123").getString("error"));
		logsIn(follow(password, User_Login.class), phone, "new456");
	}

	@Test
	public void rateUsOpensFromSettings() throws Exception {
		PersonalSetting settings = settings("13800000001", "abc123");
		tap(find(settings, R.id.tv_setting_evaluate));
		EvaluateActivity rate = follow(settings, EvaluateActivity.class);
		assertTrue(texts(rate.getWindow().getDecorView()).contains("评价我们"));
		tap(find(rate, R.id.ib_evaluate_back));
		assertTrue(rate.isFinishing());
	}

	@Test
	public void logOutClearsTheUserAndTheMenuAsksToLogIn() {
		PersonalSetting settings = settings("13800000001", "abc123");
		tap(find(settings, R.id.btn_setting_exit));
		assertTrue(settings.isFinishing());
		// Logging out leaves only the FIRST_RUN_ key in the user store.
		assertEquals(Set.of("FIRST_RUN_"), user().getAll().keySet());
		// Resuming makes the menu redraw its header for a logged-out user.
		menu.pause().resume();
		assertEquals("马上登陆", text(menu.get(), R.id.tv_personal_name));
		assertEquals("边看行情边聊天", text(menu.get(), R.id.tv_personal_account));
		assertEquals(View.GONE, find(menu.get(), R.id.rl_persion_setting).getVisibility());
		tap(find(menu.get(), R.id.ll_sns_icon_parment));
		follow(menu.get(), User_Login.class);
	}

	@Test
	public void phoneAndPasswordScreensCheckNumberAndCode() throws Exception {
		String own = newUser().getString("phone");
		PersonalSetting settings = settings(own, "abc123");
		tap(find(settings, R.id.tv_setting_update_phone));
		UpdatePhone update = follow(settings, UpdatePhone.class);
		EditText number = find(update, R.id.et_update_new_phone);
		EditText code = find(update, R.id.et_update_phone_code);
		View getCode = find(update, R.id.btn_update_get_phone_code_);
		// The screen opens with the user's own number filled in.
		assertEquals(own, number.getText().toString());
		number.setText("123");
		number.requestFocus();
		code.requestFocus();
		// A number that is too short is cleared when the field loses focus.
		assertEquals("", number.getText().toString());
		assertEquals("请输入正确手机号", lastToast());
		number.requestFocus();
		number.setText("13800000001");
		code.requestFocus();
		// The registered-number check answers from the server later.
		waitFor(() -> number.getText().length() == 0);
		assertEquals("此号码已注册", lastToast());
		assertFalse(getCode.isEnabled()); // a registered number gets no code
		String phone = newPhone();
		number.requestFocus();
		number.setText(phone);
		code.requestFocus();
		tap(find(update, R.id.btn_update_phone_submit));
		// Submitting before any code is requested is refused on the screen itself.
		assertEquals("请输入｛手机号码｝短信验证码", lastToast());
		tap(getCode);
		String right = sms(phone);
		right = right.substring(right.length() - 4);
		waitFor(() -> "短信发送成功，请注意查看".equals(lastToast()));
		assertTrue(getCode.isEnabled()); // a free one does (its check has answered by now)
		// One more than the right code, wrapped to four digits, is always wrong; for example 0042
		// becomes 0043.
		code.setText(String.format("%04d", (Integer.parseInt(right) + 1) % 10000));
		tap(find(update, R.id.btn_update_phone_submit));
		waitFor(() -> "验证码错误".equals(lastToast())); // the server checks the code
		// The number's state is read straight from the server with chkphone, not through the
		// screen.
		assertEquals("0", server("/handle/vip/?", "action=chkphone&phone=" + phone, null).getJSONObject("cont").getString("chk"));
		update.finish();

		tap(find(settings, R.id.tv_setting_update_password));
		UpdatePassword password = follow(settings, UpdatePassword.class);
		// With both fields empty, the password is checked first; the code check only shows once a
		// password is typed.
		tap(find(password, R.id.btn_update_submit));
		assertEquals("密码不能为空", lastToast());
		((EditText) find(password, R.id.et_update_new_password)).setText("new456");
		tap(find(password, R.id.btn_update_submit));
		// The expected message ends in a space and is matched exactly.
		assertEquals("请输入有效验证码 ", lastToast());
		((EditText) find(password, R.id.et_update_code)).setText("0000");
		tap(find(password, R.id.btn_update_submit));
		waitFor(() -> "验证码错误".equals(lastToast()));
		// No refused attempt closes the password screen.
		assertFalse(password.isFinishing());
	}
}
