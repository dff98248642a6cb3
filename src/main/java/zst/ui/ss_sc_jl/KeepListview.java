/*
 * Shows favourite contacts kept in two preferences files, "KeepId" (index to title) and "Keep"
 * (title to phone, and phone to call count). Each row of the swipe-to-remove list shows the title,
 * number and call count, newest first. init reads every index that still names a stored record
 * into parallel lists, reverses them and builds the row strings, so a row position indexes each
 * list. A tap confirms, records the call through keepCall and then dials; a swipe reaches
 * removeItem, which deletes the record and blanks its index. onRestart replaces the activity with
 * a fresh one, so the list is reread on return.
 */
package zst.ui.ss_sc_jl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zst.com.R;

public class KeepListview extends Activity implements
		SlideCutListView.RemoveListener
{
	private SlideCutListView slideCutListView;
	private List<String> dataSourceList = new ArrayList<String>();
	private String collePhone;
	private ArrayAdapter<String> adapter;
	/**
	 * Opened in init; removeItem edits both files through these handles.
	 */
	private SharedPreferences MyKeep;
	private SharedPreferences MyKeepId;
	/**
	 * Parallel lists indexed by row position after the reversal in init; MyID holds the KeepId
	 * index of each row.
	 */
	private ArrayList<String> MyTitle = new ArrayList<String>();
	private ArrayList<String> MyPhone = new ArrayList<String>();
	private ArrayList<String> MyID = new ArrayList<String>();
	private ArrayList<String> MyTheNum = new ArrayList<String>();
	private Button BackButton;
	private int MyIDxt;
	/**
	 * Title of the tapped row, passed to keepCall together with its number.
	 */
	private String MySpeciesTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keeylist);
		// 在读取SharedPreferences数据前要实例化出一个SharedPreferences对象

		init();
	}

	private void init()
	{
		MyTitle.clear();
		MyPhone.clear();
		MyID.clear();
		MyTheNum.clear();
		slideCutListView = (SlideCutListView) findViewById(R.id.slideCutListView);
		slideCutListView.setRemoveListener(this);
		BackButton = (Button) findViewById(R.id.collebutton);
		MyKeep = getSharedPreferences("Keep", MODE_PRIVATE);
		MyKeepId=  getSharedPreferences("KeepId", MODE_PRIVATE);
		System.out.println(MyKeepId.getAll());
		System.out.println(MyKeepId.getAll().size());
		System.out.println(MyKeep.getAll());
		System.out.println(MyKeep.getAll().size());
		// Blanked indices still count in KeepId's size, and i runs up to that size inclusive. An
		// index that names no record in Keep fails the length check and is skipped.
		for (int i = 0; i <= MyKeepId.getAll().size(); i++)
		{
			if(MyKeep.getString(MyKeepId.getString( String.valueOf(i), ""), "").length()>0)
			{
			String testkey = MyKeepId.getString(String.valueOf(i), "");
			MyID.add(String.valueOf(i));
			MyTitle.add(testkey);
			String testvale = MyKeep.getString(testkey, "");
			System.out.println(testvale+"电话");
			// The call count is keyed by the phone number, so titles that share a number share one
			// count.
			String callCount = MyKeep.getString(testvale, "");
			MyTheNum.add(callCount);
			MyPhone.add(testvale);
			}
		}
		// Reversing the four lists together keeps them aligned and puts the highest index first.
		Collections.reverse(MyTitle);
		Collections.reverse(MyPhone);
		Collections.reverse(MyID);
		Collections.reverse(MyTheNum);
		for (int i = 0; i < MyTitle.size(); i++)
		{
			if(MyPhone.get(i).length()>0)
			{
			// Row text example: title "Home", phone "123" and count "2" give three lines, the last
			// being 拨打次数:2次.
			dataSourceList.add(MyTitle.get(i) + "\n" + MyPhone.get(i)
					+ "\n" + "拨打次数:" + MyTheNum.get(i) + "次");
			}
		}
		adapter = new ArrayAdapter<String>(this, R.layout.listview_item,
				R.id.list_item, dataSourceList);

		slideCutListView.setAdapter(adapter);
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
					KeepListview.this.finish();
				}
				return false;
			}
		});

		slideCutListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The position indexes MyPhone and MyTitle because each kept record added one row,
				// in the same order.
				MyIDxt = position;
				collePhone = MyPhone.get(position);
				MySpeciesTitle = MyTitle.get(position);
				dialog3();
			}
		});
	}

	@Override
	protected void onRestart()
	{
		// Finishing and starting a new instance reruns onCreate, so counts changed by a call show
		// on return.
		finish();
		Intent intent = new Intent(this, KeepListview.class);
		startActivity(intent);
		super.onRestart();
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
								if (collePhone == null
										|| "".equals(collePhone))
								{
									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													"电话格式不正确",
													Toast.LENGTH_SHORT);
									toast.show();
								} else
								{
									// The call is recorded before the intent starts, so the count
									// is stored even when the call screen covers this activity.
									keepCall(KeepListview.this, MySpeciesTitle, collePhone);
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ collePhone));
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
						}).create(); // 创建对话框
		alertDialog.show(); // 显示对话框
	}

	/**
	 * Records one call of title at phone where init() reads it; Details records its calls here too.
	 */
	public static void keepCall(Context context, String MySpeciesTitle, String collePhone)
	{
		// A title with no phone in "Keep" is new. It gets the next index, equal to KeepId's entry
		// count including blanked ones, so no index is reused. For example, with keys "0" and "1"
		// present it is stored at "2", with a count of "1".
		SharedPreferences MyKeepId=context.getSharedPreferences("KeepId",
				Context.MODE_PRIVATE);
		SharedPreferences MyKeep= context.getSharedPreferences(
				"Keep", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyKeep.edit();
		SharedPreferences.Editor editor2 = MyKeepId.edit();
		if (MyKeep.getString(MySpeciesTitle,
				"").length() == 0)
		{
			int MyKeepCanglenght=MyKeepId.getAll().size();
			editor2
					.putString(
							String.valueOf(MyKeepCanglenght),
							MySpeciesTitle);
			editor2.commit();
			editor
					.putString(MySpeciesTitle,
							collePhone);
			int TheNumberOf = 1;
			editor.putString(collePhone, String
					.valueOf(TheNumberOf));
			editor.commit();
		} else
		{
			// For a known title, the count stored under collePhone is parsed and raised by one, so
			// "4" becomes "5". parseInt throws if that value is empty or not a number.
			int callCount = Integer.parseInt(MyKeep
					.getString(collePhone, ""));
			callCount = callCount + 1;
			editor.putString(collePhone,
					String.valueOf(callCount));
			editor.commit();
			System.out.println(callCount);
		}
	}

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position)
	{
		// The adapter, MyTitle and MyPhone share positions, so all three drop the same index.
		adapter.remove(adapter.getItem(position));
		SharedPreferences.Editor editor = MyKeep.edit();
		SharedPreferences.Editor editor2 = MyKeepId.edit();
		// The "KeepId" entry stays but names no record any more, so init skips it and the indices
		// of later records are not reused.
		editor.remove(MyTitle.get(position));
		editor.commit();
		editor2.putString(MyID.get(position), "");
		editor2.commit();
		MyTitle.remove(position);
		MyID.remove(position);
		// 号码列表须与标题列表保持同步
		MyPhone.remove(position);
		System.out.println(MyTitle.size()+"数组的大小");
      // When the last row goes, both files are cleared, so KeepId's size returns to 0 and the next
      // keepCall starts again at index "0".
      if(MyTitle.size()==0)
      {
    	  System.out.println("干净了");
    	  editor2.clear();
    	  editor2.commit();
    	  editor.clear();
    	  editor.commit();
      }
	}

}
