/*
 * Feeds a grid with one cell per entry of TestGridView.MyImsSoftBitMap. The constructor turns each
 * entry into a download URL in URLS. getView inflates or reuses a grid_item cell, fills its two
 * text views from the title and URL lists at the same position, and hands the image view and that
 * URL to ImageDownloader. All three lists are read by the same index, so the title and URL lists
 * must be at least as long as URLS.
 */
package com.dranezo.imageviewloader.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranezo.imageviewloader.ImageDownloader;

import java.util.Map;

import zst.com.R;
import zst.ui.hot.TestGridView;

public class DemoImageAdapter extends BaseAdapter {
	public static String[] URLS = null;
	public static Map<String, Object> map;
	private final ImageDownloader imageDownloader;
	private LayoutInflater layoutInflater;

	// 将传进的参数赋值给构造函数里
	public DemoImageAdapter(Context context) {
		imageDownloader = new ImageDownloader(context);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// URLS is static, so each new adapter replaces the array every instance sees; its length
		// fixes getCount.
		URLS = new String[TestGridView.MyImsSoftBitMap.size()];
		for (int i = 0; i < URLS.length; i++) {
			URLS[i] = "http://www.appsoft.example/software/soft/Android/"+TestGridView.MyImsSoftBitMap.get(i).toString();
		}
	}

	@Override
	public int getCount() {
		return URLS.length;
	}

	@Override
	public String getItem(int position) {
		return URLS[position];
	}

	@Override
	public long getItemId(int position) {
		// Equal URLs yield equal ids.
		return URLS[position].hashCode();
	}

	// 将各种View加入GridView里
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.grid_item, null);
		}

		// Recycled views are bound again for the current position
		ImageView ImageView1 = (ImageView) convertView
				.findViewById(R.id.image);
		TextView TextView1 = (TextView) convertView.findViewById(R.id.text);
		TextView TextViewurl = (TextView) convertView
				.findViewById(R.id.item_xzl_url);

		TextView1.setText(TestGridView.MyImsSoftBitTitle.get(position)
				.toString());
		TextViewurl.setText(TestGridView.MyImsSoftBitUrl.get(position)
				.toString());

		imageDownloader.download(URLS[position], ImageView1);

		return convertView;
	}
}
