/*
 * Sends user feedback to a web endpoint and reports the outcome. onCreate reads the stored uid. A
 * release on the submit button shows a progress dialog, copies the two text fields into fields and
 * starts a thread running UpFanKui. UpFanKui posts those values as a form and keeps the reply text
 * in FanKui. The handler, back on the UI thread, closes the progress dialog and shows a result
 * dialog, whose confirm button closes the screen only after success. Myusername, Dhhh and FanKui
 * are written on one thread and read on the other.
 */
package zst.ui.numberAll;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import zst.Tools.NetTool;
import zst.com.R;

//	反馈
public class MyYongHu extends Activity
{
	private Button BackButton,TiJiao;     //返回键		

	private EditText  EditTextName,EditTextDianHua;//用户名，电话号码

	private String Myusername,MypwdYouXiang,Dhhh;
	private String MyUid,Mydianhua;
	private String FanKui;

	private ProgressDialog p_dialog;//加载时有圈圈在动
	private Thread mDHThread = null;
	/**
	 * Runs UpFanKui off the UI thread and always posts a message, so the dialog is dismissed even
	 * on failure. After an exception, FanKui keeps its previous value.
	 */
	private Runnable mDhRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				UpFanKui();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mDhHandler.sendMessage(mDhHandler.obtainMessage());
		}
	};   
	

	/**
	 * Built as a field while the activity is constructed on the UI thread, so handleMessage runs
	 * there and may touch dialogs. p_dialog is set before the worker starts, so dismiss has a
	 * dialog to close.
	 */
	Handler mDhHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			p_dialog.dismiss();

			// Success means the reply equals "sp_us" exactly. Any other text, or a null FanKui
			// when no attempt has succeeded yet, counts as failure.
			if ("sp_us".equals(FanKui)){

				dialog3("提交成功","提示");



			}else {

				dialog3("提交失败，请重新提交","提示");
			}

		}

	};	
  

	public void onCreate(Bundle savedInstanceState)
	{
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yonghu);	

		SharedPreferences settings123=getSharedPreferences("MyUid", Activity.MODE_PRIVATE);
        // When no uid has been stored, the empty string is sent as upid.
        MyUid = settings123.getString("uid", "");
		 
       

		BackButton = (Button)findViewById(R.id.button1);//返回键
		TiJiao = (Button)findViewById(R.id.button2);//提交
		EditTextName = (EditText)findViewById(R.id.txtTest);//用户名
		EditTextDianHua = (EditText)findViewById(R.id.txtTest1);//电话号码
		//返回键
		BackButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					MyYongHu.this.finish();
					System.gc(); 
				}
				return false;
			}
		});
		

		//提交
		TiJiao.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// Each release starts another thread and shows another dialog, and p_dialog
					// then refers to the newest one.
					p_dialog = ProgressDialog.show( MyYongHu.this, "提示", "请稍后...", true );
					
					
					// The text is read here on the UI thread; the worker uses only these copies.
					Myusername = EditTextName.getText().toString(); //用户名
					Dhhh= EditTextDianHua.getText().toString();//电话号码
					 mDHThread = new Thread(mDhRunnable);
		             mDHThread.start(); 

				}
				return false;
			}
		});

	}
	//提交反馈
	public void UpFanKui() throws Exception{
		Map<String,String> params =new HashMap<String, String>();

		params.put("udtp","ard");
		params.put("upid", MyUid);
		params.put("usts","s_zst");
		params.put("ussv","1.3");
		params.put("usps",Dhhh);//电话号码
		params.put("usem",Myusername);//内容

		String url = "http://www.feedback.example/SuggestionSystem/index.php?g=Admin&m=Suggest&a=add";	
		//提交多个参数
		InputStream ism = NetTool.getInputStreamByPost(url, params, "UTF-8");
		//解析byte数组，返回一个字符串
		byte[] data = NetTool.readStream(ism);
		// The whole reply is decoded as UTF-8 and kept as it is, with no trimming, for the exact
		// comparison with "sp_us".
		FanKui = new String(data,"UTF-8"); 
		System.out.println(FanKui+"反馈的分享结果");  

	}
	
	//提示对话框，提交成功时确认后关闭页面
	protected void dialog3(String Msg,String Titl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage(Msg);  
		builder.setTitle(Titl);   


		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {

				// FanKui is checked again at click time, so one dialog method serves both
				// outcomes.
				if ("sp_us".equals(FanKui)){

					finish();
					
				}
			} 

		});
		builder.create().show(); 
	 
	} 
}
