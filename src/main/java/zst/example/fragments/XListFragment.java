/*
 * Abstract base fragment whose view holds an XListView under a top strip. The strip can show a
 * loading indicator or a click-to-reload tip. onCreateView inflates the layout once into
 * mycontainer and returns that same view on later calls. init and the subclass hook
 * onFragmentCreate run only on the first call, guarded by hasInit. The constructor's type codes
 * become display names in init, and subclasses switch the strip through setHintDisplay with the
 * HINT_ constants.
 */
package zst.example.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zst.com.R;
import zst.example.xwidget.XListView;

@SuppressLint("NewApi")
public abstract class XListFragment extends Fragment {
	protected String typeStr1;// 类型一的名字
	protected String typeStr2;// 类型二的名字
	protected final int HINT_LOADING = 0;// 等待提醒
	protected final int HINT_CLICK = 1;// 点击重新加载提醒
	protected final int HINT_DISMISS = 2;// 隐藏提醒
	protected int typeTodoOrDone;// 类型一
	protected int typeRange;// 类型二

	protected XListView xlistview;
	protected Activity mActivity;// 设置MyActivity
	private View mycontainer;
	private boolean hasInit = false;// 是否已经初始化控件
	protected LinearLayout linearTop;// 顶部包含的组件
	private LinearLayout linearLoading;
	private TextView textClickTip;
	protected Handler handler;// 执行方法回归主线程的管道

	public XListFragment() {
	}

	/**
	 * These values are not saved in a Bundle. A fragment recreated through the empty constructor
	 * has both type codes at 0 and mActivity null.
	 */
	public XListFragment(Activity mActivity, int typeTodoOrDone, int typeRange) {
		this.mActivity = mActivity;
		this.typeTodoOrDone = typeTodoOrDone;
		this.typeRange = typeRange;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		findXWidget(inflater);// 找到各种组件
		// findXWidget runs first so the widget fields are set before the subclass hook receives
		// mycontainer.
		if (!hasInit) {
			init();// 初始化工作
			onFragmentCreate(mycontainer);
			hasInit = true;
		}
		return mycontainer;
	}

	// 由子类实现
	public abstract void onFragmentCreate(View v);

	// 找到各种组件
	private void findXWidget(LayoutInflater inflater) {
		if (mycontainer == null) {
			mycontainer = inflater
					.inflate(R.layout.fragment_view, null);
			xlistview = (XListView) mycontainer
					.findViewById(R.id.mylistview);
			xlistview.setCacheColorHint(Color.TRANSPARENT);
			linearTop = (LinearLayout) mycontainer
					.findViewById(R.id.linearlayout_top);
			linearLoading = (LinearLayout) mycontainer
					.findViewById(R.id.linearlayout_loading);

			textClickTip = (TextView) mycontainer
					.findViewById(R.id.textview_click_tip);

		} else {
			// A retained view still attached to the previous container is detached before being
			// returned again, because a view can have only one parent.
			ViewGroup mComponentContainer = (ViewGroup) mycontainer.getParent();
			if (mComponentContainer != null) {
				mComponentContainer.removeAllViewsInLayout();
			}
		}
	}

	// 初始化工作
	private void init() {
		// A code outside 0..1 here, or outside 0..2 for typeRange below, leaves the matching name
		// null.
		if (typeTodoOrDone == 0) {
			typeStr1 = "ss";
		} else if (typeTodoOrDone == 1) {
			typeStr1 = "宋代";
		}

		if (typeRange == 0) {
			typeStr2 = "子项1";
		} else if (typeRange == 1) {
			typeStr2 = "子项2";
		} else if (typeRange == 2) {
			typeStr2 = "子项3";
		}
	}

	// 控制顶部布局的显示
	protected void setHintDisplay(int flag) {
		switch (flag) {
		case HINT_LOADING:
			linearLoading.setVisibility(View.VISIBLE);
			textClickTip.setVisibility(View.GONE);
			linearTop.setVisibility(View.VISIBLE);
			// Loading removes any reload listener set on the strip earlier. HINT_CLICK sets none
			// itself, so the subclass must attach it.
			linearTop.setOnClickListener(null);
			break;
		case HINT_CLICK:
			linearLoading.setVisibility(View.GONE);
			textClickTip.setVisibility(View.VISIBLE);
			linearTop.setVisibility(View.VISIBLE);
			break;
		case HINT_DISMISS:
			// Dismiss hides the whole strip but leaves its children in the loading arrangement.
			linearLoading.setVisibility(View.VISIBLE);
			textClickTip.setVisibility(View.GONE);
			linearTop.setVisibility(View.GONE);
			Log.v("super", "dismiss");
			break;
		default:
			break;
		}
	}

}
