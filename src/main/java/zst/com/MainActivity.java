/*
 * Runs the app's home screen. It reads a string list from the starting intent and the static lists
 * filled by PlistHandlerTwo, stores the device id and one list entry in shared preferences, and
 * sizes its buttons and images as fractions of the screen. Two background threads download the
 * listed images, shrink them and save them as JPEG files on external storage. When the last
 * advertising flag is "1", onStart builds an image carousel. A Timer advances the carousel every
 * five seconds through autoGalleryHandler; onPause holds it and timeThread releases it after
 * onResume.
 */
package zst.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import zst.Tools.MyTools;
import zst.parse.sax.PlistHandlerTwo;
import zst.ui.about.About;
import zst.ui.hot.TestGridView;
import zst.ui.numberAll.LuckyDraw;
import zst.ui.numberAll.MainVipActivity;
import zst.ui.numberAll.MyShMainActivity;
import zst.ui.numberAll.NumberAll;

public class MainActivity extends Activity {
	/**
	 * Folder for the thumbnails from myThread, written by saveFile; the trailing slash lets a file
	 * name be appended directly.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/nxzstshzx_image/";
	/**
	 * Folder for the wider thumbnails from myThread1, written by saveFile1.
	 */
	private static final String ALBUM_PATH_imageItem = Environment
			.getExternalStorageDirectory() + "/nxzstshzx_imageitem/";

	private Button LuckyDraw;
	private Button NumChaXun;
	private Button Query;
	private Button HotR;
	private Button About;
	private Button Numall;
	private Button MyVip;
	private int Categorylenght = 0;
	private String MyUid;
	private ImageView img;
	private ImageView ims;
	private InputStream inputStream1;
	private int UpdateABSlenght;
	private AnimationDrawable m_AnimaD;
	public GuideGallery images_ga;
	/**
	 * Index of the dot drawn as current in gallery_point_linear; changePointView reads it to reset
	 * the old dot before marking the new one.
	 */
	private int position = 0;
	private Thread timeThread = null;
	/**
	 * onResume sets this to false; timeThread sees that, releases a waiting timeTask and sets it
	 * back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * volatile so that timeThread, which polls it in a loop, sees the true written by onDestroy on
	 * the main thread.
	 */
	private volatile boolean isExit = false;
	public ImageTimerTask timeTask = null;
	int galleryPosition = 0;

	private URL url = null;
	private int screenWidth;
	private int screenHeigh;
	private String[] UpdateUrl;
	private String[] UpdateBitmap;
	/**
	 * Message code that both download threads send after each image; myHandler and myHandler1 do
	 * nothing with it.
	 */
	private int GETPIC_OK = 291;
	private Bitmap bitmap;
	private String[] image;
	private Bitmap bitmapimage;
	private String[] imageItem;

	public List<String> urls;
	/**
	 * Filled in onCreate and read by the download threads. Because it is static, a later instance
	 * of this activity replaces the arrays.
	 */
	public static String[] URLS = null;
	public static String[] URLS_item = null;

	private Uri uri;
	private Thread mThread = null;
	/**
	 * Ensures onStart builds the carousel at most once per instance, although onStart runs again
	 * on every return to this screen.
	 */
	private boolean isInit = true;
	private ArrayList<String> Updatelist;
	private ArrayList<String> MyUpdateViplist;
	private String[] updateUrlDate;
	private String[] UpdateLifeAllDate;
	private int UpdateLifelenght;
	Intent intent;
	private String ZSTBanBen = "1.5";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		setContentView(R.layout.main);

		// Hyphens are removed, so an id such as "ab-12-cd" is stored as "ab12cd".
		MyUid = MyTools.id(this);
		MyUid = MyUid.replace("-", "");

		Numall = (Button) findViewById(R.id.button2);
		About = (Button) findViewById(R.id.button4);
		HotR = (Button) findViewById(R.id.button3);
		Query = (Button) findViewById(R.id.query);
		LuckyDraw = (Button) findViewById(R.id.button1);
		MyVip = (Button) findViewById(R.id.button5);
		img = (ImageView) findViewById(R.id.imageView1);

		ims = (ImageView) findViewById(R.id.imageView2);

		DisplayMetrics dm = new DisplayMetrics();

		// Compares ZSTBanBen with the last element of MyZSTBanBen, which must be non-empty or
		// get(-1) throws. Any difference shows the dialog, not only a higher value.
		if (!ZSTBanBen.equals(PlistHandlerTwo.MyZSTBanBen.get(PlistHandlerTwo.MyZSTBanBen.size() - 1)))
			dialog("发现新版本是否更新", "提示");
			

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Both fields get the same list. "UpdateDate" must be present with at least three entries,
		// because indexes 0 and 2 are read below.
		Updatelist = this.getIntent().getStringArrayListExtra("UpdateDate");
		MyUpdateViplist = this.getIntent().getStringArrayListExtra("UpdateDate");
		// Counts the pieces around "url=". For example, "a url=x url=y" splits into three pieces,
		// so updateUrlDate gets 3 slots and the two arrays below get 2. Text without "url=" gives
		// one piece and empty arrays.
		UpdateABSlenght = Updatelist.get(2).split("url=").length;
		updateUrlDate = new String[UpdateABSlenght];

		UpdateUrl = new String[UpdateABSlenght - 1];
		UpdateBitmap = new String[UpdateABSlenght - 1];

		// Every onCreate overwrites uid and luck, the first list entry, and resets MyNum to "0".
		// commit writes synchronously before returning.
		SharedPreferences mySharedPreferences = getSharedPreferences("MyUid",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("uid", MyUid);
		editor.putString("luck", Updatelist.get(0));
		editor.putString("MyNum", "0");
		editor.commit();

		// Replaces the array sized above. From here on, the size of MyPicture sets both the
		// carousel's image count and the number of dots built in init.
		UpdateBitmap=new String[PlistHandlerTwo.MyPicture.size()];
		for (int i=0;i<UpdateBitmap.length;i++)
		{
			UpdateBitmap[i]="http://www.media-host.example/PocketInformation/soft/ads/"+
			PlistHandlerTwo.MyPicture.get(i);
		}
		
		
		// The check only shows a toast; it does not stop the downloads started below.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			Toast.makeText(this, "有内存卡可以下载", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
		}

		
		
		image=new String[PlistHandlerTwo.MyLifecategoryImage.size()];
		imageItem=new String[PlistHandlerTwo.MyCamecategoryImageitem.size()];
		
		
		for(int i=0;i<PlistHandlerTwo.MyLifecategoryImage.size();i++)
	  {
	     image[i]= PlistHandlerTwo.MyLifecategoryImage.get(i);
	  }
		for(int i=0;i<PlistHandlerTwo.MyCamecategoryImageitem.size();i++)
	  {
	     imageItem[i]= PlistHandlerTwo.MyCamecategoryImageitem.get(i);
	  }
		
		
		// Order is kept, so index i in URLS and URLS_item matches the saved file number i.
		for(int i=0;i<imageItem.length;i++)
		{
			imageitem_dx.add(imageItem[i]);
		}
		for(int i=0;i<image.length;i++)
		{
			image_dx.add(image[i]);
		}
		
		
		URLS = new String[image_dx.size()];

		URLS_item = new String[imageitem_dx.size()];


		// Each file name is appended as given, with no URL encoding.
		for (int i = 0; i < URLS.length; i++) {
			URLS[i] = "http://media-host.example/PocketInformation/soft/lifeStyle/news/"
					+ image_dx.get(i).toString();
	 	}
		
		for (int i = 0; i < URLS_item.length; i++) {
			URLS_item[i] = "http://media-host.example/PocketInformation/soft/lifeStyle/imageItem/"
					+ imageitem_dx.get(i).toString();
		}
		

	
		
		// Builds m_AnimaD, which becomes LuckyDraw's background further down.
		SetButtonAnim(LuckyDraw);
		
		
		screenWidth = dm.widthPixels;

		screenHeigh = dm.heightPixels;

		// Both downloads start only after URLS and URLS_item are filled, because the threads read
		// those static arrays, and after screenWidth, which sizes the image-item thumbnails.
		new Thread(new myThread()).start();
		new Thread(new myThread1()).start();

		timeTask = new ImageTimerTask();
		// First run after 5 s, then every 5 s. Timer runs all of its tasks on one thread, so while
		// a run waits inside ImageTimerTask, no later run starts.
		autoGallery.scheduleAtFixedRate(timeTask, 5 * 1000, 5 * 1000);

		// Polls every 1.5 s. After onResume, a held slideshow therefore resumes within about 1.5 s
		// plus the task's 100 ms sleep.
		timeThread = new Thread() {
			@Override
			public void run() {

				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Must lock timeTask, the same monitor that ImageTimerTask.run waits on, or
					// notifyAll would throw IllegalMonitorStateException.
					synchronized (timeTask) {
						if (!timeFlag) {
							timeTask.timeCondition = true;
							timeTask.notifyAll();
							timeFlag = true;
						}
					}
				}
			};
		};
		timeThread.start();
		// On a 1080×1920 screen, img is 1080 wide and 960 high, with a top margin of 160.
		RelativeLayout.LayoutParams Rimages_ga = new RelativeLayout.LayoutParams(
				screenWidth, (int) (screenHeigh / (float) 2));
		Rimages_ga.topMargin = (int) (screenHeigh / (float) 12);
		img.setLayoutParams(Rimages_ga);

		RelativeLayout.LayoutParams ImsImage = new RelativeLayout.LayoutParams(
				(int) (screenWidth / (float) 1.4), screenHeigh / 6);
		ImsImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ImsImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		ims.setLayoutParams(ImsImage);

		// Adding 0.5 rounds to the nearest pixel. On a 1920-high screen, 192.0 + 0.5 truncates to
		// 192, and the width is 1080 / 6 = 180.
		RelativeLayout.LayoutParams Rbutton1 = new RelativeLayout.LayoutParams(
				screenWidth / 6, (int) (screenHeigh * 0.1f + 0.5f));
		Rbutton1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Rbutton1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		LuckyDraw.setLayoutParams(Rbutton1);

		RelativeLayout.LayoutParams Rbutton2 = new RelativeLayout.LayoutParams(
				screenWidth / 6, (int) (screenHeigh * 0.1f + 0.5f));
		Rbutton2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		Rbutton2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		
		HotR.setLayoutParams(Rbutton2);

		RelativeLayout.LayoutParams Rbutton3 = new RelativeLayout.LayoutParams(
				screenWidth / 5, screenHeigh / 8);
		Rbutton3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Rbutton3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		About.setLayoutParams(Rbutton3);

		// Numall, Query and MyVip are right-aligned and stacked by top margin. At a height of 1920
		// the margins are 960, 1200 and 1432, each button 274 high.
		RelativeLayout.LayoutParams Rbutton5 = new RelativeLayout.LayoutParams(
				(int) (screenWidth / (float) 1.2), screenHeigh / 7);
		Rbutton5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Rbutton5.topMargin = screenHeigh / 2;
		Numall.setLayoutParams(Rbutton5);

		RelativeLayout.LayoutParams Rbutton4 = new RelativeLayout.LayoutParams(
				(int) (screenWidth / (float) 1.5), screenHeigh / 7);
		Rbutton4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Rbutton4.topMargin = (int) (screenHeigh / (float) 1.6);
		Query.setLayoutParams(Rbutton4);
		RelativeLayout.LayoutParams Rbutton6 = new RelativeLayout.LayoutParams(
				(int) (screenWidth / (float) 2.0), screenHeigh / 7);
		Rbutton6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Rbutton6.topMargin = (int) (screenHeigh / (float) 1.34);
		MyVip.setLayoutParams(Rbutton6);

		LuckyDraw.setBackgroundDrawable(m_AnimaD);
		LuckyDraw.setGravity(Gravity.CENTER_HORIZONTAL);

		// Uses the same flag that onStart checks. With "1", img is hidden and the carousel is
		// built instead.
		if (PlistHandlerTwo.MyZPGuanggao.get(PlistHandlerTwo.MyZPGuanggao
				.size() - 1).equals("1")) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
		}

		// Only release matters here, because the animation is the background. Returning false lets
		// the Button's own handling run; since a Button is clickable it takes the DOWN, so the UP
		// reaches this listener.
		LuckyDraw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {

					Intent intent = new Intent();

					// LuckyDraw.class names the imported activity type, not the Button field with
					// the same name; About.class below works the same way.
					intent.setClass(MainActivity.this, LuckyDraw.class);
					System.gc();

					startActivity(intent);
				}
				return false;
			}
		});

		Numall.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// DOWN shows the pressed drawable; UP restores the normal one and then opens the
				// next screen.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

					Numall.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.useddown));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					Numall.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.usedup));
					System.gc();

					startActivity(new Intent(MainActivity.this,
							NumberAll.class));

				}

				return false;
			}
		});
		Query.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					Query.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.lifeclic568h2x));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					Query.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.life568h2x));
					Intent intent = new Intent(MainActivity.this,
							MyShMainActivity.class);
					System.gc();
					// Passes the whole UpdateDate list on under the key "LifeDate".
					intent.putStringArrayListExtra("LifeDate", Updatelist);
					startActivity(intent);
				}
				return false;
			}
		});

		HotR.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

					HotR.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.hotdown));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					HotR.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.hotup));
					Intent intent = new Intent(MainActivity.this,
							TestGridView.class);
					System.gc();
					startActivity(intent);
				}
				return false;
			}
		});

		About.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

					About.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.aboutdown));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					About.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.aboutup));
					Intent intent = new Intent(MainActivity.this, About.class);
					System.gc();
					startActivity(intent);
				}
				return false;
			}
		});

		MyVip.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

					MyVip.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.cardclic568h2x));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					MyVip.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.card568h2x));
					Intent intent = new Intent(MainActivity.this,
							MainVipActivity.class);
					System.gc();
					// Passes the same UpdateDate list on under "UpdateViplist".
					intent.putStringArrayListExtra("UpdateViplist",
							MyUpdateViplist);
					startActivity(intent);
				}
				return false;
			}
		});
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * mkdirs creates any missing parent folders. A file with the same name is overwritten, and the
	 * bitmap is stored as JPEG at quality 80.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();

		}

		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

		bos.flush();
		bos.close();

	}

	Handler myHandler1 = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	public void saveFile1(Bitmap bm1, String fileName1) throws IOException {
		File dirFile_imageitem = new File(ALBUM_PATH_imageItem);
		if (!dirFile_imageitem.exists()) {
			// mkdir creates only the last folder level, so the storage root must already exist.
			dirFile_imageitem.mkdir();
		}

		File myCaptureFile_itemimage = new File(ALBUM_PATH_imageItem
				+ fileName1);
		BufferedOutputStream bos_image = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile_itemimage));
		bm1.compress(Bitmap.CompressFormat.JPEG, 80, bos_image);

		bos_image.flush();
		bos_image.close();
	}

	@Override
	protected void onStart() {
		// The carousel is built only when the last MyZPGuanggao entry is "1"; otherwise images_ga
		// stays unset.
		if (isInit) {
			if (PlistHandlerTwo.MyZPGuanggao.get(PlistHandlerTwo.MyZPGuanggao
					.size() - 1).equals("1")) {
				init();
				isInit = false;
			}

		}
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Ends timeThread and the slideshow timer, waking the task if onPause left it waiting.
		isExit = true;
		autoGallery.cancel();
		synchronized (timeTask) {
			timeTask.timeCondition = true;
			timeTask.notifyAll();
		}
		super.onDestroy();
	}

	/**
	 * On a 1080×1920 screen the gallery is 548 high with a top margin of 342, and the dot row
	 * starts at 480.
	 */
	private void init() {

		ImageView backclick = (ImageView) findViewById(R.id.button6);
		// 返回我们的自定义viewGallery
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);

		images_ga.setImageActivity(this);
		// 获得自定义adapter适配器
		ImageAdapter imageAdapter = new ImageAdapter(UpdateBitmap, this);
		// 把适配器放到gallery里面进行显示
		images_ga.setAdapter(imageAdapter);

		// 轮播图的底部
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);

		RelativeLayout.LayoutParams Rimages_ga = new RelativeLayout.LayoutParams(
				screenWidth, (int) (screenHeigh / (float) 3.5));
		Rimages_ga.topMargin = (int) (screenHeigh / (float) 5.6);
		images_ga.setLayoutParams(Rimages_ga);

		RelativeLayout.LayoutParams RpointView = new RelativeLayout.LayoutParams(
				screenWidth, screenHeigh / 3);
		RpointView.topMargin = (int) (screenHeigh / (float) 4.0);
		pointLinear.setLayoutParams(RpointView);

		RelativeLayout.LayoutParams RImage = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (screenHeigh / (float) 2.3));
		RImage.topMargin = (int) (screenHeigh / (float) 17.0);
		backclick.setLayoutParams(RImage);

		// One dot per carousel image. Dot 0 starts as current, which matches position's initial
		// value of 0.
		for (int i = 0; i < UpdateBitmap.length; i++) {
			ImageView pointView = new ImageView(this);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {

				pointView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(pointView);
		}
		// Every item opens WbActivity with the same fixed address under "gridID", whatever
		// position was tapped.
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String Myurtest = "http://portal.example";
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, WbActivity.class);
				intent.putExtra("gridID", Myurtest);
				startActivity(intent);
			}
		});

	}
 

	/**
	 * Two frames of 500 ms alternate without end. start is posted so that it runs after onCreate
	 * returns, when m_AnimaD is already LuckyDraw's background.
	 */
	private void SetButtonAnim(Button but) {
		Drawable m_D1 = getResources().getDrawable(R.drawable.prizesbutton1);
		Drawable m_D2 = getResources().getDrawable(R.drawable.prizesbutton);

		m_AnimaD = new AnimationDrawable();
		m_AnimaD.addFrame(m_D2, 500);
		m_AnimaD.addFrame(m_D1, 500);
		m_AnimaD.setOneShot(false);
		but.postDelayed(new Runnable() {
			public void run() {
				m_AnimaD.start();
			}
		}, 500);
	}

	/**
	 * position holds the index that was last highlighted. An index with no child view is ignored,
	 * and position is left unchanged.
	 */
	public void changePointView(int cur) {
		// Example: with position 0 and cur 2, dot 0 is reset, dot 2 becomes current and position
		// becomes 2.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(position);
		View curView = pointLinear.getChildAt(cur);

		if (view == null || curView == null) {
			return;
		}
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;

		pointView.setBackgroundResource(R.drawable.feature_point);
		curPointView.setBackgroundResource(R.drawable.feature_point_cur);

		position = cur;
	}

	@Override
	protected void onResume() {
		// Tells timeThread to release timeTask on its next poll. This also happens on the first
		// resume, where it changes nothing.
		super.onResume();
		timeFlag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The next timer run then blocks in its wait loop until timeThread releases it after
		// onResume.
		timeTask.timeCondition = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Writes to storage root + path + "/" + filename, so path should begin with "/", as in
	 * "/ZST/date". Data is copied in 128-byte chunks, and any exception is only logged, so the
	 * caller cannot tell whether it failed.
	 */
	public void downLoadText(String strurl, String path, String filename) {
		int bufferSize = 0;
		HttpURLConnection urlConn = null;
		InputStream input = null;
		FileOutputStream fos = null;
		initSDCardFile(path);
		try {
			url = new URL(strurl);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.connect();

			input = urlConn.getInputStream();
			// The file is replaced only once the whole download has arrived.
			File part = new File(getRootDir() + path, filename + ".part");
			fos = new FileOutputStream(part);
			byte[] tmp = new byte[128];
			while ((bufferSize = input.read(tmp)) != -1) {
				fos.write(tmp, 0, bufferSize);
			}
			fos.close();
			// The target is replaced only after fos is closed, so a reader never sees a
			// half-written file under the final name.
			part.renameTo(new File(getRootDir() + path, filename));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (input != null) {
					input.close();
				}
				urlConn.disconnect();
			} catch (Exception ex) {
			}
		}
	}

	public String getRootDir() {
		File dir = Environment.getExternalStorageDirectory();
		return dir.getPath();
	}

	/**
	 * mkdirs creates every missing level of path below the storage root.
	 */
	public void initSDCardFile(String path) {
		File file = new File(getRootDir() + path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Reads a file from /ZST/date under the storage root, the folder downLoadText writes to when
	 * given that path. The returned map is discarded.
	 */
	private void MySax(String name) {
		try {
			inputStream1 = new FileInputStream(getRootDir() + "/ZST/date/"
					+ name);
			readSAXXMLtwo(inputStream1);
			inputStream1.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the handler's map, or null if any step fails, including I/O and parse errors. Both
	 * entity features are turned off so that the parser does not load external entities.
	 */
	public HashMap<String, Object> readSAXXMLtwo(InputStream inputStream) {
		try {
			// 获得解析器工厂
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxparser = factory.newSAXParser();// 创建解析器
			PlistHandlerTwo plistHandler = new PlistHandlerTwo();
			// 将过滤器加载到解析中
			saxparser.parse(inputStream, plistHandler);
			HashMap<String, Object> mapResult = plistHandler.getMapResult();
			Set<Map.Entry<String, Object>> sets = mapResult.entrySet();
			for (Iterator<Map.Entry<String, Object>> itrt = sets.iterator(); itrt
					.hasNext();) {

				Map.Entry<String, Object> map = itrt.next();
			}
			return mapResult;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Has only a positive button, which opens the download page in whatever app handles
	 * ACTION_VIEW.
	 */
	protected void dialog(String message, String dialogTitle) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message);

		builder.setTitle(dialogTitle);

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("http://www.media-host.example/PocketInformation/Android/Down.php"); 
				Intent it = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(it);
			}
		});

		builder.create().show();

	}

	/**
	 * Created while the activity is being built on the main thread, so setSelection runs on the UI
	 * thread even though the timer thread sends the message.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			}

		}
	};

	Timer autoGallery = new Timer();

	/**
	 * The body of each run waits while timeCondition is false, then asks the handler to select the
	 * next gallery item.
	 */
	class ImageTimerTask extends TimerTask {

		public volatile boolean timeCondition = true;

		public void run() {
			synchronized (this) {
				// The condition is checked again after every wake, so a stray notify does not
				// advance the carousel. An interrupt is cleared and the loop waits again.
				while (timeCondition == false) {
					try {
						Thread.sleep(100);
						this.wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Asks for the item after the selected one, for example 3 when 2 is selected. If
				// init never ran, images_ga is null, the catch below logs the error, and no
				// message is sent.
				galleryPosition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ArrayList<String> image_dx = new ArrayList<String>();
	private ArrayList<String> imageitem_dx = new ArrayList<String>();
	private ArrayList<String> MyLifeImage=new ArrayList<String>();
	
	
	
	/**
	 * The try encloses the whole loop, so the first URL that fails stops every remaining download.
	 */
	class myThread implements Runnable {
		public void run() {
			URL imgUrl = null;
			try {
				for (int i = 0; i < URLS.length; i++) {
					imgUrl = new URL(URLS[i]);
					InputStream is = imgUrl.openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// The thumbnail is 175×175, center-cropped. Files are named by their index in
					// URLS, for example zst_image0.jpg. Data that is no image is not saved.
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 175, 175);
					if (bitmap != null)
						saveFile(bitmap, "zst_image" + i + ".jpg");
					myHandler.sendEmptyMessage(GETPIC_OK);// 通知更新数据
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				System.out.println("异常");
			} catch (IOException e) {
				System.out.println("写入异常");
				e.printStackTrace();

			}

		}

	}

	class myThread1 implements Runnable {
		public void run() {

			URL imgUrl_item = null;
			try {
				// Works like myThread, but uses URLS_item, saveFile1 and the zst_imageitem file
				// names.
				for (int i = 0; i < URLS_item.length; i++) {
					imgUrl_item = new URL(URLS_item[i]);

					InputStream is = imgUrl_item.openStream();

					bitmapimage = BitmapFactory.decodeStream(is);
					is.close();
					// Center-crops to the screen width by 300, for example 1080×300. A null bitmap
					// from data that is not an image is skipped by the check below.
					bitmapimage = ThumbnailUtils.extractThumbnail(bitmapimage,
							screenWidth, 300);
					if (bitmapimage != null)
						saveFile1(bitmapimage, "zst_imageitem" + i + ".jpg");
					myHandler1.sendEmptyMessage(GETPIC_OK);// 通知更新数据
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				System.out.println("异常");
			} catch (IOException e) {
				System.out.println("写入异常");
				e.printStackTrace();
			}
		}

	}

}
