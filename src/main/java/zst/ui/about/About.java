/*
 * Shows the about screen with three buttons (back, guide and feedback), each swapping its
 * background drawable as it is pressed and released. Back injects a system back-key press from a
 * worker thread, while guide and feedback start GuideViewActivity and MyYongHu. The inherited
 * static isxzl flag is cleared on create and before each injected key, and set again whenever the
 * activity stops.
 */
package zst.ui.about;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import zst.com.BaseActivity;
import zst.com.R;
import zst.ui.numberAll.MyYongHu;

/**
 * About screen. Each button swaps its drawable on the down and up (or cancel) events, and acts only
 * on an up event while it is still pressed, i.e. the finger was not moved off it.
 */
public class About extends BaseActivity {

	private Button BackButton;  							//返回键
	private Button GuideButton;  							//引导键
	private Button ProposeButton;  							//反馈键
	 /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	// The window flags and the no-title feature are applied before super.onCreate and
	    	// setContentView, because requestWindowFeature has to run before any content is added.
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.aboutmain);
	        isxzl = false;
	        BackButton=(Button)this.findViewById(R.id.button);
	        GuideButton=(Button)this.findViewById(R.id.button2);
	        ProposeButton=(Button)this.findViewById(R.id.button3);

	        
	        // Every branch returns false, so the event is never consumed and the button's own
	        // touch handling still runs; that handling keeps isPressed up to date, and the
	        // up-event check below depends on it.
	        BackButton.setOnTouchListener(new Button.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==event.ACTION_DOWN){
						BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftdown));
					}else if(event.getAction()==event.ACTION_UP||event.getAction()==event.ACTION_CANCEL){
						BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftup));
						if(event.getAction()==event.ACTION_CANCEL||!v.isPressed()){
							return false;//手指已移出按钮，不执行
						}

						// The key is sent through simulateKey so that it goes out on another
						// thread, because Instrumentation.sendKeyDownUpSync blocks until the event
						// is handled and refuses to run on the main thread.
						simulateKey(KeyEvent.KEYCODE_BACK);//模拟点击返回键
					}
					return false;
				}
	        	
	        });
	        
	        GuideButton.setOnTouchListener(new Button.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==event.ACTION_DOWN){
						GuideButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.guidedwown));
					}else if(event.getAction()==event.ACTION_UP||event.getAction()==event.ACTION_CANCEL){
						GuideButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.guideup));
						if(event.getAction()==event.ACTION_CANCEL||!v.isPressed()){
							return false;//手指已移出按钮，不执行
						}

						// The guide and feedback buttons differ only in the screen they start;
						// both wait for an up event that lands while the button is still pressed.
						System.gc();//提醒系统回收内存，不一定会马上回收
						Intent intent= new Intent(About.this, GuideViewActivity.class); //新建意图，准备为接下来的转跳准备各类数据
						startActivity(intent); 			//转跳到对应意图
					}
					return false;
				}
	        	
	        });
	        
	        ProposeButton.setOnTouchListener(new Button.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==event.ACTION_DOWN){
						ProposeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.proposedown));
					}else if(event.getAction()==event.ACTION_UP||event.getAction()==event.ACTION_CANCEL){
						ProposeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.proposeup));
						if(event.getAction()==event.ACTION_CANCEL||!v.isPressed()){
							return false;//手指已移出按钮，不执行
						}

						System.gc();//提醒系统回收内存，不一定会马上回收
						Intent intent= new Intent(About.this, MyYongHu.class); //新建意图，准备为接下来的转跳准备各类数据
						startActivity(intent); 			//转跳到对应意图
					}
					return false;
				}
	        	
	        });
	    }

	 /**
	  * isxzl is set true whenever this screen stops, including when the guide or feedback screen
	  * covers it.
	  */
	 @Override protected void onStop() {
			super.onStop();
			isxzl = true;
		}
	    
	    //对于返回键的处理

	public static void simulateKey(final int KeyCode) {
		// Each call starts a new thread. isxzl is cleared before the key is sent, and any failure
		// is only logged, never rethrown to the caller.
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					isxzl = false;
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					Log.e("Exception when sendKeyDownUpSync",e.toString());
				}
			}
		}.start();
	}
}
