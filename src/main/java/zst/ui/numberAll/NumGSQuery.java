package zst.ui.numberAll;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zst.com.R;

/**
 * Looks up the region and carrier of an 11-digit phone number through a web service.
 */
public class NumGSQuery extends Activity{
	/**号码归属**/
	private EditText tex =null;	
	private Button BackButton;
	private Button querybutton;//查询
	private Button cleanButton;//清除
	private TextView textguishu;//归属地
	private TextView textyunshi;//运营商
	private String phoneurl;
	private Thread queryThread;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numgsquery);		     
		phoneurl="";
		tex  =(EditText) findViewById(R.id.edtiNum);//号码输入
		textguishu =(TextView)findViewById(R.id.guishu);//归属地
		textyunshi=(TextView)findViewById(R.id.yunshi);//运营商
		tex.setInputType(InputType.TYPE_CLASS_NUMBER);		     

		BackButton = (Button)findViewById(R.id.searbutton);
		querybutton = (Button)findViewById(R.id.button1_look);
		cleanButton = (Button)findViewById(R.id.button1_again);
		//清除
		cleanButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on every touch event, not only on release, and clears both the input and
				// the results.
				phoneurl="";
				tex.setText("");
				textguishu.setText("");
				textyunshi.setText("");
				return false;
			}
		});		     
		
		//返回键
		BackButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					NumGSQuery.this.BackButton.setBackgroundDrawable(getResources()
																   .getDrawable(R.drawable.backleftdown)); 
				} 
				
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					NumGSQuery.this.BackButton.setBackgroundDrawable(getResources()
																	   .getDrawable(R.drawable.backleftup));			    
					// The Back key is sent from a new thread because
					// Instrumentation's sync key methods may not be called on the main thread.
					simulateKey(KeyEvent.KEYCODE_BACK);//模拟按下返回键
					
				}
				return false;
			} 
		});     
		//执行线程
		queryThread = new Thread(new myThread());
		queryThread.start();
	} 

	@Override
	protected void onDestroy()
	{
		// The worker thread loops until interrupted, so it is stopped with the screen.
		queryThread.interrupt();
		super.onDestroy();
	}

	private void getPDAServerData(String url) {			
		System.out.println("``````````````````````````1`````````");
		HttpClient client=new DefaultHttpClient();
		try {
			HttpPost request=new HttpPost(new URI(url));    		
			HttpResponse response;
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
				HttpEntity entity= response.getEntity();
				if (entity!=null) {
					final String myData=EntityUtils.toString(entity);	
					System.out.println("```````````````"+myData);
					// The reply is shown on the UI thread, the only one that may change the views.
					runOnUiThread(new Runnable(){ public void run(){

					// A reply containing "不是合法" marks the number as invalid, and both result
					// fields show that text.
					if (myData.indexOf("不是合法") > -1) 
					{	textguishu.setText("不是合法手机号");
						textyunshi.setText("不是合法手机号");
					 } 
					else 
					{
						// StringTokenizer treats each '|' as a separator and skips empty fields,
						// so "num||place||carrier" gives [num, place, carrier]. The array has at
						// least three slots; a field the reply lacks stays null and shows empty.
						StringTokenizer st = new StringTokenizer(myData,"||");	
						String[] items = new String[Math.max(3, st.countTokens())];
						int j = 0;	
						while(st.hasMoreTokens())	//while循环直到取完	
						{	
							items[j++] = st.nextToken();	//把取到的值赋值给数组	
						}  
						String phoneNo=items[0];
						String place=items[1]; 	
						String carrier=items[2]; 

						textguishu.setText(place);
						textyunshi.setText(carrier); 		
					}
					}});
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable(){ public void run(){
				Toast.makeText(NumGSQuery.this, "没有可用的网络", Toast.LENGTH_LONG).show();
			}});
		}
	}	 
	class myThread implements Runnable 
	{	public void run() 
	{ 
		// setOnTouchListener replaces the previous listener, so each 100 ms pass leaves exactly
		// one query listener installed until the thread is interrupted.
		while (!Thread.currentThread().isInterrupted()) 
		{
			querybutton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {   
					// Only the release of a tap looks the number up.
					if (arg1.getAction() != MotionEvent.ACTION_UP) {
						return false;
					}
					//号码归属查询接口
					//&mode=txt 表示文本数据
					String url ="http://www.096.me/api.php?phone=";
					System.out.println(tex.getText().toString().length());
					// Only the length is checked; the number input type limits entry to digits.
					if ( tex.getText()!=null && !tex.getText().equals("")
							&& (tex.getText().toString()).length()==11 )
							{
						phoneurl = url + tex.getText().toString()+"&mode=txt";
						System.out.println("url======"+phoneurl);
						Message message = Message.obtain();
						message.obj=phoneurl;
						System.out.println("game~~~~~~~~~~~~~~~game~~~~~~~~~~~~~~~");
						myHandler.sendMessage(message);
							}
					else
					{
						Toast.makeText(NumGSQuery.this, "请输入正确的11位号码格式", Toast.LENGTH_LONG).show();												
					}
					return false;
				}
			});
			try
			{
				Thread.sleep(100);
			} 
			catch(InterruptedException e)
			{	Thread.currentThread().interrupt(); 
			} 
		} 
	}};  

	/**
	 * Created as a field of the Activity, so messages are handled on the UI thread, which must not
	 * wait on the network: the lookup runs on a new thread. It reads phoneurl, not msg.obj.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			new Thread() {
				public void run() {
					getPDAServerData(phoneurl);
				}
			}.start();
			super.handleMessage(msg);
		} 					
	};  
	
	
	//返回键
	public static void simulateKey(final int KeyCode)  
	{ 
		new Thread() { 
			public void run()  
			{ 	 
				try { 
					Instrumentation inst=new Instrumentation(); 
					inst.sendKeyDownUpSync(KeyCode); 
				} 
				catch (Exception e)
				{ 
					Log.e("Exception when sendKeyDownUpSync", e.toString()); 
				}  
			}  
		}.start(); 
	} 
	
	
}
