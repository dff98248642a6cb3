/*
 * Walks the app from WelcomeActivity, through the home screen's button5, into MainVipActivity, and
 * from there clicks category rows and card buttons. Each step checks which activity opened and
 * which texts, ratings and pictures it shows. home() and vip() give every test the same start.
 * waitForImages and waitForImage poll until a loaded picture replaces the 48 px placeholder. The
 * third test appends categories 4 to 11 to PlistHandlerTwo's static lists, and it must do so
 * before vip() opens the category list, so that the list is built from them.
 */
package zst.ui.numberAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zst.com.AppRun;
import zst.com.R;
import zst.com.WelcomeActivity;
import zst.lilistratingbar.DialogActivity;
import zst.lilistratingbar.ListMainActivity;
import zst.lilistratingbar.MyTYVip;
import zst.parse.sax.PlistHandlerTwo;

/** Member cards, from a real start. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {

	@Test
	public void categoriesOpenCardsAndCardDetails() throws Exception {
		Activity vip = vip(home());
		ListView list = ((MainVipActivity) vip).getListView();
		// Each category row gives two texts, its name and then its introduction, so three
		// categories give six strings.
		assertEquals(Arrays.asList("美食餐饮", "合作餐厅会员卡，出示即享折扣", "休闲购物", "商场与影院会员卡，积分可换礼品",
				"通用会员卡", "一卡通用，全市合作商户均可使用"), AppRun.texts(list));
		waitForImages(list, R.id.ItemImage2, 3);

		// Position 0 and id 0 stand for the first category, 美食餐饮.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity cards = AppRun.follow(vip, 20000);
		assertTrue(cards instanceof ListMainActivity);
		ListView rows = (ListView) cards.findViewById(R.id.lvjokes);
		assertEquals(Arrays.asList("湖畔餐厅会员卡", "浏览", "老街面馆贵宾卡", "浏览"), AppRun.texts(rows));
		// Child 1 is the second card row (老街面馆贵宾卡), because each row contributes both its title
		// and its 浏览 button text to the list above.
		assertEquals(5f, ((RatingBar) rows.getChildAt(1).findViewById(R.id.ratingbar)).getRating(), 0f);
		waitForImages(rows, R.id.imageView1, 2);

		// button1 is that row's 浏览 button, and it opens the card's DialogActivity.
		rows.getChildAt(1).findViewById(R.id.button1).performClick();
		Activity card = AppRun.follow(cards, 20000);
		assertTrue(card instanceof DialogActivity);
		// The two full-width spaces at the start of the detail text are part of the expected
		// string.
		assertEquals(Arrays.asList("老街面馆贵宾卡", "　　凭卡每碗立减两元，另赠小菜一份。"), AppRun.texts(card.findViewById(R.id.layout)));
		waitForImage((ImageView) card.findViewById(R.id.imageView1));
	}

	/** Rule: a category holding a general card ("#") opens MyTYVip with that card; others open their own card list. */
	@Test
	public void generalCardRowOpensMyTYVipOthersTheirCardList() throws Exception {
		Activity vip = vip(home());
		ListView list = ((MainVipActivity) vip).getListView();
		// Row 1 is 休闲购物; it holds no general card, so it opens its own card list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity cards = AppRun.follow(vip, 20000);
		assertTrue(cards instanceof ListMainActivity);
		assertEquals(Arrays.asList("新华街商场积分卡", "浏览", "星光影院会员卡", "浏览"), AppRun.texts(cards.findViewById(R.id.lvjokes)));

		// Row 2, 通用会员卡, holds the general card, so it opens MyTYVip instead of a list; vip is
		// still the activity the click starts from.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity general = AppRun.follow(vip, 20000);
		assertTrue(general instanceof MyTYVip);
		assertEquals("本卡在全市合作商户通用，结账时出示本页面即可享受商户公布的会员优惠，最终解释权归各商户所有。",
				AppRun.texts(general.findViewById(R.id.textView1)).get(0));
		waitForImage((ImageView) general.findViewById(R.id.imageView1));
	}

	/** Rule: a row opens its own category's cards only, also beside a tenth category and on. */
	@Test
	public void firstRowOfElevenCategoriesOpensItsOwnCardList() throws Exception {
		Activity home = home();
		// Keys are the category number followed by "=", for example "4=mc4.png" for n = 4.
		for (int n = 4; n <= 11; n++) {
			PlistHandlerTwo.MyCamecategory.add("分类" + n);
			PlistHandlerTwo.MyCameIntroduction.add("分类" + n + "的会员卡");
			PlistHandlerTwo.MyCamecategoryImage.add(n + "=mc" + n + ".png");
		}
		// the eleventh category holds a general card
		PlistHandlerTwo.MyCamecategoryLiky.add("11=");
		PlistHandlerTwo.MyCamecategoryTitle.add("11=城市通用卡");
		PlistHandlerTwo.MyCameDetail.add("11=　　全市合作商户通用。");
		PlistHandlerTwo.MyCamecategorypicture.add("11=mp31.png");
		Activity vip = vip(home);
		ListView list = ((MainVipActivity) vip).getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity cards = AppRun.follow(vip, 20000);
		assertTrue(cards instanceof ListMainActivity);
		assertEquals(Arrays.asList("湖畔餐厅会员卡", "浏览", "老街面馆贵宾卡", "浏览"), AppRun.texts(cards.findViewById(R.id.lvjokes)));
	}

	private static Activity home() throws Exception {
		// FIRST is written before WelcomeActivity is built, so the start sees false from its first
		// read; commit() stores it at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("CitiGame.ini", 0).edit().putBoolean("FIRST", false).commit();
		return AppRun.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 20000);
	}

	private static Activity vip(Activity home) throws Exception {
		View button = home.findViewById(R.id.button5);
		// A raw down/up pair reaches a touch listener on the button as well as its click handling.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Activity vip = AppRun.follow(home, 20000);
		// Gives the new screen 100 ms through AppRun.settle before its list is read.
		AppRun.settle(100);
		return vip;
	}

	/** Waits until the first n rows show a served picture (64 px) instead of the 48 px placeholder. */
	private static void waitForImages(ListView list, int id, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			waitForImage((ImageView) list.getChildAt(i).findViewById(id));
		}
	}

	private static void waitForImage(ImageView image) throws Exception {
		// Polls in 100 ms steps for up to 20 s of wall-clock time, stopping early once the
		// intrinsic width reaches 64.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && width(image) != 64;) {
			AppRun.settle(100);
		}
		// Reached either way, so a timeout fails here and reports the width actually shown.
		assertEquals(64, width(image));
	}

	private static int width(ImageView image) {
		// No drawable counts as width 0, which keeps the wait going.
		return image.getDrawable() == null ? 0 : image.getDrawable().getIntrinsicWidth();
	}
}
