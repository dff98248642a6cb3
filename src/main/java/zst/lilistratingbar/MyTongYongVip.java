/*
 * Shows the same tyvip layout as the card detail screen but without data. It goes full-screen,
 * sizes the title button and both image views from the display's pixel dimensions, and closes
 * itself when the back button is released. Nothing is loaded into the views here, so they show
 * only what the XML layout provides.
 */
package zst.lilistratingbar;

import android.app.Activity;
import android.os.Bundle;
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

import zst.com.R;

public class MyTongYongVip extends Activity {
	private Button Titletest;
	private ImageView img;
	private 	ImageView img2;
	private Button BackButton;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tyvip);
		
     DisplayMetrics dm = new DisplayMetrics(); 
     getWindowManager().getDefaultDisplay().getMetrics(dm);
       int screenWidth  = dm.widthPixels;         
       int screenHeigh = dm.heightPixels;
       BackButton = (Button) this.findViewById(R.id.backbutton);
       Titletest = (Button) findViewById(R.id.button1);
       img = (ImageView) findViewById(R.id.imageView1);
       img2 = (ImageView) findViewById(R.id.imageView2);
      // This button is taller than on the card detail screen: at 480x800 it is 320x106 (800/7.5
      // truncated), with a top margin of 800/30 = 26.
      LayoutParams Rbutton1 = new LayoutParams((int) (screenWidth/1.5F),
				(int) (screenHeigh/7.5F));
	  Rbutton1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	  Rbutton1.topMargin = screenHeigh /30;
	  Titletest.setLayoutParams(Rbutton1);
	  
	  // The width leaves a sixtieth of the screen as margin: 480 - 8 = 472 wide and 400 tall on a
	  // 480x800 screen.
	  LayoutParams imgete1 = new LayoutParams(screenWidth-(screenWidth/60),
			  screenHeigh/2);
	  imgete1.addRule(RelativeLayout.BELOW, R.id.button1);
	  imgete1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
	  img.setLayoutParams(imgete1);
	  
	  LayoutParams imgete2 = new LayoutParams((int)(screenWidth*0.75F),
		 (int)(screenHeigh*0.5f));
	  imgete2.addRule(RelativeLayout.BELOW, R.id.button1);
	  imgete2.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
      img2.setLayoutParams(imgete2);
	  
      BackButton.setOnTouchListener(new OnTouchListener() {
  		
  		@Override
  		public boolean onTouch(View v, MotionEvent event) {
  			
  				// Pressing shows the down background, and release restores the up one and
  				// finishes. Returning false on both leaves the button's own touch handling in
  				// place.
  				if(event.getAction() == MotionEvent.ACTION_DOWN){
  				
  						
  						BackButton.setBackgroundDrawable(getResources().getDrawable(
  								R.drawable.backleftdown));
  						
  						
  					return false;
  				}else if(event.getAction() == MotionEvent.ACTION_UP){
  					
  					BackButton.setBackgroundDrawable(getResources().getDrawable(
  							R.drawable.backleftup));
  					finish();
  					}
  				return false;
  			
  }
  	});
    }
}
