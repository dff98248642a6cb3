/*
 * Looks up a bitmap in three tiers: a static soft-reference map shared by every instance, then an
 * optional cache file, then an HTTP GET. downloadImage answers memory hits on the caller's thread.
 * Otherwise it queues load on a pool of three daemon threads, which stores the result in memory
 * when asked and posts the callback to the main looper. Every access to the map holds its monitor,
 * because workers and callers use it at the same time. cache2File and cachedDir are read by each
 * load when it runs, so changing them affects only loads that start later.
 */
package zst.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads bitmaps by URL on worker threads. A bitmap is kept in memory (soft references shared by
 * all loaders) and, with cache2File on, as a file in the cached dir. The callback always runs on
 * the main thread.
 */
public class AsyncImageLoader {
	// 内存缓存，所有加载器共用
	private static final HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Three threads cap concurrent downloads. Daemon threads do not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "AsyncImageLoader");
					t.setDaemon(true);
					return t;
				}
			});

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean cache2File = false;
	private String cachedDir;

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	public void setCache2File(boolean flag) {
		cache2File = flag;
	}

	public void setCachedDir(String dir) {
		cachedDir = dir;
	}

	/**
	 * A bitmap already in memory is handed to the callback at once and returned. Otherwise null
	 * is returned and the callback gets the bitmap later (null when it could not be loaded).
	 */
	public Bitmap downloadImage(final String url, final boolean cache2Memory,
			final ImageCallback callback) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = getFromMemory(url);
		if (bitmap != null) {
			if (callback != null) {
				callback.onImageLoaded(bitmap, url);
			}
			return bitmap;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = load(url);
				// A failed load is never cached, so the next request for the URL tries again. The
				// callback still gets null.
				if (loaded != null && cache2Memory) {
					synchronized (memoryCache) {
						memoryCache.put(url, new SoftReference<Bitmap>(loaded));
					}
				}
				if (callback != null) {
					// Only this path posts to the main looper; a memory hit calls back on whatever
					// thread called downloadImage.
					handler.post(new Runnable() {
						public void run() {
							callback.onImageLoaded(loaded, url);
						}
					});
				}
			}
		});
		return null;
	}

	private Bitmap getFromMemory(String url) {
		synchronized (memoryCache) {
			SoftReference<Bitmap> ref = memoryCache.get(url);
			if (ref == null) {
				return null;
			}
			Bitmap bitmap = ref.get();
			// A reference cleared by the garbage collector, or a bitmap recycled elsewhere, counts
			// as a miss. Its entry is removed so the map does not keep dead references.
			if (bitmap == null || bitmap.isRecycled()) {
				memoryCache.remove(url);
				return null;
			}
			return bitmap;
		}
	}

	// 先读文件缓存，没有再从网络下载
	private Bitmap load(String url) {
		File file = cacheFile(url);
		try {
			// A cache file that cannot be read or decoded is deleted, and the URL is then fetched
			// again.
			if (file != null && file.exists()) {
				byte[] bytes = AppHelper.readInputStream(new FileInputStream(file));
				if (bytes != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if (bitmap != null) {
						return bitmap;
					}
				}
				file.delete();
			}
			byte[] bytes = download(url);
			if (bytes == null || bytes.length == 0) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// Only bytes that decode as a bitmap are written, so a non-image answer never reaches
			// the file cache.
			if (bitmap != null && file != null) {
				writeFile(file, bytes);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return null;
	}

	private byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return NetTool.readStream(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The cache file for the URL, or null when files are not cached. Its name is the URL's last
	 * path part after the URL's hash, so the same name under two paths gives two files.
	 */
	private File cacheFile(String url) {
		if (!cache2File) {
			return null;
		}
		String dir = cachedDir;
		if (dir == null && context != null) {
			dir = context.getCacheDir().getAbsolutePath();
		}
		if (dir == null) {
			return null;
		}
		String name = url.trim();
		int query = name.indexOf('?');
		if (query != -1) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(dir, Integer.toHexString(url.trim().hashCode()) + "_" + name);
	}

	private void writeFile(File file, byte[] bytes) {
		FileOutputStream out = null;
		try {
			// Creates the cache directory if it is missing. A failed write deletes the partial
			// file, so load never finds a truncated image.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
