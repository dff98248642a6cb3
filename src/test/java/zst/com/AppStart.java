/*
 * Starts at WelcomeActivity and follows each activity it starts until MainActivity. On any screen
 * that holds a ViewPager, it pages through every page and clicks the first shown button to move
 * on. show captures each screen under the next number of the shared screen counter.
 */
package zst.com;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: a fresh install run from the launcher activity, followed screen by screen
 * (WelcomeActivity, the guide on this first run, the home screen), each printed and saved as a PNG
 * under target/start/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Numbers the captures in the order shown, so the first file is 01-WelcomeActivity.
	 */
	private int screen = 0;

	@Test
	public void start() throws Exception {
		Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(a);
		// An activity that starts nothing makes follow throw after 30 s, which ends the run.
		while (!(a instanceof MainActivity)) {
			a = AppRun.follow(a, 30000);
			AppRun.settle(500);
			ViewPager pager = find(a.getWindow().getDecorView(), ViewPager.class);
			if (pager == null) {
				continue;
			}
			// Every page is made current without animation and captured, so the loop leaves the
			// pager on its last page.
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i, false);
				AppRun.settle(200);
				show(a);
			}
			// Clicks the first shown button under the pager; a pager with none would throw a
			// NullPointerException here.
			find(pager, Button.class).performClick();
		}
		// Gives the home screen's worker threads 3 s to post before the final capture.
		AppRun.settle(3000);
		show(a);
	}

	private void show(Activity a) throws Exception {
		// The counter is pre-incremented, so names start at 01; %02d keeps them sorting correctly
		// up to 99 screens.
		String name = String.format("%02d-%s", ++screen, a.getClass().getSimpleName());
		System.out.println("== " + a.getClass().getName() + " (" + AppRun.shot(a, name) + ")");
		for (String t : AppRun.texts(a.getWindow().getDecorView())) {
			System.out.println("   " + t.replace('\n', ' '));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first. A matching view that is not shown is passed over, but its children are
		// still searched.
		if (type.isInstance(v) && v.isShown()) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
