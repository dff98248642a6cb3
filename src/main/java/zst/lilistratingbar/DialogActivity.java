/*
 * Full-screen, title-less activity shaped as a popup. It shows one item's title, image, read-only
 * rating bar and scrollable detail text, all taken from the intent extras TTitle, TImage and
 * Tdetail. AsyncImageLoader fetches the image into a file cache in the app cache directory, and
 * the callback sets it when a bitmap arrives. Every size is computed from the screen's pixel
 * dimensions. Any touch that reaches the activity itself closes it.
 */
package zst.lilistratingbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zst.Tools.AsyncImageLoader;
import zst.com.R;

public class DialogActivity extends Activity {
	// 变量声明处
	private MyDialog dialog;
	private TextView text;
	private RatingBar rbLeavel;
	private RelativeLayout relativeLayout;
	private ImageView img;
	private TextView Stext;
	private String Title;
	private String Image;
	private String Detail;
	private AsyncImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so the window setup comes first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailog);

		dialog = new MyDialog(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.layout);
		img = (ImageView) findViewById(R.id.imageView1);
		text = (TextView) findViewById(R.id.title);
		rbLeavel = (RatingBar) findViewById(R.id.jifen);
		Stext = (TextView) findViewById(R.id.textView1);
		// An absent extra yields null.
		Title = getIntent().getStringExtra("TTitle");
		Image = getIntent().getStringExtra("TImage");
		Detail = getIntent().getStringExtra("Tdetail");
		text.setText(Title);
		Stext.setMovementMethod(ScrollingMovementMethod.getInstance());
		Stext.setText(Detail);
		rbLeavel.setIsIndicator(true);
		loader = new AsyncImageLoader(getApplicationContext());
		loader.setCache2File(true);
		loader.setCachedDir(this.getCacheDir().getAbsolutePath());
		loader.downloadImage(Image, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
				// A null bitmap leaves whatever image the layout already defines.
				if (imageDrawable != null) {
					img.setImageBitmap(imageDrawable);
				}
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; // 手机屏幕的宽度 像素为单位
		int screenHeigh = dm.heightPixels;
		// The panel takes width/1.3 and height/1.5; a 1080x1920 screen gives 830x1280 pixels.
		android.widget.RelativeLayout.LayoutParams LayoutTest = new android.widget.RelativeLayout.LayoutParams(
				(int) (screenWidth / 1.3f), (int) (screenHeigh / 1.5));

		relativeLayout.setLayoutParams(LayoutTest);
		android.widget.RelativeLayout.LayoutParams Rbutton1 = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rbutton1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The title sits a twentieth of the screen height below the panel top, which is 96 px on a
		// 1920 px screen.
		Rbutton1.topMargin = screenHeigh / 20;
		text.setLayoutParams(Rbutton1);

		android.widget.RelativeLayout.LayoutParams Imag = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				screenHeigh / 3);
		// The BELOW rules chain title, image, rating bar and detail text by id, so renaming an id
		// in the layout breaks the stacking.
		Imag.addRule(RelativeLayout.BELOW, R.id.title);
		img.setLayoutParams(Imag);

		android.widget.RelativeLayout.LayoutParams LayoutParamsrbLeavel = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				screenHeigh / 16);
		LayoutParamsrbLeavel.addRule(RelativeLayout.BELOW, R.id.imageView1);
		// The rating bar is a sixteenth of the screen height tall and indented by a seventh of the
		// width, 120 and 154 px on 1080x1920.
		LayoutParamsrbLeavel.leftMargin = screenWidth / 7;
		rbLeavel.setLayoutParams(LayoutParamsrbLeavel);

		android.widget.RelativeLayout.LayoutParams LayoutParamsrbStext = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		LayoutParamsrbStext.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		LayoutParamsrbStext.addRule(RelativeLayout.BELOW, R.id.jifen);
		Stext.setLayoutParams(LayoutParamsrbStext);
		Stext.setGravity(Gravity.CENTER);
		// 吞掉对话框内的点击，只有点击外部才关闭
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that land on the panel are consumed by its listener, so only touches outside it
		// arrive here. The first event of any action finishes the activity, not just a completed
		// tap.
		finish();
		return true;
	}

}
