/*
 * Binds a URL's bitmap to an ImageView through an AsyncImageLoader that only caches in memory,
 * since cache2File is never turned on. The loader's callback compares the URL against the view's
 * tag, so a late result for an older URL is dropped.
 */
package com.dranezo.imageviewloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import zst.Tools.AsyncImageLoader;

/**
 * Sets an ImageView's image from a URL. The view's tag holds the URL it was last asked for, so a
 * recycled view only takes the image of its latest URL.
 */
public class ImageDownloader {
	private AsyncImageLoader loader;

	public ImageDownloader(Context context) {
		loader = new AsyncImageLoader(context);
	}

	public void download(final String url, final ImageView imageView) {
		imageView.setTag(url);
		// 先清掉回收视图上的旧图
		imageView.setImageDrawable(null);
		loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// On a memory hit this callback runs before downloadImage returns. The tag was
				// already set to this URL, so the check passes then too.
				if (bitmap != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
