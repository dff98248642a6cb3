/*
 * Lists the numbers stored under keys "contentView1" … "contentViewN" in the "Phonedata"
 * preferences, newest first, and lets the user call or delete them. getData counts the unbroken
 * run of those keys into the shared counter ListViewLife.contentView. It also fills the static
 * keeplistView in display order, so a row position indexes that list. A tap opens a confirm dialog
 * that dials the number and then records it under numeric keys of the same file through
 * ListViewLife's fields. A long press opens a context menu whose delete item shifts the later keys
 * down and recreates the activity.
 */
package zst.ui.ss_sc_jl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zst.com.R;
import zst.ui.numberAll.ListViewLife;

/*
 * 收藏
 */
public class Keep extends Activity
{
	private ListView list;
	private String collePhone;
	public TextView keepText;
	private Button BackButton;
	/**
	 * Static, so it outlives one activity instance; getData empties it before each fill, and row
	 * positions index it directly.
	 */
	public static ArrayList<String> keeplistView=new ArrayList<String>();
	public String keep;
	public List<String> tempList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 全屏模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keep);
		keepText=(TextView)findViewById(R.id.keepText);
		BackButton=(Button)findViewById(R.id.keepbutton);
		list=(ListView) findViewById(R.id.keeplist);
		list.setAdapter(new ArrayAdapter<String>(Keep.this,
				android.R.layout.simple_expandable_list_item_1, getData()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				// Row position arg2 indexes keeplistView because getData added the numbers in the
				// order the rows show them.
				collePhone=keeplistView.get(arg2);
				Dialog();
			}
		});
		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo)
			{
				// The single menu item has id 0; onContextItemSelected does not check the id, so
				// choosing it deletes the pressed row.
				menu.setHeaderTitle("长按菜单-ContextMenu");
				    // add()方法的四个参数，依次是：
				   // 1、组别
				    // 2、Id
				   // 3、顺序
				    // 4、文本
                   menu.add(0, 0, 0, "删除");
			}
			
		});
		BackButton.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				if(arg1.getAction()==MotionEvent.ACTION_DOWN)
				{
					BackButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.backrightdown));
				}else if(arg1.getAction()==MotionEvent.ACTION_UP)
				{
					BackButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.backrightup));
					Keep.this.finish();
				}
				// Returning false leaves the touch unconsumed, so the button's own handling still
				// runs.
				return false;
			}
		});
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	           // Removes the long-pressed row from "Phonedata", where getData reads it: row 0 is the
	           // newest key. The newer entries and their counts move down one key, so the keys stay unbroken.
	           int n=keeplistView.size()-((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
	           SharedPreferences sp=getSharedPreferences("Phonedata",MODE_PRIVATE);
	           SharedPreferences.Editor editor=sp.edit();
	           // Example with three rows: pressing row 2, the oldest, gives n = 1, so key 1 takes
	           // key 2's value, key 2 takes key 3's, and key 3 is removed. Pressing row 0 gives n
	           // = 3, the loop does nothing and only key 3 goes.
	           for(int i=n;i<keeplistView.size();i++)
	           {
	        	   editor.putString("contentView"+i, sp.getString("contentView"+(i+1), ""));
	        	   // A missing count is copied as "：0次".
	        	   editor.putString("indext"+i, sp.getString("indext"+(i+1), "：0次"));
	           }
		       editor.remove("contentView"+keeplistView.size());
		       editor.remove("indext"+keeplistView.size());
			   editor.commit();
			   // recreate() reruns onCreate, so getData rereads the shifted keys.
			   recreate();
	    return super.onContextItemSelected(item);
	}
private void Dialog() 
{
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(collePhone);
	builder.setTitle("是否要拨打这个号码？");
	builder.setPositiveButton("确认",
			new android.content.DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The dialog is dismissed before the call intent starts.
					dialog.dismiss();
					try
					{
						Intent myIntentDial = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + collePhone));// 意图打电话
						startActivity(myIntentDial);
						// 自动生成一个通话记录
						final SharedPreferences sp=getSharedPreferences("Phonedata", MODE_PRIVATE);
						SharedPreferences.Editor editor=sp.edit();
						// contentView is raised by one so keepResult has a slot past the known
						// entries. The loop reads keys "0" to n-1, and a missing key reads as the
						// empty string.
						ListViewLife.contentView++;
						ListViewLife.keepResult=new String[ListViewLife.contentView];
						for(int i=0;i<ListViewLife.keepResult.length;i++)
						{
							ListViewLife.keepResult[i]= sp.getString(""+i, "");
							//判断是否有相同的数据
							if(collePhone.equals(ListViewLife.keepResult[i]))
							{
								// A match undoes the increment, marks the number as saved and adds
								// one to that slot's count in contentNum.
								ListViewLife.contentView--;
								ListViewLife.isSaved=true;
								ListViewLife.contentNum[i]++;
							}
							
							// The number is written only after the last key has been compared, and
							// only if no match set isSaved. Example: contentView 2 becomes 3, keys
							// "0" to "2" are compared, and an unmatched number is stored at "3".
							if(i==ListViewLife.keepResult.length-1)
							{
								//如果没有相同的数据
								if(!ListViewLife.isSaved)
								{
							    editor.putString(""+ListViewLife.contentView, collePhone);
								editor.commit();
								}
							}
						}
						return;
					} catch (Exception e)
					{
						// Any exception from starting the call or recording it is printed, and the
						// dialog stays closed.
						e.printStackTrace();
					}
				}
			});
	builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			dialog.dismiss();
		}
	});
	builder.create().show();
}
	
	private List<String> getData(){
		 SharedPreferences sp=this.getSharedPreferences("Phonedata", MODE_PRIVATE);
		 // Reads "contentView" + i from the newest stored index down to 1 into the emptied static
		 // list, so a second opening lists each row once.
		 keeplistView.clear();
		 // The empty-bodied loop stops at the first missing key, leaving contentView as the length
		 // of the unbroken run; with contentView1 to contentView3 present it ends at 3.
		 for(ListViewLife.contentView = 0; sp.contains("contentView" + (ListViewLife.contentView + 1)); ListViewLife.contentView++);
		 for(int i=ListViewLife.contentView;i>=1;i--)
		 {
		  keep=sp.getString("contentView"+i, "");
		  keeplistView.add(keep);
		
	}
		 return keeplistView;
		
	}
}
