/*
 * Drives FriendListActivity against the local service: paging by pull-to-refresh, the state
 * table's lifetime, the update prompt and download, version checks, leaving the screen and opening
 * a customer's picture screen. Each test first waits in open until the activity has its adapter.
 * Helpers count state rows through a separate DBAdapter and build a vertical drag. Dialog and
 * toast checks go through waitFor, because the answers come from background threads and land on
 * the main looper.
 */
package com.zm.android;

import static com.zm.android.Service.dialogMessage;
import static com.zm.android.Service.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.adapter.DBAdapter;
import com.adapter.UserInfor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

	@Before
	public void setUp() throws Exception {
		Service.start();
	}

	/** The list screen, once its first page is shown. */
	static FriendListActivity open(ActivityController<FriendListActivity> controller) throws Exception {
		// setup runs create, start and resume; waiting for a non-null adapter means the first page
		// has been bound.
		FriendListActivity list = controller.setup().get();
		waitFor(() -> list.adapter != null);
		return list;
	}

	static int states(FriendListActivity list) {
		DBAdapter db = new DBAdapter(list);
		db.open();
		int n = db.selectStates().getCount();
		db.close();
		return n;
	}

	/**
	 * All three events share one timestamp and x = 10, moving from y = 10 to 10 + by and releasing
	 * there.
	 */
	static void pull(View view, int by) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + by, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + by, 0));
	}

	@Test
	public void theListShowsPagesOfTenAndAPullLoadsTheNext() throws Exception {
		FriendListActivity list = open(Robolectric.buildActivity(FriendListActivity.class));
		// Ten rows from the first page plus the header row at position 0.
		assertEquals(11, list.listView.getCount());
		// Position 1 is the first customer, because the header takes position 0.
		View row = list.listView.getAdapter().getView(1, null, list.listView);
		assertEquals("1   ", ((TextView) row.findViewById(R.id.bianhao)).getText().toString());
		assertEquals("张伟", ((TextView) row.findViewById(R.id.friend_list_name)).getText().toString());
		assertEquals("[KF001]  [人民路1号]", ((TextView) row.findViewById(R.id.friend_list_sign)).getText().toString());

		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		// A 2 px pull moves the header by 1 px, below the release threshold, so the tip keeps the
		// pull text.
		pull(list.listView, 2);
		assertEquals("下拉刷新", tips.getText().toString());
		// A 600 px pull moves the header 300 px, past its height, so the release starts a refresh.
		pull(list.listView, 600);
		assertEquals("正在刷新...", tips.getText().toString());
		// a layout while the next page comes in sees the rows it was last told of
		for (int i = 0; i < 500 && list.list.size() < 12; i++) Thread.sleep(10);
		list.listView.layout(0, 0, list.listView.getWidth(), list.listView.getHeight() + 1);
		// Twelve rows plus the header: the second page held two customers.
		waitFor(() -> list.listView.getCount() == 13);
		assertEquals("徐明", list.list.get(10).getKfName());
		// A further refresh finds no more pages, so a toast appears and the list stays at twelve.
		pull(list.listView, 600);
		waitFor(() -> "已到最后一页..".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.list.size());
	}

	@Test
	public void theStatesFillRecodeTableUntilTheListCloses() throws Exception {
		ActivityController<FriendListActivity> controller = Robolectric.buildActivity(FriendListActivity.class);
		FriendListActivity list = open(controller);
		// The activity fills in five states, and destroying it empties the table again.
		waitFor(() -> states(list) == 5);
		controller.pause().stop().destroy();
		assertEquals(0, states(list));
	}

	@Test
	public void cancelWithDontRemindKeepsTheCheckOffAfterARestart() throws Exception {
		FriendListActivity list = open(Robolectric.buildActivity(FriendListActivity.class));
		// The dialog whose message starts this way carries the update checkbox.
		waitFor(() -> dialogMessage().startsWith("上传照片时可选择状态"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.update)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Ticking the box and cancelling stores update = false in the activity's preferences, and
		// a new instance reads that value back.
		waitFor(() -> !list.shared.getBoolean("update", true));

		FriendListActivity again = open(Robolectric.buildActivity(FriendListActivity.class));
		assertFalse(again.shared.getBoolean("update", true));
	}

	@Test
	public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		FriendListActivity list = open(Robolectric.buildActivity(FriendListActivity.class));
		waitFor(() -> dialogMessage().contains("新版本"));
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		// With storage removed the download fails, which gives the failure toast and dismisses the
		// progress dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		atStart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> "下载更新失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());

		shadowOf(list).clickMenuItem(R.id.action_settings);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && dialogMessage().contains("新版本"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Strips the trailing non-digits, then everything up to the last colon, leaving only the
		// port number of service.url.
		String port = System.getProperty("service.url").replaceAll("\\D+$", "").replaceAll(".*:", "");
		// Routing HTTP through the local service lets it answer the download wherever the update
		// points; the properties are cleared in finally so later tests connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		Intent install = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent must point at a file whose bytes equal
		// stubs/service/TransportPicture.apk.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/service/TransportPicture.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void theMenuChecksForANewerVersion() throws Exception {
		FriendListActivity list = open(Robolectric.buildActivity(FriendListActivity.class));
		waitFor(() -> dialogMessage().contains("新版本"));
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickMenuItem(R.id.action_settings);
		// A new dialog object shows that the menu started a fresh check instead of reusing the
		// startup dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
		assertTrue(dialogMessage().contains("新版本"));

		// With version set to V2.0, the service reports this version as current.
		list.version = "V2.0";
		shadowOf(list).clickMenuItem(R.id.action_settings);
		waitFor(() -> dialogMessage().equals("此版本已是最新版本.."));
	}

	@Test
	public void theBackArrowOpensLoginAndBackTwiceCloses() throws Exception {
		FriendListActivity list = open(Robolectric.buildActivity(FriendListActivity.class));
		list.back.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());

		FriendListActivity other = open(Robolectric.buildActivity(FriendListActivity.class));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns; the second one finishes the screen.
		other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再点一次可退出~", ShadowToast.getTextOfLatestToast());
		assertFalse(other.isFinishing());
		other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(other.isFinishing());
	}

	@Test
	public void tappingACustomerOpensItsPictureScreen() throws Exception {
		FriendListActivity list = open(Robolectric.buildActivity(FriendListActivity.class));
		// Position 2 is the second customer, whose UserInfor with id 102 travels as the list
		// extra.
		list.listView.performItemClick(null, 2, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("102", ((UserInfor) intent.getSerializableExtra("list")).getId());
	}
}
