/*
 * Shows the saved entries of the "Database" preferences file as a two-line list, newest first.
 * Each entry takes two keys: an even index key ("0", "2", …) holds a title, and the title itself
 * holds a phone number. onCreate reads the pairs into three parallel lists, reverses them and
 * binds them to the rows, so a row position indexes every list directly. A tap keeps that row's
 * number and opens a dialog that starts a call; a long press keeps the position and opens a delete
 * dialog, which rewrites the whole file from the remaining entries and recreates the activity to
 * reread it.
 */
package zst.ui.ss_sc_jl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import zst.com.R;

public class Colle extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
{
	/**
	 * Parallel lists filled in onCreate: after the reversal, entry k of MyTitle, MyPhone and MyID
	 * belongs to list row k.
	 */
	private ArrayList<String>MyTitle=new ArrayList<String>();
	 private ArrayList<String>MyPhone=new ArrayList<String>();
	 private ArrayList<String>MyID=new ArrayList<String>();
	private ListView list;
	/**
	 * Row position of the last long press; the confirm handler in dialog4 removes this index.
	 */
	private int MyIDxt;
	/**
	 * Number of the last tapped row, shown and dialed by dialog3.
	 */
	private String collePhone;
	public String result;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 全屏模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why the window setup comes
		// first in onCreate.
		setContentView(R.layout.colle);
		BackButton=(Button)findViewById(R.id.collebutton);
		list=(ListView) findViewById(R.id.collelist);
		final SharedPreferences CollectionData=getSharedPreferences(DATABASE,MODE_PRIVATE);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		// getAll().size() counts both keys of every entry, so stepping by two visits each index
		// key once. For example, keys "0", "Home", "2" and "Work" give a size of 4, and i takes 0
		// and 2.
		for( int i=0;i<CollectionData.getAll().size();i=i+2)
		{
			String testkey=CollectionData.getString(String.valueOf(i), "");
			MyID.add(String.valueOf(i));
			MyTitle.add(testkey);
			// The title read at the index key is itself the key of the phone number; a missing key
			// reads as the empty string.
			String testvale=CollectionData.getString(testkey, "");
			MyPhone.add(testvale);
		}
		// Reversing all three lists in step puts the highest index, the most recently written
		// entry, at row 0 and keeps the lists aligned.
		Collections.reverse(MyTitle);
		Collections.reverse(MyPhone);
		Collections.reverse(MyID);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < MyTitle.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("NumeTitle", MyTitle.get(i));
			map.put("ItemText", MyPhone.get(i));
			listItem.add(map);
		}
		// The keys NumeTitle and ItemText carry each row's title and phone into the two text views
		// of the sclist layout.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sclist,
				new String[] { "NumeTitle", "ItemText" },
				new int[] { R.id.NumeTitle2, R.id.ItemText2 });
		list.setAdapter(listItemAdapter);
		BackButton.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					BackButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.backrightdown));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP)
				{
					BackButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.backrightup));
					Colle.this.finish();
				}

				// Returning false leaves the touch unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> listview, View arg1, int position,
			long arg3)
	{
		collePhone=MyPhone.get(position);
		dialog3();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> listview, View arg1,
			int position, long arg3)
	{
		MyIDxt=position;
		dialog4();
		return true;
	}
	/**
	 * 电话
	 */
	private void dialog3()
	{
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("是否要拨打这个号码？")
				.setMessage(collePhone)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								// An empty number produces a toast instead of a call intent.
								if ( collePhone == null||"".equals(collePhone) )
								{
									Toast toast = Toast.makeText(getApplicationContext(), "电话格式不正确",
											Toast.LENGTH_SHORT);
									toast.show();
								} else
								{
									// ACTION_CALL dials at once without showing the dialer, which
									// needs the CALL_PHONE permission.
									Intent intent = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" +collePhone));
									startActivity(intent);
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
							}
						}).create();					// 创建对话框
		alertDialog.show();			// 显示对话框
	}
public static final String DATABASE="Database";
public static final String PATH="/data/data/code.sharedpreferences/shared_prefs/Database.xml";
private Button BackButton;
private void dialog4()
{
	Dialog alertDialog = new AlertDialog.Builder(this)
			.setTitle("是否要删除此收藏项")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int which)
						{
							// The rest are written back in stored order, so the even keys stay
							// consecutive, and the screen is rebuilt from them.
							MyTitle.remove(MyIDxt);
							MyPhone.remove(MyIDxt);
							// Example: with rows [Work, Home] and position 0 long-pressed, [Home]
							// is left. Reversing restores stored order, so Home is written back at
							// key "0".
							Collections.reverse(MyTitle);
							Collections.reverse(MyPhone);
							// clear() on the editor drops every old key at commit, so only the
							// rewritten pairs remain afterwards.
							SharedPreferences.Editor editor = getSharedPreferences(DATABASE, MODE_PRIVATE).edit().clear();
							for (int i = 0; i < MyTitle.size(); i++)
							{
								editor.putString(String.valueOf(2 * i), MyTitle.get(i));
								editor.putString(MyTitle.get(i), MyPhone.get(i));
							}
							editor.commit();
							// recreate() runs onCreate again, which rebuilds the lists and the
							// adapter from the rewritten file.
							recreate();
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,
								int which)
						{
						}
					}).create();					// 创建对话框
alertDialog.show();			// 显示对话框
}
}
