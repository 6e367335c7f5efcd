/*
 * Covers logging in from the menu header with a phone and password, the third-party logins that
 * appear only when their apps are installed, changing the profession on the own profile, and the
 * failures along the way. Logged-in state is checked in the UserConfig preferences, and the tests
 * pause and resume the menu controller after a login before reading the header again. The static
 * helpers open the menu, log in through the screens, read an SMS text from the log file the server
 * writes in the temp directory, deliver an SMS broadcast to the app, and mark packages as
 * installed.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ac57.control.MenuActivity;
import com.ac57.control.User_Data;
import com.ac57.control.User_Data_Job;
import com.ac57.control.User_Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Login, third-party login and the own profile, from the menu header. */
public class LoginTest extends AppTest {

	// ---- helpers shared with RegisterTest and SettingsTest

	/** The launcher screen, with its controller, so that it can be resumed when a screen closes. */
	static ActivityController<MenuActivity> menu() {
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		// MenuActivity.dialog is static; waiting for it to close lets the menu's startup load
		// finish before a test taps anything.
		waitFor(() -> !MenuActivity.dialog.isShowing());
		return menu;
	}

	static String text(Activity activity, int id) {
		return ((TextView) find(activity, id)).getText().toString();
	}

	static SharedPreferences user() {
		return context().getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
	}

	/** Logs in through the menu header and the login screen; returns the opened own profile. */
	static User_Data loginThroughApp(ActivityController<MenuActivity> menu, String phone, String passwd) {
		// When logged out, the header row opens the login screen; once logged in, the same tap
		// opens the profile, which the profession test relies on.
		tap(find(menu.get(), R.id.ll_sns_icon_parment));
		User_Login login = follow(menu.get(), User_Login.class);
		((EditText) find(login, R.id.et_logo_username)).setText(phone);
		((EditText) find(login, R.id.et_logo_password)).setText(passwd);
		tap(find(login, R.id.btn_persion_logo));
		// The login screen starting another screen is the sign that the server accepted the login.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login, User_Data.class);
	}

	/** The last SMS text the server stand-in sent to the phone (its console, see TestServer). */
	static String sms(String phone) {
		File log = new File(System.getProperty("java.io.tmpdir"), "ac57-appserver.log");
		// A one-element array, because the lambda can only capture an effectively final local.
		String[] found = new String[1];
		waitFor(() -> {
			try {
				// The whole log is reread on each poll and the last line for the phone wins, so
				// with several messages the newest is returned; for a line "[SMS to P] abc" the
				// text after the first "] " is abc.
				for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
					if (line.startsWith("[SMS to " + phone + "] ")) {
						found[0] = line.substring(line.indexOf("] ") + 2);
					}
				}
			} catch (Exception e) {
				// A read failure is rethrown unchecked, which fails the test.
				throw new RuntimeException(e);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The phone receives the SMS: an SMS_RECEIVED broadcast holding a GSM SMS-DELIVER PDU (UCS-2). */
	static void receiveSms(String text) {
		// UTF-16 big-endian, two bytes per character, is the encoding UCS-2 user data uses.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.writeBytes(new byte[] { 0x00, 0x04 }); // no SMSC address; SMS-DELIVER
		pdu.writeBytes(new byte[] { 5, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6 }); // from 10086
		pdu.writeBytes(new byte[] { 0x00, 0x08 }); // protocol id; UCS-2
		pdu.writeBytes(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }); // time stamp
		// The user-data length is a single byte holding the byte count of ud, so a 10-character
		// text writes 20; write keeps only the low eight bits, so texts of up to 127 characters
		// fit.
		pdu.write(ud.length);
		pdu.writeBytes(ud);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		// The 3gpp format tells the platform's SMS parser to read the PDU as GSM.
		intent.putExtra("format", "3gpp");
		context().sendBroadcast(intent);
		waitFor(() -> true);
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package with the shadow package manager, so lookups by that name see it as
		// installed.
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	// ---- jobs

	@Test
	public void loginOpensOwnProfileAndTheMenuHeaderShowsTheUser() {
		ActivityController<MenuActivity> menu = menu();
		// While logged out, the header shows its login prompt and the settings row is hidden.
		assertEquals("马上登陆", text(menu.get(), R.id.tv_personal_name));
		assertEquals(View.GONE, find(menu.get(), R.id.rl_persion_setting).getVisibility());
		User_Data profile = loginThroughApp(menu, "13800000001", "abc123");
		assertEquals("[个人资料, 昵称：张三, 会员号：zhangsan, 手机：13800000001, 性别：男, QQ：123456, "
				+ "邮箱：zhangsan@example.com, 职业：金融]", texts(profile.getWindow().getDecorView()).toString());
		assertEquals("1", user().getString("id", ""));
		// No stored preference value may equal the password.
		assertFalse(user().getAll().containsValue("abc123")); // the password itself is not kept

		menu.pause().resume();
		assertEquals("张三", text(menu.get(), R.id.tv_personal_name));
		assertEquals("会员号：zhangsan", text(menu.get(), R.id.tv_personal_account));
		assertEquals(View.VISIBLE, find(menu.get(), R.id.rl_persion_setting).getVisibility());
	}

	@Test
	public void qqAndWechatLogInThroughTheSignInService() {
		install("com.tencent.mobileqq");
		ActivityController<MenuActivity> menu = menu();
		tap(find(menu.get(), R.id.ll_sns_icon_parment));
		User_Login login = follow(menu.get(), User_Login.class);
		assertEquals(View.VISIBLE, find(login, R.id.iv_qq_logo).getVisibility());
		// Only the QQ package is installed, so only its icon shows.
		assertEquals(View.GONE, find(login, R.id.iv_weixin_logo).getVisibility());
		tap(find(login, R.id.iv_qq_logo));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		User_Data profile = follow(login, User_Data.class);
		assertTrue(texts(profile.getWindow().getDecorView()).contains("会员号：QQ_qq_10001"));
		menu.pause().resume();
		assertEquals("QQ用户", text(menu.get(), R.id.tv_personal_name));
		assertEquals("会员号：QQ_qq_10001", text(menu.get(), R.id.tv_personal_account));

		install("com.tencent.mm");
		user().edit().clear().commit(); // logged out (the logout job itself is in SettingsTest)
		menu.pause().resume();
		tap(find(menu.get(), R.id.ll_sns_icon_parment));
		User_Login login2 = follow(menu.get(), User_Login.class);
		assertEquals(View.VISIBLE, find(login2, R.id.iv_weixin_logo).getVisibility());
		tap(find(login2, R.id.iv_weixin_logo));
		waitFor(() -> shadowOf(login2).peekNextStartedActivity() != null);
		profile = follow(login2, User_Data.class);
		assertTrue(texts(profile.getWindow().getDecorView()).containsAll(List.of("昵称：微信用户", "会员号：Wechat_wx_10001", "性别：女")));
	}

	@Test
	public void profileProfessionIsChosenAndSaved() throws Exception {
		String phone = newUser().getString("phone");
		ActivityController<MenuActivity> menu = menu();
		// The profile is finished so the menu can resume, and the header tap then opens the
		// profile directly.
		loginThroughApp(menu, phone, "abc123").finish();
		menu.pause().resume();
		tap(find(menu.get(), R.id.ll_sns_icon_parment));
		User_Data profile = follow(menu.get(), User_Data.class);
		assertTrue(texts(profile.getWindow().getDecorView()).containsAll(List.of("手机：" + phone, "职业：未填写")));

		tap(find(profile, R.id.tv_user_data_good));
		// The picker is started for a result; here it is built from that intent, and its result is
		// handed back to the profile through receiveResult.
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		User_Data_Job jobs = Robolectric.buildActivity(User_Data_Job.class, pick.intent).setup().get();
		ListView list = find(jobs, R.id.lv_user_data_job_context);
		assertEquals(12, list.getAdapter().getCount());
		// Position 2, the third of the twelve entries, must return result code 11.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(11, shadowOf(jobs).getResultCode());
		shadowOf(profile).receiveResult(pick.intent, 11, shadowOf(jobs).getResultIntent());
		waitFor(() -> "职业修改成功".equals(lastToast()));
		assertTrue(texts(profile.getWindow().getDecorView()).contains("职业：文化艺术"));
		assertEquals("文化艺术", user().getString("good", ""));
		String id = user().getString("id", "");
		// The new profession is stored on the server too, not only in the preferences.
		assertEquals("文化艺术", server("/handle/vip/?", "action=user", "id=" + id).getJSONObject("cont").getString("good"));
	}

	// ---- rules

	/** A third-party login that cannot reach the server says so and can be tried again. */
	@Test
	public void aThirdPartyLoginWithoutTheServerCanBeTriedAgain() {
		install("com.tencent.mobileqq");
		ActivityController<MenuActivity> menu = menu();
		tap(find(menu.get(), R.id.ll_sns_icon_parment));
		User_Login login = follow(menu.get(), User_Login.class);
		// Inside offline the login fails with a network toast; afterwards the icon is enabled
		// again and a retry reaches the profile.
		offline(() -> {
			tap(find(login, R.id.iv_qq_logo));
			waitFor(() -> "网络故障，请检查网络！".equals(lastToast()));
		});
		assertTrue(find(login, R.id.iv_qq_logo).isEnabled());
		tap(find(login, R.id.iv_qq_logo));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		follow(login, User_Data.class);
	}

	@Test
	public void loginScreenHidesAbsentAppsAndRefusesBadInput() {
		ActivityController<MenuActivity> menu = menu();
		tap(find(menu.get(), R.id.ll_sns_icon_parment));
		User_Login login = follow(menu.get(), User_Login.class);
		// neither QQ nor WeChat installed: no third-party icons, a hint instead
		assertEquals(View.GONE, find(login, R.id.iv_qq_logo).getVisibility());
		assertEquals(View.GONE, find(login, R.id.iv_weixin_logo).getVisibility());
		assertEquals("未安装QQ或微信，暂不能使用第三方账号登录", text(login, R.id.tv_log_disanfang_hint_));
		EditText phone = find(login, R.id.et_logo_username);
		EditText passwd = find(login, R.id.et_logo_password);
		View submit = find(login, R.id.btn_persion_logo);
		tap(submit);
		assertEquals("请输入你的电话号码", lastToast());
		phone.requestFocus();
		phone.setText("12345");
		// Moving focus away checks the phone: five digits are rejected and the field is emptied.
		passwd.requestFocus();
		assertEquals("", phone.getText().toString());
		assertEquals("电话号码格式不正确", lastToast());
		phone.setText("13800000001");
		tap(submit);
		assertEquals("请输入你的密码", lastToast());
		passwd.setText("abc124");
		tap(submit);
		// A wrong password only shows a toast: no screen starts, the login screen stays open and
		// no id is stored.
		waitFor(() -> "手机号或密码错误".equals(lastToast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.isFinishing());
		assertEquals("", user().getString("id", ""));
	}
}
