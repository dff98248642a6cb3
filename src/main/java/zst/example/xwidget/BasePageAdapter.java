/*
 * Keeps the titles and fragments in two lists of equal length that back getCount, getItem and
 * getPageTitle. TitlePageIndicator reads the titles through getPageTitle. Pages can only be
 * appended or all cleared.
 */
package zst.example.xwidget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器：每页一个 Fragment 和一个标题（供 TitlePageIndicator 显示）。
 */
public class BasePageAdapter extends FragmentPagerAdapter {

	private ArrayList<String> mTitles = new ArrayList<String>();
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public BasePageAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	// 清空所有页
	public void clear() {
		mTitles.clear();
		mFragments.clear();
		// notifyDataSetChanged makes the ViewPager and the indicator's pager read the new count.
		notifyDataSetChanged();
	}

	// 按顺序添加页，titles[i] 是 fragments[i] 的标题；缺少的标题记为空串
	public void addFragment(String[] titles, Fragment[] fragments) {
		// fragments must not be null. Titles beyond fragments.length are ignored.
		for (int i = 0; i < fragments.length; i++) {
			String title = "";
			if (titles != null && i < titles.length && titles[i] != null) {
				title = titles[i];
			}
			mTitles.add(title);
			mFragments.add(fragments[i]);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// An out-of-range position gives an empty title instead of throwing, unlike getItem.
		if (position < 0 || position >= mTitles.size()) {
			return "";
		}
		return mTitles.get(position);
	}
}
