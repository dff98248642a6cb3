/*
 * Gallery tied to MainActivity. A touch pauses the activity's timeTask through its timeCondition
 * flag and wakes it on release, and each selection moves the activity's point view. init installs
 * the internal listener on the base class, while the overridden setOnItemSelectedListener only
 * stores the caller's listener, so both run: internal first. onFling turns any fling into one DPAD
 * key press.
 */
package zst.com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 首页轮播图：按住时暂停 MainActivity 的定时轮播，松开后恢复；选中项变化时让底部圆点跟随。
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	private MainActivity imageActivity;
	// 调用者自己设置的选中监听，由内部监听转发
	private OnItemSelectedListener outerSelectedListener;

	public GuideGallery(Context context) {
		super(context);
		init();
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// super is required here, because this class's setOnItemSelectedListener only stores the
		// listener.
		super.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 圆点跟随：位置按图片个数取余，和 ImageAdapter 的取法一致
				if (imageActivity != null && ImageAdapter.ImageUrl != null
						&& ImageAdapter.ImageUrl.length > 0) {
					// Example: with 4 URLs, position 9 gives point 1.
					imageActivity.changePointView(position
							% ImageAdapter.ImageUrl.length);
				}
				if (outerSelectedListener != null) {
					outerSelectedListener.onItemSelected(parent, view,
							position, id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (outerSelectedListener != null) {
					outerSelectedListener.onNothingSelected(parent);
				}
			}
		});
	}

	public void setImageActivity(MainActivity activity) {
		this.imageActivity = activity;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		outerSelectedListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MASK strips the pointer index. Only the first DOWN and the final UP or CANCEL
		// change the timer; extra-finger events are ignored.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pauseTimer();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resumeTimer();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	// 按下：定时任务下一次运行时会阻塞等待
	private void pauseTimer() {
		if (imageActivity != null && imageActivity.timeTask != null) {
			imageActivity.timeTask.timeCondition = false;
		}
	}

	// 松开：和 MainActivity 的 timeThread 一样，在任务的监视器上唤醒它
	private void resumeTimer() {
		if (imageActivity == null || imageActivity.timeTask == null) {
			return;
		}
		final MainActivity.ImageTimerTask task = imageActivity.timeTask;
		// notifyAll needs the task's monitor; calling it without the lock throws
		// IllegalMonitorStateException.
		synchronized (task) {
			task.timeCondition = true;
			task.notifyAll();
		}
	}

	// 一次滑动只移动一张
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (e1 != null && e2 != null) {
			// When the finger moves right (e2 to the right of e1), DPAD_LEFT is sent, which shows
			// the previous item. Velocity decides only when either event is null.
			keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT
					: KeyEvent.KEYCODE_DPAD_RIGHT;
		} else {
			keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT
					: KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
