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

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zst.parse.sax.PlistHandlerTwo;
import zst.ui.about.About;
import zst.ui.about.GuideViewActivity;
import zst.ui.hot.TestGridView;
import zst.ui.numberAll.LuckyDraw;
import zst.ui.numberAll.MainVipActivity;
import zst.ui.numberAll.MyShMainActivity;
import zst.ui.numberAll.NumberAll;

/** Jobs 1 to 3: the start, the guide and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void fresh() {
		WelcomeActivity.AllNum.clear();
	}

	/** Presses a button the way the app listens for it: down, then up. */
	static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A later run: WelcomeActivity goes straight home with the parsed lists. */
	static MainActivity home() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("CitiGame.ini", 0).edit().putBoolean("FIRST", false).commit();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return (MainActivity) AppRun.follow(welcome, 20000);
	}

	@Test
	public void firstRunOpensGuideWhoseLastPageOpensHomeWithTheLists() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		GuideViewActivity guide = (GuideViewActivity) AppRun.follow(welcome, 20000);
		ViewPager pager = findPager(guide);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		AppRun.settle(100);
		Button start = findButton(pager);
		assertEquals("立即体验", start.getText().toString());
		start.performClick();
		MainActivity home = (MainActivity) AppRun.follow(guide, 5000);
		assertTrue(guide.isFinishing());
		ArrayList<String> update = home.getIntent().getStringArrayListExtra("UpdateDate");
		assertEquals(6, update.size());
		assertEquals(7, home.getIntent().getStringArrayListExtra("imsSoftwareDate").size());
		assertEquals(20, WelcomeActivity.AllNum.size());
		assertTrue(WelcomeActivity.AllNum.get(0).startsWith("{title="));
	}

	@Test
	public void laterRunGoesHomeAndNoNetworkOnlyWarns() throws Exception {
		MainActivity home = home();
		assertEquals(6, home.getIntent().getStringArrayListExtra("UpdateDate").size());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("没有可用的网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(AppRun.nextIntent(welcome, 1000));
	}

	@Test
	public void guideOpenedFromAboutOnlyCloses() throws Exception {
		About about = Robolectric.buildActivity(About.class).setup().get();
		press(about.findViewById(R.id.button2));
		Intent intent = shadowOf(about).getNextStartedActivity();
		GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class, intent).setup().get();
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
		int[] buttons = { R.id.button1, R.id.button2, R.id.query, R.id.button3, R.id.button4, R.id.button5 };
		Class<?>[] screens = { LuckyDraw.class, NumberAll.class, MyShMainActivity.class, TestGridView.class, About.class, MainVipActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			press(home.findViewById(buttons[i]));
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void newVersionPromptOpensTheDownloadPage() throws Exception {
		MainActivity home = home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ArrayList<String> update = home.getIntent().getStringArrayListExtra("UpdateDate");
		PlistHandlerTwo.MyZSTBanBen.add("1.6");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putStringArrayListExtra("UpdateDate", update);
		MainActivity newer = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本是否更新", shadowOf(prompt).getMessage().toString());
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
		assertEquals(3, dots.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.imageView1).getVisibility());

		int before = home.images_ga.getSelectedItemPosition();
		home.timeTaks.run();
		AppRun.settle(200);
		assertEquals(before + 1, home.images_ga.getSelectedItemPosition());

		home.images_ga.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(home.timeTaks.timeCondition);
		home.images_ga.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(home.timeTaks.timeCondition);

		home.images_ga.performItemClick(home.images_ga.getSelectedView(), home.images_ga.getSelectedItemPosition(), 0);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WbActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://portal.example", web.getStringExtra("gridID"));
	}

	@Test
	public void withoutTheCarouselTheStillImageShows() throws Exception {
		MainActivity home = home();
		PlistHandlerTwo.MyZPGuanggao.add("0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putStringArrayListExtra("UpdateDate", home.getIntent().getStringArrayListExtra("UpdateDate"));
		MainActivity still = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, still.findViewById(R.id.imageView1).getVisibility());
		assertEquals(0, ((LinearLayout) still.findViewById(R.id.gallery_point_linear)).getChildCount());
	}

	static ViewPager findPager(Activity a) {
		return (ViewPager) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The first button in the shown pages. */
	static Button findButton(View v) {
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
