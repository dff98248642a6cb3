/*
 * Robolectric tests for the launch flow: WelcomeActivity reading the update plist into static
 * lists, the first-run guide, the home screen's buttons, its version prompt and ad carousel, and
 * starts with no network, a server error or a bad image. The lists in WelcomeActivity and
 * PlistHandlerTwo are static and outlive a test. fresh clears AllNum, and most tests enter through
 * home, which writes FIRST=false and follows WelcomeActivity to MainActivity. answerAll swaps the
 * default ProxySelector, so its callers restore it in finally.
 */
package zst.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import zst.parse.sax.PlistHandlerTwo;
import zst.ui.about.About;
import zst.ui.about.GuideViewActivity;
import zst.ui.hot.TestGridView;
import zst.ui.numberAll.LuckyDraw;
import zst.ui.numberAll.MainVipActivity;
import zst.ui.numberAll.MyShMainActivity;
import zst.ui.numberAll.NumberAll;

/** The start, the guide and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void fresh() {
		// AllNum is static; clearing it keeps the size checks of 20 about the current test only.
		WelcomeActivity.AllNum.clear();
	}

	/** Presses a button the way the app listens for it: down, then up. */
	static void press(View v) {
		// Goes through dispatchTouchEvent, so an OnTouchListener sees both actions; performClick
		// would bypass it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A later run: WelcomeActivity goes straight home with the parsed lists. */
	static MainActivity home() throws Exception {
		// commit writes synchronously, so the WelcomeActivity built next already reads
		// FIRST=false.
		RuntimeEnvironment.getApplication().getSharedPreferences("CitiGame.ini", 0).edit().putBoolean("FIRST", false).commit();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The 20 s allow for WelcomeActivity's background work before it starts MainActivity.
		return (MainActivity) AppRun.follow(welcome, 20000);
	}

	@Test
	public void firstRunOpensGuideWhoseLastPageOpensHomeWithTheLists() throws Exception {
		// No FIRST preference is written here, and the activity this start leads to is the guide.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		GuideViewActivity guide = (GuideViewActivity) AppRun.follow(welcome, 20000);
		ViewPager pager = findPager(guide);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the third and last page without animation, where the start button is.
		pager.setCurrentItem(2, false);
		AppRun.settle(100);
		Button start = findButton(pager);
		assertEquals("立即体验", start.getText().toString());
		start.performClick();
		MainActivity home = (MainActivity) AppRun.follow(guide, 5000);
		// The guide finishes as it hands over, so it is not left under home.
		assertTrue(guide.isFinishing());
		ArrayList<String> update = home.getIntent().getStringArrayListExtra("UpdateDate");
		assertEquals(6, update.size());
		assertEquals(7, home.getIntent().getStringArrayListExtra("imsSoftwareDate").size());
		// Both home and AllNum come from the data of this test environment; AllNum entries are
		// strings beginning with {title=.
		assertEquals(20, WelcomeActivity.AllNum.size());
		assertTrue(WelcomeActivity.AllNum.get(0).startsWith("{title="));
	}

	@Test
	public void laterRunGoesHomeAndNoNetworkOnlyWarns() throws Exception {
		home();
		// The second start must still reach home and leave AllNum at 20, so a repeated start does
		// not add duplicates.
		MainActivity home = home();
		assertEquals(6, home.getIntent().getStringArrayListExtra("UpdateDate").size());
		assertEquals(20, WelcomeActivity.AllNum.size());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the welcome screen shows an alert with this title instead
		// of moving on.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("没有可用的网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// With no network, nothing is started within 1 s.
		assertNull(AppRun.nextIntent(welcome, 1000));
	}

	@Test
	public void guideOpenedFromAboutOnlyCloses() throws Exception {
		About about = Robolectric.buildActivity(About.class).setup().get();
		press(about.findViewById(R.id.button2));
		Intent intent = shadowOf(about).getNextStartedActivity();
		GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class, intent).setup().get();
		// Marks the guide as not the task root, as it is when opened over About; its last-page
		// button then finishes it and starts nothing.
		shadowOf(guide).setIsTaskRoot(false);
		ViewPager pager = findPager(guide);
		pager.setCurrentItem(2, false);
		AppRun.settle(100);
		findButton(pager).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		MainActivity home = home();
		// buttons[i] must open screens[i]: the two arrays are paired by index, so a new button
		// needs its screen at the same place.
		int[] buttons = { R.id.button1, R.id.button2, R.id.query, R.id.button3, R.id.button4, R.id.button5 };
		Class<?>[] screens = { LuckyDraw.class, NumberAll.class, MyShMainActivity.class, TestGridView.class, About.class, MainVipActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			press(home.findViewById(buttons[i]));
			// Each start is popped as it is read, so every press is checked against its own intent
			// only.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void newVersionPromptOpensTheDownloadPage() throws Exception {
		MainActivity home = home();
		// A plain start shows no dialog, so the prompt below comes only from the added version.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ArrayList<String> update = home.getIntent().getStringArrayListExtra("UpdateDate");
		// After a start the list holds 1.5 (see aServerErrorKeepsTheListsOfTheLastDownload);
		// appending 1.6 is what the new MainActivity answers with the update prompt.
		PlistHandlerTwo.MyZSTBanBen.add("1.6");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putStringArrayListExtra("UpdateDate", update);
		MainActivity newer = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本是否更新", shadowOf(prompt).getMessage().toString());
		// Accepting the prompt must start an ACTION_VIEW intent for the download page.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
		Intent download = shadowOf(newer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.media-host.example/PocketInformation/Android/Down.php", download.getDataString());
	}

	@Test
	public void carouselHasADotPerAdAdvancesPausesWhileTouchedAndOpensThePortal() throws Exception {
		MainActivity home = home();
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.gallery_point_linear);
		assertEquals(PlistHandlerTwo.MyPicture.size(), dots.getChildCount());
		// One dot per MyPicture entry, 3 with this data; while the carousel is in use the still
		// image is GONE.
		assertEquals(3, dots.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.imageView1).getVisibility());

		int before = home.images_ga.getSelectedItemPosition();
		// Runs one timer tick by hand instead of waiting for the timer; after idling, the
		// selection has moved by one, e.g. from 0 to 1.
		home.timeTask.run();
		AppRun.settle(200);
		assertEquals(before + 1, home.images_ga.getSelectedItemPosition());

		// Down clears timeCondition and up sets it back, which is how the carousel pauses while
		// touched.
		home.images_ga.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(home.timeTask.timeCondition);
		home.images_ga.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(home.timeTask.timeCondition);

		// A tap on the selected ad opens WbActivity with the portal address in the gridID extra.
		home.images_ga.performItemClick(home.images_ga.getSelectedView(), home.images_ga.getSelectedItemPosition(), 0);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WbActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://portal.example", web.getStringExtra("gridID"));
	}

	@Test
	public void withoutTheCarouselTheStillImageShows() throws Exception {
		MainActivity home = home();
		// With 0 added to MyZPGuanggao, the next MainActivity shows imageView1 and builds no dots.
		PlistHandlerTwo.MyZPGuanggao.add("0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putStringArrayListExtra("UpdateDate", home.getIntent().getStringArrayListExtra("UpdateDate"));
		MainActivity still = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, still.findViewById(R.id.imageView1).getVisibility());
		assertEquals(0, ((LinearLayout) still.findViewById(R.id.gallery_point_linear)).getChildCount());
	}

	@Test
	public void aServerErrorKeepsTheListsOfTheLastDownload() throws Exception {
		home();
		ProxySelector direct = ProxySelector.getDefault();
		// From here every HTTP request gets an empty 500 reply; the start must still reach home
		// with 6 UpdateDate entries and version [1.5] kept from the previous home call.
		ServerSocket failing = answerAll("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
		try {
			assertEquals(6, home().getIntent().getStringArrayListExtra("UpdateDate").size());
			assertEquals("[1.5]", PlistHandlerTwo.MyZSTBanBen.toString());
		} finally {
			// Closing the socket makes accept throw, which ends the server thread.
			ProxySelector.setDefault(direct);
			failing.close();
		}
	}

	/**
	 * Native graphics mode, so bitmaps are decoded from the actual bytes received.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadedDataThatIsNoImageIsSkipped() throws Exception {
		Intent intent = home().getIntent();
		// Collects uncaught exceptions from the app's threads instead of letting them end the run;
		// the list is synchronized because several threads may add to it.
		final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		ProxySelector direct = ProxySelector.getDefault();
		// Declares image/png but sends the 12 bytes "not an image", so decoding has to fail
		// without a crash.
		ServerSocket text = answerAll("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: 12\r\nConnection: close\r\n\r\nnot an image");
		try {
			Robolectric.buildActivity(MainActivity.class, intent).setup();
			// A fixed 2 s for the download threads; an empty crash list means every bad image was
			// skipped.
			Thread.sleep(2000);
			assertEquals("[]", crashes.toString());
		} finally {
			ProxySelector.setDefault(direct);
			Thread.setDefaultUncaughtExceptionHandler(before);
			text.close();
		}
	}

	@Test
	public void leavingHomeEndsItsSlideshowThreads() throws Exception {
		// The earlier home() leaves its own MainActivity running, so only this second instance's
		// threads, two of them, are expected to end.
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, home().getIntent()).setup();
		int running = slideshowThreads();
		shown.pause().stop().destroy();
		// Gives the timers and the home screen's own thread 1.7 s to stop after destroy.
		Thread.sleep(1700);
		assertEquals(running - 2, slideshowThreads());
	}

	/** Root strings, arrays, a lone "#" card, a string straight in lifeStyle and text in pieces, as WelcomeActivity reads a download. */
	@Test
	public void updateInfoParsesEveryPlistForm() throws Exception {
		String plist = "<plist version=\"1.0\"><dict><key>version_a</key><string>1.6</string>"
				+ "<key>memberCard</key><dict><key>#</key><dict><key>title</key><string>通用</string></dict></dict>"
				+ "<key>lifeStyle</key><dict><key>note</key><string>x</string><key>news</key><dict><key>1</key><dict>"
				+ "<key>category</key><string>本地资讯</string><key>1</key><dict><key>title</key><string>公交</string></dict></dict></dict></dict>"
				+ "<key>tags</key><array><string>a</string><string>b</string></array>"
				+ "<key>info</key><dict><key>titleShow</key><string>生活&amp;信息</string></dict></dict></plist>";
		// Built but never created, so onCreate does not run and only the parser is exercised.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
		HashMap<String, Object> map = welcome.readSAXXMLUpdate(new ByteArrayInputStream(plist.getBytes("UTF-8")));
		assertEquals(Arrays.asList("a", "b"), map.get("tags"));
		// The entity &amp; becomes a single &, and the pieces of text SAX hands over are joined
		// into one value.
		assertEquals("生活&信息", ((HashMap<?, ?>) map.get("info")).get("titleShow"));
		assertEquals("[1.6]", PlistHandlerTwo.MyZSTBanBen.toString());
		// News 1 under category 1 comes out as 1=公交, and the # card is stored under 0 as 0=通用.
		assertEquals("[1=公交]", PlistHandlerTwo.MyLifeCategoryTiTle.toString());
		assertEquals("[0=通用]", PlistHandlerTwo.MyCamecategoryTitle.toString());
	}

	/** Until the proxy selector is set back, every HTTP request the app makes gets {@code response} from a local server. */
	static ServerSocket answerAll(final String response) throws IOException {
		// Port 0 lets the OS pick a free port; the selector below reads the one chosen.
		final ServerSocket server = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					// Serves one connection at a time until close makes accept throw, which ends
					// the loop through the catch.
					while (true) {
						Socket s = server.accept();
						// Reads one buffer of the request and ignores it; the reply is the same
						// whatever is asked.
						s.getInputStream().read(new byte[8192]);
						s.getOutputStream().write(response.getBytes("UTF-8"));
						s.close();
					}
				} catch (IOException closed) {
				}
			}
		}.start();
		// Routes every URI through an HTTP proxy at the local server, so requests to any host
		// reach it; connection failures are ignored.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getLocalPort())));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return server;
	}

	/** The live threads of the home screen's slideshow: its timers' and its own. */
	static int slideshowThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Counts java.util.Timer threads by their default Timer- name and threads whose class
			// is MainActivity or nested in it; any other Timer in the JVM is counted too.
			if (t.getName().startsWith("Timer-") || t.getClass().getName().startsWith(MainActivity.class.getName())) {
				n++;
			}
		}
		return n;
	}

	static ViewPager findPager(Activity a) {
		// Takes the guide's content view, the first child of android.R.id.content, to be the
		// ViewPager itself.
		return (ViewPager) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The first button in the shown pages. */
	static Button findButton(View v) {
		// Depth-first; returns the first Button met in child order.
		if (v instanceof Button) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
