/*
 * Draws a ViewPager's titles in equal-width cells. The current page is drawn bold and coloured,
 * and an underline one cell wide sits under it. setViewPager must be called first: it installs the
 * pager's page-change listener, which feeds mScrollPage and mScrollOffset, and onDraw turns these
 * into the underline position. A tap that moves no more than the touch slop picks the cell under
 * the finger and sets the pager's current item.
 */
package zst.example.xwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * ViewPager 的标题栏：每页标题平分宽度横排，当前页高亮并带下划线；
 * 下划线跟随滑动，点击标题切换到该页。
 */
public class TitlePageIndicator extends View {

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFF1F7FD0;

	private ViewPager mViewPager;
	private TextPaint mTextPaint;
	private Paint mLinePaint;
	private float mLineHeight;
	private float mTextPadding;
	private int mTouchSlop;

	// 滑动中的位置：左边页的序号和偏移比例
	private int mScrollPage = 0;
	private float mScrollOffset = 0f;
	private float mDownX;
	private float mDownY;

	public TitlePageIndicator(Context context) {
		super(context);
		init(context);
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, context.getResources()
						.getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(COLOR_SELECTED);
		// Example: at density 2 the underline is 6 px high and the text padding is 20 px.
		mLineHeight = 3 * density;
		mTextPadding = 10 * density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mScrollPage = viewPager.getCurrentItem();
		mScrollOffset = 0f;
		// setOnPageChangeListener replaces any listener already on the pager, so other code
		// listening there stops getting events.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				mScrollPage = position;
				mScrollOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				// The offset is reset only when the pager's current item already equals position.
				// Otherwise the line stays where the last onPageScrolled put it until the idle
				// state resets it.
				if (mViewPager.getCurrentItem() == position) {
					mScrollPage = position;
					mScrollOffset = 0f;
				}
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					mScrollPage = mViewPager.getCurrentItem();
					mScrollOffset = 0f;
					invalidate();
				}
			}
		});
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	private CharSequence getTitle(int position) {
		CharSequence title = mViewPager.getAdapter().getPageTitle(position);
		return title == null ? "" : title;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Height is one text line, plus padding above and below, plus the underline, rounded, plus
		// the view's padding. Width sums each title's width plus two paddings. resolveSize caps
		// both at an AT_MOST limit.
		int wantHeight = (int) (fm.descent - fm.ascent + 2 * mTextPadding
				+ mLineHeight + 0.5f) + getPaddingTop() + getPaddingBottom();
		int wantWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getPageCount(); i++) {
			wantWidth += (int) (mTextPaint.measureText(getTitle(i).toString()) + 2 * mTextPadding);
		}
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
				resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		int current = mViewPager.getCurrentItem();
		float left = getPaddingLeft();
		// Cells split the width equally, whatever the measured title widths are. A long title is
		// ellipsized to the cell width minus one padding.
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight())
				/ (float) count;
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// 文字在下划线以上的区域里垂直居中
		float baseline = top + (bottom - mLineHeight - top) / 2f
				- (fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < count; i++) {
			boolean selected = (i == current);
			mTextPaint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			mTextPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD
					: Typeface.DEFAULT);
			CharSequence title = TextUtils.ellipsize(getTitle(i),
					mTextPaint,
					Math.max(0f, cellWidth - mTextPadding),
					TextUtils.TruncateAt.END);
			canvas.drawText(title.toString(), left + cellWidth * i + cellWidth
					/ 2f, baseline, mTextPaint);
		}
		// 下划线随滑动平移
		float lineLeft = left + cellWidth * (mScrollPage + mScrollOffset);
		canvas.drawRect(lineLeft, bottom - mLineHeight, lineLeft + cellWidth,
				bottom, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getPageCount();
		if (count == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// Returning true on DOWN is needed to receive the MOVE and UP events that follow.
			return true;
		case MotionEvent.ACTION_UP:
			// 没有明显移动才算点击
			if (Math.abs(event.getX() - mDownX) <= mTouchSlop
					&& Math.abs(event.getY() - mDownY) <= mTouchSlop) {
				float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight())
						/ (float) count;
				if (cellWidth > 0) {
					// Example: width 300, no padding and 3 pages give 100 px cells, so a tap at x
					// 250 selects index 2.
					int index = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
					if (index >= 0 && index < count) {
						performClick();
						mViewPager.setCurrentItem(index);
						invalidate();
					}
				}
			}
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
