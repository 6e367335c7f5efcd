package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ac57.control.MenuActivity;
import com.ac57.control.adapter.ConsultAdapter_;
import com.ac57.model.util.Utils;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.view.fragment.FragmentNotice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: starts the server stand-in once, resets the app's static screen state
 * (a process would start with it fresh),
 * and lets the main looper run while the app's AsyncTasks talk to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.ensureStarted();
	}

	@Before
	public void resetStatics() throws Exception {
		java.lang.reflect.Field lastClick = Utils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		freshStart();
	}

	/** The app's static screen state as a new process starts with it. */
	protected static void freshStart() {
		MenuActivity.current_indext = 1;
		MenuActivity.old_current_indext = 1;
		MenuActivity.dialog = null;
		ConsultAdapter_.ledCount = 0;
		ConsultAdapter_.noticeCount = 0;
		ConsultAdapter_.itemCount = 0;
		FragmentNotice.data.clear();
	}

	/**
	 * Lets the app's queued AsyncTasks (run one after another) end inside the test that started
	 * them: one that ended in the next test would set the news adapter's static counts there.
	 */
	@After
	public void drain() {
		for (int i = 0; i < 2; i++) {
			final AtomicBoolean done = new AtomicBoolean();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
			waitFor(done::get);
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (background network calls finish on their own threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets time pass, so that a tap is not taken for a double tap (Utils.isFastClick), then taps. */
	protected static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void login(String id) {
		context().getSharedPreferences("UserConfig", Context.MODE_PRIVATE).edit().putString("id", id).commit();
	}

	/** Texts of the shown TextViews under a view, in layout order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Starts the launcher screen and waits until its loading dialog has closed. */
	protected static MenuActivity startMenu() {
		freshStart();
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		waitFor(() -> !MenuActivity.dialog.isShowing());
		return activity;
	}

	/** Opens the screen that the given one has just started, with the intent it was started with. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Asks the server stand-in directly, the way the app asks it (a GET when post is null). */
	protected static JSONObject server(String path, String query, String post) throws Exception {
		String url = Utils.getUrl(path, query);
		return new JSONObject(post == null ? NetGetPostUtil.sendGet(url) : NetGetPostUtil.sendPost(url, post));
	}

	protected static String newPhone() {
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	/** A user registered on the server directly (not a job of the test), password abc123: its user object. */
	protected static JSONObject newUser() throws Exception {
		String phone = newPhone();
		String code = server("/handle/vip/?", "action=sendcode&phone=" + phone, null).getJSONObject("cont").getString("code");
		return server("/handle/vip/?", "action=reg", "v=0&phone=" + phone + "&passwd=abc123&code=" + code).getJSONObject("cont");
	}

	protected static <T extends View> T find(Activity activity, int id) {
		return activity.findViewById(id);
	}
}
