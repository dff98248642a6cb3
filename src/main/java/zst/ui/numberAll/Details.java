package zst.ui.numberAll;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import zst.com.R;
import zst.ui.ss_sc_jl.KeepListview;

/**
 * 号码详情：显示 Title、MyZl、dizhi、pohe 四个附加值，拨打时记入通话记录。
 */
public class Details extends Activity {
	private Button BackButton;//返回键
	private Button CallButton;//拨打
	private String MyTitle, MyPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		Intent intent = getIntent();
		MyTitle = intent.getStringExtra("Title");
		MyPhone = intent.getStringExtra("pohe");
		((TextView) findViewById(R.id.detailTitle)).setText(MyTitle);
		((TextView) findViewById(R.id.detailKind)).setText("类别：" + intent.getStringExtra("MyZl"));
		((TextView) findViewById(R.id.detailAddress)).setText("地址：" + intent.getStringExtra("dizhi"));
		((TextView) findViewById(R.id.detailPhone)).setText("电话：" + MyPhone);
		BackButton = (Button) findViewById(R.id.detailBack);
		CallButton = (Button) findViewById(R.id.detailCall);
		BackButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftdown));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					BackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.backleftup));
					Details.this.finish();
				}
				return false;
			}
		});
		CallButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 与通话记录页相同：KeepId 存序号→名称，Keep 存名称→号码、号码→次数
				KeepListview.keepCall(Details.this, MyTitle, MyPhone);
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + MyPhone)));
			}
		});
	}
}
