/*
 * Checks the directory's saved numbers: favourites shown by Colle and call records shown by
 * KeepListview. Before each test, the static directory is refilled from DateList.plist, NumberAll
 * is opened and its first row leads to ListViewLife, whose list the tests tap. Favourites are
 * added through the row popup's menu_favorite plus a confirm, and calls are made through the
 * popup's menu_detail and Details' call button. The tests then open Colle or KeepListview from
 * NumberAll's buttons. The helpers read the latest AlertDialog and PopupWindow through Robolectric
 * shadows, so each one acts on whatever dialog or popup the step before opened.
 */
package zst.ui.ss_sc_jl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import zst.com.AppRun;
import zst.com.R;
import zst.com.WelcomeActivity;
import zst.ui.numberAll.Details;
import zst.ui.numberAll.ListViewLife;
import zst.ui.numberAll.NumberAll;

/** The directory's favourites (Colle) and call records (KeepListview). */
@RunWith(RobolectricTestRunner.class)
public class SavedNumbersTest {
	/**
	 * NumberAll stays open for the whole test; its collebutton and keepbutton are pressed again
	 * whenever Colle or KeepListview must be reread.
	 */
	private NumberAll dir;
	private ListViewLife life;

	/** The shipped directory in WelcomeActivity.AllNum (as WelcomeActivity fills it), NumberAll, and its 日常生活 row open. */
	@Before
	public void openDirectory() throws Exception {
		// These statics are reset first, so neither the directory nor the saved flag from an
		// earlier test carries into this one.
		WelcomeActivity.AllNum.clear();
		ListViewLife.isSaved = false;
		// get() without setup() builds the activity without running onCreate; here it only serves
		// to run the plist parser.
		Robolectric.buildActivity(WelcomeActivity.class).get()
				.readSAXXMLtwo(WelcomeActivity.class.getClassLoader().getResourceAsStream("DateList.plist"));
		dir = Robolectric.buildActivity(NumberAll.class).setup().get();
		ListView rows = dir.findViewById(R.id.listView);
		// Row 0 is the 日常生活 category, which opens ListViewLife.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		life = (ListViewLife) AppRun.follow(dir, 20000);
	}

	/** Colle lists the favourites (newest first); a tap offers to call it; a long press and 确定 delete it, and the list still reads right. */
	@Test
	public void favouritesCallAndDelete() throws Exception {
		// Adds rows 0, 1 and 2 in order; Colle lists them newest first, so row 2 (阳光搬家公司) comes
		// out on top.
		for (int row = 0; row < 3; row++) {
			tap(life.list, row);
			popupMenu(R.id.menu_favorite);
			confirm();
		}
		press(dir.findViewById(R.id.collebutton));
		// Colle is built from the intent that the press sends, and its controller is kept so the
		// list can be read again after the delete.
		ActivityController<Colle> colle = Robolectric.buildActivity(Colle.class, AppRun.nextIntent(dir, 20000)).setup();
		ListView list = colle.get().findViewById(R.id.collelist);
		assertEquals(Arrays.asList("阳光搬家公司", "0951-5106688", "便民开锁服务", "15209511234", "城东家政服务中心", "13895101234"),
				AppRun.texts(list));
		tap(list, 0);
		assertEquals("是否要拨打这个号码？0951-5106688", dialogText());
		confirm();
		assertEquals("tel:0951-5106688", called(colle.get()));

		// Child 1 is 便民开锁服务, the middle favourite.
		list.getChildAt(1).performLongClick();
		assertEquals("是否要删除此收藏项", dialogText());
		confirm();
		// Runs the queued main-thread work so the list is rebuilt before it is read again.
		shadowOf(Looper.getMainLooper()).idle();
		list = colle.get().findViewById(R.id.collelist);
		assertEquals(Arrays.asList("阳光搬家公司", "0951-5106688", "城东家政服务中心", "13895101234"), AppRun.texts(list));
		// After the delete, position 1 holds the former third row, so the dialog must name
		// 13895101234.
		tap(list, 1);
		assertEquals("是否要拨打这个号码？13895101234", dialogText());
	}

	/** KeepListview lists the recorded calls with counts; a tap calls again and counts it; a sideways swipe deletes it. */
	@Test
	public void callRecordsCountAndSwipeDelete() throws Exception {
		callFromDetails(0);
		callFromDetails(1);
		KeepListview records = records();
		ListView list = records.findViewById(R.id.slideCutListView);
		assertEquals(Arrays.asList("便民开锁服务\n15209511234\n拨打次数:1次", "城东家政服务中心\n13895101234\n拨打次数:1次"),
				AppRun.texts(list));
		// Row 1 is 城东家政服务中心; the confirmed call must both send a call intent and raise its count.
		tap(list, 1);
		assertEquals("是否要拨打这个号码？13895101234", dialogText());
		confirm();
		assertEquals("tel:13895101234", called(records));

		// Reopening KeepListview shows the count 2 for 城东家政服务中心 while its place in the list stays
		// the same.
		list = records().findViewById(R.id.slideCutListView);
		assertEquals(Arrays.asList("便民开锁服务\n15209511234\n拨打次数:1次", "城东家政服务中心\n13895101234\n拨打次数:2次"),
				AppRun.texts(list));
		swipe(list, 0);
		// The swiped row leaves the open list at once, and reopening the screen shows that the
		// delete was kept.
		assertEquals(Arrays.asList("城东家政服务中心\n13895101234\n拨打次数:2次"), AppRun.texts(list));
		assertEquals(Arrays.asList("城东家政服务中心\n13895101234\n拨打次数:2次"),
				AppRun.texts(records().findViewById(R.id.slideCutListView)));
	}

	/** Rule: a record swiped away and then called again is listed once more, once, with a fresh count. */
	@Test
	public void deletedRecordCalledAgainListedOnce() throws Exception {
		callFromDetails(0);
		callFromDetails(1);
		// Records are listed newest first, so row 0 here is the record for life row 1 (便民开锁服务);
		// calling row 1 again brings it back with 拨打次数:1次, not 2.
		swipe(records().findViewById(R.id.slideCutListView), 0);
		callFromDetails(1);
		assertEquals(Arrays.asList("便民开锁服务\n15209511234\n拨打次数:1次", "城东家政服务中心\n13895101234\n拨打次数:1次"),
				AppRun.texts(records().findViewById(R.id.slideCutListView)));
	}

	/** The category row's 详情, then the Details screen's 拨打. */
	private void callFromDetails(int row) throws Exception {
		tap(life.list, row);
		popupMenu(R.id.menu_detail);
		Details details = (Details) AppRun.follow(life, 20000);
		details.findViewById(R.id.detailCall).performClick();
		// Consumes and checks the call intent, so the next nextIntent call does not pick this one
		// up.
		called(details);
	}

	private KeepListview records() throws Exception {
		press(dir.findViewById(R.id.keepbutton));
		return (KeepListview) AppRun.follow(dir, 20000);
	}

	/** Drags the row sideways across half the list's width and lets its 200 ms slide-out run. */
	private static void swipe(ListView list, int row) {
		View item = list.getChildAt(row);
		// Touch points use the row's vertical centre, so every event stays on the same row.
		float y = item.getTop() + item.getHeight() / 2f;
		float w = list.getWidth();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Two moves, to a quarter and then half of the width, over 300 ms make a steady sideways
		// drag; x starts at 10 so it begins inside the list.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + w / 4, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10 + w / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10 + w / 2, y, 0));
		// One simulated second covers the 200 ms slide-out and whatever it posts afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String called(android.app.Activity from) throws Exception {
		Intent call = AppRun.nextIntent(from, 20000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// For example, "tel:0951-5106688".
		return call.getDataString();
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence message = shadowOf(d).getMessage();
		// Title and message are joined, for example "是否要拨打这个号码？" plus "13895101234"; a missing
		// message adds nothing.
		return shadowOf(d).getTitle() + (message == null ? "" : message.toString());
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void tap(ListView l, int row) {
		// getChildAt counts only shown rows, so row 5 with first visible position 3 is child 2.
		l.performItemClick(l.getChildAt(row - l.getFirstVisiblePosition()), row, l.getItemIdAtPosition(row));
	}

	private static void popupMenu(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
