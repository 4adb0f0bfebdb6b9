package com.eltanor.sdk;

import static com.si.app.filebrowser.FileBrowserActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EltanorSDKTest {

	private static void sendReferrer(String action, String referrer) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Job 15: the broadcast's pairs replace the stored ones, and the SDK is told
	@Test
	public void installReferrerIsStored() {
		Application app = RuntimeEnvironment.getApplication();
		sendReferrer("com.android.vending.INSTALL_REFERRER", "utm_source=a&utm_medium=b");
		assertEquals(Map.of("utm_source", "a", "utm_medium", "b"), InstallReferrerReceiver.loadStoredReferrer(app));

		// fully encoded; a piece without "=" is not stored
		sendReferrer("com.android.vending.INSTALL_REFERRER", "utm_source%3Dc%26flag%26x%3Dy%3Dz");
		assertEquals(Map.of("utm_source", "c", "x", "y=z"), InstallReferrerReceiver.loadStoredReferrer(app));
		assertTrue(ShadowLog.getLogsForTag("EltanorSDK").stream()
				.anyMatch(l -> l.msg.startsWith("referrer key=") && l.msg.contains("utm_source=c")));

		sendReferrer("com.android.vending.INSTALL_REFERRER", "");
		sendReferrer("com.example.OTHER", "utm_source=d");
		assertEquals(Map.of("utm_source", "c", "x", "y=z"), InstallReferrerReceiver.loadStoredReferrer(app));
	}

	// Job 17: the app link's redirect is asked for through a proxy on loopback, so no request
	// leaves the machine; the Location is opened, or the link itself when there is none
	@Test
	public void appLinkOpensRedirect() throws Exception {
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		Thread proxy = new Thread() {
			public void run() {
				String[] answers = { "302 Found\r\nLocation: http://landing.test/page", "200 OK" };
				for (String answer : answers) {
					try (Socket socket = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						requests.add(in.readLine());
						while (!in.readLine().isEmpty()) {
						}
						OutputStream out = socket.getOutputStream();
						out.write(("HTTP/1.1 " + answer + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
						out.flush();
					} catch (Exception e) {
						return;
					}
				}
			}
		};
		proxy.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			ShadowPackageManager pm = shadowOf(activity.getPackageManager());
			ComponentName browser = new ComponentName(activity, "Browser");
			pm.addActivityIfNotPresent(browser);
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addDataScheme("http");
			pm.addIntentFilterForActivity(browser, filter);

			EltanorSDK.startRedirect("app1", "ref1", activity);
			assertEquals("http://landing.test/page", opened(activity).getDataString());
			EltanorSDK.startRedirect("app1", "ref2", activity);
			assertEquals("http://app.lk/app1/redirect?x=ref2", opened(activity).getDataString());
			assertEquals(List.of("GET http://app.lk/app1/redirect?x=ref1 HTTP/1.1",
					"GET http://app.lk/app1/redirect?x=ref2 HTTP/1.1"), requests);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.close();
		}
	}

	private static Intent opened(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}
}
