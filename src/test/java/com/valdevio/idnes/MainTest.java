/*
 * Runs Main under Robolectric against a local HTTP server that serves an RSS feed built from given
 * titles. Most tests store the server's URL in the "idnes" preferences before Main starts. They
 * then check list order, the toast on a failed load, rotation, the article and settings screens,
 * single loading on resume, and menu refresh. AsyncTask work runs inline, so a test idles the main
 * looper and then reads the list.
 */
package com.valdevio.idnes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private HttpServer server;
	/**
	 * The server reads feed on each request, so a test can replace it between loads. The default
	 * gives two items, Prvni then Druha.
	 */
	private String url, feed = feed("Prvni", "Druha");

	private static String feed(String... titles) {
		String items = "";
		for (String t : titles)
			items += "<item><title>" + t + "</title><link>L" + t + "</link><description>T" + t + "</description><pubDate>D" + t + "</pubDate></item>";
		return "<rss><channel>" + items + "</channel></rss>";
	}

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back after start to build url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed", exchange -> {
			byte[] body = feed.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed";
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private ActivityController<Main> start(String rss) {
		// commit writes synchronously, so the URL is stored before Main is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("idnes", 0).edit().putString("rss", rss).commit();
		return Robolectric.buildActivity(Main.class).setup();
	}

	private static Object title(Main main, int position) {
		// Results posted to the main thread arrive only when its looper runs, so it is idled
		// before the list is read.
		ShadowLooper.idleMainLooper();
		return main.list.getItemAtPosition(position);
	}

	@Test
	public void listsFeedTitlesInOrder() {
		Main main = start(url).get();
		assertEquals("Prvni", title(main, 0));
		assertEquals("Druha", title(main, 1));
	}

	@Test
	public void missingFeedShowsToastAndNoList() {
		// The server has no context for /none, so the load fails.
		Main main = start(url.replace("feed", "none")).get();
		assertNull(main.list);
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotationKeepsMainAndList() {
		ActivityController<Main> controller = start(url);
		Main main = controller.get();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// Main is expected to handle the configuration change itself rather than be recreated.
		assertSame(main, controller.get());
		assertEquals("Druha", title(main, 1));
	}

	@Test
	public void tapOpensThatArticle() {
		Main main = start(url).get();
		shadowOf(main.list).performItemClick(1);
		Article article = Robolectric.buildActivity(Article.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String shown = "";
		for (int id : new int[] {R.id.title, R.id.date, R.id.text, R.id.link})
			shown += ((TextView)article.findViewById(id)).getText() + "|";
		// Position 1 is Druha, so the fields joined in view order are title, date, text and link.
		assertEquals("Druha|DDruha|TDruha|LDruha|", shown);
	}

	@Test
	public void settingsChangeTheFeed() {
		ActivityController<Main> controller = start(url.replace("feed", "none"));
		Main main = controller.get();
		shadowOf(main).clickMenuItem(main.MENU_SETTINGS);
		// Main is paused while settings are edited, and resuming it must load the new URL.
		controller.pause();
		Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditTextPreference)settings.findPreference("rss")).setText(url);
		controller.resume();
		assertEquals("Druha", title(main, 1));
	}

	@Test
	public void resumeLoadsNoFeedTwice() {
		int[] loads = {0};
		// Counts the tasks handed to the executor without running them.
		ShadowPausedAsyncTask.overrideExecutor(task -> loads[0]++);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		controller.get().getFeedUrl();
		controller.pause().resume();
		// Creation loads once; a pause and resume with an unchanged URL must not start a second
		// load.
		assertEquals(1, loads[0]);
	}

	@Test
	public void refreshShowsChangedItems() {
		Main main = start(url).get();
		feed = feed("Nova");
		shadowOf(main).clickMenuItem(main.MENU_REFRESH);
		assertEquals("Nova", title(main, 0));
	}
}
