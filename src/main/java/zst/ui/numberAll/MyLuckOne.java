package zst.ui.numberAll;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import zst.Tools.NetTool;
import zst.com.R;

/**
 * 实物奖品（v_）领取：显示奖品，填写邮寄所需的真实信息（姓名、电话、地址），连同用户 id 与奖品类型提交到兑换地址。
 */
public class MyLuckOne extends Activity {
	protected String ExchangeUrl = "http://www.app-server.example/PocketInformation/index.php?g=Admin&m=Exchange&a=xnsw";
	private EditText EditName, EditPhone, EditAddress;
	private String MyUid, MyType, Reply;
	private ProgressDialog p_dialog;
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myluck);
		MyUid = getSharedPreferences("MyUid", Activity.MODE_PRIVATE).getString("uid", "");
		MyType = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.luckTitle)).setText("获得：" + getIntent().getStringExtra("Title"));
		EditName = (EditText) findViewById(R.id.luckName);
		EditPhone = (EditText) findViewById(R.id.luckPhone);
		EditAddress = (EditText) findViewById(R.id.luckAddress);
		findViewById(R.id.luckBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.luckSubmit)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				p_dialog = ProgressDialog.show(MyLuckOne.this, "提示", "请稍后...", true);
				params.put("upid", MyUid);
				params.put("type", MyType);
				params.put("name", EditName.getText().toString());
				params.put("phone", EditPhone.getText().toString());
				params.put("address", EditAddress.getText().toString());
				new Thread(mRunnable).start();
			}
		});
	}

	private Runnable mRunnable = new Runnable() {
		public void run() {
			try {
				InputStream is = NetTool.getInputStreamByPost(ExchangeUrl, params, "UTF-8");
				Reply = new String(NetTool.readStream(is), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				Reply = "";
			}
			mHandler.sendMessage(mHandler.obtainMessage());
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			p_dialog.dismiss();
			final boolean ok = Reply.startsWith("ex_ok");
			new AlertDialog.Builder(MyLuckOne.this).setTitle("提示")
					.setMessage(ok ? "提交成功，奖品将尽快寄出" : "提交失败，请填写完整的邮寄信息")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (ok) {
								finish();
							}
						}
					}).create().show();
		}
	};
}
