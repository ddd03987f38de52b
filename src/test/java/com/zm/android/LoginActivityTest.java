/*
 * Checks LoginActivity against the local service: a successful login, its failure toasts, the
 * remembered-password box, the expired-record toast and the network receiver. logIn fills the name
 * and password fields, sets the checkbox and clicks login, so every test goes through the same
 * click path. Answers from the service are awaited with waitFor.
 */
package com.zm.android;

import static com.zm.android.Service.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.service.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		Service.start();
	}

	static LoginActivity start(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	static void logIn(LoginActivity login, String name, String password, boolean remember) {
		login.userName.setText(name);
		login.password.setText(password);
		login.check.setChecked(remember);
		login.login.performClick();
	}

	@Test
	public void loginOpensTheListWithTheUsersIds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
		LoginActivity login = start(launcher);
		logIn(login, "zhangsan", "654321", false);
		waitFor(login::isFinishing);
		assertEquals(FriendListActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A successful login stores the user's ids in the static Const fields, which are 2 and 20
		// for zhangsan.
		assertEquals("2", Const.UserID);
		assertEquals("20", Const.comID);
	}

	@Test
	public void loginFailuresShowTheirToasts() throws Exception {
		LoginActivity login = start(null);
		logIn(login, "admin", "", false);
		// An empty password gives its toast synchronously, with no waitFor.
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());

		logIn(login, "admin", "wrong", false);
		waitFor(() -> "密码错误或用户名不存在".equals(ShadowToast.getTextOfLatestToast()));

		String url = System.getProperty("service.url");
		// Port 1 on the loopback address refuses connections, so the request fails and the network
		// toast appears; the real URL is restored in finally for later tests.
		System.setProperty("service.url", "http://127.0.0.1:1/");
		try {
			logIn(login, "admin", "123456", false);
			waitFor(() -> "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("service.url", url);
		}
		// None of the three failures finishes the screen.
		assertFalse(login.isFinishing());
	}

	@Test
	public void aTickedBoxRemembersThePasswordAndAnUntickedOneClearsIt() throws Exception {
		logIn(start(null), "admin", "123456", true);
		// A ticked box makes the next start prefill the name and password and tick the box,
		// without showing any toast.
		LoginActivity again = start(null);
		assertEquals("admin", again.userName.getText().toString());
		assertEquals("123456", again.password.getText().toString());
		assertTrue(again.check.isChecked());
		assertNull(ShadowToast.getLatestToast());

		logIn(again, "admin", "123456", false);
		// Logging in with the box unticked clears the record, so the next start has empty fields.
		LoginActivity third = start(null);
		assertEquals("", third.userName.getText().toString());
		assertFalse(third.check.isChecked());
	}

	@Test
	public void anExpiredRecordShowsTheExpiryToast() throws Exception {
		logIn(start(null), "admin", "123456", true);
		// The time extra set to true, together with a stored record, yields the expiry toast at
		// start.
		start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("time", true));
		assertEquals("你的密码记录已过期，请从新登陆！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void losingTheNetworkShowsTheReceiversToast() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network produces no toast when the connectivity broadcast arrives.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to its receiver.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// With neither Wi-Fi nor mobile info present, the broadcast yields a long toast.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
