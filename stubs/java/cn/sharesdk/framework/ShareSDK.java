// Stand-in for the share SDK (ShareSDK framework), compiled into the app in place of the SDK jar.
// Only the members the app calls. There is no SDK service to start: init and stop only track
// whether the app has the SDK open.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static int openCount = 0;

	public static synchronized void initSDK(Context context) {
		openCount++;
	}

	public static synchronized void stopSDK(Context context) {
		if (openCount > 0) {
			openCount--;
		}
	}
}
