/*
 * Supplies a Gallery with an endlessly repeating strip of images from a static URL array: getCount
 * reports Integer.MAX_VALUE and each position is folded with position % ImageUrl.length, so with 3
 * URLs position 7 shows index 1. getView reuses or inflates a row and starts an asynchronous
 * download cached under the app cache directory. It then reports the folded index to
 * changePointView, so the context passed in must be a MainActivity.
 */
package zst.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import zst.Tools.AsyncImageLoader;

public class ImageAdapter extends BaseAdapter {
	  private Context context;
	  AsyncImageLoader loader; 
	  private ImageAdapter self;
	  /**
	   * Static, so each new adapter replaces the URLs for all instances; it must hold at least one
	   * URL, as an empty array makes every modulo below throw ArithmeticException.
	   */
	  public static String[] ImageUrl; 
	  ImageView imageView;
	  Intent intent;
	  Uri uri; 
	  public ImageAdapter(String[] ImageUrls, Context context) {
		 this.context = context;
		 self= this;
		 ImageUrl=ImageUrls;
	     loader = new AsyncImageLoader(context.getApplicationContext());
	     this.loader.setCache2File(true);
	     this.loader.setCachedDir(this.context.getCacheDir().getAbsolutePath());
	  }
	  public int getCount() {
	    return Integer.MAX_VALUE;
	  }
	 
	  public Object getItem(int position) {
	    return ImageUrl[position % ImageUrl.length];
	  }
	 
	  public long getItemId(int position) {
	    return position;
	  }
	 
	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    View item = convertView;
	    if (item == null) {
	      item = LayoutInflater.from(context).inflate(R.layout.item, null);
	      Gallery.LayoutParams params = new Gallery.LayoutParams(
	        Gallery.LayoutParams.WRAP_CONTENT,
	        Gallery.LayoutParams.WRAP_CONTENT);
	      item.setLayoutParams(params);
	      item.setTag(ImageUrl);
	    }
	    // A local view per row, so each download lands on the row that asked for it.
	    final ImageView imageView = (ImageView) item.findViewById(R.id.gallery_image);
	    // The placeholder is set first on every call, so a reused row shows it until its own
	    // download returns; a null bitmap leaves it in place.
	    imageView.setImageResource(R.drawable.ads_pocketinformation);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    System.out.println(ImageUrl.length);
	    loader.downloadImage(ImageUrl[position % ImageUrl.length], true, new AsyncImageLoader.ImageCallback() {
		      public void onImageLoaded(Bitmap bitmap, String url) {
		        if (bitmap != null) {
		          imageView.setImageBitmap(bitmap); 
		        }
		      }});
	    ((MainActivity)context).changePointView(position % ImageUrl.length);
	    return item;
	  }
	  /**
	   * Refreshes the adapter when it receives what 0; other codes and any exception are ignored.
	   */
	  private Handler mHandler = new Handler(){ 
			public void handleMessage(Message msg){
				try {
					switch(msg.what){
						case 0:
							self.notifyDataSetChanged();
							break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {		
				}
			}
		};
		
}
