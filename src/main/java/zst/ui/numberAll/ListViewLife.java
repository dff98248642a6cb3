/*
 * Shows a list of entries handed in by the launching intent, each string parsed into a title and a
 * phone number, and opens a small popup of actions when a row is tapped. A tap stores that row's
 * title and number in the static nameCity and namePhone, which the call, details, favorite and
 * share actions then read. Calling asks for confirmation, keeps a per-entry call count in the
 * Phonedata preferences and starts a dial intent. Favoriting stores name and number in the
 * Database preferences unless the name is already there. The back button closes a showing popup
 * first and otherwise injects a back key press.
 */
package zst.ui.numberAll;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zst.com.R;
import zst.unilt.putData;

public class ListViewLife extends Activity {
	/**
	 * Read only by print(), which returns this file's text.
	 */
	public static final String PATH = "/data/data/code.sharedpreferences/shared_prefs/Database.xml";
	public ListView list;
	public static final String DATABASE = "Database";//首选项的名称
	public static final String PHONEDATA = "Phonedata";//首选项的名称
	private Button BackButton;
	public static String nameCity;//存放姓名
	public static String namePhone;//存放号码
	public static int colleCount = 0;//存放数据库内数据条数
	public static int contentView = 0;//存放首选项内数据条数
	public static int indext = 0;//首选项内暂存的数据条数
	public static String[] colleResult;//返回首选项的值
	/**
	 * Set to true by Dialog() or Colle() when the tapped entry is found already stored, and while
	 * true it blocks their write of a new entry.
	 */
	public static boolean isSaved = false;
	public static String[] keepResult;
	public static int[] contentNum;//存放拨打号码次数
	ArrayList<String> arraylist ;//取出数据的条目
	//选项列表动态数组
	private List<String> titles ;                    
	private List<List<Integer>> item_images;
	private List<List<String>> item_names ;
	//菜单对象
	PopupWindow pw = null;
	/**
	 * Parallel to ItemNumTitle and indexed by list position, as filled in onCreate.
	 */
	private String ItemNumPhone [];//用来存放电话号码
	private String ItemNumTitle [];//用来存放地名
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The window flags and the no-title feature are set before super.onCreate and
    	// setContentView, since requestWindowFeature must come before any content is added.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylistviewlife);
        list =(ListView)findViewById(R.id.listView);
        BackButton = (Button) findViewById(R.id.listviewbutton);
        // Each string must contain "phone". Otherwise indexOf returns -1 and substring throws.
        arraylist = this.getIntent().getStringArrayListExtra("arraylist");
		ItemNumTitle = new String [arraylist.size()];
		ItemNumPhone = new String[arraylist.size()];
        for(int i=0; i<arraylist.size(); i++){
        	// Example: for "{title=Park, phone=123, x=y}", the text before the first comma is
        	// "{title=Park", which becomes "Park". The phone part starts at "phone=123, x=y}".
        	ItemNumTitle[i] = arraylist.get(i).split(",")[0];
        	ItemNumTitle[i] = ItemNumTitle[i].replace("{title=", "");
        	ItemNumPhone[i] = arraylist.get(i).substring(arraylist.get(i).indexOf("phone"));
        }
        for(int j=0; j<ItemNumPhone.length; j++){
        	// Continuing the example, "phone=123, x=y}" is cut at its first comma and stripped to
        	// "123".
        	ItemNumPhone[j] = ItemNumPhone[j].split(",")[0];
        	ItemNumPhone[j] = ItemNumPhone[j].replace("phone=", "");
        }
		BackButton.setOnTouchListener(new View.OnTouchListener(){
			// On release, a showing popup is dismissed instead of leaving the screen. Returning
			// false leaves the event unconsumed, so the button still gets its normal handling.
			public boolean onTouch(View arg0, MotionEvent me) {
				if(me.getAction()==MotionEvent.ACTION_DOWN){
					BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftdown));
				}else if(me.getAction()==MotionEvent.ACTION_UP){
					BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftup));
					/*返回*/
					if(pw == null){
						simulateKey(KeyEvent.KEYCODE_BACK);
					}else if(pw.isShowing()){
					     pw.dismiss();
					}else{
						simulateKey(KeyEvent.KEYCODE_BACK);
					}
				}
				return false;
			}         
		});

        //生成动态数组，并且转载数据
		ArrayList <HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// One map per row. Its keys match the from-array given to SimpleAdapter, so the icon,
		// title and number fill the matching views in R.layout.list.
		for(int i=0; i<arraylist.size(); i++){
			HashMap <String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.ic_launcher);
			map.put("ItemTitle", ItemNumTitle[i]);
			map.put("ItemText", ItemNumPhone[i]);
			listItem.add(map);		
		}
		//生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,
							R.layout.list,
							new String[]{"ItemImage", "ItemTitle","ItemText"},
							new int[] {R.id.ItemImage,R.id.ItemTitle,R.id.ItemText});
		list.setAdapter(listItemAdapter);
        
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			int y = 0;
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// isSaved is the duplicate flag shared by Dialog() and Colle(). It is cleared on
				// every row tap so a previous match does not carry over.
				isSaved = false;
				nameCity = ItemNumTitle[arg2];
				namePhone = ItemNumPhone[arg2];
				View textEntryView = LayoutInflater.from(ListViewLife.this).inflate(R.layout.paopao_alert_dialog, null);
    	        //动态设置popupwindow位置 
    	         WindowManager windowManager =(WindowManager)getSystemService(Context.WINDOW_SERVICE);
    	         int screenWidth = windowManager.getDefaultDisplay().getWidth(); //屏幕宽度     
    	         int screenHeigth = windowManager.getDefaultDisplay().getHeight();//屏幕高度 
    	        
    	         int width = 300;
    	         int heigth = 70;
    			// A new popup is built whenever none is showing, so it always carries this tap's
    			// inflated view and listeners. A tap while one is showing only dismisses it.
    			if(pw == null) {
    				pw = new PopupWindow(textEntryView);
    				pw.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
    			}else if(!pw.isShowing()){
    				pw = new PopupWindow(textEntryView);
    				pw.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
    			}else{
    				pw.dismiss();
    			}
    			
    			// Vertical offset from the row's top. With a screen 800 high and a row top of 200,
    			// y = -400 + 200 + 70 - 40 = -170. The popup is then sized 300 by 70.
    			y = -screenHeigth/2 + view.getTop() + heigth -40;
    			pw.update(0,y,width, heigth);
    	        // These four buttons run the same actions as ItemClickEvent positions 0 to 3, and
    	        // each one closes the popup.
    	        textEntryView.findViewById(R.id.menu_call).setOnClickListener(new View.OnClickListener() {//拨打电话  
    	            @Override  
    	            public void onClick(View view) {
    	            	Dialog();
    	            	pw.dismiss();
    	            }  
    	        });  
    	        textEntryView.findViewById(R.id.menu_detail).setOnClickListener(new View.OnClickListener() {//呼叫详情  
    	            @Override  
    	            public void onClick(View view) {
    	            	//转入详情页
    	            	ShowDetails();
    	            	pw.dismiss();
    	            }  
    	        });  
    	        textEntryView.findViewById(R.id.menu_favorite).setOnClickListener(new View.OnClickListener() {//添加收藏  
    	            @Override  
    	            public void onClick(View view) {
    	            	Colle();
    	            	pw.dismiss();
    	            }
    	        });  
    	        textEntryView.findViewById(R.id.menu_record).setOnClickListener(new View.OnClickListener() {//分享  
    	            @Override  
    	            public void onClick(View view) {
    	            	pw.dismiss();
    	        		Intent intent=new Intent(Intent.ACTION_SEND);  
    	        		intent.setType("text/plain");  
    	        		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
    	        		// The shared text is the tapped title and number joined with no separator.
    	        		// The chooser takes the activity title.
    	        		intent.putExtra(Intent.EXTRA_TEXT,nameCity+namePhone);  
	        			startActivity(Intent.createChooser(intent, getTitle()));  
    	            }  
    	        });
			} 
		});
		
		//为listView设置长按事件监听器
		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			// Two fixed items with ids 0 and 1. onContextItemSelected puts the chosen id into the
			// title.
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("长按菜单-ContextMenu");
				menu.add(0, 0, 0, "弹出长按菜单0");
				menu.add(0, 1, 0, "弹出长按菜单1");
				
			}
			
		});

		//选项列表内容
		titles = addItems(new String[]{}); 
		// Icons and labels follow the same order as the popup buttons and ItemClickEvent's
		// positions.
		item_images = new ArrayList<List<Integer>>();
		item_images.add(addItems(new Integer[]{ R.drawable.menu_call,R.drawable.menu_detail,R.drawable.menu_favorite,R.drawable.menu_record}));
		item_names = new ArrayList<List<String>>();
		item_names.add(addItems(new String[]{"拨打","详情","收藏","分享"}));
    }
    /**
     * Each line gets a trailing newline. Any read error is printed, and the text read so far is
     * returned, which is an empty string if the file cannot be opened.
     */
    private String print() {
    	StringBuffer buff = new StringBuffer();
    	try {
            BufferedReader reader = new BufferedReader(new InputStreamReader        
                            (new FileInputStream(PATH)));
            String str = "";
            while((str=reader.readLine())!=null) 
            {
                    buff.append(str+"\n");
            }
    	} catch (Exception e) {
            e.printStackTrace();
    	}
    	return buff.toString();
    }

	//生成选项列表适配器String
	private List<String> addItems(String[] strs){
	   List<String> items = new ArrayList<String>();
	   for(String s : strs){
	    items.add(s);
	   }
	   return items;
	}

	//生成选项列表适配器Integer
	private List<Integer>  addItems(Integer[] strs){
	   List<Integer> items = new ArrayList<Integer>();
	   for(Integer s : strs){
		   items.add(s);
	   }
	   return items;
	}
	
	//点击长按菜单项时修改标题
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		this.setTitle("点击了长按菜单里面的第" + item.getItemId() + "个项目");
		return super.onContextItemSelected(item);
	}
	
	//添加选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Maps positions 0 to 3 to call, details, favorite and share, in the order of item_names. It
	 * acts on whatever nameCity and namePhone the last row tap left.
	 */
	class ItemClickEvent implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
			switch(position){
			case 0:
				Dialog();
				break;
			case 1: 
				System.out.println("...................");
            	//转入详情页
            	ShowDetails();
				break;
			case 2:
				Colle();
				break;
			case 3:
        		/*分享内容*/ 
        		Intent intent=new Intent(Intent.ACTION_SEND);  
        		intent.setType("text/plain");  
        		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
        		intent.putExtra(Intent.EXTRA_TEXT,nameCity+namePhone);  
	        	startActivity(Intent.createChooser(intent, getTitle()));  
				break;
			}
		}
		
	}
	
	/**
	 * Builds a confirm box for the tapped entry. Only the positive button records the call and
	 * dials.
	 */
	private void Dialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(nameCity + namePhone);
		dialog.setTitle("是否要拨打这个号码？");
		
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences sp = getSharedPreferences(PHONEDATA,Activity.MODE_PRIVATE);//新建一个首选项
				SharedPreferences.Editor editor = sp.edit();
				// Both counters start from the entries stored as "contentView1", "contentView2", …,
				// so they are found again after a restart.
				for(contentView = 0; sp.contains("contentView" + (contentView + 1)); contentView++);
				// With N stored entries, contentView and indext both end as N + 1. That value is
				// both the array size and the key suffix for a new entry.
				indext = contentView;
				contentView++;
				indext++;
				
				// contentNum is rebuilt on every confirm; a stored entry's count is read back from
				// its "indext" key before one is added.
				keepResult = new String[contentView];
				contentNum = new int[indext];
				// Slot 0 reads contentView0, which is never written, so it stays empty. Slots 1 to
				// N hold the stored entries; for example, after two stored calls the loop reads
				// contentView0 through contentView2.
				for(int i = 0; i < keepResult.length ; i++ ){
					
					keepResult[i] = sp.getString("contentView"+i, "");//其中的""表示默认值
					System.out.println("存储的内容为：" + keepResult[i]);
					// A match undoes the earlier increment, so no new key is made, and raises the
					// count under the same index. For example, "：3次" keeps only its digit 3 and is
					// written back as "：4次".
					if((nameCity + namePhone).equals(keepResult[i])){
						contentView--;
						indext--;
						isSaved = true;
						contentNum[i] = Integer.parseInt(sp.getString("indext"+i, "：0次").replaceAll("\\D", ""));
						contentNum[i]++;
						editor.putString("indext"+i,"：" + contentNum[i] + "次");//存入首选项
						editor.commit();
					}
					// This runs only on the last pass when nothing matched. The new entry goes to
					// contentView(N+1) with its count under indext(N+1), and that count is 1
					// because contentNum[N] started at 0.
					if((i == keepResult.length -1) && !isSaved){
						contentNum[contentView - 1]++;
						editor.putString("contentView"+contentView,nameCity + namePhone);//存入首选项
						editor.putString("indext" + indext, "：" + contentNum[contentView - 1] + "次");
						editor.commit();
					}
					System.out.println("数值" + contentNum[i]);
				}
				dialog.dismiss();
				// Any exception from starting the call intent is printed, not shown to the user.
				try{
					Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:"+namePhone));
					startActivity(myIntentDial);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		});
		dialog.create().show();
	}
	
	/** 详情页：本行的名称、类别、地址与号码 */
	private void ShowDetails(){
		// putData.input is called with the number before its MySpeciesDiZhi field is read for the
		// dizhi extra. The zhonglei extra is forwarded from this activity's own launch intent.
		putData.input(namePhone);
		Intent intent = new Intent(ListViewLife.this, Details.class);
		intent.putExtra("Title", nameCity);
		intent.putExtra("MyZl", getIntent().getStringExtra("zhonglei"));
		intent.putExtra("dizhi", putData.MySpeciesDiZhi);
		intent.putExtra("pohe", namePhone);
		startActivity(intent);
	}

	private void Colle(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		SharedPreferences sp = getSharedPreferences(DATABASE,Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The same raise-then-undo pattern applies here. Favorites are stored as Colle reads them:
		// the even keys "0", "2", … hold the name, and the name holds the number.
		colleCount = sp.getAll().size() / 2 + 1;
		colleResult = new String[colleCount];
        System.out.println("...........000000000.........1....." + colleCount);
        System.out.println("...........000000000..........2...." + colleResult);
		for(int i = 0;i < colleResult.length ; i++ ){
			colleResult[i] = sp.getString("" + 2 * i, "");//其中的""表示默认值
			// Duplicates are found by name alone, so the same name with another number counts as
			// already stored.
			if(nameCity.equals(colleResult[i])){
				dialog.setMessage("本信息已经收藏！");
				colleCount--;
				isSaved = true;
			}
			// With no match, 2 * (colleCount - 1) is the free even key 2F. The name itself then
			// serves as the key for the number.
			if((i == colleResult.length -1) && !isSaved){
				dialog.setMessage("本信息收藏成功！");
				
				//收藏逻辑
				editor.putString("" + 2 * (colleCount - 1), nameCity);//存入首选项
				editor.putString(nameCity, namePhone);
				editor.commit();
			}
			System.out.println( i + ":  " +colleResult[i]);
			System.out.println("isSaved" + isSaved);
		}
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		});
		dialog.create().show();
	}

	
	/**
	 * Runs on a new thread because Instrumentation's synchronous key methods refuse to run on the
	 * main thread. Errors are only logged.
	 */
	public static void simulateKey(final int KeyCode) {   
		 new Thread() {   
			  public void run() {   
				   try {   
					    Instrumentation inst = new Instrumentation();
					    inst.sendKeyDownUpSync(KeyCode);   
				   } catch (Exception e) {   
				    Log.e("Exception when sendKeyDownUpSync", e.toString());   
				   }   
			  }   
		 }.start();   
	}   
}
