/*
 * Robolectric tests for the hot-software grid TestGridView, reached from a real start through the
 * home screen's button3, and for ImageViewLoaderActivity, which shows the same grid. The category
 * buttons get their listeners from worker threads, so choose presses until the adapter changes.
 * pull drags the PullToRefreshView and advances the paused looper past the refresh. buttonThreads
 * finds those threads by their stack frames so the tests can check that they end.
 */
package zst.ui.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dranezo.imageviewloader.test.ImageViewLoaderActivity;

import zst.com.AppRun;
import zst.com.R;
import zst.com.WelcomeActivity;

/** Hot software from a real start, and ImageViewLoaderActivity. */
@RunWith(RobolectricTestRunner.class)
public class HotSoftwareTest {
	/**
	 * Expected grid texts in display order; the apps are what the grid shows first.
	 */
	private static final List<String> GAMES = Arrays.asList("欢乐连连看", "中国象棋", "极速赛车");
	private static final List<String> APPS = Arrays.asList("天气通", "公交查询", "随手记账", "家常菜谱");

	@Test
	public void gridShowsSoftwareWithIconsAndOpensDownloadPage() throws Exception {
		Activity hot = hot();
		GridView grid = (GridView) hot.findViewById(R.id.gridview);
		assertEquals(APPS, AppRun.texts(grid));
		// Icons load in the background; polls for up to 20 s until every cell has a drawable.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !iconsShown(grid);) {
			AppRun.settle(100);
		}
		assertTrue(iconsShown(grid));

		// pulling down republishes the shown set
		ListAdapter before = grid.getAdapter();
		pull(hot);
		// A refresh installs a new adapter holding the same four apps.
		assertNotSame(before, grid.getAdapter());
		assertEquals(APPS, AppRun.texts(grid));

		// Position 1 is the second app, and its id comes from the adapter.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
		Activity page = AppRun.follow(hot, 20000);
		// The download page's content view is taken to be the WebView itself.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.appsoft.example/software/down/gongjiao.html", shadowOf(web).getLastLoadedUrl());
	}

	/** Rule: 游戏 shows the games and 应用 the apps, each whole (the last entry too); a pull keeps the chosen one. */
	@Test
	public void buttonsSwitchCategoriesAndPullKeepsTheChosenOne() throws Exception {
		Activity hot = hot();
		GridView grid = (GridView) hot.findViewById(R.id.gridview);
		choose(hot, R.id.buttongame);
		assertEquals(GAMES, AppRun.texts(grid));
		pull(hot);
		assertEquals(GAMES, AppRun.texts(grid));
		choose(hot, R.id.buttonyy);
		assertEquals(APPS, AppRun.texts(grid));
		pull(hot);
		assertEquals(APPS, AppRun.texts(grid));

		// ImageViewLoaderActivity shows the same grid
		Activity loader = Robolectric.buildActivity(ImageViewLoaderActivity.class).setup().get();
		AppRun.settle(100);
		assertEquals(APPS, AppRun.texts(loader.findViewById(R.id.gridview)));
	}

	/** Rule: leaving the screen ends its two button threads. */
	@Test
	public void leavingTheScreenEndsItsThreads() throws Exception {
		Set<Thread> before = buttonThreads();
		ActivityController<TestGridView> screen = Robolectric.buildActivity(TestGridView.class).setup();
		AppRun.settle(200);
		Set<Thread> mine = buttonThreads();
		// Threads alive before the screen are removed, so only this screen's two new ones are
		// counted.
		mine.removeAll(before);
		assertEquals(2, mine.size());
		screen.pause().stop().destroy();
		for (Thread t : mine) {
			// Waits up to 2 s per thread for its loop to stop after destroy.
			t.join(2000);
			assertFalse(t.isAlive());
		}
	}

	/** The live threads running TestGridView's button loops. */
	private static Set<Thread> buttonThreads() {
		Set<Thread> out = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : e.getValue()) {
				// Matches myThread and any class nested in it, since $myThread is compared as a
				// name prefix.
				if (frame.getClassName().startsWith(TestGridView.class.getName() + "$myThread")) {
					out.add(e.getKey());
				}
			}
		}
		return out;
	}

	private static Activity hot() throws Exception {
		// FIRST=false skips the guide, so follow lands on the home screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("CitiGame.ini", 0).edit().putBoolean("FIRST", false).commit();
		Activity home = AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 20000);
		press(home.findViewById(R.id.button3));
		return AppRun.follow(home, 20000);
	}

	private static void press(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Presses a category button until the grid gets its new adapter (worker threads give the buttons their listeners). */
	private static void choose(Activity hot, int id) throws Exception {
		GridView grid = (GridView) hot.findViewById(R.id.gridview);
		ListAdapter before = grid.getAdapter();
		// Presses again every 100 ms for at most 20 s, since a press before the listener is set
		// does nothing.
		for (long end = System.currentTimeMillis() + 20000; grid.getAdapter() == before && System.currentTimeMillis() < end;) {
			press(hot.findViewById(id));
			AppRun.settle(100);
		}
	}

	/** Drags the grid down well past the header and lets go, then lets the refresh finish. */
	private static void pull(Activity hot) throws Exception {
		PullToRefreshView view = (PullToRefreshView) hot.findViewById(R.id.main_pull_refresh_view);
		// Starts at y=20 and moves down in 40-pixel steps to 400.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 40; y <= 400; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 400, 0));
		// While refreshing, the first visible text under the view is 正在刷新....
		assertEquals("正在刷新...", AppRun.texts(view).get(0));
		// Advances the looper clock by 1.1 s, so callbacks posted with a delay up to that run
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		AppRun.settle(100);
		// After the refresh the header, child 0, is INVISIBLE again.
		assertEquals(View.INVISIBLE, view.getChildAt(0).getVisibility());
	}

	private static boolean iconsShown(GridView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Every cell must have an ImageView with id image; one without a drawable means not
			// all icons are shown yet.
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) {
				return false;
			}
		}
		// An empty grid does not count as showing its icons.
		return grid.getChildCount() > 0;
	}
}
