/*
 * Shows the test grid layout and attaches a DemoImageAdapter built from the application context,
 * which creates the grid's cells and starts their image downloads.
 */
package com.dranezo.imageviewloader.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import zst.com.R;

public class ImageViewLoaderActivity extends Activity {
	private GridView gridView;
	DemoImageAdapter dima;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_gridview);
		gridView = (GridView) findViewById(R.id.gridview);

		dima = new DemoImageAdapter(getApplicationContext());
		gridView.setAdapter(dima);

		Log.e("aaa", String.valueOf("\u6d63\u72b2\u30bd".hashCode())+"aa");
	}
}
