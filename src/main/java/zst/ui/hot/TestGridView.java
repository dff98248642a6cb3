/*
 * Shows a grid of software entries in two categories, with pull-to-refresh and two toggle buttons
 * that choose which category is shown. onCreate copies the parsed category column from
 * PlistHandlerThre and splits the title, URL, image and priority rows into static YY ("1") and
 * GAME ("2") lists, then points the static MyImsSoftBit* references at the GAME set. The toggle
 * buttons and the header refresh repoint those references and post a message to myHandler or
 * myHandler1, which installs a fresh DemoImageAdapter on the grid. touchZT records which set was
 * chosen last, so a header refresh shows the same set again; tapping an item opens WbActivity with
 * that item's URL.
 */
package zst.ui.hot;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranezo.imageviewloader.test.DemoImageAdapter;

import java.util.ArrayList;

import zst.com.BaseActivity;
import zst.com.R;
import zst.com.WbActivity;
import zst.parse.sax.PlistHandlerThre;
import zst.ui.hot.PullToRefreshView.OnFooterRefreshListener;
import zst.ui.hot.PullToRefreshView.OnHeaderRefreshListener;

@SuppressLint("HandlerLeak")
public class TestGridView extends BaseActivity implements OnHeaderRefreshListener,OnFooterRefreshListener,OnItemClickListener,OnTouchListener {
	/**
	 * The message code both handlers react to; messages with any other what are passed straight to
	 * the base Handler.
	 */
	protected static final int GUIUPDATEIDENTIFIER = 0;
	GridView mGridView;
	private ImageButton BackLeft;
	ImageButton gamebutton,yybutton;
	
	/**
	 * These three point at whichever pair of category lists is selected and are not copies, so
	 * reassigning all three swaps the whole displayed set at once.
	 */
	public static ArrayList<String> MyImsSoftBitTitle;     					//软件标题
	public static ArrayList<String> MyImsSoftBitMap;     					//软件图像
	public static ArrayList<String> MyImsSoftBitUrl;     					//软件Url
	
	/**
	 * All of these lists are static, so they are shared by every instance and outlive the
	 * activity; onCreate clears them before refilling.
	 */
	public static ArrayList<String> MyImsSoftDTitleYY = new ArrayList<String>();     		//软件1 title
	public static ArrayList<String> MyImsSoftDTitleGAME = new ArrayList<String>();     		//软件2 title
	
	public static ArrayList<String> MyImsSoftBitMapYY = new ArrayList<String>();     		//软件1 图像
	public static ArrayList<String> MyImsSoftBitMapGAME = new ArrayList<String>();     		//软件2 图像
	
	public static ArrayList<String> MyImsSoftDCategory = new ArrayList<String>();
	/**
	 * Priorities from both categories go into this single list in scan order, so its indices do
	 * not match either category's lists.
	 */
	public static ArrayList<String> MyImsSoftDPriority = new ArrayList<String>();
	
	public static ArrayList<String> MyImsSoftUrl_GAME = new ArrayList<String>();
	public static ArrayList<String> MyImsSoftUrl_YY = new ArrayList<String>();
	
	PullToRefreshView mPullToRefreshView;
	Thread yyThread,gameThread;
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
		   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	       requestWindowFeature(Window.FEATURE_NO_TITLE);
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.test_gridview);
	       isxzl = false;
	       
	       // Clearing first stops a second onCreate from appending duplicate rows onto the static
	       // lists.
	       MyImsSoftDTitleGAME.clear();
	       MyImsSoftDTitleYY.clear();
	       MyImsSoftBitMapYY.clear();
	       MyImsSoftBitMapGAME.clear();
	       MyImsSoftDCategory.clear();
	       MyImsSoftDPriority.clear();
	       MyImsSoftUrl_GAME.clear();
	       MyImsSoftUrl_YY.clear();
	       for(int i=0;i<PlistHandlerThre.MyImsSoftwareCategory.size();i++){
	    	   MyImsSoftDCategory.add(PlistHandlerThre.MyImsSoftwareCategory.get(i));
	       }
	       
	       System.out.println("~~~~~~~~~~~~~~~~~~MyImsSoftDCategory~~~~~~~~~~~~~~~~"+MyImsSoftDCategory.size());
	              
	       // PlistHandlerThre's title, URL, bitmap and priority lists must be index-aligned with
	       // the category list and at least as long. For example, categories ["1","2","3","2"] put
	       // index 0 into YY, indices 1 and 3 into GAME, and drop index 2, while the priority list
	       // gets indices 0, 1 and 3. A null category entry throws NullPointerException at equals.
	       for(int j=0;j<MyImsSoftDCategory.size();j++){
	    	   
	    	   if(MyImsSoftDCategory.get(j).equals("2")){
	    		   MyImsSoftDTitleGAME.add(PlistHandlerThre.MyImsSoftwareTitle.get(j));
	    		   MyImsSoftUrl_GAME.add(PlistHandlerThre.MyImsSoftwareUrl.get(j));
	    		   MyImsSoftBitMapGAME.add(PlistHandlerThre.MyImsSoftwareBitmap.get(j));
	    		   MyImsSoftDPriority.add(PlistHandlerThre.MyImsSoftwarePriority.get(j));
	    	    }
	    	   
	    	   else if(MyImsSoftDCategory.get(j).equals("1")){
	    		   MyImsSoftDTitleYY.add(PlistHandlerThre.MyImsSoftwareTitle.get(j));
	    		   MyImsSoftUrl_YY.add(PlistHandlerThre.MyImsSoftwareUrl.get(j));
	    		   MyImsSoftBitMapYY.add(PlistHandlerThre.MyImsSoftwareBitmap.get(j));
	    		   MyImsSoftDPriority.add(PlistHandlerThre.MyImsSoftwarePriority.get(j));

	    		}
	       }
	       
	       // touchZT is a Boolean that starts null, so it must be set here before onHeaderRefresh
	       // compares it; a null value would throw when unboxed.
	       touchZT = false;
	       
	       // The GAME set is shown first, which matches touchZT being false.
	       MyImsSoftBitTitle= MyImsSoftDTitleGAME;
	       MyImsSoftBitMap = MyImsSoftBitMapGAME;
	       MyImsSoftBitUrl = MyImsSoftUrl_GAME;
	       DemoImageAdapter dima = new DemoImageAdapter(this.getApplicationContext());
	       
	       mGridView = (GridView)findViewById(R.id.gridview);
	       mGridView.setAdapter(dima);
	       mGridView.setOnItemClickListener( new ItemClickListener());
	       
	       mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		   gamebutton = (ImageButton)this.findViewById(R.id.buttongame);
		   yybutton = (ImageButton)this.findViewById(R.id.buttonyy);
		   BackLeft=(ImageButton)this.findViewById(R.id.back2_button);
		   listenBack(); //点击返回按钮后的监听操作
				 
		   // This activity receives both the header and the footer refresh callbacks.
		   mPullToRefreshView.setOnHeaderRefreshListener(this);
		   mPullToRefreshView.setOnFooterRefreshListener(this);

		   // Both threads run until onDestroy interrupts them.
		   yyThread = new Thread(new myThread());
		   // Each worker loop reinstalls its button's touch listener every 100 ms until it is
		   // interrupted.
		   yyThread.start();  //多线程 判断按钮是否被按下--APP
		   gameThread = new Thread(new myThread1());
		   gameThread.start(); //多线程 判断按钮是否被按下--GAME
		   
	   }
	   /**
	    * Built while the activity is being constructed, so it runs on the thread that creates the
	    * activity. It replaces the grid's adapter with a new DemoImageAdapter on every
	    * GUIUPDATEIDENTIFIER message.
	    */
	   Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case GUIUPDATEIDENTIFIER:
						ArrayList<String> list =(ArrayList<String>)msg.obj;
						DemoImageAdapter dima = new DemoImageAdapter(TestGridView.this.getApplicationContext());
						mGridView =(GridView)findViewById(R.id.gridview);
						System.out.println("~~~~~~~~~~myHandler~~~~~~~~~~~~~~~");
						mGridView.setAdapter(dima);
					break;
				}
				super.handleMessage(msg);
			}
	   };
	   /**
	    * Does the same work as myHandler; the two differ only in their log text and in which path
	    * posts to them.
	    */
	   Handler myHandler1 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case GUIUPDATEIDENTIFIER:
						ArrayList<String> list =(ArrayList<String>)msg.obj;
						DemoImageAdapter dima = new DemoImageAdapter(TestGridView.this.getApplicationContext());
						mGridView =(GridView)findViewById(R.id.gridview);
						System.out.println("~~~~~~~~~myHandler1~~~~~~~~~~~~~~~~");
						mGridView.setAdapter(dima);
					break;
				}
				super.handleMessage(msg);
			}
	   };
	   /**
	    * 返回监听操作 处理
	    */
	   private void listenBack(){
			// This listener acts on every ACTION_UP, whether or not the finger is still over the
			// button. ACTION_CANCEL leaves the drawable that was set on ACTION_DOWN in place.
			BackLeft.setOnTouchListener(new ImageButton.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==event.ACTION_DOWN){
						BackLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftup));
					}else if(event.getAction()==event.ACTION_UP){
						BackLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftdown));
						// finish only schedules the activity's teardown, so the isxzl write on the
						// next line still runs.
						TestGridView.this.finish();
						isxzl = false;
					}		
					return false;
				}
				
			});

		}
	@Override
	    public void onFooterRefresh(PullToRefreshView view) {
	        // After a 1000 ms delay, this only ends the footer animation; no data is loaded.
	        mPullToRefreshView.postDelayed(new Runnable() {

	            @Override
	            public void run() {
	            	System.out.println("sssssssssssssssssssssssssssssssssssssssssssssssssssssssssss");
	                mPullToRefreshView.onFooterRefreshComplete();
	            }
	        }, 1000);

	    }
	    @Override
	    public void onHeaderRefresh(PullToRefreshView view) {
	    	// After 1000 ms, this ends the header animation and re-shows the set recorded in
	    	// touchZT: false selects GAME through myHandler, true selects YY through myHandler1.
	    	mPullToRefreshView.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                mPullToRefreshView.onHeaderRefreshComplete();
	                if(touchZT==false){
			    		MyImsSoftBitTitle= MyImsSoftDTitleGAME;
			 		    MyImsSoftBitMap = MyImsSoftBitMapGAME;
			 		    MyImsSoftBitUrl = MyImsSoftUrl_GAME;
	                	   Message message = Message.obtain();
	                	   message.obj = MyImsSoftBitTitle;
	                	   message.obj = MyImsSoftBitMap;
	                	   message.obj = MyImsSoftBitUrl;
	                	   System.out.println("game~~~~~~~~~~~~~~~game~~~~~~~~~~~~~~~");
	                	   message.what = GUIUPDATEIDENTIFIER;
	                	   myHandler.sendMessage(message);

			    	}
			    	else{
			    		MyImsSoftBitTitle= MyImsSoftDTitleYY;
			 		    MyImsSoftBitMap = MyImsSoftBitMapYY;
			 		    MyImsSoftBitUrl = MyImsSoftUrl_YY;
			    		Message message =Message.obtain();
			            message.obj = MyImsSoftBitTitle;
			            message.obj = MyImsSoftBitMap;
			            message.obj = MyImsSoftBitUrl;
			            System.out.println("yy~~~~~~~~~~~~~~~~~yy~~~~~~~~~~~~~");
			            message.what = GUIUPDATEIDENTIFIER;
			            myHandler1.sendMessage(message);
			    	}
	            }
	        }, 1000);

	    }
	    
	   /**
	    * Same behaviour as About.simulateKey: a new thread each call, isxzl cleared, and failures
	    * only logged.
	    */
	   public static void simulateKey(final int KeyCode) {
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
	   
	   /**
	    * True after the game button selected the YY set; false after the yy button (or onCreate)
	    * selected the GAME set.
	    */
	   private Boolean touchZT;
	 //判断按钮是否被按下
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, leaving any touch unconsumed.
		return false;
	}
	/**
	 * Grid clicks go to the ItemClickListener registered in onCreate, not to this method.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	 class ItemClickListener implements OnItemClickListener {

		 @Override
		 public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
			// Every grid cell's layout must contain an item_xzl_url TextView. Casting its text to
			// String throws ClassCastException if the text is not a plain String.
			TextView TextViewurl = (TextView)convertView.findViewById(R.id.item_xzl_url);
			String url = (String)TextViewurl.getText();		
	        //实例化intent 
	        Intent intent = new Intent();   
	        //设置启动的类   
	        intent.setClass(TestGridView.this, WbActivity.class);                   
	        //启动指定的Intent
	        intent.putExtra("gridID", url);
	        TestGridView.this.startActivity(intent);
	        System.out.println(url);
		 }
		   
	 }
	 /**
	  * Runs on its own thread. The listener it installs fires on the UI thread, where an up event
	  * selects the GAME set, posts to myHandler and sets touchZT false.
	  */
	 class myThread implements Runnable{

		@Override
		public void run() {
		    while(!Thread.currentThread().isInterrupted()){
		    	yybutton.setOnTouchListener(new ImageButton.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==event.ACTION_DOWN){
							yybutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yybuttondown));
						}else if(event.getAction()==event.ACTION_UP){
							yybutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.yybutonup));
							MyImsSoftBitTitle= MyImsSoftDTitleGAME;
		            		MyImsSoftBitMap = MyImsSoftBitMapGAME;
		            		MyImsSoftBitUrl = MyImsSoftUrl_GAME;
	                 	   Message message = Message.obtain();
	                 	   message.obj = MyImsSoftBitTitle;
	                 	   message.obj = MyImsSoftBitMap;
	                 	   message.obj = MyImsSoftBitUrl;
	                 	   message.what = GUIUPDATEIDENTIFIER;
	                 	   myHandler.sendMessage(message);
	                 	   touchZT = false;
						}	
						return false;
					}
					
				});
		        
			    try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupt flag when it throws, so the flag is set
					// again here; that lets the while condition see it and end the loop.
					Thread.currentThread().interrupt();
				}
		    }
		}
	}
	  /**
	   * Mirrors myThread for gamebutton, except that an up event selects the YY set, posts to
	   * myHandler1 and sets touchZT true.
	   */
	  class myThread1 implements Runnable{

		  @Override
		  public void run() {
			    while(!Thread.currentThread().isInterrupted()){
					gamebutton.setOnTouchListener(new ImageButton.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==event.ACTION_DOWN){
								gamebutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gamebuttondown));
							}else if(event.getAction()==event.ACTION_UP){
								gamebutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gamebuttonup));
								MyImsSoftBitTitle= MyImsSoftDTitleYY;
			            		MyImsSoftBitMap = MyImsSoftBitMapYY;
			            		MyImsSoftBitUrl = MyImsSoftUrl_YY;
		                 	   Message message = Message.obtain();
		                 	   message.obj = MyImsSoftBitTitle;
		                 	   message.obj = MyImsSoftBitMap;
		                 	   message.obj = MyImsSoftBitUrl;
		                 	   message.what = GUIUPDATEIDENTIFIER;
		                 	   myHandler1.sendMessage(message);
		                 	   touchZT = true;
							}	
							return false;
						}
						
					});
			            
				    try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// Restoring the interrupt flag lets the loop condition end this thread
						// too.
						Thread.currentThread().interrupt();
					}
				}
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		// isxzl is set true whenever this screen stops, including when WbActivity is opened over
		// it.
		isxzl = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting both threads ends their loops, which check the flag on each pass, at the
		// latest after their current 100 ms sleep.
		yyThread.interrupt();
		gameThread.interrupt();
	}

}
