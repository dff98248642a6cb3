/*
 * Drives the app's phone directory end to end under Robolectric, from the welcome screen or from a
 * directory filled straight from the shipped plist. A category row click starts ListViewLife, and
 * tapping one of its rows opens a popup whose items lead to confirm dialogs, intents or other
 * activities. Helpers chain in that order: directory() loads data and builds NumberAll, category()
 * follows the started list, tap() and menu() pick a row and a popup item, and call() and
 * favourite() confirm the dialog. Call counts and favourites live in SharedPreferences, while
 * static counters are zeroed by hand to imitate a restart. The number lookup does its work on its
 * own thread, so its helpers poll.
 */
package zst.ui.numberAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zst.com.AppRun;
import zst.com.MainActivity;
import zst.com.R;
import zst.com.WelcomeActivity;
import zst.ui.ss_sc_jl.Colle;
import zst.ui.ss_sc_jl.Keep;
import zst.ui.ss_sc_jl.KeepListview;
import zst.unilt.FriendListActivity;

/** The phone directory: categories, a category's list and its popup, details, number lookup. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
	/**
	 * AllNum, Keep's list and ListViewLife's counters are static, so without this reset one test's
	 * entries and counts would carry into the next and double the lists.
	 */
	@Before
	public void clearStatics() {
		WelcomeActivity.AllNum.clear();
		Keep.keeplistView.clear();
		ListViewLife.contentView = 0;
		ListViewLife.indext = 0;
		ListViewLife.isSaved = false;
	}

	/** The real start (second run) to home; 常用号码 shows the 14 categories, a row lists that category's entries; 搜索 opens the search; 返回 closes. */
	@Test
	public void homeOpensDirectoryAndCategory() throws Exception {
		// FIRST=false sends WelcomeActivity down its later-run path, which the next assertion
		// expects to end at MainActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("CitiGame.ini", 0).edit().putBoolean("FIRST", false).commit();
		// follow waits up to 20 s for the activity the welcome screen starts and returns it.
		Activity a = AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 20000);
		assertTrue(a instanceof MainActivity);
		press(a.findViewById(R.id.button2));
		NumberAll dir = (NumberAll) AppRun.follow(a, 20000);
		ListView rows = dir.findViewById(R.id.listView);
		// The directory always shows fourteen category rows, even those whose categories have no
		// entries.
		assertEquals(14, rows.getCount());
		assertEquals(Arrays.asList("日常生活", "市政便民"), AppRun.texts(rows).subList(0, 2));
		// Category rows are maps, and the shown title sits under the key "NumeTitle".
		assertEquals("其他热线", ((Map<?, ?>) rows.getItemAtPosition(13)).get("NumeTitle"));
		// Row 1 is 市政便民, so its list holds only those entries, with each title and number read as
		// separate texts.
		ListViewLife list = category(dir, 1);
		assertEquals(Arrays.asList("市民服务中心", "0951-6012345", "燃气抢修热线", "0951-6023456", "城区供水服务站", "0951-6034567"),
				AppRun.texts(list.list));
		press(dir.findViewById(R.id.seekbutton));
		assertTrue(AppRun.follow(dir, 20000) instanceof FriendListActivity);
		press(dir.findViewById(R.id.button));
		assertTrue(dir.isFinishing());
	}

	/** Rule: NumberAll files each entry by category=N (1 or none: 日常生活) into its own one of the 14 rows. */
	@Test
	public void entriesFiledByCategory() throws Exception {
		// The extra entry has no category= field, so it shows where unfiled entries land: last in
		// row 0.
		fillDirectory();
		WelcomeActivity.AllNum.add("{title=无类别热线, phone=0951-5000000, tel=0951-5000000}");
		NumberAll dir = Robolectric.buildActivity(NumberAll.class).setup().get();
		// Each inner array gives the expected ItemTitles of one row in order; an empty array is a
		// category with no entries in the shipped data.
		String[][] want = {
				{ "城东家政服务中心", "便民开锁服务", "阳光搬家公司", "小区管道疏通", "家电维修服务部", "无类别热线" },
				{ "市民服务中心", "燃气抢修热线", "城区供水服务站" }, { "长途汽车站问询处", "出租车电话叫车", "火车站客运咨询" },
				{ "市第一医院门诊部", "城西社区卫生站", "夜间急诊咨询" }, {}, { "老街羊肉馆", "家常菜外卖" }, {}, {}, {},
				{ "城市商业银行客服", "安心保险服务点" }, {}, {}, {}, { "天气预报查询", "消费者投诉热线" } };
		// The rows are opened one after another from the same NumberAll, and category() returns
		// the newly started list each time.
		for (int row = 0; row < 14; row++) {
			ListViewLife list = category(dir, row);
			List<Object> titles = new ArrayList<Object>();
			for (int i = 0; i < list.list.getCount(); i++) {
				titles.add(((Map<?, ?>) list.list.getItemAtPosition(i)).get("ItemTitle"));
			}
			// The message carries the row index, so a failure names the category.
			assertEquals("row " + row, Arrays.asList((Object[]) want[row]), titles);
		}
	}

	/** A row's popup: 拨打 confirms, counts the call (Keep lists it) and dials that row; 分享 offers the chooser. */
	@Test
	public void categoryRowPopupCallsAndShares() throws Exception {
		// Row 0 is 日常生活, and position 1 in it is 便民开锁服务.
		ListViewLife list = category(directory(), 0);
		tap(list.list, 1);
		// The popup is reached through the application shadow's latest popup, because ListViewLife
		// does not hand it out.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		assertEquals(Arrays.asList("拨打", "详情", "收藏", "分享"), AppRun.texts(pw.getContentView()));
		// The tap leaves the chosen name and number in ListViewLife's static fields, and the menu
		// actions read them from there.
		assertEquals("便民开锁服务", ListViewLife.nameCity);
		assertEquals("15209511234", ListViewLife.namePhone);
		pw.getContentView().findViewById(R.id.menu_call).performClick();
		// Choosing 拨打 dismisses the popup before the confirm dialog appears.
		assertFalse(pw.isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要拨打这个号码？", shadowOf(d).getTitle().toString());
		// Name and number are joined with no separator, and Keep lists the same joined string.
		assertEquals("便民开锁服务15209511234", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// nextIntent waits for the activity start that confirming the dialog triggers, here the
		// dial.
		Intent call = AppRun.nextIntent(list, 20000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:15209511234", call.getDataString());
		// A Keep built after the confirmed call lists it, so the call was recorded when the dialog
		// was confirmed.
		Keep keep = Robolectric.buildActivity(Keep.class).setup().get();
		assertEquals(Arrays.asList("便民开锁服务15209511234"), AppRun.texts(keep.findViewById(R.id.keeplist)));

		// Here menu_record is the popup item that produces the share chooser.
		tap(list.list, 2);
		menu(R.id.menu_record);
		Intent share = AppRun.nextIntent(list, 20000);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its text is the name
		// joined to the number.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("阳光搬家公司0951-5106688", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Rule: a row called again counts on (：2次), and Keep, opened again, lists it once. */
	@Test
	public void repeatedCallCountedAndListedOnce() throws Exception {
		// Calls are counted in the PHONEDATA preferences under keys indext plus a slot number. Row
		// 1 takes slot 1, and its second call raises that slot to ：2次 instead of taking slot 2.
		ListViewLife list = category(directory(), 0);
		call(list, 1);
		call(list, 1);
		assertEquals("：2次", calls().getString("indext1", ""));
		// Keep is opened twice so that rebuilding its list is seen not to append the same record
		// again.
		keep();
		assertEquals(Arrays.asList("便民开锁服务15209511234"), AppRun.texts(keep().findViewById(R.id.keeplist)));
	}

	/** Rule: after a restart (the counters back at 0) Keep still lists the calls, and new calls count on them instead of overwriting them. */
	@Test
	public void callRecordsFoundAfterRestart() throws Exception {
		ListViewLife list = category(directory(), 0);
		call(list, 0);
		call(list, 1);
		// Zeroing the static counters imitates a new process while the SharedPreferences stay, and
		// Keep must still find the stored records.
		ListViewLife.contentView = ListViewLife.indext = 0;
		// Row 1, called after row 0, is listed first.
		assertEquals(Arrays.asList("便民开锁服务15209511234", "城东家政服务中心13895101234"),
				AppRun.texts(keep().findViewById(R.id.keeplist)));
		ListViewLife.contentView = ListViewLife.indext = 0;
		// Row 0 already owns slot 1, so after the second restart its call lifts that slot to ：2次.
		// Row 2 takes a new slot and goes to the top of the list.
		call(list, 0);
		call(list, 2);
		assertEquals(Arrays.asList("阳光搬家公司0951-5106688", "便民开锁服务15209511234", "城东家政服务中心13895101234"),
				AppRun.texts(keep().findViewById(R.id.keeplist)));
		assertEquals("：2次", calls().getString("indext1", ""));
	}

	/** Rule: Keep's long press and 删除 remove that row; the others stay listed and counted. */
	@Test
	public void keepDeletesLongPressedRow() throws Exception {
		ListViewLife list = category(directory(), 0);
		// Rows 0, 1, 2 and then 0 again, so row 0's slot reaches 2次 and Keep lists row 2, row 1,
		// row 0.
		call(list, 0);
		call(list, 1);
		call(list, 2);
		call(list, 0);
		ActivityController<Keep> keep = Robolectric.buildActivity(Keep.class).setup();
		((ListView) keep.get().findViewById(R.id.keeplist)).getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Idling the main looper lets any work posted by the deletion run before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("阳光搬家公司0951-5106688", "城东家政服务中心13895101234"),
				AppRun.texts(keep.get().findViewById(R.id.keeplist)));
		// The remaining counts are read by slot key: indext1 still holds row 0's doubled count.
		assertEquals(Arrays.asList("：2次", "：1次"), Arrays.asList(calls().getString("indext1", ""), calls().getString("indext2", "")));
	}

	/** Rule: 收藏 stores a row once (本信息收藏成功！), a second time says 本信息已经收藏！, and Colle lists each favourite once. */
	@Test
	public void favouriteStoredOnce() throws Exception {
		NumberAll dir = directory();
		ListViewLife list = category(dir, 0);
		// favourite returns the dialog's message, which tells a new favourite from a duplicate.
		// Row 0 is still found as a duplicate after row 1 was added in between, so the check looks
		// at every stored favourite, not only the last one.
		assertEquals("本信息收藏成功！", favourite(list, 0));
		assertEquals("本信息已经收藏！", favourite(list, 0));
		assertEquals("本信息收藏成功！", favourite(list, 1));
		assertEquals("本信息已经收藏！", favourite(list, 0));
		press(dir.findViewById(R.id.collebutton));
		Colle colle = (Colle) AppRun.follow(dir, 20000);
		// Colle lists the newest favourite first, with name and number as separate texts.
		assertEquals(Arrays.asList("便民开锁服务", "15209511234", "城东家政服务中心", "13895101234"),
				AppRun.texts(colle.findViewById(R.id.collelist)));
	}

	/** Rule: favourites stored before a restart (the counter back at 0) are still found, and a new one is added beside them. */
	@Test
	public void favouritesFoundAfterRestart() throws Exception {
		NumberAll dir = directory();
		ListViewLife list = category(dir, 0);
		favourite(list, 0);
		// Zeroing colleCount imitates a restart: the duplicate check must still read the stored
		// favourites, and row 1 must go beside row 0 rather than over it.
		ListViewLife.colleCount = 0;
		assertEquals("本信息已经收藏！", favourite(list, 0));
		assertEquals("本信息收藏成功！", favourite(list, 1));
		press(dir.findViewById(R.id.collebutton));
		assertEquals(Arrays.asList("便民开锁服务", "15209511234", "城东家政服务中心", "13895101234"),
				AppRun.texts(AppRun.follow(dir, 20000).findViewById(R.id.collelist)));
	}

	/** 详情 shows the row's title, category, address and number; 拨打 records the call for KeepListview and dials; 返回 closes. */
	@Test
	public void detailsShowEntryAndRecordCall() throws Exception {
		NumberAll dir = directory();
		ListViewLife list = category(dir, 0);
		tap(list.list, 0);
		menu(R.id.menu_detail);
		// 详情 starts Details from the list activity, so follow watches the list, not the directory.
		Details details = (Details) AppRun.follow(list, 20000);
		// The texts are read across the whole decor view in layout order: back button, title, the
		// labelled category, address and phone, then the call button.
		assertEquals(Arrays.asList("返回", "城东家政服务中心", "类别：日常生活", "地址：兴庆区东环路18号", "电话：13895101234", "拨打"),
				AppRun.texts(details.getWindow().getDecorView()));
		details.findViewById(R.id.detailCall).performClick();
		Intent call = AppRun.nextIntent(details, 20000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13895101234", call.getDataString());
		// KeepListview, opened from the directory, must show the call made from Details with a
		// count of 1.
		press(dir.findViewById(R.id.keepbutton));
		KeepListview records = (KeepListview) AppRun.follow(dir, 20000);
		assertEquals(Arrays.asList("城东家政服务中心\n13895101234\n拨打次数:1次"),
				AppRun.texts(records.findViewById(R.id.slideCutListView)));
		// 返回 closes only Details.
		press(details.findViewById(R.id.detailBack));
		assertTrue(details.isFinishing());
	}

	/** 归属地 opens the lookup; an 11-digit mobile number shows its region and carrier; 清除 empties all. */
	@Test
	public void numberLookupShowsRegionAndCarrier() throws Exception {
		// lookup returns once the worker thread has installed 查询's touch listener.
		NumGSQuery q = lookup(directory());
		// Region and carrier come back in the guishu and yunshi fields.
		assertEquals(Arrays.asList("宁夏 银川", "中国移动"), query(q, "13895101234"));
		// button1_again is 清除, which empties the input and both result fields.
		press(q.findViewById(R.id.button1_again));
		assertEquals("", ((EditText) q.findViewById(R.id.edtiNum)).getText().toString());
		assertEquals(Arrays.asList("", ""), results(q));
	}

	/** Rules: only 11 digits are looked up (else the toast, nothing shown); the server's 不是合法 answer shows 不是合法手机号. */
	@Test
	public void numberLookupRejectsWrongNumbers() throws Exception {
		NumGSQuery q = lookup(directory());
		// One digit short and one digit too many both fail the local 11-digit check. Resetting the
		// toasts first lets the poll in query see only this toast.
		for (String wrong : new String[] { "1389510123", "138951012345" }) {
			ShadowToast.reset();
			assertEquals(wrong, Arrays.asList("", ""), query(q, wrong));
			assertEquals("请输入正确的11位号码格式", ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		// Eleven digits pass the length check and go to the server; its rejection fills both
		// fields and no toast appears.
		assertEquals(Arrays.asList("不是合法手机号", "不是合法手机号"), query(q, "12345678901"));
		assertNull(ShadowToast.getLatestToast());
	}

	/** Rule: closing the lookup stops its worker thread, which no longer puts the 查询 listener back. */
	@Test
	public void numberLookupStopsWhenClosed() throws Exception {
		ActivityController<NumGSQuery> q = Robolectric.buildActivity(NumGSQuery.class).setup();
		View look = q.get().findViewById(R.id.button1_look);
		// Destroying the activity must make its worker thread stop.
		q.pause().stop().destroy();
		Thread.sleep(300);
		// The listener is removed by hand after the first wait; a worker still running would put
		// one back during the second wait, and the assertion would see it.
		look.setOnTouchListener(null);
		Thread.sleep(300);
		assertNull(shadowOf(look).getOnTouchListener());
	}

	/** Fills WelcomeActivity.AllNum from the shipped directory as WelcomeActivity does. */
	private static void fillDirectory() {
		// The WelcomeActivity is built but never set up, so only the parse runs and none of the
		// start-up flow; the plist comes from the test classpath.
		Robolectric.buildActivity(WelcomeActivity.class).get()
				.readSAXXMLtwo(WelcomeActivity.class.getClassLoader().getResourceAsStream("DateList.plist"));
	}

	private static NumberAll directory() {
		fillDirectory();
		return Robolectric.buildActivity(NumberAll.class).setup().get();
	}

	/**
	 * Getting the row's view from the adapter and passing it to performItemClick imitates a user's
	 * tap, with the position doubling as the id. The listener starts ListViewLife, which follow
	 * returns.
	 */
	private static ListViewLife category(NumberAll dir, int row) throws Exception {
		ListView rows = dir.findViewById(R.id.listView);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return (ListViewLife) AppRun.follow(dir, 20000);
	}

	/** The row's 拨打, confirmed; the call it starts is taken. */
	private static void call(ListViewLife list, int row) throws Exception {
		tap(list.list, row);
		menu(R.id.menu_call);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Taking the dial intent here means later nextIntent calls see only their own starts.
		AppRun.nextIntent(list, 20000);
	}

	private static Keep keep() {
		return Robolectric.buildActivity(Keep.class).setup().get();
	}

	private static SharedPreferences calls() {
		// The preferences named by ListViewLife.PHONEDATA hold the call counts by slot under
		// indextN keys.
		return RuntimeEnvironment.getApplication().getSharedPreferences(ListViewLife.PHONEDATA, 0);
	}

	private static String favourite(ListViewLife list, int row) {
		tap(list.list, row);
		menu(R.id.menu_favorite);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the positive button closes the dialog.
		String message = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	private static NumGSQuery lookup(NumberAll dir) throws Exception {
		press(dir.findViewById(R.id.button1));
		NumGSQuery q = (NumGSQuery) AppRun.follow(dir, 20000);
		View look = q.findViewById(R.id.button1_look);
		// Polls in 100 ms steps for up to 20 s. If time runs out it still returns, and the
		// caller's assertions then fail.
		for (long end = System.currentTimeMillis() + 20000; shadowOf(look).getOnTouchListener() == null
				&& System.currentTimeMillis() < end;) {
			AppRun.settle(100); // its worker thread installs the 查询 listener
		}
		return q;
	}

	private static List<String> query(NumGSQuery q, String number) throws Exception {
		((EditText) q.findViewById(R.id.edtiNum)).setText(number);
		press(q.findViewById(R.id.button1_look));
		// The poll stops when either result field is no longer empty, a toast appears, or 20 s
		// pass.
		for (long end = System.currentTimeMillis() + 20000; results(q).equals(Arrays.asList("", ""))
				&& ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end;) {
			AppRun.settle(100); // the lookup's own thread shows the reply through the main looper
		}
		return results(q);
	}

	private static List<String> results(NumGSQuery q) {
		// Region first, then carrier.
		return Arrays.asList(((TextView) q.findViewById(R.id.guishu)).getText().toString(),
				((TextView) q.findViewById(R.id.yunshi)).getText().toString());
	}

	private static void tap(ListView l, int row) {
		// getChildAt counts from the first visible position, so the row index is shifted by it;
		// the row must be on screen for a child to exist.
		l.performItemClick(l.getChildAt(row - l.getFirstVisiblePosition()), row, l.getItemIdAtPosition(row));
	}

	private static void menu(int id) {
		// The latest popup is the one the preceding tap opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** A finger's tap: down and up at the view's on-screen centre, sent to the window's root view. */
	private static void press(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Location in the window plus half the width and height gives the centre; for a view at
		// (40,100) sized 200×80, that is (140,140).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		// Dispatching to the root view lets hit testing pick whatever view lies under that point,
		// as a finger would.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
}
