package zst.ui.hot;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 竖直 LinearLayout，包住布局里的列表/网格。
 * 网格在顶端时下拉超过表头高度松手 → onHeaderRefresh；在底端时上拉超过表尾高度松手 → onFooterRefresh。
 * 表头、表尾是代码里建的 TextView，分别放在内容上方和下方（负外边距藏起来），拉动时整体滚动露出。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private static final float PULL_RATIO = 2f; // 拉动阻力

	private static final String HEADER_PULL = "下拉刷新";
	private static final String HEADER_READY = "松开后刷新";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_PULL = "上拉加载更多";
	private static final String FOOTER_READY = "松开后加载";
	private static final String FOOTER_REFRESHING = "正在加载...";

	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mBarsAdded = false;
	private View mContentView;
	private int mBarHeight;
	private int mTouchSlop;

	private int mPullMode = PULL_NONE;
	private float mDownY;
	private float mStartY; // 开始拉动时的位置
	private int mOffset = 0;
	private boolean mHeaderRefreshing = false;
	private boolean mFooterRefreshing = false;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mBarHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = createBar(context, HEADER_PULL);
		mFooterView = createBar(context, FOOTER_PULL);
	}

	private TextView createBar(Context context, String text) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(Color.GRAY);
		bar.setText(text);
		bar.setVisibility(View.INVISIBLE);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addBars();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		addBars();
	}

	// 表头放最前（上外边距为负，正好藏在顶边之上），表尾放最后（下外边距为负，不占内容的高度）
	private void addBars() {
		if (mBarsAdded) {
			return;
		}
		mBarsAdded = true;
		mContentView = findContent(this);
		if (mContentView == null && getChildCount() > 0) {
			mContentView = getChildAt(0);
		}
		LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				mBarHeight);
		headerLp.topMargin = -mBarHeight;
		addView(mHeaderView, 0, headerLp);
		LayoutParams footerLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				mBarHeight);
		footerLp.bottomMargin = -mBarHeight;
		addView(mFooterView, footerLp);
	}

	// 找第一个可滚动的列表/网格/ScrollView
	private View findContent(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findContent((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	// 刷新完成：收起表头
	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		mHeaderView.setText(HEADER_PULL);
		mHeaderView.setVisibility(View.INVISIBLE);
		if (!mFooterRefreshing && mPullMode == PULL_NONE) {
			setOffset(0);
		}
	}

	// 加载完成：收起表尾
	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		mFooterView.setText(FOOTER_PULL);
		mFooterView.setVisibility(View.INVISIBLE);
		if (!mHeaderRefreshing && mPullMode == PULL_NONE) {
			setOffset(0);
		}
	}

	private boolean isContentAtTop() {
		View content = mContentView;
		if (content == null) {
			return true;
		}
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return !content.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		View content = mContentView;
		if (content == null) {
			return true;
		}
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getCount();
			if (count == 0 || list.getChildCount() == 0) {
				return true;
			}
			View last = list.getChildAt(list.getChildCount() - 1);
			return list.getLastVisiblePosition() == count - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return !content.canScrollVertically(1);
	}

	// 根据手指移动决定是否开始拉表头/表尾
	private boolean startPull(float y) {
		if (mHeaderRefreshing || mFooterRefreshing) {
			return false;
		}
		float dy = y - mDownY;
		if (dy > mTouchSlop && isContentAtTop()) {
			mPullMode = PULL_DOWN;
		} else if (dy < -mTouchSlop && isContentAtBottom()) {
			mPullMode = PULL_UP;
		} else {
			return false;
		}
		mStartY = y;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mPullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullMode == PULL_NONE) {
				return startPull(ev.getRawY());
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 没有子项接收时（例如空白处），由自己接着处理后续事件
			mDownY = y;
			mPullMode = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullMode == PULL_NONE && !startPull(y)) {
				return true;
			}
			if (mPullMode == PULL_DOWN) {
				int offset = (int) Math.max(0, (y - mStartY) / PULL_RATIO);
				mHeaderView.setVisibility(View.VISIBLE);
				mHeaderView.setText(offset >= mBarHeight ? HEADER_READY
						: HEADER_PULL);
				setOffset(-offset);
			} else if (mPullMode == PULL_UP) {
				int offset = (int) Math.max(0, (mStartY - y) / PULL_RATIO);
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setText(offset >= mBarHeight ? FOOTER_READY
						: FOOTER_PULL);
				setOffset(offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
			int mode = mPullMode;
			mPullMode = PULL_NONE;
			if (mode == PULL_DOWN && release && -mOffset >= mBarHeight) {
				// 停在表头高度显示“正在刷新”
				mHeaderRefreshing = true;
				mHeaderView.setText(HEADER_REFRESHING);
				setOffset(-mBarHeight);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (mode == PULL_UP && release && mOffset >= mBarHeight) {
				mFooterRefreshing = true;
				mFooterView.setText(FOOTER_REFRESHING);
				setOffset(mBarHeight);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else if (mode != PULL_NONE) {
				// 没拉够，弹回
				mHeaderView.setVisibility(View.INVISIBLE);
				mFooterView.setVisibility(View.INVISIBLE);
				setOffset(0);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	// 负数露出表头，正数露出表尾
	private void setOffset(int offset) {
		mOffset = offset;
		scrollTo(0, offset);
	}
}
