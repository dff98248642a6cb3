/*
 * Receives messages passed back from Yixin through the share SDK; the receive callback does
 * nothing with them.
 */
package zst.com.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}

}
