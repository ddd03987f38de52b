/*
 * Tests MainActivity as the app reaches it. setUp opens the friend list, waits for its five
 * states, taps the first customer and starts MainActivity from that intent, then takes two
 * pictures through the camera result path. The tests cover the grid and long-press delete, the
 * extras passed to GalleryActivity, uploading all pictures and the two closing buttons.
 */
package com.zm.android;

import static com.zm.android.Service.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity main;

	/** The picture screen of the list's first customer, with two pictures taken. */
	@Before
	public void setUp() throws Exception {
		Service.start();
		MainActivity.list.clear();
		FriendListActivity friends = FriendListActivityTest.open(Robolectric.buildActivity(FriendListActivity.class));
		// MainActivity reads the spinner cursor when it starts, so the states must already be in
		// the table.
		waitFor(() -> FriendListActivityTest.states(friends) == 5);
		friends.listView.performItemClick(null, 1, 0);
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(friends).getNextStartedActivity());
		main = controller.setup().get();
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.addPicture).performClick();
			Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// Pausing before the result and resuming after it mirrors the lifecycle around the
			// camera, so onResume rebuilds the grid with the new bitmap.
			controller.pause();
			shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
			controller.resume();
		}
	}

	@Test
	public void picturesShowInTheGridAndALongPressDeletesOne() {
		assertEquals(2, main.gridView.getAdapter().getCount());
		assertEquals(5, main.state.getCount());
		TextView state = (TextView) main.state.getSelectedView().findViewById(R.id.spinner_text);
		// The first of the five states is selected by default.
		assertEquals("开工", state.getText().toString());

		// Long-pressing position 1 and then deleting removes the second picture.
		main.gridView.getOnItemLongClickListener().onItemLongClick(main.gridView, null, 1, 1);
		assertTrue(main.window.isShowing());
		main.view.findViewById(R.id.long_click_delete).performClick();
		assertEquals(1, MainActivity.list.size());
		assertEquals(1, main.gridView.getAdapter().getCount());
	}

	@Test
	public void tappingAPictureOpensTheGalleryWithTheScreensChoices() {
		main.gridView.performItemClick(null, 1, 1);
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// An empty title field travels as a null extra.
		assertNull(gallery.getStringExtra("title"));

		main.title.setText("客厅");
		main.state.setSelection(2);
		main.gridView.performItemClick(null, 1, 1);
		gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(1, gallery.getIntExtra("position", 0));
		assertEquals("客厅", gallery.getStringExtra("title"));
		assertEquals("101", gallery.getStringExtra("userID"));
		// Spinner position 2 carries state id 3, and the first customer's id is 101.
		assertEquals("3", gallery.getStringExtra("stateID"));
	}

	@Test
	public void sendToServiceUploadsEveryPicture() throws Exception {
		// Counts the existing uploads first, because the service's upload folder lasts for the
		// whole run.
		int before = Service.uploads("101", "1").length;
		main.findViewById(R.id.sendToService).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

		main.title.setText("客厅");
		main.findViewById(R.id.sendToService).performClick();
		waitFor(() -> "文件上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// One stored file per picture, both under the first state, whose id is 1.
		assertEquals(before + 2, Service.uploads("101", "1").length);
	}

	@Test
	public void backAndCancelCloseTheScreen() {
		main.findViewById(R.id.sendTcancel).performClick();
		assertTrue(main.isFinishing());
		// A second instance from the same intent checks the back button separately.
		MainActivity other = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		other.findViewById(R.id.sendPtcture_back).performClick();
		assertTrue(other.isFinishing());
	}
}
