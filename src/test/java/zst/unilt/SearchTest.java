/*
 * Tests the directory search screen, FriendListActivity, reached by filling WelcomeActivity.AllNum
 * from DateList.plist, opening NumberAll and pressing its seekbutton. Text typed into friendEdit
 * is followed by idling the main looper, and then the list is checked for its count, its first
 * number or the shown empty view. Other tests check that a row's tick stays on its own row while
 * the list scrolls and recycles rows, and read the full text of the Details screen a tapped row
 * opens. AllNum is cleared before each test, since search() adds to it every time.
 */
package zst.unilt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zst.com.AppRun;
import zst.com.R;
import zst.com.WelcomeActivity;
import zst.ui.numberAll.Details;
import zst.ui.numberAll.NumberAll;

/** The directory's search: FriendListActivity filters the numbers as one types; a tap opens Details. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void clearStatics() {
		WelcomeActivity.AllNum.clear();
	}

	/** Typing filters the directory's numbers (none: 暂无数据), a tap opens that entry's Details. */
	@Test
	public void searchFiltersAndOpensDetails() throws Exception {
		FriendListActivity search = search();
		type(search, "0951-60");
		ListView list = search.findViewById(R.id.friendList);
		// Nine of the directory's numbers contain "0951-60", and the first of them is
		// 0951-6012345.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("0951-6012345", AppRun.texts(list).get(0));
		type(search, "999999");
		assertEquals(0, ((ListView) search.findViewById(R.id.friendList)).getAdapter().getCount());
		// With no match, the empty view is shown in place of the rows.
		assertTrue(search.findViewById(R.id.empty).isShown());
		// "6012" leaves only 市民服务中心; its Details shows a back text, the name, category, address,
		// phone and a call text, in that order.
		assertEquals(Arrays.asList("返回", "市民服务中心", "类别：市政便民", "地址：金凤区市民大厅一楼", "电话：0951-6012345", "拨打"),
				details(search, "6012"));
	}

	/** Rule: before anything is typed the search lists every number of the directory. */
	@Test
	public void searchOpensListingAllNumbers() throws Exception {
		ListView list = search().findViewById(R.id.friendList);
		// The unfiltered list holds all 20 numbers, starting with 13895101234.
		assertEquals(20, list.getCount());
		assertEquals("13895101234", AppRun.texts(list).get(0));
	}

	/** Rule: a tapped row is ticked, and only it: scrolled away and back, no other row takes its tick. */
	@Test
	public void tickedRowFollowsScrolling() throws Exception {
		ListView list = search().findViewById(R.id.friendList);
		// Ticks row 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Four scrolls by half the height move row 0 out of view; no shown row may carry its tick.
		assertEquals(Arrays.asList(), scroll(list, list.getHeight() / 2));
		// Scrolling back the same distance brings row 0 back ticked, and it is the only ticked
		// row.
		assertEquals(Arrays.asList(0), scroll(list, -list.getHeight() / 2));
	}

	/** Rule: an entry with four fields (no address) opens Details with its own category (category=6: 美食订餐) and 地址：暂无. */
	@Test
	public void searchDetailsOfEntryWithoutAddress() throws Exception {
		// This entry has no address field, so Details must show 暂无 and still use its own category.
		assertEquals(Arrays.asList("返回", "家常菜外卖", "类别：美食订餐", "地址：暂无", "电话：18809516789", "拨打"),
				details(search(), "18809516789"));
	}

	/** Fills WelcomeActivity.AllNum as WelcomeActivity does, opens NumberAll and presses its 搜索 button. */
	private static FriendListActivity search() throws Exception {
		// get() builds WelcomeActivity without running onCreate; it is used only to parse the
		// plist into AllNum.
		Robolectric.buildActivity(WelcomeActivity.class).get()
				.readSAXXMLtwo(WelcomeActivity.class.getClassLoader().getResourceAsStream("DateList.plist"));
		NumberAll dir = Robolectric.buildActivity(NumberAll.class).setup().get();
		View seek = dir.findViewById(R.id.seekbutton);
		// A raw down/up pair, as the home screen buttons in the other tests receive.
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return (FriendListActivity) AppRun.follow(dir, 20000);
	}

	/** Scrolls the list four times by {@code by} pixels, as a finger does, and returns the positions of the shown rows whose box is ticked. */
	private static List<Integer> scroll(ListView list, int by) {
		for (int i = 0; i < 4; i++) {
			list.scrollListBy(by);
			// Idling after each step lets the list lay out and reuse rows from the top lower down,
			// so a stale tick would show up on a wrong row.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ticked(list);
	}

	/** The positions of the shown rows whose box is ticked. */
	private static List<Integer> ticked(ListView list) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((CheckBox) list.getChildAt(i).findViewById(R.id.friend_check)).isChecked()) {
				// Child i is at list position first-visible plus i; with first visible 7, child 0
				// reports 7.
				out.add(list.getFirstVisiblePosition() + i);
			}
		}
		return out;
	}

	/**
	 * The looper is idled after setText so any work posted by the text change runs before the list
	 * is read.
	 */
	private static void type(FriendListActivity search, String text) {
		((EditText) search.findViewById(R.id.friendEdit)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types {@code text}, taps the only row left and returns the texts of the Details screen it opens. */
	private static List<String> details(FriendListActivity search, String text) throws Exception {
		type(search, text);
		ListView list = search.findViewById(R.id.friendList);
		// Exactly one row must remain, so the tap below is not ambiguous.
		assertEquals(1, list.getChildCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Details details = (Details) AppRun.follow(search, 20000);
		// Reads every text under the Details window's decor view, in view order.
		return AppRun.texts(details.getWindow().getDecorView());
	}
}
