/*
 * Starts one local service process for the whole test run. It also offers helpers that read the
 * service's stored uploads, pump the main looper until a condition holds, and read the latest
 * dialog text.
 */
package com.zm.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the service stand-in once for the test run and waits for the app's threads. */
class Service {

	static synchronized void start() throws Exception {
		// service.url doubles as the started flag; it is set only after the port accepts
		// connections.
		if (System.getProperty("service.url") != null) {
			return;
		}
		int port;
		// Binding port 0 picks a free port, which is released at once so the child process can
		// take it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String uploads = Files.createTempDirectory("uploads").toString();
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/service/ServiceStub.java", "" + port, uploads).redirectErrorStream(true)
				.redirectOutput(new File("target/stub.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		// Polls for up to 300 × 100 ms, which is 30 s, until a connection succeeds.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				System.setProperty("service.url", "http://127.0.0.1:" + port + "/");
				System.setProperty("stub.uploads", uploads);
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the service stand-in did not start");
	}

	/** The images that the stand-in stored for this customer and state. */
	static File[] uploads(String userID, String stateID) {
		// Files are named userID_stateID_ followed by anything, so 101 and 1 match 101_1_x but not
		// 101_10_x.
		return new File(System.getProperty("stub.uploads")).listFiles(
				(dir, name) -> name.startsWith(userID + "_" + stateID + "_"));
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returning an empty string when no dialog exists lets startsWith and contains checks
		// return false instead of throwing.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}
}
