/*
 * ListView with a pull-to-refresh header and a load-more footer, each a TextView inside a
 * LinearLayout. The header appears by changing its TextView's height. While the list is at the top
 * and refresh is enabled, each move grows it by deltaY / PULL_RATIO. On release the header either
 * enters the refreshing state at mRefreshHeight and calls onRefresh, or collapses. mRefreshing and
 * mLoading block repeat callbacks until the owner calls stopRefresh or stopLoadMore. The footer
 * stays hidden until setPullLoadEnable(true).
 */
package zst.example.xwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带下拉刷新和“查看更多”的 ListView。
 * 表头一行（getHeaderViewsCount() 为 1，点击位置要减 1），表尾一行。
 * 在顶部下拉超过一定高度后松手调用 onRefresh；点击表尾或滚到底停下时调用 onLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_RATIO = 1.8f; // 下拉阻力
	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_READY = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_MORE = "查看更多";
	private static final String TEXT_LOADING = "正在加载...";

	private IXListViewListener mListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private int mHeaderHeight = 0; // 当前露出的高度
	private int mRefreshHeight; // 超过它松手就刷新
	private String mLastUpdate = null;

	private LinearLayout mFooterView;
	private TextView mFooterText;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	private float mLastY = -1;
	private boolean mPulling = false; // 本次手势正在拉表头

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// The threshold is 60 dp. At density 2 that is 120 px of header, which takes 216 px of
		// finger travel at the 1.8 ratio.
		mRefreshHeight = (int) (60 * density);

		// 表头：外层 LinearLayout 高度随里面的 TextView 变化
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setText(TEXT_PULL);
		// The TextView starts at height 0, so the header row takes no space until it is pulled.
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing false for isSelectable keeps the header from being clicked or selected as an
		// item.
		addHeaderView(mHeaderView, null, false);

		// 表尾：不可选中，点击由自身处理
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setText(TEXT_MORE);
		int pad = (int) (14 * density);
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterText.setVisibility(View.GONE);
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(mFooterView, null, false);

		// 滚到底停下时自动加载更多
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer rows, so this fires once the footer row
				// is visible. startLoadMore ignores it unless pull-load is enabled and nothing is
				// loading.
				if (scrollState == SCROLL_STATE_IDLE
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling pull-refresh during a refresh drops the refreshing state without calling
			// the listener.
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterText.setText(mLoading ? TEXT_LOADING : TEXT_MORE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			mLoading = false;
			mFooterText.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束刷新，收起表头；succeed 为 true 时记下刷新时间，下次下拉时显示。
	 */
	public void stopRefresh(boolean succeed) {
		if (succeed) {
			mLastUpdate = new SimpleDateFormat("HH:mm:ss").format(new Date());
		}
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterText.setText(TEXT_MORE);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterText.setText(TEXT_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag are clamped to 0.
		if (height < 0) {
			height = 0;
		}
		mHeaderHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText
				.getLayoutParams();
		lp.height = height;
		mHeaderText.setLayoutParams(lp);
		String state;
		if (mRefreshing) {
			state = TEXT_REFRESHING;
		} else if (height >= mRefreshHeight) {
			state = TEXT_READY;
		} else {
			state = TEXT_PULL;
		}
		if (mLastUpdate != null && !mRefreshing) {
			state = state + "\n最后更新：" + mLastUpdate;
		}
		mHeaderText.setText(state);
	}

	// 列表是否已在最顶端
	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		// With no children the list counts as at the top. Otherwise the first row must not be
		// scrolled above the list's top padding.
		return getChildCount() == 0
				|| getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 按下落在可点击的子项上时 onTouchEvent 收不到 DOWN，这里先记下起点
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mPulling = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mLastY of -1 means there is no start point, as after UP. The first event then sets it,
		// so deltaY starts at 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mRefreshing && isAtTop()
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				if (!mPulling) {
					// 开始拉表头：让列表放弃这次按下（不再算点击或滚动）
					mPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				setHeaderHeight((int) (mHeaderHeight + deltaY / PULL_RATIO));
				// setSelection(0) keeps the list pinned at the top while the header grows.
				setSelection(0);
				return true;
			}
			// Once a pull has started, later moves that fail the test (for example after the
			// header has closed) are still consumed, so the list does not scroll in the middle of
			// the gesture.
			if (mPulling) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				// A release at or past the threshold snaps the header to exactly mRefreshHeight; a
				// shorter pull collapses it. Returning true keeps UP from the list, which was
				// already cancelled.
				if (mHeaderHeight >= mRefreshHeight && !mRefreshing) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (!mRefreshing) {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
