/*
 * Notices when the app comes back from the background and, if the static isxzl flag is set, covers
 * the screen with a dialog whose WebView loads a remote image. onStop clears isActive only when
 * isAppOnForeground finds no foreground process for this package. onResume acts on that once, then
 * sets isActive again. simulateKey resets isxzl from a worker thread before it sends a key event.
 */
package zst.com;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import java.util.List;

public class BaseActivity extends Activity {
	private static final String LOG_TAG = "WebViewDemo";
	private WebView mWebView;
	private Handler mHandler = new Handler();
	private Button BackButton;
	/**
	 * Per instance and false at first, so the first onResume of each activity also runs the
	 * foreground branch; onStop clears it only when the whole app has left the foreground.
	 */
	public boolean isActive;
	private String WbActitu;
	public static boolean isxzl=false;
	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			// app 进入后台
			isActive = false;
			System.out.println("app 进入后台 ");
		}
	}
    @Override
    protected void onResume() {
        super.onResume();
        if (!isActive) {
        	if(isxzl){
                System.out.println("app 进入前台 ");  
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int dialogWidth = dm.widthPixels;
                int dialogHeight = dm.heightPixels;
                mWebView = new WebView(this);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setLoadWithOverviewMode(true);
           	    mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.loadUrl("http://app-host.example/PocketInformation/soft/smia/smia_zpsjb.png");
                // The size is applied after show(), stretching the dialog window to the display
                // width and height read above.
                final AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this).setView(mWebView).show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = dialogWidth;
                params.height = dialogHeight;
                dialog.getWindow().setAttributes(params);
        	}
            isActive = true;
        }
    }
    /**
     * Starts a new thread because Instrumentation's synchronous key sending cannot run on the main
     * thread; isxzl is cleared before the key is sent, and any failure is only logged.
     */
    public static void simulateKey(int KeyCode){
    		 new Thread(){
    	    		public void run(){
    	    			try {
    	    				 Instrumentation inst = new Instrumentation();
    	    				 isxzl=false;
    	    				 inst.sendKeyDownUpSync(KeyCode);
    	    			} catch (Exception e) {
    	    				  Log.e("Exception when sendKeyDownUpSync", e.toString());
    	    			}
    	    		}
    	    	}.start();  
    }
    /**
     * Matches a running process whose name equals the package name exactly and whose importance is
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }
}
