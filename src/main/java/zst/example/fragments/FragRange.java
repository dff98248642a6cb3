/*
 * Hosts a title indicator over a ViewPager of tab pages, plus an image Gallery. The constructor
 * copies the title1, title, url and introduction lists into new lists. init creates one
 * FragmentCulture per tab name, and each gets those lists and its own index. onCreateView inflates
 * the layout once and returns the same view afterwards, and hasInit limits init to the first call.
 * Tapping a gallery image opens WbActivity with a gridID looked up by the tapped position in
 * PlistHandlerTwo.MyCamecategoryUrl.
 */
package zst.example.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import zst.com.R;
import zst.com.WbActivity;
import zst.example.xwidget.BasePageAdapter;
import zst.example.xwidget.TitlePageIndicator;
import zst.parse.sax.PlistHandlerTwo;

@SuppressLint({ "NewApi", "ValidFragment" }) public class FragRange extends
		Fragment implements ViewSwitcher.ViewFactory {

	protected FragmentActivity mActivity;
	// Set after the first init so that a later onCreateView does not rebuild the tab fragments and
	// adapters.
	private boolean hasInit = false;
	private TitlePageIndicator indicator;

	private ViewPager viewPager;
	private BasePageAdapter pagerAdapter;
	// viewment and tabFragments hold the same fragments; tabFragments is the one handed to the
	// pager adapter.
	private Fragment[] viewment;
	private Fragment[] tabFragments;

	private View mycontainer;
	private String[] tabList;
	private ArrayList<String> arrary_tabname;
	private String[] title1;
	private ArrayList<String> arrary_title1;
	private String[] title;
	private ArrayList<String> arrary_title;
	private String[] url;
	private ArrayList<String> arrary_url;
	private String[] introduction;
	private ArrayList<String> arrary_introduction;
	private int typeTodoOrDone = -1;
	private int typeRange = -1;
	private Gallery gallery;
	private BaseAdapter gallerydataimg;
	private int count_drawble = 0;
	private int cur_index = 0;
	private static int MSG_UPDATE = 1;
	private boolean isalive = true;
	// Copies filled by the constructor and shared by all tab fragments; FragmentCulture counts
	// categories from title1_dx.
	private ArrayList<String> title1_dx = new ArrayList<String>();
	private ArrayList<String> title_dx = new ArrayList<String>();
	private ArrayList<String> image_dx = new ArrayList<String>();
	private ArrayList<String> url_dx = new ArrayList<String>();
	private ArrayList<String> arrary_time;
	private ArrayList<String> introduction_dx = new ArrayList<String>();

	public FragRange() {
	}

	// Each list's size fixes its array length, and the length of tabList sets how many fragments
	// init creates; a null list throws NullPointerException here.
	public FragRange(FragmentActivity mActivity, int typeTodoOrDone,
			int typeRange, ArrayList<String> arrary_tabname,
			ArrayList<String> arrary_title1, ArrayList<String> arrary_title,
			ArrayList<String> arrary_image, ArrayList<String> arrary_url,
			ArrayList<String> arrary_introduction, ArrayList<String> arrary_time) {
		super();
		this.mActivity = mActivity;
		this.typeTodoOrDone = typeTodoOrDone;
		this.typeRange = typeRange;
		this.arrary_tabname = arrary_tabname;
		this.arrary_time = arrary_time;

		this.arrary_title1 = arrary_title1;
		this.arrary_title = arrary_title;
		this.arrary_url = arrary_url;
		this.arrary_introduction = arrary_introduction;
		System.out.println("xzlas_____________~~~"
				+ arrary_introduction.toString());
		tabList = new String[arrary_tabname.size()];
		viewment = new Fragment[arrary_tabname.size()];
		tabFragments = new Fragment[arrary_tabname.size()];
		for (int i = 0; i < arrary_tabname.size(); i++) {
			tabList[i] = arrary_tabname.get(i);
		}

		title1 = new String[arrary_title1.size()];
		for (int i = 0; i < arrary_title1.size(); i++) {
			title1[i] = arrary_title1.get(i);
		}
		// The _dx lists are new, so later changes to the caller's title, url and introduction
		// lists don't reach the tab fragments.
		for (int i = 0; i < title1.length; i++) {
			title1_dx.add(title1[i]);
		}

		title = new String[arrary_title.size()];
		for (int i = 0; i < arrary_title.size(); i++) {
			title[i] = arrary_title.get(i);
		}
		for (int i = 0; i < title.length; i++) {
			title_dx.add(title[i]);
		}

		url = new String[arrary_url.size()];
		for (int i = 0; i < arrary_url.size(); i++) {
			url[i] = arrary_url.get(i);
		}
		for (int i = 0; i < url.length; i++) {
			url_dx.add(url[i]);
		}

		introduction = new String[arrary_introduction.size()];
		for (int i = 0; i < arrary_introduction.size(); i++) {
			introduction[i] = arrary_introduction.get(i);
		}
		for (int i = 0; i < introduction.length; i++) {
			introduction_dx.add(introduction[i]);
		}
	}

	// findXWidget runs on every call but init only on the first, so a reused view keeps its pager
	// contents.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		findXWidget(inflater);

		if (!hasInit) {
			init();
			hasInit = true;
		}

		return mycontainer;
	}

	private void findXWidget(LayoutInflater inflater) {

		// The first call inflates with no parent and looks up the indicator, pager and gallery. On
		// later calls the kept view may still sit in its previous parent, and a view with a parent
		// can't be attached elsewhere, so that parent's children are removed first.
		if (mycontainer == null) {
			mycontainer = inflater.inflate(R.layout.with_viewpager, null);
			indicator = (TitlePageIndicator) mycontainer
					.findViewById(R.id.above_indicator);
			viewPager = (ViewPager) mycontainer
					.findViewById(R.id.above_viewpager);
			gallery = (Gallery) mycontainer.findViewById(R.id.gallery);

		} else {
			ViewGroup viewGroup = (ViewGroup) mycontainer.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViewsInLayout();
			}
		}

	}

	private void init() {
		for (int i = 0; i < arrary_tabname.size(); i++) {
			// Every fragment receives the same lists and its index x, which it uses to pick its
			// own category's slice.
			int x = i;
			viewment[i] = new FragmentCulture(mActivity, typeTodoOrDone,
					typeRange, arrary_tabname, title1_dx, title_dx, url_dx,
					introduction_dx, x, arrary_time);
			tabFragments[i] = viewment[i];
		}
		pagerAdapter = new BasePageAdapter(mActivity);
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> e, View v, int which, long id) {
				System.out.println("setOnItemClickListener``````````````"
						+ which);
				// A position past the end of MyCamecategoryUrl throws when the image is tapped.
				String gridID_item = PlistHandlerTwo.MyCamecategoryUrl
						.get(which);
				Intent intent = new Intent();
				intent.setClass(mActivity, WbActivity.class);
				intent.putExtra("gridID", gridID_item);
				startActivity(intent);
			}
		});

		gallerydataimg = new ImageAdapter(mActivity);
		gallery.setAdapter(gallerydataimg);

		count_drawble = gallerydataimg.getCount();

		// Reset the pager and add the tab fragments.
		viewPager.removeAllViews();
		pagerAdapter.clear();
		// Both arrays are indexed by tab, so tabList[i] names tabFragments[i].
		pagerAdapter.addFragment(tabList, tabFragments);
	}

	// The no-argument Handler runs handleMessage on the thread that creates the fragment; a
	// MSG_UPDATE message moves the gallery to position arg1.
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_UPDATE) {
				gallery.setSelection(msg.arg1);
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		isalive = false;
	}

	@Override
	public View makeView() {
		return null;
	}

	protected Handler handler;
}
