/*
 * Backs the contact ListView with a Vector of FriendItem rows, each drawn as a name text plus a
 * checkbox. Two maps keyed by row position hold the check states and the selected values. The
 * activity writes both maps from its click listener, and getView reads the check map when it binds
 * a row. FriendHolder, stored as each row view's tag, gives getView and the activity direct access
 * to the row widgets.
 */
package zst.unilt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import zst.com.R;

public class FriendListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context = null;
	/** 本地联系人数据集 */
	private Vector<FriendItem> friendVec = null;
	/** 记录复选框选择情况 */
	private HashMap<Integer, Boolean> isSelectMap = null;
	/** 记录复选框所选择的联系人ID */
	private HashMap<Integer, String> isSelectVal = null;

	/**
	 * 构造函数
	 */
	public FriendListAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		friendVec = new Vector<FriendItem>();
		isSelectMap = new HashMap<Integer, Boolean>();
		isSelectVal = new HashMap<Integer, String>();
	}

	/**
	 * 获取数据集总数量
	 */
	@Override
	public int getCount() {
		return friendVec.size();
	}

	@Override
	public Object getItem(int position) {
		return friendVec.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids change whenever the list is rebuilt or filtered.
		return position;
	}

	/**
	 * 获取单条数据内容
	 * @param idx 索引
	 * @return FriendItem 单条数据内容
	 */
	public FriendItem getMessageByIndex(int idx) {
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus 1.
		return friendVec.elementAt(idx);
	}

	/**
	 * 添加数据
	 */
	public void addItem(FriendItem am) {
		friendVec.add(am);
		// Each call notifies the list, so adding n items one by one triggers n refreshes.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FriendHolder holder = null;
		// Only a new row inflates friend_item and caches its widgets in a holder; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			holder = new FriendHolder();
			convertView = mInflater.inflate(R.layout.friend_item, null);
			holder.friendName = (TextView) convertView.findViewById(R.id.friend_name);
			holder.friendCheck = (CheckBox) convertView.findViewById(R.id.friend_check);
			convertView.setTag(holder);
		} else {
			holder = (FriendHolder) convertView.getTag();
		}
		
		FriendItem fi = friendVec.get(position);
		// The shown name is phoneid, which the activity later reads back from this TextView.
		holder.friendName.setText(fi.phoneid);
		// Positions never clicked have no entry and show as unchecked.
		holder.friendCheck.setChecked(isSelectMap.get(position) == null ? false : isSelectMap.get(position));

		return convertView;
	}

	/**
	 * 返回选择MAP
	 */
	public HashMap<Integer, Boolean> getIsSelectMap() {
		return isSelectMap;
	}

	/**
	 * 设置选择MAP
	 */
	public void setIsSelectMap(HashMap<Integer, Boolean> isSelectMap) {
		this.isSelectMap = isSelectMap;
	}

	/**
	 * 返回联系人数据MAP
	 */
	public HashMap<Integer, String> getIsSelectVal() {
		return isSelectVal;
	}

	public void setIsSelectVal(HashMap<Integer, String> isSelectVal) {
		this.isSelectVal = isSelectVal;
	}

	/**
	 * 提供给外部文件调用的类
	 */
	public final class FriendHolder {
		/** 联系人姓名 */
		public TextView friendName;
		/** 联系人复选款 */
		public CheckBox friendCheck;
	}
}
