/*
 * Robolectric tests for the life-news screen MyShMainActivity and the WbActivity page it opens.
 * Each test reaches the screen by a real start through WelcomeActivity and the home screen's query
 * button. Each tab is a FragmentCulture page whose XListView is filled on worker threads from the
 * static PlistHandlerTwo lifeStyle lists. So news must be called before life opens the screen, tab
 * waits for each list to get an adapter, and drain keeps one test's workers from reading lists the
 * next test changes.
 */
package zst.example.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zst.com.AppRun;
import zst.com.R;
import zst.com.WbActivity;
import zst.com.WelcomeActivity;
import zst.example.xwidget.XListView;
import zst.parse.sax.PlistHandlerTwo;
import zst.ui.numberAll.MyShMainActivity;

/** Life news and its web page, started from a real start. */
@RunWith(RobolectricTestRunner.class)
public class LifeNewsTest {

	/** Lets the tabs' worker threads post before the next test changes the shared lists. */
	@After
	public void drain() throws Exception {
		// Waits at most 20 s for those threads to leave, then idles once so what they posted runs
		// now.
		waitFor(() -> !busy());
		AppRun.settle(0);
	}

	private static boolean busy() {
		// A thread is busy while any frame of its stack is in FragmentCulture or a class nested in
		// it, since those names share the prefix.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(FragmentCulture.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void tabsListTheirCategoryRefreshAndOpenNews() throws Exception {
		Activity life = life(home());
		ViewPager pager = (ViewPager) life.findViewById(R.id.above_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(Arrays.asList("本地资讯", "生活服务", "健康养生"), Arrays.asList(
				pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2)));
		// Tab 0 lists three rows and tab 2 two, each only its own category.
		assertEquals(Arrays.asList("城区新增三条公交线路", "滨河公园周末开放夜场", "市图书馆推出夜读服务"), titles(tab(life, 0)));
		assertEquals(Arrays.asList("夏季饮食注意事项", "社区医院开设健康讲座"), titles(tab(life, 2)));
		XListView list = tab(life, 1);
		assertEquals(Arrays.asList("水费可在手机上缴纳", "社区便民维修点名单"), titles(list));
		// Position 1 is the first news row after the pull header; getView builds it detached, so
		// texts reads it even off screen.
		assertEquals(Arrays.asList("水费可在手机上缴纳", "自来水公司开通线上缴费。", "2024-05-07"),
				AppRun.texts(list.getAdapter().getView(1, null, list)));

		// pull down: 正在刷新... until the refresh ends, then the same rows
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// Moves in 30-pixel steps from 10 to 400, a drag long enough to start a refresh on
		// release.
		for (int y = 40; y <= 400; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 400);
		// The pull header is child 0 of the list, and its first child holds the status text.
		TextView header = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals("正在刷新...", header.getText().toString());
		// The refresh ends on its own; the header then shows a last-updated line.
		waitFor(() -> !header.getText().toString().startsWith("正在"));
		assertTrue(header.getText().toString(), header.getText().toString().contains("最后更新"));
		assertEquals(Arrays.asList("水费可在手机上缴纳", "社区便民维修点名单"), titles(list));

		// a tap opens that row's news
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("http://portal.example/news/2-2.html", shown(AppRun.follow(life, 20000)));
	}

	@Test
	public void webPageShowsGalleryUrlAndGoesBack() throws Exception {
		Activity life = life(home());
		Gallery gallery = (Gallery) life.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// Item 1 is the second of the two gallery entries.
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		WbActivity page = (WbActivity) AppRun.follow(life, 20000);
		assertEquals("http://portal.example/topic/2.html", shown(page));

		// after a followed link back goes back in the page; on the first page back closes the screen
		shadowOf(web(page)).setCanGoBack(true);
		back(page);
		assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
		assertTrue(!page.isFinishing());
		shadowOf(web(page)).setCanGoBack(false);
		back(page);
		assertTrue(page.isFinishing());
	}

	/** Rule: each tab lists exactly its own category's news. */
	@Test
	public void eachTabShowsOnlyItsCategorysNews() throws Exception {
		Activity home = home();
		// first category still empty: the others keep their news
		news(new String[] { "甲", "乙", "丙" }, "2=乙一", "2=乙二", "3=丙一");
		Activity life = life(home);
		assertEquals(Arrays.asList(), titles(tab(life, 0)));
		assertEquals(Arrays.asList("乙一", "乙二"), titles(tab(life, 1)));
		assertEquals(Arrays.asList("丙一"), titles(tab(life, 2)));

		// seven categories (MyShMainActivity reads up to 7=), two news each: load-more shows
		String[] cats = new String[7];
		String[] titles = new String[14];
		for (int i = 0; i < 7; i++) {
			cats[i] = "类" + (i + 1);
			// Category i+1 gets two titles, e.g. for i=0 1=新闻1a and 1=新闻1b.
			titles[2 * i] = (i + 1) + "=新闻" + (i + 1) + "a";
			titles[2 * i + 1] = (i + 1) + "=新闻" + (i + 1) + "b";
		}
		news(cats, titles);
		life = life(home);
		XListView first = tab(life, 0);
		// The last adapter item is the footer, and its first child is the load-more text.
		TextView more = (TextView) ((ViewGroup) first.getAdapter().getView(first.getAdapter().getCount() - 1, null, first)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals("正在加载...", more.getText().toString());
		// The label reads 正在加载... until the load ends and returns to 查看更多.
		waitFor(() -> more.getText().toString().equals("查看更多"));
		assertEquals("查看更多", more.getText().toString());
		for (int i = 0; i < 7; i++) {
			assertEquals(Arrays.asList("新闻" + (i + 1) + "a", "新闻" + (i + 1) + "b"), titles(tab(life, i)));
		}

		// an eighth category: its tab opens empty
		cats = Arrays.copyOf(cats, 8);
		cats[7] = "类8";
		news(cats, titles);
		assertEquals(Arrays.asList(), titles(tab(life(home), 7)));
	}

	/** Rule: when the system rebuilds the screen (e.g. the phone is turned) the tabs still list their news. */
	@Test
	public void rebuiltScreenStillListsTheNews() throws Exception {
		Activity home = home();
		news(new String[] { "甲", "乙" }, "1=甲一", "2=乙一", "2=乙二");
		View button = home.findViewById(R.id.query);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Built through an ActivityController instead of follow, because recreate needs the
		// controller.
		ActivityController<MyShMainActivity> screen = Robolectric.buildActivity(MyShMainActivity.class, AppRun.nextIntent(home, 20000)).setup();
		AppRun.settle(200);
		// recreate destroys and rebuilds the activity with its saved state, as a rotation would;
		// the lists must refill from the static data.
		screen.recreate();
		AppRun.settle(200);
		assertEquals(Arrays.asList("甲一"), titles(tab(screen.get(), 0)));
		assertEquals(Arrays.asList("乙一", "乙二"), titles(tab(screen.get(), 1)));
	}

	/** Sets the parsed lifeStyle lists: categories, then "N=title" per news, in category order. */
	private static void news(String[] categories, String... titles) {
		// Every list is cleared, so nothing of the parsed download remains, and the four
		// title-aligned lists stay equal in length.
		PlistHandlerTwo.MyLifeCategoryT.clear();
		PlistHandlerTwo.MyLifeCategoryT.addAll(Arrays.asList(categories));
		PlistHandlerTwo.MyLifeCategoryTiTle.clear();
		PlistHandlerTwo.MyLifeCategoryTUrl.clear();
		PlistHandlerTwo.MyLifeCategoryIntroduction.clear();
		PlistHandlerTwo.MyLifeCategoryTime.clear();
		for (int i = 0; i < titles.length; i++) {
			PlistHandlerTwo.MyLifeCategoryTiTle.add(titles[i]);
			// URL, introduction and time are filled at the same index i as the title.
			PlistHandlerTwo.MyLifeCategoryTUrl.add("http://portal.example/n/" + i);
			PlistHandlerTwo.MyLifeCategoryIntroduction.add("简介" + i);
			// i % 9 + 1 keeps the last digit within 1 to 9; index 9 wraps to 1.
			PlistHandlerTwo.MyLifeCategoryTime.add("2024-06-0" + (i % 9 + 1));
		}
	}

	/** A real start: WelcomeActivity with FIRST=false goes straight to the home screen. */
	private static Activity home() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("CitiGame.ini", 0).edit().putBoolean("FIRST", false).commit();
		return AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 20000);
	}

	/** Presses 生活资讯 and follows to MyShMainActivity. */
	private static Activity life(Activity home) throws Exception {
		View button = home.findViewById(R.id.query);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Activity life = AppRun.follow(home, 20000);
		AppRun.settle(200);
		return life;
	}

	/** Shows tab i and waits until its list is filled. */
	private static XListView tab(Activity life, int i) throws Exception {
		ViewPager pager = (ViewPager) life.findViewById(R.id.above_viewpager);
		pager.setCurrentItem(i, false);
		// Relies on getItem returning the same fragment the pager shows, since its xlistview is
		// read next.
		FragmentCulture page = (FragmentCulture) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		// At most 20 s; after a timeout the returned list may be null.
		waitFor(() -> page.xlistview != null && page.xlistview.getAdapter() != null);
		return page.xlistview;
	}

	/** The titles of the list's news rows (between its header and footer). */
	private static List<String> titles(XListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// Skips the header rows at the start and the footer rows at the end: 1 header, 2 news and
		// 1 footer give positions 1 and 2.
		for (int p = list.getHeaderViewsCount(); p < adapter.getCount() - list.getFooterViewsCount(); p++) {
			out.add(((TextView) adapter.getView(p, null, list).findViewById(R.id.item_Title)).getText().toString());
		}
		return out;
	}

	/** Idles the main looper until the condition holds (at most 20 s). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each pass, so one already true returns at once; a
		// timeout returns silently and the caller's assertion reports it.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			AppRun.settle(50);
		}
	}

	private static void touch(View v, int action, float y) {
		// x stays at 50, inside the view; only y varies.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
	}

	private static void back(Activity page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static WebView web(Activity page) {
		// WbActivity's content view is taken to be the WebView itself.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The URL the web page's WebView loaded last. */
	private static String shown(Activity page) {
		return shadowOf(web(page)).getLastLoadedUrl();
	}
}
