/*
 * Loads numbered JPEG files from external storage through the shared BitmapCache once, in the
 * constructor, and serves them to an adapter view. getView wraps the bitmap at each position in a
 * new ImageView stretched to fill its cell.
 */
package zst.example.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import zst.Tools.BitmapCache;
import zst.com.MainActivity;

public class ImageAdapter extends BaseAdapter {
	Context mContext;
	Bitmap[] bmp;// 存放图片资源
	private BitmapCache bt = BitmapCache.getInstance();

	public ImageAdapter(Context context)// 初始化
	{
		mContext = context;
		// There is one slot per entry of MainActivity.URLS_item, and only its length is used.
		// Index i reads zst_imageitem{i}.jpg, so a length of 3 reads files 0, 1 and 2.
		bmp = new Bitmap[MainActivity.URLS_item.length];
		for (int i = 0; i < MainActivity.URLS_item.length; i++) {
			bmp[i] = bt.getBitmap(Environment.getExternalStorageDirectory() + "/nxzstshzx_imageitem/zst_imageitem"
					+ i + ".jpg");
		}

	}

	@Override
	public int getCount() {
		return bmp.length;
	}

	@Override
	public Object getItem(int position) {// 每个Item的资源
		return bmp[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);// 创建ImageView对象
		imageView.setImageBitmap(bmp[position]);// 导入图片资源
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

}
