package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Adapter;
import android.widget.ImageView;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ac57.control.MenuActivity;
import com.ac57.control.adapter.ConsultAdapter_;
import com.ac57.model.config.Config;
import com.ac57.model.util.FileUtils;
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

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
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
		server("/handle/vip/?", "action=sendcode&phone=" + phone, null);
		String code = LoginTest.sms(phone).substring(LoginTest.sms(phone).length() - 4);
		return server("/handle/vip/?", "action=reg", "v=0&phone=" + phone + "&passwd=abc123&code=" + code).getJSONObject("cont");
	}

	protected static <T extends View> T find(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/** Runs the steps with the server out of reach (the address setting points at a closed port). */
	protected static void offline(Runnable steps) {
		String server = Config.SERVER_URL;
		Config.SERVER_URL = "http://localhost:1/";
		try {
			steps.run();
		} finally {
			Config.SERVER_URL = server;
		}
	}

	/** The device has a browser, but not the stock one; an intent that no activity answers fails, as on a device. */
	protected static void anyBrowser() throws Exception {
		browser(new ComponentName("org.example.browser", "org.example.browser.Browser"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** A browser activity on the device: it views http links. */
	protected static void browser(ComponentName browser) throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	/** Whether the row's image view shows the served image of that file (its centre colour, give or take the cache file's JPEG rounding). */
	protected static boolean shows(View row, int imageId, String file) {
		Drawable d = ((ImageView) row.findViewById(imageId)).getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap shown = ((BitmapDrawable) d).getBitmap();
		try {
			BufferedImage served = ImageIO.read(new File("stubs/server/upload/" + file));
			int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
			int b = served.getRGB(served.getWidth() / 2, served.getHeight() / 2);
			for (int shift = 0; shift < 32; shift += 8) {
				if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 4) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rows of one adapter with nothing loaded yet: a row view bound to x and at once reused for y
	 * (whose image is loaded, or which has none: yFile null) does not take x's late image, and a
	 * row bound to x while x is still loading gets it.
	 */
	protected static void imagesFollowReusedRows(Adapter adapter, ViewGroup parent, int x, String xFile, int y, String yFile, int imageId) {
		FileUtils.deleteFile(new File(Config.ACCOUNT_DIR + "cache/"), false);
		if (yFile != null) {
			View c = adapter.getView(y, null, parent);
			waitFor(() -> shows(c, imageId, yFile));
			pause(1000); // y's image is in the adapter's memory by then
		}
		View a = adapter.getView(x, null, parent);
		adapter.getView(y, a, parent);
		View b = adapter.getView(x, null, parent);
		waitFor(() -> shows(b, imageId, xFile));
		pause(1000); // a's own download of x has answered by then
		assertTrue(yFile != null ? shows(a, imageId, yFile) : !shows(a, imageId, xFile));
	}

	/** Lets real time pass (for downloads on their own threads) while the main looper runs. */
	protected static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
