/*
 * Fills one tab's list with rows drawn from shared title, introduction, time, url and image data.
 * Tab num owns the run of entries that follows all earlier categories, so the shared lists are
 * expected in category order. The constructor counts each category in title1, and the handler
 * turns those counts into this tab's start index and row count. onFragmentCreate sets up the
 * handler and starts a worker thread that waits one second and posts LIST_INIT; the handler then
 * builds and installs the SimpleAdapter. Refresh and load-more post messages that only call
 * stopRefresh or stopLoadMore, and showNullTip follows every message.
 */
package zst.example.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zst.Tools.BitmapCache;
import zst.com.MainActivity;
import zst.com.R;
import zst.com.WbActivity;
import zst.example.xwidget.XListView;

@SuppressLint("ValidFragment")
public class FragmentCulture extends XListFragment {
	/**
	 * Worker threads put NOERROR in msg.what and one LIST_ code in msg.arg1; the handler switches
	 * on arg1 first, and only the init case checks what.
	 */
	private static final int NOERROR = 100;
	private static final int LIST_INIT = 1001;
	private static final int LIST_REFRESH = 1002;
	private static final int LIST_LOAD = 1003;
	private SimpleAdapter adapter;
	/**
	 * Set from each LIST_INIT message. Its size decides whether load-more is enabled and whether
	 * the empty hint shows, while row text comes from the shared lists.
	 */
	private List<String> list;
	private ArrayList<String> arrary_tabname;
	private ArrayList<String> arrary_title1;
	private ArrayList<String> arrary_title;
	private ArrayList<String> arrary_url;
	private ArrayList<String> arrary_introduction;
	/**
	 * One shared cache instance; the handler asks it for bitmaps by file path on external storage.
	 */
	private BitmapCache bt = BitmapCache.getInstance();
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Zero-based tab index; it chooses which count bounds the rows and how many earlier counts are
	 * skipped.
	 */
	private int num;
	/**
	 * num0 to num6 hold the constructor's per-category counts; the rows of tab k start at num0 +
	 * ... + num(k-1).
	 */
	int num0 = 0;
	int num1 = 0;
	int num2 = 0;
	int num3 = 0;
	int num4 = 0;
	int num5 = 0;
	int num6 = 0;
	int num7 = 0;
	/**
	 * Number of tabs, which decides how many prefixes the constructor tests.
	 */
	int numstyle;
	private ArrayList<String> arrary_time;

	public FragmentCulture() {
	}

	/**
	 * Counts entries per category into num0..num6. The tab count picks how many prefixes ("1=" up
	 * to "7=") are tested. Each title1 entry counts only toward the first prefix it contains,
	 * tested from "1=". Example: 3 tabs and title1 ["1=a", "1=b", "2=c", "3=d"] give num0=2,
	 * num1=1, num2=1. With more than 7 tabs no case matches and every count stays 0.
	 */
	public FragmentCulture(Activity mActivity, int typeTodoOrDone, int typeRange,
			ArrayList<String> arrary_tabname, ArrayList<String> title1_dx,
			ArrayList<String> title_dx, ArrayList<String> url_dx,
			ArrayList<String> introduction_dx, int num,
			ArrayList<String> arrary_time) {
		super(mActivity, typeTodoOrDone, typeRange);
		this.arrary_tabname = arrary_tabname;
		this.arrary_time = arrary_time;
		this.arrary_title1 = title1_dx;
		this.arrary_title = title_dx;
		this.arrary_url = url_dx;
		this.arrary_introduction = introduction_dx;
		this.num = num;
		System.out.println("测试数据长度---title1_dx--" + title1_dx.size());
		System.out.println("测试数据长度---title_dx--" + title_dx.size());
		System.out.println("测试数据长度---url_dx--" + url_dx.size());
		System.out.println("测试数据长度---arrary_time--" + arrary_time.size());
		System.out
				.println("测试数据长度---introduction_dx--" + introduction_dx.size());
		// 得到了每种分类的个数
		String[] type = new String[arrary_title1.size()];
		// A null title1 entry throws NullPointerException at toString.
		for (int i = 0; i < arrary_title1.size(); i++) {
			type[i] = arrary_title1.get(i).toString();
		}
		numstyle = arrary_tabname.size();// 得到又多少个栏目，根据栏目来判断一个数组中有多少个字符串为该标识，如1,2,3
		switch (numstyle) {
		case 1:
			for (int j = 0; j < type.length; j++) {
				// indexOf matches the prefix anywhere in the string, so an entry like "11=x" also
				// contains "1=" at index 1 and counts toward num0.
				if (type[j].indexOf("1=") > -1) {
					num0 += 1;// 有多少个是1
				}
			}
			break;
		case 2:
			for (int j = 0; j < type.length; j++) {
				if (type[j].indexOf("1=") > -1) {
					num0 += 1;// 有多少个是1
				} else if (type[j].indexOf("2=") > -1) {
					num1 += 1;
				}
			}
			break;
		case 3:
			for (int j = 0; j < type.length; j++) {
				if (type[j].indexOf("1=") > -1) {
					num0 += 1;// 有多少个是1
				} else if (type[j].indexOf("2=") > -1) {
					num1 += 1;
				} else if (type[j].indexOf("3=") > -1) {
					num2 += 1;
				}
			}
			break;
		case 4:
			for (int j = 0; j < type.length; j++) {
				if (type[j].indexOf("1=") > -1) {
					num0 += 1;// 有多少个是1
				} else if (type[j].indexOf("2=") > -1) {
					num1 += 1;
				} else if (type[j].indexOf("3=") > -1) {
					num2 += 1;
				} else if (type[j].indexOf("4=") > -1) {
					num3 += 1;
				}
			}
			break;
		case 5:
			for (int j = 0; j < type.length; j++) {
				if (type[j].indexOf("1=") > -1) {
					num0 += 1;// 有多少个是1
				} else if (type[j].indexOf("2=") > -1) {
					num1 += 1;
				} else if (type[j].indexOf("3=") > -1) {
					num2 += 1;
				} else if (type[j].indexOf("4=") > -1) {
					num3 += 1;
				} else if (type[j].indexOf("5=") > -1) {
					num4 += 1;
				}
			}
			break;
		case 6:
		// Six and seven tabs share one loop over all seven prefixes, so with six tabs a "7=" entry
		// still raises num6.
		case 7:
			for (int j = 0; j < type.length; j++) {
				if (type[j].indexOf("1=") > -1) {
					num0 += 1;// 有多少个是1
				} else if (type[j].indexOf("2=") > -1) {
					num1 += 1;
				} else if (type[j].indexOf("3=") > -1) {
					num2 += 1;
				} else if (type[j].indexOf("4=") > -1) {
					num3 += 1;
				} else if (type[j].indexOf("5=") > -1) {
					num4 += 1;
				} else if (type[j].indexOf("6=") > -1) {
					num5 += 1;
				} else if (type[j].indexOf("7=") > -1) {
					num6 += 1;
				}
			}
			break;
		}
	}

	/**
	 * findWidget has an empty body, so init is the first real step; setListener comes last and
	 * only attaches listeners to xlistview.
	 */
	@Override
	public void onFragmentCreate(View view) {
		findWidget(view);
		init();
		setListener();
	}

	private void findWidget(View view) {
	}

	private void init() {
		// The handler must exist before the worker thread started next calls handler.sendMessage,
		// so initHandler runs first.
		initHandler();
		threadInitData(); // 此处用于初始化listview
		xlistview.setPullRefreshEnable(true); // 下拉刷新
		xlistview.setPullLoadEnable(false); // 上拉加载
	}

	private void setListener() {
		setXListViewListener();
		setListViewClickListener();// list的点击事件
	}

	public void initHandler() { // 此处用于根据listview数量处理显示情况
		// Made with the no-argument constructor, so messages are handled on the looper of the
		// thread that calls initHandler, not on the worker threads that send them.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap[] bmp = null;
				switch (msg.arg1) {
				case LIST_INIT: // 初始化的情况
					switch (msg.what) {
					case NOERROR:
						list = (List<String>) msg.obj;
						// A new local list for each init message, so a repeated init replaces the
						// rows instead of adding to them.
						List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
						// Example: 13 placeholder strings enable load-more, while 12, none or a
						// null list disable it.
						if (list != null && list.size() > 12) {
							xlistview.setPullLoadEnable(true);// 当前是12多了就显示加载更多
						} else {
							xlistview.setPullLoadEnable(false);
						}
						// The loop bound is this tab's own count, which each branch sets again.
						// Example: num=1, num0=2, num1=3 gives rows at indices 2, 3 and 4. A tab
						// past the seventh has no count of its own and keeps num0, which is 0 there.
						int length = 0;
						length = num < 7 ? new int[] { num0, num1, num2, num3, num4, num5, num6 }[num] : num0;
						System.out.println("--" + MainActivity.URLS.length);
						System.out.println("--" + arrary_title.size());
						// bmp ends with max(URLS.length, title count) slots. Slots below
						// URLS.length load zst_image<k>.jpg from the external storage folder, and
						// title slots past that reuse zst_image1.jpg. Example: 3 urls and 5 titles
						// load zst_image0 to zst_image2 and fill slots 3 and 4 with zst_image1.
						if (MainActivity.URLS.length != arrary_title.size()) {// 如果测试的图片数量与上传中图片数量不相等
							if (MainActivity.URLS.length < arrary_title.size()) {
								bmp = new Bitmap[arrary_title.size()];
								for (int k = 0; k < MainActivity.URLS.length; k++) {
									bmp[k] = bt
											.getBitmap(Environment.getExternalStorageDirectory() + "/nxzstshzx_image/zst_image"
													+ k + ".jpg");
								}
								for (int k = MainActivity.URLS.length; k < arrary_title
										.size(); k++) {
									bmp[k] = bt
											.getBitmap(Environment.getExternalStorageDirectory() + "/nxzstshzx_image/zst_image1.jpg");
								}
							} else if (MainActivity.URLS.length > arrary_title
									.size()) {
								bmp = new Bitmap[MainActivity.URLS.length];
								for (int k = 0; k < MainActivity.URLS.length; k++) {
									bmp[k] = bt
											.getBitmap(Environment.getExternalStorageDirectory() + "/nxzstshzx_image/zst_image"
													+ k + ".jpg");
								}
							}
						} else if (MainActivity.URLS.length == arrary_title
								.size()) {
							bmp = new Bitmap[arrary_title.size()];
							for (int k = 0; k < MainActivity.URLS.length; k++) {
								bmp[k] = bt
										.getBitmap(Environment.getExternalStorageDirectory() + "/nxzstshzx_image/zst_image"
												+ k + ".jpg");
							}
						}
						// The three branches cover every size relation, so bmp is always set when
						// its length is printed.
						System.out.println("bmp.size----" + bmp.length);
						for (int i = 0; i < length; i++) {
							Map<String, Object> text = new HashMap<String, Object>();
							// Since length equals num0 here, the i < num0 check always holds.
							if (num == 0) {
								// 处理加载图片数据源
								length = num0;
								if (i < num0) {
									text.put("itemimage", bmp[i]);
									text.put("mystring", arrary_title.get(i));
									text.put("item_content",
											arrary_introduction.get(i));
									text.put("itemTime", arrary_time.get(i));
									text.put("url", arrary_url.get(i));
								}
							} else if (num == 1) {
								length = num1;
								int index = num0 + i;
								// index must stay below the length of bmp and the sizes of the
								// title, introduction, time and url lists; counts that add up past
								// them throw an index exception here.
								text.put("itemimage", bmp[index]);
								text.put("mystring", arrary_title.get(index));
								text.put("item_content",
										arrary_introduction.get(index));
								text.put("itemTime", arrary_time.get(index));
								text.put("url", arrary_url.get(index));
							} else if (num == 2) {
								length = num2;
								int index = num1 + num0 + i;
								text.put("itemimage", bmp[index]);
								text.put("mystring", arrary_title.get(index));
								text.put("item_content",
										arrary_introduction.get(index));
								text.put("itemTime", arrary_time.get(index));
								text.put("url", arrary_url.get(index));
							} else if (num == 3) {
								length = num3;
								int index = num1 + num0 + num2 + i;
								text.put("itemimage", bmp[index]);
								text.put("mystring", arrary_title.get(index));
								text.put("item_content",
										arrary_introduction.get(index));
								text.put("itemTime", arrary_time.get(index));
								text.put("url", arrary_url.get(index));
							} else if (num == 4) {
								length = num4;
								int index = num1 + num0 + num2 + num3 + i;
								text.put("itemimage", bmp[index]);
								text.put("mystring", arrary_title.get(index));
								text.put("item_content",
										arrary_introduction.get(index));
								text.put("itemTime", arrary_time.get(index));
								text.put("url", arrary_url.get(index));
							} else if (num == 5) {
								length = num5;
								int index = num1 + num0 + num2 + num3 + num4 + i;
								text.put("itemimage", bmp[index]);
								text.put("mystring", arrary_title.get(index));
								text.put("item_content",
										arrary_introduction.get(index));
								text.put("itemTime", arrary_time.get(index));
								text.put("url", arrary_url.get(index));
							} else if (num == 6) {
								length = num6;
								int index = num1 + num0 + num2 + num3 + num4 + num5
										+ i;
								text.put("itemimage", bmp[index]);
								text.put("mystring", arrary_title.get(index));
								text.put("item_content",
										arrary_introduction.get(index));
								text.put("itemTime", arrary_time.get(index));
								text.put("url", arrary_url.get(index));
							}
							data.add(text);
						}

						// Keys bind in order to the five view ids, so the url text lands in
						// item_url, where the click listener reads it back.
						adapter = new SimpleAdapter(mActivity, data,
								R.layout.list_item, new String[] { "itemimage",
										"mystring", "item_content", "itemTime",
										"url" }, new int[] { R.id.imagesh,
										R.id.item_Title, R.id.item_content,
										R.id.item_time, R.id.item_url });
						// Returns true only for a Bitmap in an ImageView; for every other pair,
						// false lets SimpleAdapter apply its default binding, such as setting
						// text.
						adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

							@Override
							public boolean setViewValue(View view,
									Object data, String textRepresentation) {
								boolean handled = false;
								if (view instanceof ImageView
										&& data instanceof Bitmap) {
									ImageView i = (ImageView) view;
									i.setImageBitmap((Bitmap) data);
									handled = true;
								}
								return handled;
							}
						});
						xlistview.setAdapter(adapter);
					}
					break;
				// Nothing is reloaded on refresh; the message only calls stopRefresh, and the rows
				// stay as built.
				case LIST_REFRESH: // 刷新情况
					xlistview.stopRefresh(true);
					break;
				case LIST_LOAD: // 加载更多的情况
					xlistview.stopLoadMore();
					break;
				}
				// Runs after every message type, so a refresh or load-more before the first init
				// result also shows the click hint.
				showNullTip();// 数据不足时显示“无数据”
			};
		};
	}

	/**
	 * Pull-down starts threadRefresh and pull-up starts threadLoadMore; each answers through the
	 * handler a second later.
	 */
	private void setXListViewListener() {
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				threadRefresh();
			}

			@Override
			public void onLoadMore() {
				threadLoadMore();
			}
		});
	}

	private void setListViewClickListener() { // 此处用于list的点击事件
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String item = list.get(position - 1);
				// The gridID sent to WbActivity is the url text the adapter bound into this row's
				// item_url view.
				TextView urlView = (TextView) view.findViewById(R.id.item_url);
				String gridId = (String) urlView.getText();
				Intent intent = new Intent();
				intent.setClass(mActivity, WbActivity.class);
				intent.putExtra("gridID", gridId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Hint 0 is shown right away. After one second a worker thread builds a list of one
	 * placeholder string per url and posts it with LIST_INIT to the handler, which sets list.
	 */
	public void threadInitData() { // 此处用于初始化数据
		setHintDisplay(HINT_LOADING);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The one-second pause runs off the calling thread; if it is interrupted, the
					// trace is printed and the message is still sent.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.arg1 = LIST_INIT;
				// The new list is filled here and handed over whole in msg.obj. The init branch sets
				// list on the handler's thread, where showNullTip and the click listener read it.
				List<String> items = new ArrayList<String>();
				for (int i = 0; i < arrary_url.size(); i++) {
					// Entries are numbered from 1, one per url, so the list size equals the url
					// count.
					String ss = "文化发展 \n" + typeStr2 + typeStr1 + (i + 1);
					items.add(ss);
				}
				msg.obj = items;
				msg.what = NOERROR;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Waits one second on a new thread, then posts LIST_REFRESH so the handler calls stopRefresh;
	 * threadLoadMore below does the same with LIST_LOAD and stopLoadMore.
	 */
	public void threadRefresh() { // 此处用于刷新相关操作
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.arg1 = LIST_REFRESH;
				msg.what = NOERROR;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void threadLoadMore() { // 此处用于加载更多相关操作
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.arg1 = LIST_LOAD;
				msg.what = NOERROR;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A null or empty list shows the click hint and lets a tap on linearTop rerun threadInitData,
	 * which first shows the loading hint again; any non-empty list dismisses the hint. The click
	 * listener is set anew on each call, replacing the earlier one.
	 */
	private void showNullTip() {
		if (list == null || list.size() == 0) {
			setHintDisplay(HINT_CLICK);
			linearTop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					threadInitData();
				}
			});
		} else {
			setHintDisplay(HINT_DISMISS);
		}
	}
}
