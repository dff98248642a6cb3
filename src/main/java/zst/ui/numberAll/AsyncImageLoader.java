package zst.ui.numberAll;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.WeakHashMap;

import zst.Tools.AppHelper;

/**
 * Loads drawables by URL on a new thread each. The cache is shared by all loaders, as
 * MainVipActivity makes a new loader for every row. A callback only comes when the image loaded
 * and the view still asks for that URL (rows are recycled).
 */
public class AsyncImageLoader {
	private static final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	// 每个ImageView最后请求的地址，只在主线程读写
	private static final WeakHashMap<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}

	public AsyncImageLoader() {
	}

	public Drawable loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback callback) {
		wanted.put(imageView, imageUrl);
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl, imageView);
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					public void run() {
						if (imageUrl.equals(wanted.get(imageView))) {
							callback.imageLoaded(drawable, imageView, imageUrl);
						}
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url, ImageView imageView) {
		try {
			byte[] bytes = AppHelper.readInputStream(new URL(url.trim()).openStream());
			if (bytes == null) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				return null;
			}
			return new BitmapDrawable(imageView.getResources(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
