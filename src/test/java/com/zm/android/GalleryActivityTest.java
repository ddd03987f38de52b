/*
 * Exercises GalleryActivity's picture popup, with two 4×4 bitmaps placed in MainActivity.list
 * before each test. open builds the same extras MainActivity sends, clicks the first picture and
 * requires the popup to show. The tests then press the popup's delete or send item, or the back
 * key.
 */
package com.zm.android;

import static com.zm.android.Service.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	@Before
	public void setUp() throws Exception {
		Service.start();
		// The list is static and shared, so it is cleared to drop pictures left by other tests.
		MainActivity.list.clear();
		for (int i = 0; i < 2; i++) {
			MainActivity.list.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		}
	}

	/** The gallery as MainActivity opens it, with its popup shown for the first picture. */
	static GalleryActivity open(String title, String stateID) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putExtra("position", 0).putExtra("title", title).putExtra("userID", "104").putExtra("stateID", stateID);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		gallery.gallery.performItemClick(null, 0, 0);
		assertTrue(gallery.window.isShowing());
		return gallery;
	}

	@Test
	public void deleteRemovesThePicture() {
		GalleryActivity gallery = open("卧室", "2");
		gallery.view.findViewById(R.id.menu_delete_picture).performClick();
		assertEquals(1, MainActivity.list.size());
		// The gallery's adapter counts the same static list, so it also drops to one.
		assertEquals(1, gallery.gallery.getAdapter().getCount());
	}

	@Test
	public void sendUploadsThePictureAsPng() throws Exception {
		open("卧室", "2").view.findViewById(R.id.menu_send_picture).performClick();
		waitFor(() -> "文件上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		File[] stored = Service.uploads("104", "2");
		assertEquals(1, stored.length);
		// ISO-8859-1 maps each byte to one char, so the first four chars are the PNG signature
		// bytes 0x89 P N G.
		assertEquals("\u0089PNG", new String(Files.readAllBytes(stored[0].toPath()), "ISO-8859-1").substring(0, 4));
	}

	@Test
	public void sendReportsAMissingTitleAndARefusal() throws Exception {
		// A null title gives its toast at once, without waiting.
		open(null, "2").view.findViewById(R.id.menu_send_picture).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

		// State 99 makes the service refuse the upload, which shows the failure toast.
		open("卧室", "99").view.findViewById(R.id.menu_send_picture).performClick();
		waitFor(() -> "文件上传失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void backClosesThePopupThenTheGallery() {
		GalleryActivity gallery = open("卧室", "2");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only closes the popup.
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(gallery.window.isShowing());
		assertFalse(gallery.isFinishing());
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(gallery.isFinishing());
	}
}
