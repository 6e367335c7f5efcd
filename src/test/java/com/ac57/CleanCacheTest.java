/*
 * Before each test, puts one empty file in the image cache folder and one in the head folder under
 * Config.ACCOUNT_DIR. It then reaches CleanCache through MenuActivity and PersonalSetting while
 * logged in as user 1. Clean must empty both folders, including images the app cached itself,
 * while keeping the folders; it must report the deleted count in a toast, set result code 2 and
 * finish. Cancel must finish with the files still there.
 */
package com.ac57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ac57.control.CleanCache;
import com.ac57.control.MenuActivity;
import com.ac57.control.PersonalSetting;
import com.ac57.model.config.Config;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

/**
 * The cache-clearing screen, reached as the app reaches it: menu 设置, then 清除缓存.
 */
public class CleanCacheTest extends AppTest {

	private File image;
	private File head;

	@Before
	public void fillCache() throws Exception {
		image = new File(Config.ACCOUNT_DIR + "cache/httpappsampleexampleuploadnews_01png");
		head = new File(Config.ACCOUNT_DIR + "head/1.jpg");
		image.getParentFile().mkdirs();
		head.getParentFile().mkdirs();
		// createNewFile returns false when the file already exists, so a file left over from an
		// earlier run fails this check.
		assertTrue(image.createNewFile() && head.createNewFile());
	}

	private CleanCache openFromSettings() {
		login("1");
		MenuActivity menu = startMenu();
		tap(find(menu, R.id.rl_persion_setting));
		PersonalSetting setting = follow(menu, PersonalSetting.class);
		tap(find(setting, R.id.tv_setting_clean_cache));
		return follow(setting, CleanCache.class);
	}

	@Test
	public void cleanEmptiesTheCacheFoldersAndReportsTheCount() {
		CleanCache screen = openFromSettings();
		// Counted just before the tap, because the menu's image loading adds files to the cache
		// folder.
		int files = image.getParentFile().list().length + head.getParentFile().list().length; // with the images the app has loaded
		tap(find(screen, R.id.btn_cache_clean));
		assertEquals("缓存清除成功,共计删除文件" + files + "个", lastToast());
		assertTrue(!image.exists() && !head.exists() && image.getParentFile().exists());
		assertEquals(2, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cancelLeavesTheCache() {
		CleanCache screen = openFromSettings();
		tap(find(screen, R.id.btn_cache_cancel));
		assertTrue(screen.isFinishing() && image.exists() && head.exists());
	}
}
