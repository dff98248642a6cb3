/*
 * Runs a daily scratch-card lottery screen. onCreate loads the user id, a comma-separated prize
 * string and the chance count from SharedPreferences, sizes every view from the screen metrics and
 * wires the touch handlers. The draw button rolls against the prize tables held in
 * PlistHandlerTwo, spends one chance and uncovers the RubberView. A win may start a worker thread
 * that fetches an exchange code, and mDhHandler then paints the hidden result under the scratch
 * layer. Scratching past 80% reveals the outcome through onWipe, and a share seen in onResume can
 * add a chance via the server.
 */
package zst.ui.numberAll;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.sharesdk.onekeyshare.OnekeyShare;

import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import zst.Tools.NetTool;
import zst.com.BaseActivity;
import zst.com.R;
import zst.com.WbActivity;
import zst.parse.sax.PlistHandlerTwo;
import zst.ui.numberAll.RubberView.onWipeListener;

public class LuckyDraw extends BaseActivity {
	
	private RubberView rubberView;
	private Button  BackButton;
	/**
	 * Index drawn in [0, LootRan); it is turned into a string and compared with the entries of
	 * PlistHandlerTwo.MyLotterySn.
	 */
	private int MyRandom;
	private Button NowLuck,Titletest, MyShre, MyTestLuck, MyJiLu,BGDuol;
	/**
	 * Chances left, loaded from "MyNum"; each draw takes one and a rewarded share adds one, but
	 * this class never writes the new value back to preferences.
	 */
	private int MyNowLuckNum=0;
	private AnimationDrawable m_AnimaD;
	/**
	 * MyIsZhongOne marks the current draw as a win, MyIsOk marks the card as settled (a win is
	 * pending or a losing card was scratched), and BooleanIsOne lets the win dialog appear once
	 * per draw.
	 */
	private boolean MyIsZhongOne,MyIsOk,IsOne,BooleanIsOne;
	private TextView textview,textview2, textSM;
	/**
	 * MyDuiHuanl holds the raw exchange response, C_TitleType the text saved as "Jipwd" in the
	 * records, and FenXiang the raw share response.
	 */
	private String MyUid, MyJPing,MyDuiHuanl = null, TypeLast,LotTitle,MyDhUrl, MyDhTitle,MyDhTypeTest,
			MyDhUid,ThisTime,
			CEURL = "http://www.app-server.example/PocketInformation/index.php?g=Admin&m=Exchange&a=cdExchange",
			OEURL = "http://www.app-server.example/PocketInformation/index.php?g=Admin&m=Exchange&a=swExchange",
			VEURL = "http://www.app-server.example/PocketInformation/index.php?g=Admin&m=Exchange&a=xnsw",
			FenXiang,C_TitleType;
	private String[] MyJPingSn, MySn;
	private int[] MySnInt;
	private Thread mThread = null, mDHThread = null;
	/**
	 * MyDHId encodes the outcome of the current card: 0, 1 and 2 for prize types containing "c_",
	 * "v_" and "o_", and 3 for no prize.
	 */
	private int GetNUm = 0,MyDHId,MyJPingLenght,LootRan = 0;
	private ArrayList<String> MyUpdateJPingSn = new ArrayList<String>();
	private ArrayList<String> MyUpdateJPingTitle = new ArrayList<String>();
	private ArrayList<String> MyUpdateJPingType = new ArrayList<String>();
	private ArrayList<String> MyUpdateJPingImage = new ArrayList<String>();
	
	private ProgressDialog p_dialog;
	/**
	 * Builds a looping two-frame animation of 500 ms per frame in m_AnimaD; the caller must set it
	 * as a background before the delayed start fires.
	 */
	private void SetButtonAnim(Button but)
	{
		Drawable m_D1=getResources().getDrawable(R.drawable.moreaward);
		Drawable m_D2=getResources().getDrawable(R.drawable.moreaward_up);
		m_AnimaD=new AnimationDrawable();
		m_AnimaD.addFrame(m_D2,500);	//设置图片帧
		m_AnimaD.addFrame(m_D1,500);	//设置图片帧
		m_AnimaD.setOneShot(false);//设置动画是否执行一次，false为循环执行
		but.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				m_AnimaD.start();
			}
		}, 500);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,      
		         WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Cleared while this screen is in front and set again in onStop.
		isxzl= false;
		setContentView(R.layout.activity_lucky_draw);
		SharedPreferences sharedPreferences = getSharedPreferences("MyUid",
				Context.MODE_PRIVATE);
		// The same preferences file supplies the user id used for both the share and the exchange
		// requests.
		MyUid = sharedPreferences.getString("uid", "");
		MyJPing = sharedPreferences.getString("luck", "");
		String MyCiShu=sharedPreferences.getString("MyNum", "");
		// "MyNum" must hold a number: the empty default makes parseInt throw and onCreate fail.
		MyNowLuckNum=Integer.parseInt(MyCiShu);
		MyDhUid=MyUid;
		ShareSDK.initSDK(this);
		MyIsOk=false;
		this.MyUpdateJPingSn.clear();
		this.MyUpdateJPingTitle.clear();
		this.MyUpdateJPingType.clear();
		this.MyUpdateJPingImage.clear();
		MyIsZhongOne=false;
		MyDHId = 3;
		BooleanIsOne=true;
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);    
		int screenWidth = dm.widthPixels; 
		int screenHeigh= dm.heightPixels; 
		// Each comma piece is tested for "sn", "title", "type" and "image" in turn, and the
		// matching prefix and braces are stripped before the value is collected.
		MyJPingLenght=MyJPing.split(",").length;
		MyJPingSn=new String[MyJPingLenght];
		// The last LotterRan entry sets the draw range; it must parse to a positive int, since
		// nextInt(0) throws.
		LootRan=Integer.parseInt(PlistHandlerTwo.LotterRan.get(PlistHandlerTwo.LotterRan.size()-1));
		for (int i = 0; i < MyJPingSn.length; i++) {
			MyJPingSn[i] = MyJPing.split(",")[i];
			if (MyJPingSn[i].indexOf("sn") != -1) {
				MyJPingSn[i] = MyJPingSn[i].replace("sn=", "");
				this.MyUpdateJPingSn.add(MyJPingSn[i]);
			}
			if (MyJPingSn[i].indexOf("title") != -1) {
				MyJPingSn[i] = MyJPingSn[i].replace("title=", "");
				MyJPingSn[i] = MyJPingSn[i].replace("}", "");
				this.MyUpdateJPingTitle.add(MyJPingSn[i]);
			}
			if (MyJPingSn[i].indexOf("type") != -1) {
				// The first three characters are dropped before cleanup, so a piece "abctype=v_1}"
				// becomes "type=v_1}" and ends as "v_1".
				MyJPingSn[i] = MyJPingSn[i].substring(3,
						MyJPingSn[i].length());
				MyJPingSn[i] = MyJPingSn[i].replace("}", "");
				MyJPingSn[i] = MyJPingSn[i].replace("type=", "");
				MyJPingSn[i] = MyJPingSn[i].replace("{", "");
				this.MyUpdateJPingType.add(MyJPingSn[i]);
			}
			if (MyJPingSn[i].indexOf("image") != -1) {
				MyJPingSn[i] = MyJPingSn[i].replace("image=", "");
				this.MyUpdateJPingImage.add(MyJPingSn[i]);
			}
		}
		MySn = new String[MyUpdateJPingSn.size()];
		MySnInt = new int[MySn.length];
		for (int i = 0; i < MySn.length; i++) {
			MySn[i] = MyUpdateJPingSn.get(i);	
		}
		for (int i = 0; i < MySn.length; i++) {
			// Every collected sn value must be numeric after trimming, or parseInt throws here.
			MySnInt[i] = Integer.parseInt(MySn[i].trim());
		}
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// Taken once when the screen opens, so every win recorded during this visit carries this
		// same time.
		ThisTime = formatter.format(curDate);

		BackButton=(Button)findViewById(R.id.listviewbutton);
		rubberView = (RubberView) findViewById(R.id.rubberView1);// 橡皮擦视图
		NowLuck=(Button)findViewById(R.id.button2);	
		Titletest=(Button)findViewById(R.id.button1);	
		MyJiLu =(Button)findViewById(R.id.button3);	
		MyShre=(Button)findViewById(R.id.button4);		
		MyTestLuck=(Button)findViewById(R.id.button5);
		// The scratch layer stays hidden until a draw succeeds; until then MyTestLuck occupies its
		// place.
		rubberView.setVisibility(View.GONE);
		textview=(TextView)findViewById(R.id.textView1);//当前抽奖机会
		textview2=(TextView)findViewById(R.id.textView2);//当前值
		textSM=(TextView)findViewById(R.id.textView3);
		BGDuol=(Button)findViewById(R.id.button61);	
		
		SetButtonAnim(BGDuol);
		// Text size follows screen width in scaled pixels, e.g. 720 px wide gives 24.
		textview.setTextSize(screenWidth/30);
		textview.setText("当前抽奖机会");
		textview2.setTextSize(screenWidth/30);
		textview2.setText(String.valueOf(MyNowLuckNum)+"次");
		textSM.setMovementMethod(ScrollingMovementMethod.getInstance());
		textSM.setText("每日抽奖说明："
				+"\n"+"1、每日首次分享后将获得1次抽奖机会。" 
				+"\n"+"2、抽奖机会仅当日有效，请即时抽取。"
				+"\n"+"3、奖品分为实物奖品和虚拟奖品两种。"
				+"\n"+"4、若中奖为虚拟类型时，可立即获得奖品兑换码。"
				+"\n"+"5、虚拟奖品有一定的时限，请在7天内使用。"
				+"\n"+"6、若中奖为实物类型时，需要填写邮寄相关的真实信息，以便物流发送。"
				+"\n"+"7、实物奖品发送有一定延时，下个工作日可在“中奖记录”中查询物流单号。"
				+"\n"+"8、由用户不正当使用造成的个人损失，本公司将不负任何责任。"
				+"\n"+"9、若兑奖有误，请及时与产品客服联系。"
				+"\n"+"10、产品最终解释权归本公司所有");
		
		
		// The animated side button is screenWidth/8 wide and screenHeigh/3.5 tall; on a 720x1280
		// screen that is 90 by 365, placed 512 px from the top.
		RelativeLayout.LayoutParams BuGduo= new RelativeLayout.LayoutParams(
					(int) (screenWidth/8f), (int) (screenHeigh/3.5f));
		BuGduo.topMargin=(int) (screenHeigh/2.5f);
		BuGduo.leftMargin = screenWidth/20;
		BGDuol.setLayoutParams(BuGduo);
		
		//设置提示文本
		RelativeLayout.LayoutParams RText1= new RelativeLayout.LayoutParams(
				(int) (screenWidth/1.2f), (int) (screenHeigh/5.0f));
		RText1.topMargin=(int) (screenHeigh/1.35f);
		RText1.leftMargin = screenWidth/10;
		textSM.setLayoutParams(RText1);
		RelativeLayout.LayoutParams Rbutton1 = new RelativeLayout.LayoutParams(
				(int) (screenWidth/1.4f), (int) (screenHeigh/10.0f));
		Rbutton1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		Rbutton1.topMargin=screenHeigh/55;	
		Titletest.setLayoutParams(Rbutton1);// 设置按钮的位置
		
		// On a 720x1280 screen this gives a 473x256 box at left 167 and top 589.
		RelativeLayout.LayoutParams Rrubber1 = new RelativeLayout.LayoutParams(
				(int) (screenWidth/1.52f), (int) (screenHeigh/5.0f));
		Rrubber1.leftMargin = (int) (screenWidth/4.3f);
		Rrubber1.topMargin=(int) (screenHeigh/2.17f);
		MyTestLuck.setLayoutParams(Rrubber1);
		RelativeLayout.LayoutParams Rrubber2 = new RelativeLayout.LayoutParams(
				(int) (screenWidth), (int) (screenHeigh/5.0f));
		Rrubber2.leftMargin = (int) (screenWidth/4.3f);
		Rrubber2.topMargin = (int) (screenHeigh/2.17f);
		// rubberView and MyTestLuck share the same params object, so the scratch card lies exactly
		// over the placeholder it replaces.
		rubberView.setLayoutParams(Rrubber1);// 显示橡皮擦所对话框的布局

		RelativeLayout.LayoutParams RrNowLuck = new RelativeLayout.LayoutParams((int) (screenWidth/2.7f),
				(int) (screenHeigh/13f));
		RrNowLuck.leftMargin = (int) (screenWidth/10f);
		RrNowLuck.topMargin = (int) (screenHeigh/3.8f);
		NowLuck.setLayoutParams(RrNowLuck);
		
		RelativeLayout.LayoutParams RrJLu = new RelativeLayout.LayoutParams((int) (screenWidth/2.7f),
				(int) (screenHeigh/13f));
		RrJLu.leftMargin = (int) (screenWidth/1.9f);
		RrJLu.topMargin = (int) (screenHeigh/3.8f);
		MyJiLu.setLayoutParams(RrJLu);	
		
		RelativeLayout.LayoutParams RShre = new RelativeLayout.LayoutParams((int) (screenWidth/5.0f),
				(int) (screenHeigh/15f));
		RShre.addRule(RelativeLayout.RIGHT_OF, R.id.textView2);
		RShre.addRule(RelativeLayout.BELOW, R.id.textView1);
		MyShre.setLayoutParams(RShre);
		BGDuol.setBackgroundDrawable(m_AnimaD);
		BGDuol.setGravity(Gravity.CENTER_HORIZONTAL);
		BGDuol.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// Pressing replaces the animated background with a still image, so the
					// animation no longer shows after the first touch.
					BGDuol.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.moreaward));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					BGDuol.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.moreaward_up));
					String url = "http://www.app-server.example/pocketinformation";
					Intent intent = new Intent();
					// 调用Activity类
					intent.setClass(LuckyDraw.this, WbActivity.class);
					intent.putExtra("gridID", url);
					startActivity(intent);
				}
				return false;
			}
		});
		
		NowLuck.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					NowLuck.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.prizesbuttondown_2x));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					NowLuck.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.prizesbuttonx));
					System.gc();
					// A draw is allowed while the placeholder is still shown or once the previous
					// card is settled; a card that is uncovered but not settled must be scratched
					// first.
					if ((View.GONE != MyTestLuck.getVisibility()) || MyIsOk) {
					
					Random rand = new Random();
					MyRandom=rand.nextInt(LootRan);
					String testID=String.valueOf(MyRandom);
	               // Win roll in 1..100, checked against the percentage stored for the drawn
	               // prize.
	               int MyRandomPd=rand.nextInt(100)+1;
					// Only a draw with a chance picks a prize (and asks the server for its code).
					for (int i = 0; MyNowLuckNum > 0 && i < PlistHandlerTwo.MyLotterySn.size(); i++) {
						
						// Example: LootRan 10 draws 3; if MyLotterySn[i] is "3" with MyLotterPb[i]
						// "20", a roll of 15 wins and a roll of 25 loses.
						if (PlistHandlerTwo.MyLotterySn.get(i).equals(testID)) {
							String testPd=PlistHandlerTwo.MyLotterPb.get(i);
							if(MyRandomPd<=Integer.parseInt(testPd)){
							TypeLast=PlistHandlerTwo.MyLotterType.get(i).trim();
							LotTitle=PlistHandlerTwo.MyLotteryTitle.get(i).trim();
							MyIsZhongOne=true;
							BooleanIsOne=true;
							MyIsOk=true;
							String testJPing=PlistHandlerTwo.MyLotterType.get(i).trim();
							MyDhTitle=PlistHandlerTwo.MyLotteryTitle.get(i);
							// This progress dialog stays up until mDhHandler dismisses it after
							// the worker thread reports back.
							p_dialog = ProgressDialog.show(LuckyDraw.this,"提示", "请稍后...", true);
							if (testJPing.indexOf("c_") != -1){
								MyDHId = 0;
								MyDhUrl=CEURL;
								MyDhTypeTest=testJPing;
								mDHThread = new Thread(mDhRunnable);
								mDHThread.start();
								break;
								
							}else if(testJPing.indexOf("v_") != -1){
								MyDHId = 1;
								MyDhUrl=VEURL;
								MyDhTypeTest=testJPing;
								mDHThread = new Thread(mDhRunnable);
								mDHThread.start();
								break;
								
							}else if(testJPing.indexOf("o_") != -1){
								MyDHId = 2;
								MyDhUrl=OEURL;
								MyDhTypeTest=testJPing;
								mDHThread = new Thread(mDhRunnable);
								mDHThread.start();
							}
							// The loop stops at the first matching sn that passes its roll.
							break;	
							}
							// A matching sn whose roll failed leaves the card as a loss; the loop
							// keeps looking for another matching entry.
							MyIsZhongOne=false;
							MyIsOk=false;
							MyDHId = 3;					
						}else {
							MyIsZhongOne=false;
							MyIsOk=false;
							MyDHId = 3;
						}
					}	
					// The chance is spent after the roll, and the scratch layer is uncovered only
					// when one was available.
					if(MyNowLuckNum>0){
					     MyNowLuckNum=MyNowLuckNum-1;
					     MyTestLuck.setVisibility(View.GONE);
                         rubberView.setVisibility(View.VISIBLE);
       					textview2.setText(String.valueOf(MyNowLuckNum)+"次");	
					}else{
						dialog3("立即分享将获得抽奖机会","您尚未拥有抽奖机会");
					}
					}else{
						// The uncovered card has not been scratched to the end yet.
						dialog3("请刮卡","");
					}
				}
				return false;
			}
		});
		MyJiLu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					MyJiLu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.winningbuttondownh2x));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					MyJiLu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.winningbutton));
					System.gc();
					// MyJiLu here is the class literal of an activity, not the Button field of the
					// same name.
					Intent intent = new Intent(LuckyDraw.this, MyJiLu.class);
					startActivity(intent);
				}
				return false;
			}
		});
		MyShre.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					MyShre.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.sharebuttondownx));

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					MyShre.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.sharebutton));
					 
					// The share sheet runs on its own; the reward is settled in onResume through
					// OnekeyShare.MyFenxTure.
					OnekeyShare oks = new OnekeyShare();
					System.gc();
					// title标题
					oks.setTitle(v.getContext().getString(R.string.app_name));
					oks.setImageUrl("http://www.app-server.example/software/soft/Android/icon_icon@2x(1).png");
					oks.setUrl("http://www.share-site.example/");
					oks.setTitleUrl("http://www.share-site.example/");
					// text是分享文本
					oks.setText(v.getContext().getString(R.string.text));
					oks.setSite(v.getContext().getString(R.string.app_name));
					// 启动分享GUI
					oks.show(v.getContext());
					// Clearing the flag here means only a later change to 1 triggers the reward
					// check in onResume.
					OnekeyShare.MyFenxTure=0;
				}
				return false;
			}
		});

		rubberView.setOnWipeListener(new onWipeListener() {
			@Override
			public void onWipe(int percent) {
				// The listener may fire many times; only coverage above 80% reveals the result.
				if (percent > 80) {
					// A card with no win is settled on the first reveal and answered with the loss
					// dialog.
					if (MyIsOk == false) {
						MyIsOk = true;
						dialog3("很遗憾你差点中奖了", "谢谢惠顾");
					} else {
						if (MyIsZhongOne && BooleanIsOne) {
							switch (MyDHId) 
							{
							case 0:
								dialog5("获得："+MyDhTitle, "恭喜你中奖了",MyDHId);
								break;
							case 1:
								dialog5("获得："+MyDhTitle, "恭喜你中奖了",MyDHId);
								break;
							case 2:
								dialog5("获得："+MyDhTitle, "恭喜你中奖了",MyDHId);
								break;
							case 3:
								dialog3("很遗憾你差点中奖了", "谢谢惠顾");
								break;
							}
							// Cleared so further wipe callbacks on the same card do not open the
							// prize dialog again.
							BooleanIsOne=false;
						} else {
							dialog3("请点击“立即抽奖”按钮", "您尚未开始抽奖");
						}
					}
				}
			}
		});
		BackButton.setOnTouchListener(new OnTouchListener() {

			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftdown));
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftup));
					// Leaving an uncovered, unsettled card asks for confirmation; otherwise the
					// screen closes at once.
					if ((View.GONE == MyTestLuck.getVisibility()) && !MyIsOk) {      
						dialog4("当前抽奖卡未刮完，是否退出", "");
					}else{
						finish();	
					}
					isxzl= false;
				}
				return false;
				
			}
		});
		MyTestLuck.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { 

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The placeholder only tells the user to press the draw button.
					dialog3("请点击“立即抽奖”按钮", "您尚未开始抽奖");
				}
				return false;
			}
		});
	}
	/**
	 * The first argument becomes the message and the second the title; the OK button just closes
	 * the dialog.
	 */
	protected void dialog3(String title, String one) {

		AlertDialog.Builder builder = new AlertDialog.Builder(LuckyDraw.this);
		builder.setMessage(title);
		builder.setTitle(one);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				
					}
				});
		builder.create().show();
	}
	/**
	 * Confirming a win formats the stored code, appends a record to "JiLuData" and opens the
	 * screen for the prize type, routing by the MyDHId field.
	 */
	@SuppressWarnings("static-access")
	protected void dialog5(String title, String one,int DHId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(LuckyDraw.this);
		builder.setMessage(title);
		builder.setTitle(one);
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@SuppressWarnings("static-access")
					public void onClick(DialogInterface dialog, int which) {
						if(MyDHId==0){
							// Drops the first five characters, then splits at ">" into two lines
							// and removes "_" and "<", e.g. "abcdeX>Y" becomes "X" and "Y" on
							// separate lines.
							C_TitleType=C_TitleType.substring(5,C_TitleType.length());
							if(C_TitleType.indexOf(">") != -1){
								C_TitleType=C_TitleType.split(">")[0]+"\n"+C_TitleType.split(">")[1];
								C_TitleType=C_TitleType.replace("_", "");
								C_TitleType=C_TitleType.replace("<", "");
							}
	
						}
                        if(MyDHId==2){
                        	// For "o_" prizes the user id is what gets stored as the record's
                        	// code.
                        	C_TitleType=MyUid;
						}
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"JiLuData", Context.MODE_PRIVATE);
						String GateNum = mySharedPreferences.getString("GetId",
								"");
						// "GetId" must already hold a number, since the empty default makes
						// parseInt throw; from "4" the record is written under index 5 and "GetId"
						// becomes "5".
						GetNUm = Integer.parseInt(GateNum) + 1;
						android.content.SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						editor.putString("jiTitle" + String.valueOf(GetNUm),
								LotTitle);
						editor.putString("Jipwd" + String.valueOf(GetNUm),
								C_TitleType);
						editor.putString("JiTime" + String.valueOf(GetNUm),
								ThisTime);
						editor.putString("GetId", String.valueOf(GetNUm));
						editor.commit();
						switch (MyDHId) 
						{
						case 0:
							Intent intent = new Intent(LuckyDraw.this, MyShiwu.class);	
							intent.putExtra("type", TypeLast);
							intent.putExtra("Title", LotTitle);
							intent.putExtra("TitleType", MyDuiHuanl);
							startActivity(intent);	
							break;
						case 1:
							Intent intent2 = new Intent(LuckyDraw.this, MyLuckOne.class);
							intent2.putExtra("type", TypeLast);
							intent2.putExtra("Title", LotTitle);
							startActivity(intent2);
							break;
						case 2:
							Intent intent3 = new Intent(LuckyDraw.this, MyLuckTwo.class);
							intent3.putExtra("type", TypeLast);
							intent3.putExtra("Title", LotTitle);
							startActivity(intent3);
							break;
					
					   }
					}
				});
		builder.create().show();
	}
	/**
	 * Exit confirmation: "是" closes the activity and "否" leaves the current card as it is.
	 */
	protected void dialog4(String title, String one) {

		AlertDialog.Builder builder = new AlertDialog.Builder(LuckyDraw.this);
		builder.setMessage(title);
		builder.setTitle(one);

		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton("否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}
			);
		builder.create().show();
	}

	/**
	 * Runs the share request off the main thread; if it throws, no message is sent, so neither a
	 * dialog nor a chance follows.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				UpFenXiang();
				mHandler.sendMessage(mHandler.obtainMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views.
     */
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A response containing "ul_ts" means a chance was granted; any other answer reads as
			// already rewarded today.
			if (FenXiang.indexOf("ul_ts")!= -1 ) {
				dialog3("抽奖机会+1", "分享成功");
				MyNowLuckNum=(MyNowLuckNum+1);
       			textview2.setText(String.valueOf(MyNowLuckNum)+"次");	
			} else {
				dialog3("当日已经获得抽奖机会，请明日继续", "分享成功");
			}
		}

	};

	/**
	 * Posts the user id with "uits"=1 and keeps the UTF-8 body in FenXiang for mHandler to read.
	 */
	public void UpFenXiang() throws Exception {
		String uri = "http://www.app-server.example/PocketInformation/index.php?g=Admin&m=Exchange&a=handleNum";
		Map<String, String> map = new HashMap<String, String>();
		map.put("upid", MyUid);
		map.put("uits", "1");
        InputStream is = NetTool.getInputStreamByPost(uri, map, "UTF-8");	
		byte[] data = NetTool.readStream(is);
		FenXiang = new String(data, "UTF-8");
		System.out.println(FenXiang+"反馈的分享结果");
	}
	
	/**
	 * Settles a win off the main thread and always ends by posting to mDhHandler, so the progress
	 * dialog is dismissed even after a failure.
	 */
	private Runnable mDhRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				   // Only the "c_" case (MyDHId 0) asks the server for a code; the other prize
				   // types pass straight through.
				   if (MyDHId <= 0) {
					UpDuiHuan(MyDhUrl, MyDhUid,MyDhTypeTest);
					// A reply of five characters or fewer carries no code, e.g. "0" or "null", and
					// turns the card into a loss before it is painted.
					if (MyDuiHuanl.length() <= 5) {
						// No code left for this prize: the card reads as a loss.
						MyIsZhongOne = false;
						MyIsOk = false;
						MyDHId = 3;
					}else{
						C_TitleType=MyDuiHuanl;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// No answer, no code: the card reads as a loss too.
				MyIsZhongOne = false;
				MyIsOk = false;
				MyDHId = 3;
			}
			mDhHandler.sendMessage(mDhHandler.obtainMessage());
		}
	};
     /**
      * Runs on the main thread after the worker finishes and paints the image matching the final
      * MyDHId under the scratch layer.
      */
     Handler mDhHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			p_dialog.dismiss();
			switch (MyDHId) 
			{
			case 0:
				rubberView.setBackgroundDrawable(getResources().getDrawable(R.drawable.lot_xn));
				break;
			case 1:
				rubberView.setBackgroundDrawable(getResources().getDrawable(R.drawable.lot_sw));
				break;
			case 2:
				rubberView.setBackgroundDrawable(getResources().getDrawable(R.drawable.lot_sw));
				break;
			case 3:
				rubberView.setBackgroundDrawable(getResources().getDrawable(R.drawable.lot_xx));
				break;
			}
		}
	};
     /**
      * 查询可兑换
      * @throws Exception ：
      */
	public void UpDuiHuan(String uri,String upid,String type) throws Exception {
		// Posts the user id and prize type to the exchange endpoint and stores the whole UTF-8
		// reply in MyDuiHuanl for mDhRunnable to check.
		Map<String, String> map = new HashMap<String, String>();
		map.put("upid", upid);
		map.put("type", type);
        InputStream is = NetTool.getInputStreamByPost(
        		"http://www.app-server.example/PocketInformation/index.php?g=Admin&m=Exchange&a=cdExchange", map, "UTF-8");
		byte[] data = NetTool.readStream(is);
		MyDuiHuanl = new String(data, "UTF-8");
		// 兑换码不写入日志
		System.out.println("反馈的分享结果");
	}
	
	@Override
	protected void onDestroy() {
		// Releases the share SDK started in onCreate and clears the share flag, so a pending share
		// is not rewarded after the screen is gone.
		ShareSDK.stopSDK(this);
		OnekeyShare.MyFenxTure=0;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		IsOne =true;
		// A share flagged as done since the last visit starts one reward request and clears the
		// flag, so returning again does not repeat it.
		if (OnekeyShare.MyFenxTure==1&&IsOne) {
			mThread = new Thread(mRunnable);
			mThread.start();
			IsOne = false;
			OnekeyShare.MyFenxTure=0;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		isxzl= true;
	}
	// 在后台线程中模拟一次按键
	public static void simulateKey(final int KeyCode){
	    // The key is sent on a new thread because sendKeyDownUpSync blocks until the event is
	    // handled and cannot be called from the main thread.
	    new Thread() {
	        public void run() {
	            try {
	                Instrumentation inst = new Instrumentation();
	                isxzl= false;
	                inst.sendKeyDownUpSync(KeyCode);
	            } catch (Exception e) {
	                Log.e("Exception when sendKeyDownUpSync", e.toString());
	            }
	        }
	    }.start();
	}
}
