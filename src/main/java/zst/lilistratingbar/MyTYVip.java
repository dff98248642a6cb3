/*
 * Shows one member card full-screen. It takes two string lists from the launching Intent and
 * strips leading characters from each entry. It loads the card image named by the first image
 * entry asynchronously, and shows the first title in a scrollable text view. Every view is sized
 * and placed in code from the display's pixel size, and setLayoutParams replaces whatever the XML
 * layout gave. The back button swaps its background on press and release, and closes the activity
 * on release.
 */
package zst.lilistratingbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import zst.Tools.AsyncImageLoader;
import zst.Tools.AsyncImageLoader.ImageCallback;
import zst.com.R;

public class MyTYVip extends Activity {
	private Button Titletest;
	private ImageView img;
	private ImageView img2;
	private String [] TitleTest;
	private String [] ImageTest;
	private Button BackButton;
	private AsyncImageLoader loader;
	private TextView textView;
	private ArrayList<String> LifeUpdateList;
	private ArrayList<String> LifeImageList;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so both window changes come
        // first.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tyvip);
       
        // Both extras must be present and non-empty: a missing extra gives null and size() throws,
        // and index 0 of each array is read below.
        LifeUpdateList = getIntent().getStringArrayListExtra("TitleDetail");
        LifeImageList = getIntent().getStringArrayListExtra("ImageDate");
        TitleTest = new String[LifeUpdateList.size()];
        ImageTest = new String[LifeImageList.size()];
       
        loader = new AsyncImageLoader(getApplicationContext());
		loader.setCache2File(true);
		loader.setCachedDir(this.getCacheDir().getAbsolutePath());
		
        for (int i = 0; i < LifeUpdateList.size(); i++) {
			
        	TitleTest[i] = LifeUpdateList.get(i);
        	// Each title drops its first two characters here, so an entry shorter than two
        	// characters makes substring throw.
        	TitleTest[i] = TitleTest[i].substring(2, TitleTest[i].length());
		}
        for (int i = 0;  i< LifeImageList.size(); i++) {
        	ImageTest[i] = LifeImageList.get(i);
        	// Image names get the same two-character strip, so "abcd" becomes "cd".
        	ImageTest[i] = ImageTest[i].substring(2, ImageTest[i].length());
         }
     DisplayMetrics dm = new DisplayMetrics(); 
     getWindowManager().getDefaultDisplay().getMetrics(dm);
       int screenWidth  = dm.widthPixels;         
       int screenHeigh = dm.heightPixels;
       BackButton = (Button) this.findViewById(R.id.backbutton);
       Titletest = (Button) findViewById(R.id.button1);
       img = (ImageView) findViewById(R.id.imageView1);
       img2 = (ImageView) findViewById(R.id.imageView2);
       textView = (TextView) findViewById(R.id.textView1);
       for (int i = 0; i < TitleTest.length; i++) { 
           // This is a second strip on titles already trimmed above: "xxyyTitle" became "yyTitle"
           // and is now "Title", so original titles need at least four characters.
           TitleTest[i]= TitleTest[i].substring(2, TitleTest[i].length());
        }  
       // Only the first image name is used, appended to the fixed card-image address; trim drops
       // whitespace at either end.
       String url = "http://cards.example/PocketInformation/soft/memberCard/card/"+ImageTest[0];
		url= url.trim();
			loader.downloadImage(url, true, new ImageCallback() {

				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					// A null bitmap leaves the image view as it was.
					if (bitmap != null) {
						img.setImageBitmap(bitmap);
					}
				}
			});
      // On a 480x800 display the title button is 320x80, pinned to the right edge, with a top
      // margin of 800/32 = 25.
      LayoutParams Rbutton1 = new LayoutParams((int) (screenWidth/1.5F),
    		            (int) (screenHeigh/10F));
	  Rbutton1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	  Rbutton1.topMargin = screenHeigh/32;
	  Titletest.setLayoutParams(Rbutton1);
	  
	  LayoutParams imgete1 = new LayoutParams(screenWidth,
			  	(int) (screenHeigh/2.3F));
	  imgete1.addRule(RelativeLayout.BELOW, R.id.button1);
	  // The negative margin pulls the image up over the button's bottom edge: on an 800px-tall
	  // screen it is -(800/90) = -8, and the image is 800/2.3 = 347 tall.
	  imgete1.topMargin = - screenHeigh/90;
	  imgete1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
	  img.setLayoutParams(imgete1);
	  
	  LayoutParams imgete2 = new LayoutParams((int)(screenWidth*0.75F),
		 (int)(screenHeigh*0.5f));
	  imgete2.addRule(RelativeLayout.BELOW, R.id.button1);
	  imgete2.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
      img2.setLayoutParams(imgete2);
      
      LayoutParams Txte2 = new LayoutParams((int)(screenWidth/1.2F),
			  (int) (screenHeigh/4.2F));
      // The text box is placed by margins alone, at two thirds of the height (533 on 800px) rather
      // than relative to the image; at 480x800 it is 400x190 with a 48px left margin.
      Txte2.topMargin = (int) (screenHeigh/1.5F);
      Txte2.leftMargin = screenWidth/10;
      textView.setLayoutParams(Txte2);
      textView.setText(TitleTest[0]);
      textView.setMovementMethod(ScrollingMovementMethod.getInstance());//设置TextView可以滑动
      BackButton.setOnTouchListener(new OnTouchListener() {
  		
  		@Override
  		public boolean onTouch(View v, MotionEvent event) {
  			
  				// Returning false here and below lets the button's own touch handling run as well;
  				// this listener only changes the background.
  				if(event.getAction() == MotionEvent.ACTION_DOWN){
  				
  						
  						BackButton.setBackgroundDrawable(getResources().getDrawable(
  								R.drawable.backleftdown));
  						
  						
  					return false;
  				}else if(event.getAction() == MotionEvent.ACTION_UP){
  					
  					BackButton.setBackgroundDrawable(getResources().getDrawable(
  							R.drawable.backleftup));
  					// On release the up background is restored and the activity finishes, whether
  					// or not the finger is still over the button.
  					finish();
  					}
  				return false;
  			
  }
  	});
    }
}
