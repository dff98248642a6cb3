package zst.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * Singleton cache of bitmaps held through soft references, keyed by file path
 * or resource id.
 */
public class BitmapCache {
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static BitmapCache cache;
	private Hashtable<String, MySoftRef> hashRefs;
	// Receives the references whose bitmaps were collected
	private ReferenceQueue<Bitmap> q;

	/**
	 * Keeps its key so cleanCache can remove the map entry once the bitmap is collected and this
	 * reference is queued.
	 */
	private class MySoftRef extends SoftReference<Bitmap> {
		private String _key = "";

		public MySoftRef(Bitmap bmp, ReferenceQueue<Bitmap> q, String key) {
			super(bmp, q);
			_key = key;
		}
	}

	private BitmapCache() {
		hashRefs = new Hashtable<String, MySoftRef>();
		q = new ReferenceQueue<Bitmap>();
	}

	public static BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}

	/**
	 * Stores the bitmap under the given key after dropping collected entries.
	 * 
	 * @param bmp
	 * @param key
	 */
	private void addCacheBitmap(Bitmap bmp, String key) {
		// Dropping collected entries first keeps hashRefs from filling with dead references.
		cleanCache();
		MySoftRef ref = new MySoftRef(bmp, q, key);
		hashRefs.put(key, ref);
	}

	/**
	 * Returns the cached bitmap for the file, otherwise decodes the file, or
	 * the default icon when the file cannot be decoded, and caches it.
	 * 
	 * @param filePath
	 */
	public Bitmap getBitmap(String filePath) {
		Bitmap bmp = null;
		if (hashRefs.containsKey(filePath)) {
			MySoftRef ref = hashRefs.get(filePath);
			bmp = ref.get();
		}

		try {
			if (bmp == null || bmp.isRecycled()) {
				File file = new File(filePath);
				String name = file.getName();
				// For "/a/b/images/c.png": name is "c.png", pathkong is "/a/b", the last part is
				// "b", and path becomes "/a/b/b".
				String pathkong = filePath
						.replace("/" + name, "")
						.replace("/images", "");
				String[] patharr = pathkong.split("/");
				String path = pathkong + "/" + patharr[patharr.length - 1];
				byte[] bytes = null;
				try {
					bytes = AppHelper.readInputStream(new FileInputStream(new File(filePath)));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inPurgeable = true;
				// bytes stays null when the file is missing, which leaves bmp null so the default
				// icon below is tried.
				if (bytes != null) {
					bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
				}
				
				if(bmp == null)
				{
					try {
						File fp = new File(Constant.KINDERGARTEN_ROOT_DIR+"/otherResource/icon.png");
						InputStream is = new FileInputStream(fp);
						bmp = BitmapFactory.decodeStream(is, null, option);
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// If the default icon also fails, a null bitmap is stored under filePath; the next
				// call then finds ref.get() null and decodes again.
				addCacheBitmap(bmp, filePath);
			}
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return bmp;
	}

	/**
	 * Decodes a raw resource, scaled from the 1024x720 base to the screen
	 * size, and caches it.
	 * 
	 * @param id
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public Bitmap getBitmapById(int id, Context context) {
		Bitmap bmp = null;
		if (hashRefs.containsKey(id + "")) {
			MySoftRef ref = hashRefs.get(id + "");
			bmp = ref.get();
		}
		if (bmp == null || bmp.isRecycled()) {
			try {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inPurgeable = true;
				InputStream in = context.getResources().openRawResource(id);
				bmp = BitmapFactory.decodeStream(in, null, option);
				in.close();
				Matrix matrix = new Matrix();
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				// On a 1280x800 screen, sx = 1281/1024 ≈ 1.251 and sy = 801/720 ≈ 1.1125. At
				// exactly 1024x720 the matrix stays identity.
				if (Constant.SCREEN_WIDTH != 1024|| Constant.SCREEN_HEIGHT != 720) {
					float sx = (Constant.SCREEN_WIDTH + 1.0F) / 1024.0F;
					float sy = (Constant.SCREEN_HEIGHT + 1.0F) / 720.0F;
					matrix.postScale(sx, sy);
				}
				bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
						true);
				addCacheBitmap(bmp, id + "");
			} catch (OutOfMemoryError oom) {
				oom.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/**
	 * Decodes an icon file, falling back to the default icon when it does not
	 * exist, scales it to the screen size and caches it.
	 * 
	 * @param iconPath
	 */
	public Bitmap getBitmapByIcon(String iconPath) {
		Bitmap bmp = null;
		if (hashRefs.containsKey(iconPath)) {
			MySoftRef ref = hashRefs.get(iconPath);
			bmp = ref.get();
		}

		try {
			if (bmp == null || bmp.isRecycled()) {
				File fp = new File(iconPath);
				// A missing icon is replaced by the default icon, but the result is still cached
				// under iconPath.
				if(!fp.exists())
				{
					fp = new File(Constant.KINDERGARTEN_ROOT_DIR+"/otherResource/icon.png");
				}
				
				InputStream is = null;
				try {
					is = new FileInputStream(fp);
				} catch (Exception e1) {
					e1.printStackTrace();
					// If even the fallback file cannot be opened, null is returned and nothing is
					// cached.
					return bmp;
				}
				try {
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inPurgeable = true;
					bmp = BitmapFactory.decodeStream(is, null, option);
					is.close();
					Matrix matrix = new Matrix();
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					if (Constant.SCREEN_WIDTH != 1024|| Constant.SCREEN_HEIGHT != 720) {
						float sx = (Constant.SCREEN_WIDTH + 1.0F) / 1024.0F;
						float sy = (Constant.SCREEN_HEIGHT + 1.0F) / 720.0F;
						matrix.postScale(sx, sy);
					}
					bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
							true);
					addCacheBitmap(bmp, iconPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return bmp;
	}

	/**
	 * Removes the entries whose bitmaps have been collected.
	 */
	private void cleanCache() {
		MySoftRef ref = null;
		// poll does not block; the loop ends once no collected references are queued.
		while ((ref = (MySoftRef) q.poll()) != null) {
			hashRefs.remove(ref._key);
		}
	}

	/**
	 * Empties the whole cache.
	 */
	public void clearCache() {
		cleanCache();
		hashRefs.clear();
		// System.gc only requests a collection; bitmaps still referenced elsewhere stay alive.
		System.gc();
	}
}
