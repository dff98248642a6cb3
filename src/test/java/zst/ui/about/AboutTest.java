/*
 * Robolectric tests for the feedback form MyYongHu, opened from About, and for screens opened only
 * by intent. submit fills the form, presses send and polls until the dialog shown right after the
 * press has been replaced by the answer dialog. The tests then check that answer and dismiss it.
 */
package zst.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zst.com.AppRun;
import zst.com.R;
import zst.com.yxapi.YXEntryActivity;
import zst.lilistratingbar.MyTongYongVip;
import zst.ui.numberAll.ListViewLife;
import zst.ui.numberAll.MyYongHu;
import zst.ui.ss_sc_jl.Keep;

/** About and feedback, and the screens reached by intent only. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/**
	 * Touch down and up instead of performClick, so touch listeners on the buttons fire.
	 */
	private static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Submits the feedback form and returns the answer dialog once the server has replied. */
	private static AlertDialog submit(MyYongHu feedback, String text) throws Exception {
		((EditText) feedback.findViewById(R.id.txtTest)).setText(text);
		((EditText) feedback.findViewById(R.id.txtTest1)).setText("13800001111");
		press(feedback.findViewById(R.id.button2));
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// At most 200 polls of 50 ms, about 10 s. Whatever replaces the dialog shown at the press
		// is returned; on timeout that first dialog itself comes back.
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == progress; i++) {
			AppRun.settle(50);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void feedbackFromAboutIsAcceptedAndClosesThePage() throws Exception {
		Activity about = Robolectric.buildActivity(About.class).setup().get();
		press(about.findViewById(R.id.button3));
		MyYongHu feedback = (MyYongHu) AppRun.follow(about, 5000);
		AlertDialog answer = submit(feedback, "号码簿里少了公交热线");
		assertEquals("提交成功", shadowOf(answer).getMessage().toString());
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
		// Accepted feedback: dismissing the answer finishes the page.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefusedAndThePageStays() throws Exception {
		MyYongHu feedback = Robolectric.buildActivity(MyYongHu.class).setup().get();
		AlertDialog answer = submit(feedback, "");
		assertEquals("提交失败，请重新提交", shadowOf(answer).getMessage().toString());
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
		// Refused feedback leaves the page open for another try.
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void screensReachedByIntentOnlyOpen() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(ListViewLife.PHONEDATA, 0).edit()
				.putString("contentView1", "火警119").commit();
		// contentView = 1 pairs with the key contentView1 written above, giving Keep one saved
		// entry.
		ListViewLife.contentView = 1;
		// keeplistView is static; clearing it makes the saved entry item 0.
		Keep.keeplistView.clear();
		Keep keep = Robolectric.buildActivity(Keep.class).setup().get();
		assertEquals("火警119", ((ListView) keep.findViewById(R.id.keeplist)).getAdapter().getItem(0));

		assertTrue(Robolectric.buildActivity(MyTongYongVip.class).setup().get().findViewById(R.id.button1).isShown());
		// YXEntryActivity finishes itself during setup.
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class).setup().get().isFinishing());
	}
}
