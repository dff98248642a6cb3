/*
 * Holds the image view and text view of one cell.
 */
package com.dranezo.imageviewloader.test;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public ImageView image;
	public TextView content;
}
