/*
 * Drives the SDK from Robolectric in two ways: install-referrer broadcasts are sent and the stored
 * pairs and the SDK's log line are checked, and the redirect path is run against a local HTTPS
 * proxy. The redirect test builds a throwaway TLS identity with the JDK's keytool and installs it
 * as the default HTTPS socket factory. It also points the JVM's proxy properties at a loopback
 * server socket. In finally it restores the factory and clears the properties, so later tests in
 * the same JVM see the defaults.
 */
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class EltanorSDKTest {

	/**
	 * Idling the main looper delivers the broadcast to any registered receiver before this
	 * returns, so callers can check the store right away.
	 */
	private static void sendReferrer(String action, String referrer) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The broadcast's pairs replace the stored ones, and the SDK is told
	@Test
	public void installReferrerIsStored() {
		Application app = RuntimeEnvironment.getApplication();
		sendReferrer("com.android.vending.INSTALL_REFERRER", "utm_source=a&utm_medium=b");
		// Map.of compares by content, so the stored map must hold exactly these two pairs.
		assertEquals(Map.of("utm_source", "a", "utm_medium", "b"), InstallReferrerReceiver.loadStoredReferrer(app));

		// fully encoded; a piece without "=" is not stored
		sendReferrer("com.android.vending.INSTALL_REFERRER", "utm_source%3Dc%26flag%26x%3Dy%3Dz");
		// The expected map shows the whole string decoded before splitting: %3D and %26 become =
		// and &, giving the pieces utm_source=c, flag and x=y=z. flag has no = and is absent,
		// x=y=z splits at its first = into x and y=z, and utm_medium from the first broadcast is
		// gone.
		assertEquals(Map.of("utm_source", "c", "x", "y=z"), InstallReferrerReceiver.loadStoredReferrer(app));
		// ShadowLog keeps every log line of the run, so this looks for a referrer report that
		// carries the new pairs.
		assertTrue(ShadowLog.getLogsForTag("EltanorSDK").stream()
				.anyMatch(l -> l.msg.startsWith("referrer key=") && l.msg.contains("utm_source=c")));

		// An empty referrer and a broadcast with another action must both leave the stored pairs
		// as they were.
		sendReferrer("com.android.vending.INSTALL_REFERRER", "");
		sendReferrer("com.example.OTHER", "utm_source=d");
		assertEquals(Map.of("utm_source", "c", "x", "y=z"), InstallReferrerReceiver.loadStoredReferrer(app));
	}

	// The app link's redirect is asked for over HTTPS, through a proxy on loopback that
	// tunnels to a TLS server of the test's own, so no request leaves the machine; the Location
	// is opened, or the link itself when there is none
	@Test
	public void appLinkOpensRedirect() throws Exception {
		// createTempFile only reserves a unique name; the file is deleted so that keytool creates
		// the keystore itself instead of finding an empty file.
		File store = File.createTempFile("tls", ".p12");
		store.delete();
		char[] pass = "secret".toCharArray();
		// The self-signed EC certificate names app.lk in its SAN, the host that HTTPS hostname
		// checks compare against the redirect URL; inheritIO sends keytool's output to the test
		// log.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "app", "-keyalg", "EC", "-dname", "CN=app.lk", "-ext", "SAN=dns:app.lk", "-validity", "2",
				"-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		store.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		// The same store is the trust store, so the client side accepts the self-signed
		// certificate that the proxy presents.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		final SSLContext tls = SSLContext.getInstance("TLS");
		// One context serves both ends: the proxy thread wraps sockets with it as server, and the
		// default HTTPS factory uses it as client.
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// The proxy thread writes and the test thread reads, hence synchronized; per connection it
		// records the CONNECT line, then the tunneled request line.
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 picks a free port, and binding to loopback keeps the connections on this machine.
		final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		Thread proxy = new Thread() {
			public void run() {
				// One answer per expected connection, in order: the first redirect request gets a
				// 302 with a Location, the second a bare 200 with none.
				String[] answers = { "302 Found\r\nLocation: http://landing.test/page", "200 OK" };
				for (String answer : answers) {
					try (Socket socket = server.accept()) {
						requests.add(head(socket.getInputStream()));
						socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
						// Layers TLS over the socket that already carried the CONNECT; autoClose
						// true makes closing the tunnel close the socket too.
						SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
						// Server mode is set because the SDK's connection is the TLS client here.
						tunnel.setUseClientMode(false);
						requests.add(head(tunnel.getInputStream()));
						OutputStream out = tunnel.getOutputStream();
						// Content-Length 0 with Connection: close ends each response at once, so
						// the client waits for no body and reuses nothing.
						out.write(("HTTP/1.1 " + answer + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
						out.flush();
						tunnel.close();
					} catch (Exception e) {
						// Any I/O failure, including accept failing once finally closes the
						// server, ends the thread; a lost exchange then shows up in the requests
						// assertion.
						return;
					}
				}
			}
		};
		proxy.start();
		SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The previous factory is kept for finally; HTTPS connections made after this use the
		// test's TLS context.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		for (String scheme : new String[] { "http", "https" }) {
			// With both proxy properties on the loopback server, the SDK's HTTPS request arrives
			// there as a CONNECT.
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
		}
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			ShadowPackageManager pm = shadowOf(activity.getPackageManager());
			ComponentName browser = new ComponentName(activity, "Browser");
			pm.addActivityIfNotPresent(browser);
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addDataScheme("http");
			filter.addDataScheme("https");
			pm.addIntentFilterForActivity(browser, filter);

			EltanorSDK.startRedirect("app1", "ref1", activity);
			// ref1 meets the 302 answer, so the Location URL is what gets opened.
			assertEquals("http://landing.test/page", opened(activity).getDataString());
			EltanorSDK.startRedirect("app1", "ref2", activity);
			// ref2 meets the 200 answer, which has no Location, so the redirect URL itself is
			// opened.
			assertEquals("https://app.lk/app1/redirect?x=ref2", opened(activity).getDataString());
			// Each call makes one proxied connection: a CONNECT to app.lk:443, then the GET whose
			// query carries the referrer, in call order.
			assertEquals(List.of("CONNECT app.lk:443 HTTP/1.1", "GET /app1/redirect?x=ref1 HTTP/1.1",
					"CONNECT app.lk:443 HTTP/1.1", "GET /app1/redirect?x=ref2 HTTP/1.1"), requests);
		} finally {
			// These settings are JVM-wide, so they are restored even when an assertion fails.
			HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
			for (String scheme : new String[] { "http", "https" }) {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			}
			server.close();
		}
	}

	// A request's first line; the headers after it are read and dropped
	private static String head(InputStream stream) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(stream));
		// Keeps the request line, then reads header lines until the blank line that ends the head.
		String first = in.readLine();
		while (!in.readLine().isEmpty()) {
		}
		return first;
	}

	private static Intent opened(Activity activity) {
		// The URL may be opened from another thread, so this polls, idling the main looper, until
		// a start appears; getNextStartedActivity then removes it, so the next call sees only its
		// own.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}
}
