/*
 * Shows a categorized number directory: it copies the entries in WelcomeActivity.AllNum, splits
 * them into fourteen lists by the "category=N" text each contains, and lists the fourteen category
 * titles with icons. Tapping a row starts ListViewLife with that row's list and title. Four side
 * buttons open the search, memo, collection and number-location screens, and a back button
 * finishes the activity. Button sizes are computed once in onCreate from the screen's pixel size.
 * The inherited static flag isxzl is cleared in onCreate and simulateKey and set in onStop.
 */
package zst.ui.numberAll;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import zst.com.BaseActivity;
import zst.com.R;
import zst.com.WelcomeActivity;
import zst.ui.ss_sc_jl.Colle;
import zst.ui.ss_sc_jl.KeepListview;
import zst.unilt.FriendListActivity;

/**
 * Each category list is filled only in onCreate and is read later by the row click listener, so a
 * list holds exactly what one onCreate sorted into it.
 */
public class NumberAll extends BaseActivity {
	// 搜索按钮
	private Button SeekButton;
	// 记录表按钮
	private Button KeepButton;
	// 运行键按钮
	private Button SeraButton;
	// 集合号码按钮
	private Button ColleButton;
	// 本机号码
	private Button IsText;
	// 号码归属地
	private Button BelongingTo;
	// 返回按钮
	private Button BackButton;
	/**
	 * Array copy of WelcomeActivity.AllNum, taken once in onCreate and used only for sorting.
	 */
	private String[] MyAllNum;
	/**
	 * Row icons, read at the same index as categories when the list rows are built.
	 */
	private static int[] icons = new int[] { R.drawable.dicticon0,
			R.drawable.dicticon1, R.drawable.dicticon2, R.drawable.dicticon3,
			R.drawable.dicticon4, R.drawable.dicticon5, R.drawable.dicticon6,
			R.drawable.dicticon7, R.drawable.dicticon8, R.drawable.dicticon9,
			R.drawable.dicticon10, R.drawable.dicticon11, R.drawable.dicticon12,
			R.drawable.dicticon13, };
	private static String categories[] = new String[] { "日常生活",
			"市政便民", "交通旅游", "医疗卫生", "休闲娱乐", "美食订餐", "酒店住宿", "商品购物",
			"邮政快递", "金融保险", "教育培训", "家居地产", "企业商家", "其他热线", };
	/**
	 * Entries that match none of category=2 to category=14 and are longer than four characters.
	 */
	private ArrayList<String> Life = new ArrayList<String>();
	private ArrayList<String> Municipal = new ArrayList<String>();
	private ArrayList<String> TouristTraffic = new ArrayList<String>();
	private ArrayList<String> MedicalAndHealthCare = new ArrayList<String>();
	private ArrayList<String> TheLeisureEntertainment = new ArrayList<String>();
	private ArrayList<String> FoodOrder = new ArrayList<String>();
	private ArrayList<String> Hotel = new ArrayList<String>();
	private ArrayList<String> Goods = new ArrayList<String>();
	private ArrayList<String> Courier = new ArrayList<String>();
	private ArrayList<String> Financial = new ArrayList<String>();
	private ArrayList<String> Training = new ArrayList<String>();
	private ArrayList<String> Household = new ArrayList<String>();
	private ArrayList<String> Enterprise = new ArrayList<String>();
	private ArrayList<String> Other = new ArrayList<String>();
	private String[] MyYNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置窗口为没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The title and fullscreen requests come before super.onCreate and setContentView, because
		// window features must be requested before any content is added.
		super.onCreate(savedInstanceState);
		// isxzl is static, because simulateKey also writes it from a static context. Each new
		// instance clears it here.
		isxzl = false;
		setContentView(R.layout.numberall);

		// -------------判断分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display's size in pixels. Every button size below is a fraction of
		// these two values.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		// --------------------------------------------------------------

		BackButton = (Button) this.findViewById(R.id.button);
		SeekButton = (Button) this.findViewById(R.id.seekbutton);
		ColleButton = (Button) this.findViewById(R.id.collebutton);
		KeepButton = (Button) this.findViewById(R.id.keepbutton);
		IsText = (Button) this.findViewById(R.id.aboutMyFirm);
		BelongingTo = (Button) this.findViewById(R.id.button1);

		// --------------------------------------------------
		// ----------设置屏幕按钮大小
		RelativeLayout.LayoutParams Rbutton1 = new RelativeLayout.LayoutParams(
				(int) (screenWidth / 1.6f), (int) (screenHeigh / 7.5f));
		// Example on a 480x800 screen: IsText gets 480/1.6 = 300 px wide and 800/7.5 = 106.67,
		// cast to 106 px tall, and is pinned to the parent's right edge.
		Rbutton1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		IsText.setLayoutParams(Rbutton1);
		// --------------------------

		RelativeLayout.LayoutParams Rbutton2 = new RelativeLayout.LayoutParams(
				screenWidth / 8, screenHeigh / 5);
		// The four side buttons form a column left of the list. Seek aligns with the list's top,
		// and each later button sits below the previous one by id, so this order of ids must match
		// the layout.
		Rbutton2.addRule(RelativeLayout.ALIGN_TOP, R.id.listView);
		Rbutton2.addRule(RelativeLayout.LEFT_OF, R.id.listView);
		SeekButton.setLayoutParams(Rbutton2);

		RelativeLayout.LayoutParams Cbutton3 = new RelativeLayout.LayoutParams(
				screenWidth / 8, screenHeigh / 5);
		Cbutton3.addRule(RelativeLayout.LEFT_OF, R.id.listView);
		Cbutton3.addRule(RelativeLayout.BELOW, R.id.seekbutton);
		ColleButton.setLayoutParams(Cbutton3);

		RelativeLayout.LayoutParams Kbutton3 = new RelativeLayout.LayoutParams(
				screenWidth / 8, screenHeigh / 5);
		Kbutton3.addRule(RelativeLayout.LEFT_OF, R.id.listView);
		Kbutton3.addRule(RelativeLayout.BELOW, R.id.collebutton);
		KeepButton.setLayoutParams(Kbutton3);

		// The last button is taller, 800/4.5 = 177 px against 160 px for the others on an 800 px
		// screen. That gives a column of about 82% of the screen height.
		RelativeLayout.LayoutParams Bbutton3 = new RelativeLayout.LayoutParams(
				screenWidth / 8, (int) (screenHeigh / 4.5f));
		Bbutton3.addRule(RelativeLayout.LEFT_OF, R.id.listView);
		Bbutton3.addRule(RelativeLayout.BELOW, R.id.keepbutton);
		BelongingTo.setLayoutParams(Bbutton3);
		// ------------------------------------------------------------------------

		MyAllNum = new String[WelcomeActivity.AllNum.size()];

		for (int i = 0; i < MyAllNum.length; i++) {
			MyAllNum[i] = WelcomeActivity.AllNum.get(i);
		}

		// Each entry goes to the first list whose tag it contains. indexOf is a plain substring
		// test, so "x;category=11" skips category=2 to category=10 and lands in Training. A text
		// holding "category=1" alone is tested by no branch and falls through to the length test.
		for (int i = 0; i < MyAllNum.length; i++) {
			// 遍历
			if (MyAllNum[i].indexOf("category=2") != -1) {
				Municipal.add(MyAllNum[i]);
			}
			else if (MyAllNum[i].indexOf("category=3") != -1) {
				TouristTraffic.add(MyAllNum[i]);

			}
			else if (MyAllNum[i].indexOf("category=4") != -1) {
				MedicalAndHealthCare.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=5") != -1) {
				TheLeisureEntertainment.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=6") != -1) {
				FoodOrder.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=7") != -1) {
				Hotel.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=8") != -1) {
				Goods.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=9") != -1) {
				Courier.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=10") != -1) {
				Financial.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=11") != -1) {
				Training.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=12") != -1) {
				Household.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=13") != -1) {
				Enterprise.add(MyAllNum[i]);
			} else if (MyAllNum[i].indexOf("category=14") != -1) {
				Other.add(MyAllNum[i]);
			}
			else if (MyAllNum[i].length() > 4) {
				Life.add(MyAllNum[i]);
			}
		}

		// ----------------------------搜索页面--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		SeekButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					SeekButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.searchbuttondownx));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					SeekButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.sousuoup));
					startActivity(new Intent(NumberAll.this, FriendListActivity.class));
				}
				// Returning false leaves the event unconsumed, so the Button's own touch handling
				// still runs after this listener.
				return false;
			}
		});

		// ------------------------------归属地查询------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		BelongingTo.setOnTouchListener(new View.OnTouchListener() {

			// Opens the number-location query screen NumGSQuery on release.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					BelongingTo.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.searchnumberbuttondown));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					BelongingTo.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.searchnumberbuttonhx));

					// 跳转至归属地查询页面
					startActivity(new Intent(NumberAll.this, NumGSQuery.class));

				}
				return false;
			}
		});
		// ----------------------------------------------------------------------------------------------------------------------------------

		// ------------------------------备 忘 录------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		KeepButton.setOnTouchListener(new View.OnTouchListener() {

			// Opens the memo list KeepListview on release.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeepButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.recordbuttondownx));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					KeepButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.notesup));
					// 跳转至备忘录系统
					startActivity(new Intent(NumberAll.this, KeepListview.class));

				}
				return false;
			}
		});

		// -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		// --------------------------集合号码------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		ColleButton.setOnTouchListener(new View.OnTouchListener() {

			// Same press and release pattern, opening Colle.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ColleButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.favoritesbutton));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					ColleButton
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.collectup));
					// 跳转至集合系统
					startActivity(new Intent(NumberAll.this, Colle.class));

				}
				return false;
			}
		});

		// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

		BackButton.setOnTouchListener(new View.OnTouchListener() {

			// On release, finishes this activity instead of starting another one.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.backleftdown));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.backleftup));
					// finish returns to the previous screen in the task. The category lists are
					// not saved.
					NumberAll.this.finish();

				}
				return false;
			}
		});
		// -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		// ---------------------------列表-------------------------------------------------------------------------

		ListView list = (ListView) findViewById(R.id.listView);
		// One map per row. The keys must match the from-array given to the adapter below.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// One row per entry of categories, with icons read at the same index, so icons need at
		// least as many entries.
		for (int i = 0; i < categories.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Every row shows the same arrow drawable. Only ItemImage2 and NumeTitle change from
			// row to row.
			map.put("ItemImage", R.drawable.jianto);// 图像资源的ID
			map.put("ItemImage2", icons[i]);
			map.put("NumeTitle", categories[i]);
			listItem.add(map);
		}
		// SimpleAdapter pairs each key with the view id at the same index in the second array, so
		// the two arrays must keep the same order.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.list,// ListItem的XML布局实现
				new String[] { "ItemImage", "ItemImage2", "NumeTitle", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemImage2, R.id.NumeTitle, R.id.ItemText });
		list.setAdapter(listItemAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Every row opens ListViewLife. Only the "arraylist" and "zhonglei" extras differ.
				Intent intent = new Intent(NumberAll.this, ListViewLife.class);

				// Rows map to category lists by position: row 0 is Life, row 1 is category=2, and
				// so on up to row 13, category=14. categories, icons, the field lists and these
				// cases must stay in the same order and length.
				switch (position + 1) {
				case 1:
					intent.putStringArrayListExtra("arraylist", Life);
					break;
				case 2:
					intent.putStringArrayListExtra("arraylist", Municipal);
					break;
				case 3:
					intent.putStringArrayListExtra("arraylist", TouristTraffic);
					break;
				case 4:
					intent.putStringArrayListExtra("arraylist", MedicalAndHealthCare);
					break;
				case 5:
					intent.putStringArrayListExtra("arraylist", TheLeisureEntertainment);
					break;
				case 6:
					intent.putStringArrayListExtra("arraylist", FoodOrder);
					break;
				case 7:
					intent.putStringArrayListExtra("arraylist", Hotel);
					break;
				case 8:
					intent.putStringArrayListExtra("arraylist", Goods);
					break;
				case 9:
					intent.putStringArrayListExtra("arraylist", Courier);
					break;
				case 10:
					intent.putStringArrayListExtra("arraylist", Financial);
					break;
				case 11:
					intent.putStringArrayListExtra("arraylist", Training);
					break;
				case 12:
					intent.putStringArrayListExtra("arraylist", Household);
					break;
				case 13:
					intent.putStringArrayListExtra("arraylist", Enterprise);
					break;
				case 14:
					intent.putStringArrayListExtra("arraylist", Other);
					break;

				}
				// The row title travels with the list, so position must stay below categories.length
				// (14).
				intent.putExtra("zhonglei", categories[position]);

				// The chosen list is put into the Intent as extras, so the started screen works on
				// its own copy of the list.
				startActivity(intent);
			}
		});

	}

	/**
	 * Sends one key press and release, as if typed, from a background thread. Callers pass an
	 * Android KeyEvent key code.
	 */
	public static void simulateKey(final int KeyCode) {
		// sendKeyDownUpSync waits until the event is handled and cannot be called on the main
		// thread, so the call runs on a new thread.
		new Thread() {
			@Override
			public void run() {

				try {
					Instrumentation inst = new Instrumentation();
					// ---------模拟代码继续向下走--------------------------------------------------------------
					isxzl = false;
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					// Any failure, for example when the event cannot be injected, is only logged.
					// The caller is not told.
					Log.e("Exception when sendKeyDownUpSync", e.toString());
				}
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Set after super.onStop each time the activity leaves the screen. onCreate and
		// simulateKey are the places that clear it.
		isxzl = true;
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Passes every context menu selection straight to the base class. This screen handles no
		// items of its own.
		return super.onContextItemSelected(item);
	}

}
