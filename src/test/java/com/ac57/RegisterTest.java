/*
 * Drives the registration screen the way a user reaches it from the login screen. Each test opens
 * the menu, goes to the login screen and taps its register button. It then builds UserRegister
 * from the intent that login started for a result. The tests fill the user or merchant form and
 * take the SMS code from the text the server sent. After submitting, they hand the register
 * screen's result code and intent back to login with receiveResult. The fields login, started and
 * register are set in @Before and shared by every test.
 */
package com.ac57;

import static com.ac57.LoginTest.receiveSms;
import static com.ac57.LoginTest.sms;
import static com.ac57.LoginTest.text;
import static com.ac57.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ac57.control.AgreementInfo;
import com.ac57.control.MenuActivity;
import com.ac57.control.UserRegister;
import com.ac57.control.User_Data;
import com.ac57.control.User_Login;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Registration (user and merchant tabs) from the login screen's 注册. */
public class RegisterTest extends AppTest {

	/**
	 * The login screen that started registration; results are handed back to it.
	 */
	private User_Login login;
	/**
	 * The for-result start record; its intent both builds the register screen and keys the result
	 * handed back to login.
	 */
	private ShadowActivity.IntentForResult started;
	/**
	 * A controller rather than the activity, so a test can pause and resume the screen.
	 */
	private ActivityController<UserRegister> register;

	@Before
	public void openRegister() {
		// A static flag, reset here so a value set by an earlier test does not carry into this
		// one.
		AgreementInfo.isAgreement = false;
		MenuActivity menu = startMenu();
		tap(find(menu, R.id.ll_sns_icon_parment));
		login = follow(menu, User_Login.class);
		tap(find(login, R.id.btn_persion_register));
		started = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).getNextStartedActivity(); // taken: the login screen's next started screen is then its own
		assertEquals(UserRegister.class.getName(), started.intent.getComponent().getClassName());
		// setup() runs create, start and resume, so both tab fragments are in place before any
		// test looks for a form.
		register = Robolectric.buildActivity(UserRegister.class, started.intent).setup();
	}

	/** The form of a tab: 0 user, 1 merchant (both fragments hold the same layout). */
	private View form(int tab) {
		// The form is found by its position among the content container's children, so the two
		// fragments must keep the order user, merchant.
		return ((ViewGroup) find(register.get(), R.id.uesr_fragment_content)).getChildAt(tab);
	}

	private static EditText field(View form, int id) {
		return form.findViewById(id);
	}

	/** Types a phone number and moves on to the password field (the number is checked on focus loss). */
	private static void typePhone(View form, String phone) {
		// Focusing the phone field first and then the password field makes the phone field lose
		// focus, which is what starts its check.
		field(form, R.id.et_regist_0_phone_number).requestFocus();
		field(form, R.id.et_regist_0_phone_number).setText(phone);
		field(form, R.id.et_regist_0_password).requestFocus();
	}

	/** Taps 获取验证码 and lets the SMS arrive; returns the code the SMS carried. */
	private static String getCode(View form, String phone) {
		// Sending is asynchronous, so the wait is on the success toast rather than the tap.
		tap(form.findViewById(R.id.btn_common_get_code));
		waitFor(() -> "短信发送成功，请注意查看".equals(lastToast()));
		String text = sms(phone);
		receiveSms(text);
		// The code is the last four characters of the SMS text.
		return text.substring(text.length() - 4);
	}

	@Test
	public void userRegistersWithTheSmsCodeAndLogsIn() {
		View form = form(0);
		String phone = newPhone();
		typePhone(form, phone);
		Button getCode = form.findViewById(R.id.btn_common_get_code);
		String code = getCode(form, phone);
		assertEquals(code, field(form, R.id.et_regist_0_code).getText().toString()); // filled in from the SMS
		assertEquals(phone, field(form, R.id.et_regist_0_phone_number).getText().toString()); // a free number stays
		assertTrue(getCode.getText().toString().endsWith("秒后可重新发送"));
		// Moves the main looper's clock past the countdown, so the button's text can return to the
		// retry label without real waiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取验证码", getCode.getText().toString());

		field(form, R.id.et_regist_0_password).setText("abc123");
		tap(form.findViewById(R.id.rl_btn_0_regist));
		waitFor(() -> register.get().isFinishing());
		// The user tab finishes with result code 1; the merchant test expects 2.
		assertEquals(1, shadowOf(register.get()).getResultCode());
		assertEquals("", user().getString("headImg", null)); // the avatar under the key the app reads
		// Plays the return to login by hand, as no real activity stack resumes it.
		shadowOf(login).receiveResult(started.intent, 1, shadowOf(register.get()).getResultIntent());
		assertEquals(phone, text(login, R.id.et_logo_username));
		assertEquals("abc123", text(login, R.id.et_logo_password));

		tap(find(login, R.id.btn_persion_logo));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		User_Data profile = follow(login, User_Data.class);
		assertTrue(texts(profile.getWindow().getDecorView()).contains("手机：" + phone));
		// The stored "v" matches the tab used: "0" here, "1" after a merchant registration.
		assertEquals("0", user().getString("v", ""));
	}

	@Test
	public void agreementLinkOpensTheAgreementWhoseButtonTicksTheBox() {
		View form = form(0);
		View submit = form.findViewById(R.id.rl_btn_0_regist);
		tap(form.findViewById(R.id.tv_regist_0_agree)); // untick
		assertFalse(submit.isEnabled());
		tap(form.findViewById(R.id.tv_regist_0_agree_goto_info));
		AgreementInfo agreement = follow(register.get(), AgreementInfo.class);
		assertTrue(texts(agreement.getWindow().getDecorView()).toString().contains("一、您在注册成为本平台用户前"));
		tap(find(agreement, R.id.btn_agreement_info_agree));
		assertTrue(agreement.isFinishing());
		// Pausing and resuming lets the register screen take up the agreement ticked on the
		// agreement screen, which then re-enables submit.
		register.pause().resume();
		assertTrue(submit.isEnabled());
	}

	@Test
	public void merchantTabRegistersAMerchant() {
		tap(find(register.get(), R.id.tv_user_Sharp));
		View form = form(1);
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals(View.GONE, form(0).getVisibility());
		String phone = newPhone();
		typePhone(form, phone);
		getCode(form, phone);
		field(form, R.id.et_regist_0_password).setText("abc123");
		tap(form.findViewById(R.id.rl_btn_0_regist));
		waitFor(() -> register.get().isFinishing());
		assertEquals(2, shadowOf(register.get()).getResultCode());
		shadowOf(login).receiveResult(started.intent, 2, shadowOf(register.get()).getResultIntent());
		assertEquals(phone, text(login, R.id.et_logo_username));
		tap(find(login, R.id.btn_persion_logo));
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("1", user().getString("v", ""));
	}

	@Test
	public void formRefusesBadPhoneUsedPhoneWrongCodeAndShortPassword() {
		View form = form(0);
		EditText phone = field(form, R.id.et_regist_0_phone_number);
		EditText code = field(form, R.id.et_regist_0_code);
		EditText passwd = field(form, R.id.et_regist_0_password);
		View submit = form.findViewById(R.id.rl_btn_0_regist);
		typePhone(form, "12345");
		assertEquals("", phone.getText().toString());
		assertEquals("请输入正确手机号", lastToast());
		typePhone(form, "13800000001");
		// The registered-number check answers from the server later, so the test waits for the
		// field to be cleared.
		waitFor(() -> phone.getText().length() == 0);
		assertEquals("此号码已注册", lastToast());
		tap(form.findViewById(R.id.btn_common_get_code));
		assertEquals("请输入正确的手机号码", lastToast());
		passwd.setText("abc!");
		phone.requestFocus();
		assertEquals("", passwd.getText().toString());
		assertEquals("密码格式不正确，密码为6-16位字母或数字", lastToast());

		phone.setText("1390000"); // typed, not yet checked
		tap(submit);
		assertEquals("请输入11位手机号码", lastToast());
		String number = newPhone();
		typePhone(form, number);
		String right = getCode(form, number);
		code.setText("123");
		tap(submit);
		assertEquals("请输入正确的短信验证码", lastToast());
		// Adding one and wrapping keeps four digits and always differs from the right code; for
		// example 9999 becomes (9999+1)%10000 = 0, printed as "0000".
		code.setText(String.format("%04d", (Integer.parseInt(right) + 1) % 10000));
		passwd.setText("abc123");
		tap(submit);
		waitFor(() -> "验证码错误".equals(lastToast())); // the server checks the code
		code.setText(right);
		// Five characters, one below the six the message asks for.
		passwd.setText("abc12");
		tap(submit);
		assertEquals("请输入6-16位字母或数字的密码", lastToast());
		assertFalse(register.get().isFinishing());
	}
}
