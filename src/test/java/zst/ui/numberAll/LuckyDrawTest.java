/*
 * Exercises the lucky draw under Robolectric. Each test goes through the welcome screen to home,
 * swaps PlistHandlerTwo's static lottery tables for one sure prize or none, and builds LuckyDraw
 * from the intent that home's 抽奖 button starts. A chance comes from sharing: the server's answer
 * arrives as a dialog after the draw is paused and resumed. Drawing spends the chance and may
 * contact an exchange server behind a ProgressDialog, and scratching RubberView shows the result
 * dialog. Claim forms, records in the JiLuData preferences and the prize page follow from there.
 * Network loss is imitated with JVM-wide proxy properties, and every wait polls through
 * AppRun.settle.
 */
package zst.ui.numberAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sharesdk.onekeyshare.OnekeyShare;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import zst.com.AppRun;
import zst.com.MainActivity;
import zst.com.R;
import zst.com.WbActivity;
import zst.com.WelcomeActivity;
import zst.parse.sax.PlistHandlerTwo;

/** The lucky draw, opened from the home screen's 抽奖 button after a later-run start. */
@RunWith(RobolectricTestRunner.class)
public class LuckyDrawTest {
	/**
	 * The controller is kept so that tests can pause, resume and restart the draw, as the share
	 * flow needs.
	 */
	private ActivityController<LuckyDraw> controller;
	private LuckyDraw draw;

	@Before
	public void fresh() {
		WelcomeActivity.AllNum.clear();
		OnekeyShare.MyFenxTure = 0;
	}

	@Test
	public void shareGivesOneChanceOnlyOnceADay() throws Exception {
		open(null, null);
		TextView chances = (TextView) draw.findViewById(R.id.textView2);
		// textView2 shows the number of chances left.
		assertEquals("0次", chances.getText().toString());
		AlertDialog answer = share();
		assertEquals("抽奖机会+1", message(answer));
		assertEquals("1次", chances.getText().toString());

		answer = share();
		// A second share on the same day is refused and leaves the count as it was.
		assertEquals("当日已经获得抽奖机会，请明日继续", message(answer));
		assertEquals("1次", chances.getText().toString());
	}

	@Test
	public void shareWhoseChanceRequestFailsAnswersNothingAndTheNextShareGivesTheChance() throws Exception {
		open(null, null);
		// The latest dialog is remembered so the test can show that no answer dialog appeared.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		offline(true);
		try {
			press(draw.findViewById(R.id.button4));
			AppRun.settle(50);
			// Pause and resume imitate coming back from the chooser, which is when the chance
			// request goes out, and it fails while offline.
			controller.pause();
			controller.resume();
			AppRun.settle(1000);
		} finally {
			// The proxy properties are JVM-wide, so they are cleared even if a step throws.
			offline(false);
		}
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("0次", ((TextView) draw.findViewById(R.id.textView2)).getText().toString());
		// Back online, the next share still gives the chance, so the failed request did not count
		// as the day's share.
		assertEquals("抽奖机会+1", message(share()));
	}

	@Test
	public void drawWithoutAChanceAsksToShareAndDrawsNothing() throws Exception {
		// No share is made here, so there are no chances.
		open("c_9", "停售卡");
		press(draw.findViewById(R.id.button2));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未拥有抽奖机会", title(shown));
		assertEquals(View.GONE, draw.findViewById(R.id.rubberView1).getVisibility());
		assertEquals("0次", ((TextView) draw.findViewById(R.id.textView2)).getText().toString());
		// no chance, no draw: nothing is asked of the exchange server
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("an exchange was started without a chance", d instanceof ProgressDialog);
		}
	}

	@Test
	public void unscratchedCardAsksBeforeLeavingAndAScratchedLossSaysThanks() throws Exception {
		open(null, null);
		share();
		drawAndWait();
		RubberView card = (RubberView) draw.findViewById(R.id.rubberView1);
		assertEquals(View.VISIBLE, card.getVisibility());
		// The draw has spent the only chance.
		assertEquals("0次", ((TextView) draw.findViewById(R.id.textView2)).getText().toString());

		press(draw.findViewById(R.id.listviewbutton));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前抽奖卡未刮完，是否退出", message(ask));
		// The negative button keeps the draw open.
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(draw.isFinishing());

		// One scratched strip does not reveal the card, so no new dialog appears; six strips cover
		// the whole card and show the result.
		scratch(card, 1);
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		scratch(card, 6);
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("谢谢惠顾", title(result));

		// Once the card is scratched, leaving needs no prompt, and no new dialog appears.
		press(draw.findViewById(R.id.listviewbutton));
		assertTrue(draw.isFinishing());
		assertSame(result, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void eachDrawOfAVisitShowsItsOwnResult() throws Exception {
		open("v_1", "话费充值卡");
		// three chances: two kept from earlier in the day are read when the draw opens again
		draw.getSharedPreferences("MyUid", 0).edit().putString("MyNum", "3").commit();
		controller = Robolectric.buildActivity(LuckyDraw.class, draw.getIntent()).setup();
		draw = controller.get();
		RubberView card = (RubberView) draw.findViewById(R.id.rubberView1);
		// Both draws with the sure prize must show a win, so each card shows its own result.
		for (int i = 0; i < 2; i++) {
			drawAndWait();
			scratch(card, 6);
			assertEquals("恭喜你中奖了", title(ShadowAlertDialog.getLatestAlertDialog()));
		}
		// Replacing the only prize's MyLotterPb entry, which open() set to "100", with "0" makes
		// the third draw lose.
		PlistHandlerTwo.MyLotterPb.set(0, "0"); // the third draw loses
		drawAndWait();
		scratch(card, 6);
		assertEquals("谢谢惠顾", title(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("0次", ((TextView) draw.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void wonCardLeftUnscratchedShowsItsPrizeWhenTheUserComesBack() throws Exception {
		open("v_1", "话费充值卡");
		share();
		drawAndWait();
		// Stopping and restarting imitates the user leaving and coming back: the drawn card must
		// keep its prize.
		controller.pause().stop();
		controller.restart().start().resume();
		scratch((RubberView) draw.findViewById(R.id.rubberView1), 6);
		assertEquals("恭喜你中奖了", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void cardPrizeShowsTheServersCodeAndIsRecordedAfterTheEarlierOnes() throws Exception {
		open("c_1", "电影兑换券");
		// a win of an earlier day is on record
		records().edit().putString("GetId", "1").putString("jiTitle1", "餐饮代金券").putString("JiTime1", "2024年01月01日 10:00:00 ").commit();
		share();
		drawAndWait();
		scratch((RubberView) draw.findViewById(R.id.rubberView1), 6);
		AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜你中奖了", title(won));
		assertEquals("获得：电影兑换券", message(won));
		// Confirming the win opens MyShiwu with the card and the code the server returned.
		click(won, DialogInterface.BUTTON_POSITIVE);

		MyShiwu card = (MyShiwu) AppRun.follow(draw, 20000);
		assertEquals("电影兑换券", ((TextView) card.findViewById(R.id.mrcjText2)).getText().toString());
		String code = ((TextView) card.findViewById(R.id.mrcjTex3)).getText().toString();
		// The code is the letters ZST and 8 capitals or digits, a line break, then 6 digits.
		assertTrue(code, code.matches("ZST[A-Z0-9]{8}\n[0-9]{6}"));
		// GetId goes from 1 to 2, and the code is stored under the new number, after the earlier
		// record.
		assertEquals("2", records().getString("GetId", ""));
		assertEquals(code, records().getString("Jipwd2", ""));

		press(draw.findViewById(R.id.button3));
		MyJiLu list = (MyJiLu) AppRun.follow(draw, 20000);
		// The pause gives MyJiLu time to fill its list.
		AppRun.settle(200);
		List<String> shown = AppRun.texts(list.findViewById(R.id.list));
		assertEquals(Arrays.asList("餐饮代金券", "2024年01月01日 10:00:00 "), shown.subList(0, 2));
		assertEquals("电影兑换券", shown.get(2));
		// Two records with two texts each.
		assertEquals(4, shown.size());
	}

	@Test
	public void cardTypeTheServerHasNoneOfIsNoWin() throws Exception {
		open("c_9", "停售卡");
		share();
		drawAndWait();
		scratch((RubberView) draw.findViewById(R.id.rubberView1), 6);
		assertEquals("谢谢惠顾", title(ShadowAlertDialog.getLatestAlertDialog()));
		// The server has none of this card type, so the draw becomes a loss and GetId stays at the
		// "0" that open() set.
		assertEquals("0", records().getString("GetId", ""));
	}

	@Test
	public void cardPrizeWhoseCodeRequestFailsIsNoWin() throws Exception {
		open("c_1", "电影兑换券");
		share();
		// While offline the code request fails, and the card is treated as a loss.
		offline(true);
		try {
			drawAndWait();
		} finally {
			offline(false);
		}
		scratch((RubberView) draw.findViewById(R.id.rubberView1), 6);
		assertEquals("谢谢惠顾", title(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("0", records().getString("GetId", ""));
	}

	@Test
	public void virtualPrizeClaimIsRefusedWithAFieldMissingAndAcceptedWhenComplete() throws Exception {
		MyLuckOne form = winAndConfirm("v_1", "话费充值卡", MyLuckOne.class);
		assertEquals("获得：话费充值卡", ((TextView) form.findViewById(R.id.luckTitle)).getText().toString());
		// The empty address makes the server refuse with a message starting 提交失败, and the form
		// stays open to be corrected.
		fill(form, "张三", "13800000000", "");
		AlertDialog refused = submit(form);
		assertTrue(message(refused), message(refused).startsWith("提交失败"));
		click(refused, DialogInterface.BUTTON_POSITIVE);
		assertFalse(form.isFinishing());

		fill(form, "张三", "13800000000", "银川市兴庆区1号");
		AlertDialog accepted = submit(form);
		assertTrue(message(accepted), message(accepted).startsWith("提交成功"));
		click(accepted, DialogInterface.BUTTON_POSITIVE);
		// With every field filled the claim is accepted, and confirming closes the form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void physicalPrizeClaimGoesToTheGoodsExchange() throws Exception {
		MyLuckOne form = winAndConfirm("o_1", "定制雨伞", MyLuckTwo.class);
		assertEquals("获得：定制雨伞", ((TextView) form.findViewById(R.id.luckTitle)).getText().toString());
		fill(form, "李四", "13900000000", "石嘴山市大武口区2号");
		assertTrue(message(submit(form)).startsWith("提交成功"));
		// The goods claim is recorded, so GetId goes from 0 to 1.
		assertEquals("1", records().getString("GetId", ""));
	}

	@Test
	public void winRecordsWithNoneYetSayNoRecords() throws Exception {
		open(null, null);
		press(draw.findViewById(R.id.button3));
		MyJiLu list = (MyJiLu) AppRun.follow(draw, 20000);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		// With GetId at "0", MyJiLu shows 暂无记录, and confirming that dialog finishes it.
		assertEquals("暂无记录", message(none));
		click(none, DialogInterface.BUTTON_POSITIVE);
		assertTrue(list.isFinishing());
	}

	@Test
	public void morePrizesOpensThePrizePage() throws Exception {
		open(null, null);
		press(draw.findViewById(R.id.button61));
		// The prize page gets its address as the gridID extra, and the WebView, the content root's
		// first child, loads that same address.
		WbActivity page = (WbActivity) AppRun.follow(draw, 20000);
		assertEquals("http://www.app-server.example/pocketinformation", page.getIntent().getStringExtra("gridID"));
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.app-server.example/pocketinformation", shadowOf(web).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * A later run (the first run left FIRST=false and an empty record store) goes home; the lottery
	 * is set to one sure prize of {@code type} (none: a sure loss) before 抽奖 opens the draw.
	 */
	private void open(String type, String title) throws Exception {
		// FIRST=false takes the later-run path, and GetId "0" leaves the record store empty.
		RuntimeEnvironment.getApplication().getSharedPreferences("CitiGame.ini", 0).edit().putBoolean("FIRST", false).commit();
		records().edit().putString("GetId", "0").commit();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MainActivity home = (MainActivity) AppRun.follow(welcome, 20000);
		// The tables are emptied after the welcome screen has started, so the draw sees only what
		// is set here.
		PlistHandlerTwo.MyLotterySn.clear();
		PlistHandlerTwo.MyLotterPb.clear();
		PlistHandlerTwo.MyLotterType.clear();
		PlistHandlerTwo.MyLotteryTitle.clear();
		PlistHandlerTwo.LotterRan.clear();
		PlistHandlerTwo.LotterRan.add("1");
		// With type null the prize tables stay empty, leaving only LotterRan's entry.
		if (type != null) {
			PlistHandlerTwo.MyLotterySn.add("0");
			PlistHandlerTwo.MyLotterPb.add("100");
			PlistHandlerTwo.MyLotterType.add(type);
			PlistHandlerTwo.MyLotteryTitle.add(title);
		}
		press(home.findViewById(R.id.button1));
		Intent intent = AppRun.nextIntent(home, 20000);
		assertEquals(LuckyDraw.class.getName(), intent.getComponent().getClassName());
		// The captured intent is built here, so the test owns the controller and the draw's
		// lifecycle.
		controller = Robolectric.buildActivity(LuckyDraw.class, intent).setup();
		draw = controller.get();
	}

	/** Shares (the chooser covers the draw, which pauses and comes back) and waits for the server's answer. */
	private AlertDialog share() throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		press(draw.findViewById(R.id.button4));
		Intent chooser = shadowOf(draw).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must contain the share site's address.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.share-site.example/"));
		AppRun.settle(50);
		// Pause and resume imitate the chooser covering the draw and going away, which is what
		// sends the chance request.
		controller.pause();
		controller.resume();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享成功", title(answer));
		return answer;
	}

	/** Presses 立即抽奖 and waits until an exchange it started has answered. */
	private void drawAndWait() throws Exception {
		press(draw.findViewById(R.id.button2));
		// The wait ends when the latest dialog is either hidden or not a ProgressDialog, which
		// covers both a draw that contacted the exchange server and one that did not.
		until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	/** After a layout pass, wipes {@code rows} strokes across it, top down, in one touch. */
	private void scratch(RubberView card, int rows) throws Exception {
		AppRun.settle(100); // the layout pass gives the shown card its size
		int w = card.getWidth();
		int h = card.getHeight();
		assertTrue("card size " + w + "x" + h, w > 0 && h > 0);
		// Each strip is a sixth of the card's height and is crossed at its middle, so six rows
		// reach the bottom. For a height of 600 the strips run at y=50, 150 and so on up to 550.
		float step = h / 6f;
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, step / 2, 0));
		for (int r = 0; r < rows; r++) {
			float y = step / 2 + r * step;
			// Eleven points per strip, in w/10 steps, with odd strips running right to left so the
			// finger never lifts.
			for (float x = 0; x <= w; x += w / 10f) {
				card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (r % 2 == 0) ? x : w - x, y, 0));
			}
		}
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Shares, draws the sure prize, scratches it and confirms: the claim form follows. */
	private MyLuckOne winAndConfirm(String type, String title, Class<? extends MyLuckOne> form) throws Exception {
		open(type, title);
		share();
		drawAndWait();
		scratch((RubberView) draw.findViewById(R.id.rubberView1), 6);
		AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜你中奖了", title(won));
		click(won, DialogInterface.BUTTON_POSITIVE);
		Activity next = AppRun.follow(draw, 20000);
		assertEquals(form, next.getClass());
		return (MyLuckOne) next;
	}

	private static void fill(Activity form, String name, String phone, String address) {
		((EditText) form.findViewById(R.id.luckName)).setText(name);
		((EditText) form.findViewById(R.id.luckPhone)).setText(phone);
		((EditText) form.findViewById(R.id.luckAddress)).setText(address);
	}

	private static AlertDialog submit(Activity form) throws Exception {
		form.findViewById(R.id.luckSubmit).performClick();
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		// Waits until a dialog other than the waiting one appears; by then the waiting one must be
		// dismissed.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != wait);
		assertFalse(wait.isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	private static void click(AlertDialog d, int which) throws Exception {
		d.getButton(which).performClick();
		// The dialog posts the click to the main looper, so the pause lets it run.
		AppRun.settle(50);
	}

	/** The network goes down (each connection is sent to a closed port) or comes back. */
	private static void offline(boolean off) {
		if (off) {
			// HTTP connections in the JVM read these properties, so every request goes through
			// this local proxy until the else branch clears them.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private static SharedPreferences records() {
		// JiLuData holds the record count GetId and the keys of each record.
		return RuntimeEnvironment.getApplication().getSharedPreferences("JiLuData", 0);
	}

	private static void press(View v) {
		// The touch lands at (1,1) relative to the view itself, with no hit test, unlike the
		// centre tap in the directory tests.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void until(BooleanSupplier done) throws Exception {
		// Polls every 50 ms and fails with "timed out" after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppRun.settle(50);
		}
	}

	private static String title(AlertDialog d) {
		assertNotNull(d);
		// The shadow's title can be null, and String.valueOf then gives "null" instead of
		// throwing.
		return String.valueOf(shadowOf(d).getTitle());
	}

	private static String message(AlertDialog d) {
		assertNotNull(d);
		return String.valueOf(shadowOf(d).getMessage());
	}
}
