package zst.ui.numberAll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡涂层：在自身背景（奖品图）之上画一层不透明的灰色涂层，手指划过的地方被擦掉。
 * 每次移动后算出已擦掉的百分比（在涂层上取 40×40 的采样格，格点落在擦过的笔迹里就算擦掉）并回调。
 * 擦掉超过 80% 时整层揭开，回调 100，之后不再回调，直到再次 setVisibility(VISIBLE) 换上新涂层。
 */
public class RubberView extends View {

	public interface onWipeListener {
		void onWipe(int percent);
	}

	private static final int COVER_COLOR = 0xFFB8B8B8;
	private static final int COVER_TEXT_COLOR = 0xFF8A8A8A;
	private static final String COVER_TEXT = "刮开涂层";
	private static final int GRID = 40; // 每边最多的采样格数
	private static final int FINISH_PERCENT = 80; // 超过就整层揭开

	private onWipeListener mOnWipeListener;

	private Bitmap mCoverBitmap; // 离屏涂层，尺寸确定后才创建
	private Canvas mCoverCanvas;
	private Paint mErasePaint;
	private Paint mTextPaint;
	private float mBrushRadius;
	private float mLastX;
	private float mLastY;

	// 采样格：mWiped[row * mCols + col]
	private boolean[] mWiped;
	private int mCols;
	private int mRows;
	private int mWipedCount;
	private boolean mFinished = false;

	public RubberView(Context context) {
		super(context);
		init(context);
	}

	public RubberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mBrushRadius = 16 * density;
		mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mErasePaint.setStyle(Paint.Style.STROKE);
		mErasePaint.setStrokeCap(Paint.Cap.ROUND);
		mErasePaint.setStrokeJoin(Paint.Join.ROUND);
		mErasePaint.setStrokeWidth(mBrushRadius * 2);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(COVER_TEXT_COLOR);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnWipeListener(onWipeListener listener) {
		mOnWipeListener = listener;
	}

	// 每次显示都换上一层新的涂层（再次抽奖时调用方会重新 setVisibility(VISIBLE)）
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			resetCover();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mCoverBitmap != null) {
			mCoverBitmap.recycle();
			mCoverBitmap = null;
			mCoverCanvas = null;
		}
		mWiped = null;
		if (w <= 0 || h <= 0) {
			return;
		}
		mCoverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCoverCanvas = new Canvas(mCoverBitmap);
		mCols = Math.min(GRID, w);
		mRows = Math.min(GRID, h);
		mWiped = new boolean[mCols * mRows];
		resetCover();
	}

	private void resetCover() {
		mFinished = false;
		mWipedCount = 0;
		if (mWiped != null) {
			for (int i = 0; i < mWiped.length; i++) {
				mWiped[i] = false;
			}
		}
		if (mCoverBitmap != null) {
			mCoverBitmap.eraseColor(COVER_COLOR);
			int w = mCoverBitmap.getWidth();
			int h = mCoverBitmap.getHeight();
			mTextPaint.setTextSize(Math.min(h / 4f, w / 6f));
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			mCoverCanvas.drawText(COVER_TEXT, w / 2f, h / 2f
					- (fm.ascent + fm.descent) / 2f, mTextPaint);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCoverBitmap != null) {
			canvas.drawBitmap(mCoverBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCoverBitmap == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mLastX = x;
			mLastY = y;
			if (!mFinished) {
				mCoverCanvas.drawPoint(x, y, mErasePaint);
				markWiped(x, y, x, y);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mFinished) {
				// 先补上两次事件之间的历史点，笔迹更连贯
				for (int i = 0; i < event.getHistorySize(); i++) {
					wipeTo(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				wipeTo(x, y);
				invalidate();
				reportWipe();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void wipeTo(float x, float y) {
		mCoverCanvas.drawLine(mLastX, mLastY, x, y, mErasePaint);
		markWiped(mLastX, mLastY, x, y);
		mLastX = x;
		mLastY = y;
	}

	// 把笔迹（线段加上笔刷半径）盖住的采样格记为已擦
	private void markWiped(float x0, float y0, float x1, float y1) {
		if (mWiped == null) {
			return;
		}
		float cellW = mCoverBitmap.getWidth() / (float) mCols;
		float cellH = mCoverBitmap.getHeight() / (float) mRows;
		int colStart = Math.max(0, (int) ((Math.min(x0, x1) - mBrushRadius) / cellW));
		int colEnd = Math.min(mCols - 1, (int) ((Math.max(x0, x1) + mBrushRadius) / cellW));
		int rowStart = Math.max(0, (int) ((Math.min(y0, y1) - mBrushRadius) / cellH));
		int rowEnd = Math.min(mRows - 1, (int) ((Math.max(y0, y1) + mBrushRadius) / cellH));
		float r2 = mBrushRadius * mBrushRadius;
		for (int row = rowStart; row <= rowEnd; row++) {
			float py = (row + 0.5f) * cellH;
			for (int col = colStart; col <= colEnd; col++) {
				int index = row * mCols + col;
				if (mWiped[index]) {
					continue;
				}
				float px = (col + 0.5f) * cellW;
				if (distanceSquared(px, py, x0, y0, x1, y1) <= r2) {
					mWiped[index] = true;
					mWipedCount++;
				}
			}
		}
	}

	// 点到线段距离的平方
	private static float distanceSquared(float px, float py, float x0,
			float y0, float x1, float y1) {
		float dx = x1 - x0;
		float dy = y1 - y0;
		float len2 = dx * dx + dy * dy;
		float t = 0f;
		if (len2 > 0f) {
			t = ((px - x0) * dx + (py - y0) * dy) / len2;
			t = Math.max(0f, Math.min(1f, t));
		}
		float cx = x0 + t * dx - px;
		float cy = y0 + t * dy - py;
		return cx * cx + cy * cy;
	}

	private void reportWipe() {
		if (mWiped == null || mWiped.length == 0) {
			return;
		}
		int percent = mWipedCount * 100 / mWiped.length;
		if (percent > FINISH_PERCENT) {
			// 擦得差不多了：整层揭开，只报一次
			mFinished = true;
			mCoverBitmap.eraseColor(Color.TRANSPARENT);
			invalidate();
			percent = 100;
		}
		if (mOnWipeListener != null) {
			mOnWipeListener.onWipe(percent);
		}
	}
}
