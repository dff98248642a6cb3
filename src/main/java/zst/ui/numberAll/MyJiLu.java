/*
 * Lists saved records from the "JiLuData" shared preferences. The record count is read as a string
 * under "GetId", and records 1 to that count are read from the "jiTitle" and "JiTime" keys
 * suffixed with the index, then shown through a SimpleAdapter. With a count of zero, a dialog says
 * there are no records and closes the screen when confirmed. A separate helper reads a file at
 * PATH line by line into one string.
 */
package zst.ui.numberAll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import zst.com.R;

public class MyJiLu extends Activity {

	/**
	 * Fixed path to an XML file under an app data directory; only print reads it.
	 */
	public static final String PATH = "/data/data/mym.com.cn/shared_prefs/JiLuData.xml";
	private Button BackButton;
	private int MyScLenth;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.jilu);

		BackButton=(Button)findViewById(R.id.ButtonBack);
		
		ListView list = (ListView) findViewById(R.id.list);

		//使得listview透明
		list.setCacheColorHint(Color.TRANSPARENT);
		
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"JiLuData", Activity.MODE_PRIVATE);
		
		// A missing key gives "0"; a value that is not a whole number makes parseInt throw
		// NumberFormatException.
		String MyLength = mySharedPreferences.getString("GetId", "0");
		MyScLenth=Integer.parseInt(MyLength);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		
		// The dialog does not stop onCreate, so the loop runs zero times and an empty list sits
		// behind it.
		if(MyScLenth==0){
			dialog3();
		}
		
		// Records are numbered from 1: a count of "3" reads jiTitle1 to jiTitle3 and JiTime1 to
		// JiTime3, and a missing key shows as an empty string.
		for (int i = 1; i <= MyScLenth; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			String testint=String.valueOf(i);
			
			System.out.println((mySharedPreferences.getString("JiTime"+testint, "")));

			map.put("ItemText1", mySharedPreferences.getString("jiTitle"+testint, ""));
			map.put("ItemTitle2", mySharedPreferences.getString("JiTime"+testint, ""));
			listItem.add(map);
		}
		// Map keys are matched to view ids by their position in the two arrays.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.list, new String[] { "ItemText1", "ItemTitle2","ItemText3" },
				new int[] { R.id.ItemTitle, R.id.ItemText ,R.id.TextViewge});

		list.setAdapter(listItemAdapter);
		
		BackButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					BackButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.backleftdown));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					BackButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.backleftup));
					finish();
				}

				return false;
			}
		});
		
		
	}

	/**
	 * Returns whatever was read before any error, so a missing file gives an empty string; each
	 * line gets a trailing newline.
	 */
	private String print() {

		StringBuffer buff = new StringBuffer();
		BufferedReader reader;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(PATH)));

			String str;
			while ((str = reader.readLine()) != null) {
				buff.append(str + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buff.toString();
	}
	
	
	protected void dialog3() {

		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("暂无记录");

		builder.setTitle("提示");

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Confirming the dialog closes this screen.
						finish();
					}
				});


		builder.create().show();
	}

}
