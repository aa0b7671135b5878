/*
 * Checks the update flow end to end against a local HTTP server started from
 * stubs/UpdateServer.java as a child process. Before each test the server gets a free port and a
 * temporary properties file, and the JVM proxy settings send the app's HTTP requests to it. answer
 * rewrites that file, which the server reads on every request. check runs UpdateUtils.CheckUpdate
 * and pumps the main looper until a notification appears or utils.ub has stayed non-null for ten
 * rounds. page waits for UpdateActivity to load its markup, and the After step clears the proxy
 * settings and stops the server.
 */
package cc.etouch.ecalendar.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cc.etouch.ecalendar.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The update check against the stand-in server (stubs/UpdateServer.java), reached through the JVM's
 * HTTP proxy setting. The manifest's UpdateKey is "ecalendar" and its versionCode 1.
 */
public class UpdateCheckTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	private Process server;
	private File data;

	@Before
	public void startStandIn() throws Exception {
		data = File.createTempFile("updates", ".properties");
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed again so the
		// server can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The java launcher runs the single source file directly; inheritIO puts the server's
		// output in the test log.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java",
				String.valueOf(port), data.getPath()).inheritIO().start();
		// Polls every 100 ms, for about 20 seconds, until the server accepts a connection, then
		// rethrows the last failure.
		for (int i = 0;; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception notYet) {
				if (i == 200)
					throw notYet;
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopStandIn() {
		// Cleared so that later tests in the same JVM do not route HTTP through a port no longer
		// served.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.destroy();
		data.delete();
	}

	private void answer(String key, int versionCode) throws Exception {
		try (Writer w = new OutputStreamWriter(new FileOutputStream(data), StandardCharsets.UTF_8)) {
			// Keys use the server's field spellings, vesioncode and resoucreurl, or it would not
			// find them; the & characters check that the page escapes them.
			w.write(key + ".appname=万年历 & 日程\n" + key + ".vesioncode=" + versionCode + "\n" + key
					+ ".versionname=2.0\n" + key + ".versiondescription=更快\n" + key
					+ ".resoucreurl=http://update.example:8080/get?v=2&k=ecalendar\n");
		}
	}

	/** Runs the check and waits for its thread's answer to reach the main looper. */
	private List<Notification> check() throws Exception {
		UpdateUtils utils = new UpdateUtils();
		utils.CheckUpdate(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Stops at the first notification. Once utils.ub is non-null it waits ten more rounds, so
		// an answer that posts nothing can show it, and 200 rounds of 50 ms bound the whole wait.
		for (int i = 0, answered = 0; answered < 10 && i < 200; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (!shadowOf(nm).getAllNotifications().isEmpty())
				break;
			if (utils.ub != null)
				answered++;
		}
		assertNotNull(utils.ub);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void newerVersionPostsANotificationThatOpensTheUpdatePage() throws Exception {
		// Version 2 is above the manifest's versionCode 1, so one notification is expected.
		answer("ecalendar", 2);
		List<Notification> posted = check();
		assertEquals(1, posted.size());
		// The notification's PendingIntent is unwrapped to the intent it would start.
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());

		String html = page(Robolectric.buildActivity(UpdateActivity.class, open).setup().get());
		// The raw & from the data file must reach the markup as &amp;, both in the text and in the
		// href.
		assertTrue(html, html.contains("万年历 &amp; 日程"));
		assertTrue(html, html.contains("2.0"));
		assertTrue(html, html.contains("href=\"http://update.example:8080/get?v=2&amp;k=ecalendar\""));
		// A second page, from com.Veltatra.Chinas and started with no intent, is expected to show
		// the description too.
		html = page(Robolectric.buildActivity(com.Veltatra.Chinas.update.UpdateActivity.class).setup().get());
		assertTrue(html, html.contains("更快"));
	}

	/**
	 * The page's markup, loaded as markup and not as a URL, which would end at its first '#'
	 * colour.
	 */
	private static String page(Activity page) throws InterruptedException {
		// The WebView is taken as the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// Polls up to 200 rounds of 50 ms for a loadDataWithBaseURL call, then reads the markup it
		// was given.
		for (int i = 0; shadowOf(web).getLastLoadDataWithBaseURL() == null && i < 200; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void sameOrOlderVersionOrUnknownKeyPostsNothing() throws Exception {
		answer("ecalendar", 1);
		// Equal to the manifest's versionCode, so nothing is posted.
		assertEquals(0, check().size());
		answer("another", 9);
		// The server answers an unknown key with 404, and still nothing is posted.
		assertEquals(0, check().size());
	}
}
