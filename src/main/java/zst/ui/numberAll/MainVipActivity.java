/*
 * Shows a full-screen list of member-card categories taken from the static lists that
 * PlistHandlerTwo fills, and opens a detail screen for the tapped row. Those lists must already be
 * filled when onCreate runs, because it copies them into arrays, splits the image entries into
 * per-row thumbnails and other images, and builds mData for MyAdapter. A click collects every
 * entry keyed with the row's 1-based number into four field lists and passes them as intent extras
 * to MyTYVip or ListMainActivity. MyThread and MyHandler pass two timed messages, and the second
 * appends the category rows to mData again and refreshes the adapter.
 */
package zst.ui.numberAll;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zst.com.R;
import zst.lilistratingbar.ListMainActivity;
import zst.lilistratingbar.MyTYVip;
import zst.parse.sax.PlistHandlerTwo;

public class MainVipActivity extends ListActivity {

	private Button BackButton, Titletest;
	/**
	 * Copy of PlistHandlerTwo.MyCamecategoryLiky, holding row keys in the same "n=" form the click
	 * handler builds.
	 */
	private ArrayList<String> TYong;
	/**
	 * One map per list row with keys "img", "title" and "info"; MyAdapter reads its rows from
	 * here.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	public MyAdapter adapter;
	public MyHandler myHandler;
	private String[] MyTestTitle, MyTestPicture,
			MyTestImage, MyTestIntroduction, MytestDetail;
	public List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Thumbnail names with their key prefix stripped, in key order; getView picks one by row
	 * position modulo the list size.
	 */
	private ArrayList<String> MyUpdateVipImageItm = new ArrayList<String>();
	/**
	 * Image entries not taken as thumbnails, still carrying their "n=" prefix so the click handler
	 * can filter them by row.
	 */
	private ArrayList<String> MyUpdateVipImageItList = new ArrayList<String>();
	/**
	 * These four lists are fields reused by every click, filled for the tapped row and then sent
	 * as extras.
	 */
	private ArrayList<String> MyTitleTest = new ArrayList<String>();
	private ArrayList<String> MyTitleImage = new ArrayList<String>();
	private ArrayList<String> MyTitleImageWai = new ArrayList<String>();
	private ArrayList<String> MyTitleDetail = new ArrayList<String>();
	/**
	 * Next thumbnail key the image scan expects; it starts at 1 and rises by one per match.
	 */
	private int TestImagId;
	private AsyncImageLoader asyncImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, otherwise Android throws, so
		// this precedes setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vipactivity_main);
		
		MyTitleTest.clear();
		MyUpdateVipImageItm.clear();
		MyTitleImage.clear();
		MyUpdateVipImageItList.clear();
		MyTitleDetail.clear();
		
		// Screen size in pixels, used below to size and place the header button.
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeigh = dm.heightPixels;

		myHandler = new MyHandler();
		ListView listView = getListView();
		LinearLayout listFooter = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.main_foot, null);
		
		// On older Android versions a footer must be added before the adapter is set, so this
		// order is kept.
		listView.addFooterView(listFooter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new MyAdapter(this);

		setListAdapter(adapter);
		// The list is placed under the header button with a RelativeLayout rule.
		RelativeLayout.LayoutParams Listbutton2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		Listbutton2.addRule(RelativeLayout.BELOW, R.id.button1);

		listView.setLayoutParams(Listbutton2);

		BackButton = (Button) findViewById(R.id.backbutton);

		Titletest = (Button) findViewById(R.id.button1);

		// On a 1080x1920 screen the button is 720 wide and 256 high with a top margin of 64.
		RelativeLayout.LayoutParams Rbutton1 = new RelativeLayout.LayoutParams(
				(int) (screenWidth / 1.5f), (int) (screenHeigh / 7.5f));
		Rbutton1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Rbutton1.topMargin = screenHeigh / 30;
		Titletest.setLayoutParams(Rbutton1);

		// Each array is sized from its parser list, so an empty list gives an empty array and its
		// loop below does nothing.
		MyTestTitle = new String[PlistHandlerTwo.MyCamecategoryTitle.size()];
		MyTestIntroduction = new String[PlistHandlerTwo.MyCameIntroduction
				.size()];
		MyTestPicture = new String[PlistHandlerTwo.MyCamecategorypicture.size()];
		MyTestImage = new String[PlistHandlerTwo.MyCamecategoryImage.size()];
		MytestDetail = new String[PlistHandlerTwo.MyCameDetail.size()];
		TYong = new ArrayList<String>(PlistHandlerTwo.MyCamecategoryLiky);

		for (int i = 0; i < MyTestTitle.length; i++) {
			MyTestTitle[i] = PlistHandlerTwo.MyCamecategoryTitle.get(i);
		}

		for (int i = 0; i < MyTestImage.length; i++) {
			MyTestImage[i] = PlistHandlerTwo.MyCamecategoryImage.get(i);
		}

		for (int i = 0; i < MyTestIntroduction.length; i++) {
			MyTestIntroduction[i] = PlistHandlerTwo.MyCameIntroduction.get(i);
		}

		for (int i = 0; i < MyTestPicture.length; i++) {
			MyTestPicture[i] = PlistHandlerTwo.MyCamecategorypicture.get(i);
		}

		for (int i = 0; i < MytestDetail.length; i++) {
			MytestDetail[i] = PlistHandlerTwo.MyCameDetail.get(i);
		}

		TestImagId = 1;

		// A thumbnail is taken only when its key is the next expected number: with the counter at
		// 2, "2=member.png" loses the text before its first "m" and becomes "member.png", and the
		// counter moves to 3. An entry that does not contain the expected key, such as a second
		// "2=" entry, goes to the other list instead.
		for (int i = 0; i < MyTestImage.length; i++) {

			if (MyTestImage[i].indexOf(String.valueOf(TestImagId) + "=") != -1) {

				// A matched entry must contain an "m"; otherwise indexOf gives -1 and subSequence
				// throws.
				int test = MyTestImage[i].indexOf("m");
				String testImage = String.valueOf(MyTestImage[i].subSequence(0,
						test));

				MyTestImage[i] = MyTestImage[i].replace(testImage, "");
				MyUpdateVipImageItm.add(MyTestImage[i]);

				TestImagId++;
			} else {
				MyUpdateVipImageItList.add(MyTestImage[i]);
			}
		}

		// Shows the pressed image on touch down, restores it and closes the screen on release;
		// returning false lets the button's own handling run too.
		BackButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					BackButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.backleftdown));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {

					BackButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.backleftup));
					finish();
				}
				return false;
			}
		});

		// MyCameIntroduction must have at least as many entries as MyCamecategory, since both are
		// read at the same index.
		for (int i = 0; i < PlistHandlerTwo.MyCamecategory.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", R.drawable.tmpnews);
			map.put("title", PlistHandlerTwo.MyCamecategory.get(i));
			map.put("info", PlistHandlerTwo.MyCameIntroduction.get(i));
			mData.add(map);
		}


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row keys are 1-based: position 0 selects entries starting with "1=", so "11="
				// entries stay with their own row.
				String TestTitle = String.valueOf(position + 1) + "=";

				MyTitleTest.clear();
				MyTitleImage.clear();
				MyTitleImageWai.clear();
				MyTitleDetail.clear();

				// Kept entries still carry their "n=" prefix.
				for (int i = 0; i < MyUpdateVipImageItList.size(); i++) {

					if (MyUpdateVipImageItList.get(i).startsWith(
							TestTitle)) {
						MyTitleImageWai.add(MyUpdateVipImageItList.get(i));
					}
				}

				for (int i = 0; i < MyTestPicture.length; i++) {

					if (MyTestPicture[i].startsWith(TestTitle)) {
						MyTitleImage.add(MyTestPicture[i]);
					}
				}

				for (int i = 0; i < MyTestTitle.length; i++) {

					if (MyTestTitle[i].startsWith(TestTitle)) {
						MyTitleTest.add(MyTestTitle[i]);
					}
				}

				for (int i = 0; i < MytestDetail.length; i++) {

					if (MytestDetail[i].startsWith(TestTitle)) {
						MyTitleDetail.add(MytestDetail[i]);
					}
				}

				// TYong holds the keys of the rows with a general card. Matching rows open MyTYVip,
				// which receives no ImageDateWai.
				if (TYong.contains(String.valueOf(position + 1)
						+ "=")) {
					Intent intent = new Intent(MainVipActivity.this,
							MyTYVip.class);

					intent.putStringArrayListExtra("LifeDate", MyTitleTest);
					intent.putStringArrayListExtra("ImageDate", MyTitleImage);
					intent.putStringArrayListExtra("TitleDetail",
							MyTitleDetail);

					startActivity(intent);
				} else {
					Intent intent = new Intent(MainVipActivity.this,
							ListMainActivity.class);

					intent.putStringArrayListExtra("LifeDate", MyTitleTest);
					intent.putStringArrayListExtra("ImageDate", MyTitleImage);
					intent.putStringArrayListExtra("ImageDateWai",
							MyTitleImageWai);
					intent.putStringArrayListExtra("TitleDetail",
							MyTitleDetail);

					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Created in onCreate on the main thread, so the no-argument constructor binds it to that
	 * thread's looper.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此函数，接收数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message "1" leads to no action; only "2" changes the list.
			String rmsg = msg.getData().getString("rmsg");
			if ("1".equals(rmsg)) {

			} else if ("2".equals(rmsg)) {
				// Waits 3 seconds on the handler's thread before appending the rows.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				for (int i = 0; i < PlistHandlerTwo.MyCamecategory.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("img", R.drawable.tmpnews);
					map.put("title", PlistHandlerTwo.MyCamecategory.get(i));
					map.put("info", PlistHandlerTwo.MyCameIntroduction.get(i));
					mData.add(map);
				}
				// Tells the list to redraw with the rows just added to mData.
				adapter.notifyDataSetChanged();
				// 更新界面
			}

		}

	}

	/**
	 * Posts message "1", waits 5 seconds, then posts "2" to myHandler; the wait runs on whatever
	 * thread executes this Runnable.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			String rmsg = "1";
			Message msg = new Message();

			Bundle b = new Bundle();
			b.putString("rmsg", rmsg);
			msg.setData(b);
			myHandler.sendMessage(msg);

			try {
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			rmsg = "2";
			msg = new Message();
			b = new Bundle();
			b.putString("rmsg", rmsg);
			msg.setData(b);
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Draws rows from mData and takes each row's thumbnail name from MyUpdateVipImageItm.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Wraps the position around the row count: with 4 rows, position 5 gives row 1.
			return mData.get(position % mData.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			asyncImageLoader = new AsyncImageLoader();
			ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder stored in the tag saves
			// looking up the child views again.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.rating, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.ItemImage2);
				holder.title = (TextView) convertView
						.findViewById(R.id.NumeTitle);
				holder.info = (TextView) convertView
						.findViewById(R.id.TextView01);

				holder.jiantou = (ImageView) convertView
						.findViewById(R.id.ItemImage);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText((String) mData.get(position).get("title"));

			holder.info.setText((String) mData.get(position).get("info"));
			holder.jiantou.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jianto));

			// The thumbnail name wraps around the thumbnail list: with 3 names, row 4 uses index
			// 1. An empty thumbnail list makes this modulo divide by zero and throw.
			Drawable cachedImage = asyncImageLoader
					.loadDrawable(
							"http://images.example/PocketInformation/soft/memberCard/"
									+ MyUpdateVipImageItm.get(position
											% MyUpdateVipImageItm.size()),
							holder.img, new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										ImageView imageView, String imageUrl) {
									imageView.setImageDrawable(imageDrawable);
								}
							});

			// A null result shows the placeholder until the callback sets the loaded image on the
			// same ImageView.
			if (cachedImage == null) {
				holder.img.setImageResource(R.drawable.tmpnews);
			} else {
				holder.img.setImageDrawable(cachedImage);
			}

			return convertView;

		}

	}

	/**
	 * Holds a row's four child views so they are found once per inflated row.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		public ImageView jiantou;

	}
}
