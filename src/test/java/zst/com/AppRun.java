/*
 * Helpers that step the app through Robolectric the way a device would. nextIntent, follow and
 * settle alternate idling the paused main looper with real sleeps, so worker threads can post
 * their results. A start intent captured this way becomes a fully set-up activity. texts and shot
 * read back what a screen shows. All of them act on the current test's main looper, so what they
 * observe depends on when callers idle it.
 */
package zst.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Drives the app under Robolectric as a phone would: follows the activities it starts, reads and draws its screens. */
public class AppRun {
	/** Lets the main looper and the app's worker threads run until {@code from} starts an activity; null after the timeout. */
	public static Intent nextIntent(Activity from, long timeoutMs) throws InterruptedException {
		// Polls every 50 ms until the deadline; a timeout of 1000 gives about 20 passes before
		// null is returned.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Idling first runs whatever worker threads have posted, and such callbacks are where
			// a start can be issued.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent it returns, so a later call on the same
			// activity will not see it again.
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Starts the activity that {@code from} asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from, long timeoutMs) throws Exception {
		Intent next = nextIntent(from, timeoutMs);
		// An intent without a component cannot be built into an activity here, so it fails just
		// like no intent at all.
		if (next == null || next.getComponent() == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity; last: " + next);
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the returned activity has
		// its views inflated and attached.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Idles the main looper for {@code ms}, letting worker threads post back. */
	public static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// A do-while, so even settle(0) idles once and sleeps 50 ms.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	/** The texts of the text views and buttons shown on the screen, in view order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Skips views that are not VISIBLE and attached views clipped entirely off the window;
		// detached views, such as rows made by getView, are still read.
		if (v.getVisibility() != View.VISIBLE || (v.isAttachedToWindow() && !v.getGlobalVisibleRect(new Rect()))) {
			return;
		}
		// Buttons extend TextView, so their labels are collected too; empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Draws the window's decor view into target/start/{name}.png. */
	public static File shot(Activity a, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		// A view not yet laid out has width or height 0, which createBitmap rejects, so each side
		// is at least 1 pixel.
		Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// The path is relative to the working directory, and a file of the same name is
		// overwritten.
		File f = new File("target/start/" + name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
