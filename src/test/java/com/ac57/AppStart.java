/*
 * Boots MenuActivity under Robolectric with native graphics on a 360×640 dp xhdpi screen. It runs
 * the main looper until the news list is filled and the loading dialog is closed, then draws the
 * window's decor view into an ARGB bitmap. It writes that bitmap as a PNG and checks the visible
 * texts for the newest news title.
 */
package com.ac57;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ac57.control.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the launcher activity against the server stand-in, lets it load,
 * prints what the screen shows and saves a picture of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

	@Test
	public void mainScreenShowsTheServersNews() throws Exception {
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		final ListView list = find(activity, R.id.lv_fragment_consult_refresh_);
		// More than five adapter entries means at least two news rows, since the first four
		// positions are the pull header, banner, 申购 and 托管 rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5 && !MenuActivity.dialog.isShowing());
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality argument 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The screen shows: " + texts(decor));
		assertTrue(texts(decor).contains("文化产权交易市场迎来新一轮规范发展"));
	}
}
