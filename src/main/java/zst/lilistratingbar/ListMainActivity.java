/*
 * Full-screen list screen fed by four parallel string lists from intent extras: titles, dialog
 * image names, row image names and detail texts. The first two characters of every entry are
 * dropped. Each title gets a row with a thumbnail, a fixed five-star indicator and a button. The
 * thumbnail is fetched by AsyncImageLoader from a fixed base URL plus the row image name. The
 * row's button opens DialogActivity with the title, detail text and dialog image URL at that
 * index. Screen pixel sizes, kept in fields shared with the inner adapter, size the header and row
 * buttons, and the back button finishes on release.
 */
package zst.lilistratingbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zst.Tools.AsyncImageLoader;
import zst.com.R;

public class ListMainActivity extends Activity {
	private String[] TitleTest;
	private String[] ImageTest;
	private String[] ImageTestWai;
	private String[] ImageDetail;
	private ArrayList<String> LifeUpdateList;
	private ArrayList<String> LifeImageList;
	private ArrayList<String> LifeImageListWai;
	private ArrayList<String> LifeDetail;
	private ImageView imageView;
	private AsyncImageLoader loader;
	private Button MyLuLan;
	private Button BackButton;
	private Button Titletest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_main);
		// All four extras are required, because getStringArrayListExtra returns null for a missing
		// key and the size calls below would then throw.
		LifeUpdateList = getIntent().getStringArrayListExtra("LifeDate");
		LifeImageList = getIntent().getStringArrayListExtra("ImageDate");
		LifeImageListWai = getIntent().getStringArrayListExtra(
				"ImageDateWai");
		LifeDetail = getIntent().getStringArrayListExtra("TitleDetail");
		TitleTest = new String[LifeUpdateList.size()];
		ImageTest = new String[LifeImageList.size()];
		ImageTestWai = new String[LifeImageListWai.size()];
		ImageDetail = new String[LifeDetail.size()];
		loader = new AsyncImageLoader(getApplicationContext());
		loader.setCache2File(true);
		loader.setCachedDir(this.getCacheDir().getAbsolutePath());
		// substring(2, length) drops the first two characters, so "xycard.png" becomes "card.png".
		// An entry shorter than two characters throws.
		for (int i = 0; i < ImageTestWai.length; i++) {
			ImageTestWai[i] = LifeImageListWai.get(i);
			ImageTestWai[i] = ImageTestWai[i].substring(2,
					ImageTestWai[i].length());
		}
		for (int i = 0; i < LifeUpdateList.size(); i++) {
			TitleTest[i] = LifeUpdateList.get(i);
		}
		for (int i = 0; i < LifeImageList.size(); i++) {
			ImageTest[i] = LifeImageList.get(i);
			ImageTest[i] = ImageTest[i].substring(2, ImageTest[i].length());
		}
		for (int i = 0; i < ImageDetail.length; i++) {
			ImageDetail[i] = LifeDetail.get(i);
			ImageDetail[i] = ImageDetail[i].substring(2,
					ImageDetail[i].length());
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; // 手机屏幕的宽度 像素为单位
		screenHeigh = dm.heightPixels;
		List<String> list = new ArrayList<String>();

		BackButton = (Button) findViewById(R.id.backbutton);
		Titletest=(Button) findViewById(R.id.button1);
		// Titles are trimmed here rather than in their copy loop above. list holds the trimmed
		// titles that the adapter displays and passes to the dialog.
		for (int i = 0; i < TitleTest.length; i++) {
			TitleTest[i] = TitleTest[i].substring(2, TitleTest[i].length());
			list.add(TitleTest[i]);
		}

		// The header button is two thirds of the width by a tenth of the height, right-aligned and
		// 1/30 of the height from the top. A 720x1280 screen gives 480x128 with a 42 px margin.
		android.widget.RelativeLayout.LayoutParams Rbutton1 = new android.widget.RelativeLayout.LayoutParams(
				(int) (screenWidth/1.5f), (int) (screenHeigh/10.0f));
		Rbutton1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Rbutton1.topMargin=screenHeigh/30;
		Titletest.setLayoutParams(Rbutton1);
		// Swaps the pressed and released backgrounds and finishes on ACTION_UP. Returning false
		// lets the button's own touch handling still run.
		BackButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.backleftdown));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.backleftup));
					finish();
				}
				return false;
			}
		});

		ListView lv = (ListView) findViewById(R.id.lvjokes);
		android.widget.RelativeLayout.LayoutParams Listbutton2 = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		Listbutton2.addRule(RelativeLayout.BELOW, R.id.button1);
		lv.setLayoutParams(Listbutton2);
		RatingAdapter adapter = new RatingAdapter(this, list);
		// The adapter's onItemClick is empty, so opening details happens only through each row's
		// button.
		lv.setOnItemClickListener(adapter);
		lv.setAdapter(adapter);
	}

	/**
	 * Builds rows from the trimmed titles while reading the outer activity's arrays, loader and
	 * screen size. ImageDetail and ImageTest are indexed directly by the title position, so both
	 * must be at least as long as the title list.
	 */
	class RatingAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private List<String> listTest = null;
		LayoutInflater layoutInflater;
		/**
		 * This is the literal value of Context.LAYOUT_INFLATER_SERVICE.
		 */
		String inflater = "layout_inflater";

		/**
		 * Leaves layoutInflater and listTest null, so only the two-argument constructor gives a
		 * working adapter.
		 */
		public RatingAdapter(Context context) {

		}

		public RatingAdapter(Context context, List<String> list) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(inflater);

			this.listTest = list;
		}

		@Override
		public int getCount() {
			return listTest.size();
		}

		@Override
		public Object getItem(int position) {
			return listTest.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh row without using convertView, so each row has its own
			// views and its own image request.
			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.defaultmodel, null);
			MyLuLan = (Button) linearLayout.findViewById(R.id.button1);
			// MyLuLan is an activity field overwritten for every row. The click handler therefore
			// reads the row index from the clicked view's tag.
			MyLuLan.setTag(position);// 给Button附加position值
			// The row button is a fifth of the width by a twelfth of the height, 216x160 on
			// 1080x1920, placed right-aligned below the text.
			android.widget.RelativeLayout.LayoutParams Listbutton2 = new android.widget.RelativeLayout.LayoutParams(
					screenWidth/5,
					screenHeigh/12);
			 Listbutton2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			 Listbutton2.addRule(RelativeLayout.BELOW, R.id.tvContent);
			 MyLuLan.setLayoutParams(Listbutton2);
			TextView tvContent = (TextView) linearLayout
					.findViewById(R.id.tvContent);

			tvContent.setText(listTest.get(position));

			RatingBar rbLeavel = (RatingBar) linearLayout
					.findViewById(R.id.ratingbar);
			imageView = (ImageView) linearLayout.findViewById(R.id.imageView1);
			// 本行的图片控件，异步回调时写入它而不是最后创建的那一行
			final ImageView rowImageView = imageView;
			// The modulo wraps the row index onto the thumbnail names. With 5 titles and 3 names,
			// rows 0 to 4 use names 0, 1, 2, 0, 1. An empty name array makes the modulo throw
			// ArithmeticException.
			String url = "http://cards.example/PocketInformation/soft/memberCard/card/"
					+ ImageTestWai[position % ImageTestWai.length];
			url = url.trim();

			loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						rowImageView.setImageBitmap(imageDrawable);
					}
				}
			});
			rbLeavel.setIsIndicator(true);
			// Every row shows the same fixed rating of 5 as a read-only indicator.
			rbLeavel.setRating(Float.parseFloat("5"));
			MyLuLan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tag index matches the title's position, so title, detail text and dialog
					// image all come from the same entry.
					int index = (Integer) v.getTag();

					Intent intent = new Intent();
					String TTitle = listTest.get(index);
					String Tdetail = ImageDetail[index];
					// The dialog uses the ImageTest name with no modulo, unlike the row thumbnail.
					String TImage = "http://cards.example/PocketInformation/soft/memberCard/card/"
							+ ImageTest[index];
					intent.putExtra("TTitle", TTitle);
					intent.putExtra("TImage", TImage);
					intent.putExtra("Tdetail", Tdetail);

					intent.setClass(ListMainActivity.this, DialogActivity.class);
					startActivity(intent);

				}
			});
			return linearLayout;
		}

	}

	/**
	 * Set in onCreate before the adapter is created, then read by getView to size each row button.
	 */
	private int screenWidth;
	private int screenHeigh;

}
