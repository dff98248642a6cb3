/*
 * Builds a full-screen screen that passes parsed category data to one FragRange fragment. onCreate
 * sets the window flags, inflates the layout, finds the back button and runs init, which reads the
 * static lists of PlistHandlerTwo; those lists must already be filled before this screen starts.
 * init strips the numeric prefix from titles and drops repeated URLs, then adds the fragment with
 * all the lists. The back button's touch listener swaps its image while pressed and finishes the
 * screen on release.
 */
package zst.ui.numberAll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import zst.com.R;
import zst.example.fragments.FragRange;
import zst.parse.sax.PlistHandlerTwo;

public class MyShMainActivity extends FragmentActivity
{
    private Fragment        mFragment;
    /**
     * groupId and childId are passed unchanged to FragRange; nothing here moves them from zero.
     */
    private int groupId = 0;
    private ImageButton btRight; 
    private int childId = 0;
    /**
     * MyLifeTitle1 holds the raw titles and MyLifeTitle the stripped ones. init replaces
     * MyLifeTitle1, MyLifeCategory, MyLifeUrl, MyLifeIntroduction and MyLifeItemTime with the very
     * list objects held by PlistHandlerTwo, so a change made through either reference is seen
     * through the other.
     */
    private ArrayList<String> MyLifeTitle1 = new ArrayList<String>();
    private ArrayList<String> MyLifeTitle  = new ArrayList<String>();                        
	private ArrayList<String> MyLifeImage = new ArrayList<String>();                        	                        
	private ArrayList<String> MyLifeUrl = new ArrayList<String>();     	
	/**
	 * Receives MyLifeUrl's entries in first-seen order, with repeats dropped.
	 */
	private ArrayList<String> MyLifeUrl_new = new ArrayList<String>(); 
	private ArrayList<String> MyLifeIntroduction = new ArrayList<String>(); 
	private ArrayList<String> MyLifeCategory = new ArrayList<String>();
	private ArrayList<String> MyLifeItemTime = new ArrayList<String>();
    
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
        	
        	// Window flags and requestWindowFeature must come before setContentView, because
        	// requesting a feature after the content is set throws.
        	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
       	      	      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	 requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // Saved fragments are not restored: the system would rebuild FragRange through its
	        // no-argument constructor, without its lists. init() adds a new one with the lists.
	        super.onCreate(null);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activitysh_main);
	        // These clears act on the freshly created field lists. Most of them are then replaced
	        // by the shared lists in init, while MyLifeTitle and MyLifeUrl_new are appended to and
	        // MyLifeImage is passed on as it stands.
	        MyLifeImage.clear();                        
			MyLifeTitle1.clear();
			MyLifeItemTime.clear();
			MyLifeTitle.clear();
			MyLifeUrl.clear();
			MyLifeUrl_new.clear();
			MyLifeIntroduction.clear();
			MyLifeCategory.clear();
			// findWidget must run before listenBack, which attaches its listener to btRight.
			findWidget();
			init();
			listenBack();
	    }
        private void findWidget()
        {
        	btRight=(ImageButton)findViewById(R.id.back1_button);	
        }  
        
        
        private void init()
        {                    	
        	   DisplayMetrics dm = new DisplayMetrics(); 
               getWindowManager().getDefaultDisplay().getMetrics(dm); 
               // Each raw title that contains "1=" through "7=" anywhere is added with its first
               // two characters cut, e.g. "3=Food" becomes "Food". Titles with none of these
               // markers are left out, so MyLifeTitle can be shorter than MyLifeTitle1.
               for(int i=0;i<PlistHandlerTwo.MyLifeCategoryTiTle.size();i++)
               { 
            	   
                if(PlistHandlerTwo.MyLifeCategoryTiTle.get(i).indexOf("1=") > -1)                
                {                	
                	MyLifeTitle.add(PlistHandlerTwo.MyLifeCategoryTiTle.get(i).substring(2));                	
                }
                else if (PlistHandlerTwo.MyLifeCategoryTiTle.get(i).indexOf("2=") > -1) 
                {                			
                	 MyLifeTitle.add(PlistHandlerTwo.MyLifeCategoryTiTle.get(i).substring(2));
              	 	                
                }
                else if (PlistHandlerTwo.MyLifeCategoryTiTle.get(i).indexOf("3=") > -1)                
                {                			
                	 MyLifeTitle.add(PlistHandlerTwo.MyLifeCategoryTiTle.get(i).substring(2));
              	 	                
                }
                else if (PlistHandlerTwo.MyLifeCategoryTiTle.get(i).indexOf("4=") > -1)                
                {                			
                	 MyLifeTitle.add(PlistHandlerTwo.MyLifeCategoryTiTle.get(i).substring(2));
              	 	                
                }
                else if (PlistHandlerTwo.MyLifeCategoryTiTle.get(i).indexOf("5=") > -1)                
                {                			
                	 MyLifeTitle.add(PlistHandlerTwo.MyLifeCategoryTiTle.get(i).substring(2));
              	 	                
                }
                else if (PlistHandlerTwo.MyLifeCategoryTiTle.get(i).indexOf("6=") > -1)                
                {                			
                	 MyLifeTitle.add(PlistHandlerTwo.MyLifeCategoryTiTle.get(i).substring(2));
              	 	                
                }
                else if (PlistHandlerTwo.MyLifeCategoryTiTle.get(i).indexOf("7=") > -1)                
                {                			
                	 MyLifeTitle.add(PlistHandlerTwo.MyLifeCategoryTiTle.get(i).substring(2));
              	 	                
                }
                
               }			       		
			    MyLifeCategory = PlistHandlerTwo.MyLifeCategoryT;
			    MyLifeUrl = PlistHandlerTwo.MyLifeCategoryTUrl;
			    MyLifeIntroduction = PlistHandlerTwo.MyLifeCategoryIntroduction; 		
                // The URLs are copied into an array and then into a list that keeps only the first
                // occurrence of each, matched with equals through contains, so ["a","b","a"] gives
                // ["a","b"]. The contains check scans the list once for every entry.
                String[] sourceStrArray = new String[MyLifeUrl.size()];
                
                for (int i = 0; i < MyLifeUrl.size(); i++) 
                {
                	sourceStrArray[i] = MyLifeUrl.get(i);                	
                }                   
                //去除重复的地址，保持原有顺序
                List<String>  list = new ArrayList<String>();                
                for (int i = 0; i < sourceStrArray.length; i++)
                { 
                	if( !list.contains(sourceStrArray[i]))
                	{ 
                		list.add(sourceStrArray[i]); 
                	} 
                } 
                String[] newArray = list.toArray(new String[1]); 
                for(String NewTT:newArray)
                {
                	MyLifeUrl_new.add(NewTT);
                }   	
			    
			    MyLifeTitle1 = PlistHandlerTwo.MyLifeCategoryTiTle;
			    MyLifeItemTime = PlistHandlerTwo.MyLifeCategoryTime;		   		    
			    mFragment = new  FragRange(this,groupId, childId,MyLifeCategory,MyLifeTitle1,MyLifeTitle, MyLifeImage,MyLifeUrl_new,MyLifeIntroduction,MyLifeItemTime);            
			    FragmentManager fm = getSupportFragmentManager();        
			    FragmentTransaction ft = fm.beginTransaction();        
			    // The fragment goes into R.id.main_framelayout from the layout set in onCreate;
			    // commit schedules the transaction rather than running it at once.
			    ft.add(R.id.main_framelayout, mFragment);        
			    ft.commit(); 
 
 
     }
     /**
      * Counts non-overlapping occurrences by jumping past each match, e.g. count("aaaa","aa") is
      * 2, not 3.
      */
     private int count(String string, String target)
     { 
    	 int count = 0, index=0; 
    	 while((index = string.indexOf(target, index))>=0) 
    	 { 
    		 index += target.length(); 
    		 count++; 
    	 } 
    	 return count; 
     } 
     
     private void listenBack()
     { 
  		  // Returning false leaves the event unconsumed, so other handlers on the button still get
  		  // it. The pressed image is set on ACTION_DOWN, and the normal one is restored on
  		  // ACTION_UP just before finish().
  		  btRight.setOnTouchListener(new View.OnTouchListener()
  		  {
 			@Override
 			public boolean onTouch(View v, MotionEvent event)
 			{
 				if(event.getAction()==MotionEvent.ACTION_DOWN)
 				{
 					 btRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftdown));
 				} 
 				else if(event.getAction()==MotionEvent.ACTION_UP)
 				{
 					 btRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftup)); 
 					 MyShMainActivity.this.finish();
 				}
 				return false;  
 			}        	  
 		 });  
     }  
 
}
