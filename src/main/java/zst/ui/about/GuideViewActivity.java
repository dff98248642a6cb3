package zst.ui.about;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import zst.com.MainActivity;
import zst.com.WelcomeActivity;

/**
 * 引导页：左右滑动的几页介绍。首次运行时（本页为任务的根）最后一页进入主页，从“关于”打开时只关闭本页。
 */
public class GuideViewActivity extends Activity {
	private static final String[] GuideText = { "城市电话簿\n常用号码一查即得",
			"生活资讯\n身边新闻随时看", "幸运抽奖\n分享即得抽奖机会" };
	private static final int[] GuideColor = { Color.rgb(0x2E, 0x7D, 0x32),
			Color.rgb(0x15, 0x65, 0xC0), Color.rgb(0xC6, 0x28, 0x28) };
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		viewPager = new ViewPager(this);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GuideText.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = guidePage(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(viewPager);
	}

	private View guidePage(int position) {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.setBackgroundColor(GuideColor[position]);
		TextView text = new TextView(this);
		text.setText(GuideText[position]);
		text.setTextColor(Color.WHITE);
		text.setTextSize(26);
		text.setGravity(Gravity.CENTER);
		page.addView(text);
		if (position == GuideText.length - 1) {
			Button start = new Button(this);
			start.setText("立即体验");
			start.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startHome();
				}
			});
			page.addView(start);
		}
		return page;
	}

	/** 首次运行带着 WelcomeActivity 收集的列表进入主页；从“关于”进入时只返回。 */
	private void startHome() {
		if (isTaskRoot()) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putStringArrayListExtra("UpdateDate", WelcomeActivity.UpdateNum);
			intent.putStringArrayListExtra("imsSoftwareDate", WelcomeActivity.ImsSoftwareNum);
			startActivity(intent);
		}
		finish();
	}
}
