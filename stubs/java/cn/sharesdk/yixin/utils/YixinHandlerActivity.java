// Stand-in for the share SDK's Yixin callback activity (cn.sharesdk.yixin.utils), compiled into
// the app in place of the SDK jar. Started by intent, it hands a message to
// onReceiveMessageFromYX and closes, as the SDK's callback screen does.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent is ignored; every launch delivers one empty message.
		onReceiveMessageFromYX(new YXMessage());
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage message);
}
