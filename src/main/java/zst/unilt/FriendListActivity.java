/*
 * Shows the entries parsed from the DateList.plist asset as a checkable list, filters them by the
 * search box text, and opens Details for a tapped entry. onCreate wires the views and listeners
 * and then calls loadFriendList, which fills friendItems and the list's adapter. The text watcher
 * rebuilds the adapter from friendItems on each edit. The item click listener reads the tapped row
 * through its FriendListAdapter.FriendHolder tag and gets the entry's details through putData.
 * friendItems keeps the full list, while friendMatchItems holds the current matches.
 */
package zst.unilt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import zst.com.R;
import zst.ui.numberAll.Details;

/**
 * 联系人列表视图
 */
public class FriendListActivity extends Activity{
	private Button BackButton;
	private	String[] MyAllNum;
	/** 已经选择的个数 */
	private int checkNum;
	private Context context = null;
	/** 搜索编辑框 */
	private EditText friendEdit = null;
	/** 联系人列表 */
	private ListView friendListView = null;
	/** 空列表提示信息 */
	private TextView emptyView = null;
	/** 用来显示联系人列表的适配器 */
	private FriendListAdapter friendListAdp = null;
	/** 本地联系人数据 */
	private Vector<FriendItem> friendItems = null;
	/** 匹配的联系人 */
	private Vector<FriendItem> friendMatchItems = null;
	private Util util = new Util();
	public ArrayList<String> itemValue = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Runs after requestWindowFeature because Android accepts window features only when they
		// are requested before content is set.
		setContentView(R.layout.activity_main);
		context = this;
		emptyView = (TextView) this.findViewById(R.id.empty);
		BackButton=(Button)this.findViewById(R.id.listbutton);
		//返回按钮的设置
		BackButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Down shows the pressed image; up restores the normal image and closes the
				// activity, so the screen closes on release rather than on press.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.backleftdown));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					BackButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.backleftup));
					FriendListActivity.this.finish();
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs after the background swap.
				return false;
			}
		});

		
		friendEdit = (EditText) this.findViewById(R.id.friendEdit);
		friendEdit.addTextChangedListener(myTextWatcher);
		friendEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box puts the cursor after the last character (index 4 for a
				// 4-character text) and sets the text colour.
				friendEdit.setSelection(friendEdit.length());
				friendEdit.setTextColor(getResources().getColor(R.color.lightblue));
			}
		});
		
		friendListView = (ListView) this.findViewById(R.id.friendList);
		// This empty adapter is replaced by loadFriendList right after, when the asset yields any
		// entries.
		friendListAdp = new FriendListAdapter(context);
		friendListView.setAdapter(friendListAdp);
		friendListView.setOnItemClickListener(friendItemClick);
		loadFriendList();
	}
	
	
	/**
	 * 获取联系人数据
	 */
	private void loadFriendList() {

		// An IOException leaves friendItems null, which falls through to the empty-view branch
		// below.
		try {
			InputStream stream = getResources().getAssets().open("DateList.plist");
			friendItems = ParseXML.getInstance().getLocalMessages(stream);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (friendItems != null && friendItems.size() > 0) {
			// friendMatchItems starts as a full copy, so it exists before the first search edit
			// clears and refills it.
			friendMatchItems = new Vector<FriendItem>();
			friendMatchItems.addAll(friendItems);
			friendListAdp = new FriendListAdapter(FriendListActivity.this);
			for (FriendItem tDT : friendItems) {
				friendListAdp.addItem(tDT);
			}
			friendListView.setAdapter(friendListAdp);
		} else {
			setEmptyView();
		}
	}
	

	/**
	 * 文字改变事件监听器
	 */
	private TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String changingStr = friendEdit.getText().toString();
			// If the text contains '@' anywhere, its first character is dropped, so '@138'
			// searches for '138'.
			if(changingStr.indexOf("@")!=-1) {
				changingStr=changingStr.substring(1);
			}
			int count = friendItems.size();
			friendMatchItems.clear();
			// Matching is a plain substring test on phoneid, so '12' matches '0123', and an empty
			// query matches every entry because indexOf of an empty string is 0.
			for (int i = 0; i < count; i++) {
				String currentStr = friendItems.get(i).phoneid;
				if (currentStr.indexOf(changingStr) != -1) {
					friendMatchItems.add(friendItems.get(i));
				}
			}
			// A fresh adapter is built on every edit, so check states and selected values held by
			// the previous adapter do not carry over to the new list.
			friendListAdp = new FriendListAdapter(getBaseContext());
			// With no matches the new adapter stays empty, and setEmptyView makes the list show
			// the hint view instead.
			if(friendMatchItems.size()<=0){
				setEmptyView();
			}else{
				for(FriendItem tDT:friendMatchItems){
					friendListAdp.addItem(tDT);
				}
			}
			friendListAdp.notifyDataSetChanged();
			friendListView.setAdapter(friendListAdp);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	
	/**
	 * 单击选择一个联系人
	 */
	private AdapterView.OnItemClickListener friendItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			// The row view carries the holder set in FriendListAdapter.getView, so the checkbox
			// and name are reached without searching the view tree.
			FriendListAdapter.FriendHolder holder = (FriendListAdapter.FriendHolder) view.getTag();
			holder.friendCheck.toggle(); // 在每次获取点击的时候改变checkbox的状态
			friendListAdp.getIsSelectMap().put(position, holder.friendCheck.isChecked()); // 同时在map集合中记录状态
			// The row text is the entry's phoneid, as set in getView, and it is the text that
			// putData.input searches for.
			String selVal = holder.friendName.getText().toString();
			// This one entry opens Details with fixed extras and records an empty string as its
			// selected value instead of looking anything up.
			if(selVal.equals("000-0000000")){
				selVal="";
				Intent intent=new Intent(FriendListActivity.this,Details.class);
				intent.putExtra("Title", "示例公司");
				intent.putExtra("MyZl", "12");
				intent.putExtra("dizhi", "示例路1号");
				intent.putExtra("pohe", "000-0000000");
				FriendListActivity.this.startActivity(intent);
					}else{
						System.out.println(selVal);
						// input fills static fields of putData, which are read right after; the
						// extras Title, MyZl, dizhi and pohe carry the title, category label,
						// address and phone.
						putData mPutData=new putData();
						mPutData.input(selVal);
						Intent intent=new Intent(FriendListActivity.this,Details.class);
						intent.putExtra("Title", mPutData.MySpeciesTitle);
						intent.putExtra("MyZl", mPutData.MyZL);
						intent.putExtra("dizhi", mPutData.MySpeciesDiZhi);
						intent.putExtra("pohe", mPutData.phone_number);
						FriendListActivity.this.startActivity(intent);
					}
			if (holder.friendCheck.isChecked()) { // 如果是被选中状态
				checkNum++; // 计数器自增
				// Positions refer to the current filtered list; a value is stored only when none
				// exists yet for that position, so the first recorded value is kept.
				if (!friendListAdp.getIsSelectVal().containsKey(position)) { // 若map集合中没有相关数据
					friendListAdp.getIsSelectVal().put(position, selVal); // 增加记录
				}
			} else { // 若变为未被选中状态
				checkNum--; // 计数器自减
				friendListAdp.getIsSelectVal().remove(position); // 则移除数据
			}
		}
	};
	
	/**
	 * 空记录时输出提示
	 */
	public void setEmptyView(){
		emptyView.setVisibility(View.VISIBLE);
		// ListView.setEmptyView makes the list hide itself and show this view whenever its adapter
		// reports zero items.
		friendListView.setEmptyView(emptyView);
	}

}
