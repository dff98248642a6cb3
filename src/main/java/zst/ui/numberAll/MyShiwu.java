/*
 * Shows one prize. Its name and redeem text come from the Intent extras "Title" and "TitleType",
 * and a fixed block of rules fills the first text view. The TitleType text is trimmed and
 * reformatted before display, and the back button finishes the screen on release.
 */
package zst.ui.numberAll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import zst.com.R;

public class MyShiwu extends Activity {
	private Button BackButton;//返回键
	private String C_Title;  //奖品名
	private String C_TitleType;//兑奖序列	
	private TextView text1,text2,text3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_xunishiwu);//绑定xml文件
		text1=(TextView) this.findViewById(R.id.mrcjText1);
		text2=(TextView) this.findViewById(R.id.mrcjText2);
		text3=(TextView) this.findViewById(R.id.mrcjTex3);
		BackButton=(Button) this.findViewById(R.id.back2_button);
		//接收传入的奖品信息
		Intent intent=this.getIntent();
		C_Title=intent.getStringExtra("Title");
		C_TitleType=intent.getStringExtra("TitleType");
		// Both extras must be present and TitleType must be at least five characters long, or this
		// line throws; the first five characters are dropped.
		C_TitleType=C_TitleType.substring(5, C_TitleType.length());//截取字符串
		if (C_TitleType.indexOf(">")!=-1) {//处理TitleType
			// Only the parts before and after the first '>' are kept, joined by a line break, and
			// then every '_' and '<' is removed: "ab<_x>cd" becomes "abx\ncd". Some text must
			// follow the first '>', because split drops trailing empty parts.
			C_TitleType=C_TitleType.split(">")[0]+"\n"+C_TitleType.split(">")[1];
			C_TitleType=C_TitleType.replace("_", "");
			C_TitleType=C_TitleType.replace("<", "");
			
		}
		
		text2.setText(C_Title);
		text3.setText(C_TitleType);
		String text="1、本奖品均以兑换卡序列的方式呈现。\n2、请妥善保管奖品序列，尽量避免外泄。\n" +
				"3、兑换奖品有一定的时限,请在7天内使用。\n" +
				"4、若奖品序列无法兑换，请及时联系客服.\n" +
				"5、由用户不正当使用造成的个人损失，本公司将不负任何责任。" +
				"\n6、本产品最终解释权归本公司所有。";
		text1.setText(text);
		//返回键
		BackButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftdown));
				}else if (event.getAction()==MotionEvent.ACTION_UP) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftup));
					MyShiwu.this.finish();
				}
				return false;
			}
		});
		
		
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
}
