/*
 * Splash screen that, given a network, downloads two plist files to external storage and parses
 * them, together with a bundled DateList.plist, into three static string lists before moving on.
 * The work runs on a worker thread (mRunnable), which posts to mHandler on the main thread when
 * done. The handler opens MainActivity with the update and ims lists for returning users, or
 * GuideViewActivity on first launch. The first-launch flag is cleared only after the worker
 * finishes.
 */
package zst.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import zst.parse.sax.PlistHandler;
import zst.parse.sax.PlistHandlerThre;
import zst.parse.sax.PlistHandlerTwo;
import zst.ui.about.GuideViewActivity;

public class WelcomeActivity extends Activity {
	private boolean isFirstIn;
	private Thread mThread = null;

	/**
	 * Static and shared across the process, so onCreate clears all three before the worker refills
	 * them; otherwise a relaunch would append to entries from an earlier run.
	 */
	public static ArrayList<String> AllNum =new ArrayList<String>();
	public static ArrayList<String> UpdateNum =new ArrayList<String>();
	public static ArrayList<String> ImsSoftwareNum =new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		UpdateNum.clear();
		ImsSoftwareNum.clear();
		AllNum.clear();
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		SharedPreferences pre = getSharedPreferences("CitiGame.ini", Activity.MODE_PRIVATE);
		// FIRST defaults to true when missing, and is read here once so the handler decides from
		// the state at startup, before the worker writes false.
		isFirstIn = pre.getBoolean("FIRST", true);
		SharedPreferences mySharedPreferences = getSharedPreferences("UserData",
				Activity.MODE_PRIVATE);
		
		// Without a network no worker starts, so the handler never runs and the welcome layout
		// stays behind the dialog.
		if (CheckNetwork()) {
			mThread = new Thread(mRunnable);
			mThread.start();
			
		}

	}
	private Runnable mRunnable = new Runnable() {
		public void run() {
			SharedPreferences preferences = getSharedPreferences("CitiGame.ini", Activity.MODE_PRIVATE);
			Boolean isFirst=preferences.getBoolean("FIRST", true);
			// Both files are fetched before any parsing; a failed download is only printed, and
			// MySax then reads whatever copy is already on disk, or finds none and leaves its list
			// empty.
			downLoadText("http://app-host.example/PocketInformation/soft/UpdateInfo.plist","/ZST/date/","UpdateInfo.plist");
			downLoadText("http://www.app-host.example/imsSoftware/soft/imsSoftware.plist", "/ZST/date/","imsSoftware.plist");
			
			// Reads DateList.plist from the class loader's resources, so it needs no download.
			InputStream inputStreamall = WelcomeActivity.this.getClassLoader().getResourceAsStream("DateList.plist");
			readSAXXMLtwo(inputStreamall);
			
			MySax("UpdateInfo.plist");
			MySaxIms("imsSoftware.plist");
			// The message carries no data; the handler ignores what and only uses the static lists
			// and isFirstIn.
			mHandler.sendMessage(mHandler.obtainMessage());
			SharedPreferences preferences1 = getSharedPreferences("CitiGame.ini", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences1.edit();
			editor.putBoolean("FIRST", false);
			// commit writes synchronously on this worker thread, after the handler message is
			// already queued.
			editor.commit();
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFirstIn) {
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);

				// Only the update and ims lists travel as extras; AllNum stays reachable through
				// the static field.
				intent.putStringArrayListExtra("UpdateDate", UpdateNum);
				intent.putStringArrayListExtra("imsSoftwareDate", ImsSoftwareNum);
				System.gc();
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();

			} else {
				// 清除纪录中的数据防止第一次登陆时有数据
				SharedPreferences mySharedPreferences = getSharedPreferences("JiLuData", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("jiTitle", null);
				editor.putString("Jipwd", null);
				editor.putString("JiTime", null);
				// GetId is reset to the string "0" rather than removed.
				editor.putString("GetId", "0");
				editor.commit();
				Intent intent = new Intent(WelcomeActivity.this,
						GuideViewActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}
		}
	};
	/**
	 * Creates the target directory, then streams the response in 128-byte chunks into
	 * filename.part under getRootDir()+path; any exception is printed and swallowed, so callers
	 * cannot tell a failed download from a good one.
	 */
	public void downLoadText(String strurl,String path,String filename) {    
	 	InputStream input = null;
	 	FileOutputStream out = null;
	 	HttpURLConnection con=null;
	 	initSDCardFile(path);
	    URL url = null;
	    try {
	        url = new URL(strurl);
	        con=(HttpURLConnection)url.openConnection();
	        con.connect();
	        input = con.getInputStream();
	        // The cached file is replaced only once the whole download has arrived.
	        File part = new File(getRootDir()+path,filename+".part");
	        out = new FileOutputStream(part);
	        byte[] buf=new byte[128];
	    	int len=0;
	  	    while((len=input.read(buf))!=-1)
	        {
	        	out.write(buf, 0, len);
	        }
	        // Closing here flushes the file before the rename; the second close in finally then
	        // has no further effect.
	        out.close();
	        part.renameTo(new File(getRootDir()+path,filename));
	    } catch (Exception e) {
	       e.printStackTrace();
	    }finally{
	    	try{ 
	    		if(out!=null)out.close();
	    		if(input!=null)input.close();
	    		con.disconnect();
	    	}catch(Exception e){}
	    }
	}
	public void initSDCardFile(String path){
		File filedir=new File(getRootDir()+path);
		if(!filedir.exists()){
			filedir.mkdirs(); 
		}
	}
	// Turns off external entity resolution where the parser supports it
	private void disableExternalEntities(SAXParserFactory spf){
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
	}
	/**
	 * Reads keys "1" up to map.size() in order into AllNum; a missing key becomes the string
	 * "null", so keys 1, 2 and 4 add the values for 1 and 2 and then "null", and key 4 is never
	 * read. Returns the map, or null on any failure.
	 */
	public HashMap<String, Object> readSAXXMLtwo(InputStream inputStream){
	    
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxparser = spf.newSAXParser();
				
				PlistHandler handler = new PlistHandler();
				saxparser.parse(inputStream, handler);
				inputStream.close();
				HashMap<String,Object> map = handler.getMapResult();
				for(int i=1;i<=map.size();i++){
					String AllNumda=String.valueOf(map.get(String.valueOf(i)));
					AllNum.add(AllNumda);
				}
				return map;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}
	/**
	 * Appends every value to UpdateNum in HashMap iteration order, which need not follow the plist
	 * order; the stream is left open for MySax to close.
	 */
	public HashMap<String, Object> readSAXXMLUpdate(InputStream inputStream){
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser saxparser = spf.newSAXParser();
			
			PlistHandlerTwo handler = new PlistHandlerTwo();
			saxparser.parse(inputStream, handler);
			
			HashMap<String,Object> maps = handler.getMapResult();
			
			Set<Map.Entry<String,Object>> sets = maps.entrySet();
			for(Map.Entry<String,Object> en : sets){
				String UpdateNumda=String.valueOf(en.getValue());
				UpdateNum.add(UpdateNumda);
			}
			
			return maps;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * Same pattern as readSAXXMLUpdate, filling ImsSoftwareNum from PlistHandlerThre's map.
	 */
	public HashMap<String, Object> readSAXXMLIms(InputStream inputStream){
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser saxparser = spf.newSAXParser();
			PlistHandlerThre handler = new PlistHandlerThre();
			
		
			saxparser.parse(inputStream, handler);
			HashMap<String,Object> maps = handler.getMapResult();
			Set<Map.Entry<String,Object>> sets = maps.entrySet();
			for(Map.Entry<String,Object> en : sets){
				String ImsSoftwareNumda=String.valueOf(en.getValue());
				ImsSoftwareNum.add(ImsSoftwareNumda);
			}
			return maps;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	private InputStream inputStream1;
	private InputStream inputStreamIms;
/**
 * Opens the downloaded copy under /ZST/date/; a missing file throws FileNotFoundException, which
 * is printed and leaves UpdateNum unchanged.
 */
private void MySax(String name){
		
		try {
			
			inputStream1=new FileInputStream(getRootDir()+"/ZST/date/"+name);
			readSAXXMLUpdate(inputStream1);
			inputStream1.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
	}
	/**
	 * Counts the network only when getActiveNetworkInfo is non-null and reports isAvailable; on
	 * false the dialog is shown before returning.
	 */
	protected boolean CheckNetwork() {
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		if (!flag) {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络").setMessage("请开启GPRS或WIFI网路连接");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent mIntent = new Intent("/");
					// Targets the settings app's WirelessSettings screen by explicit component;
					// cancelling only closes the dialog.
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivity(mIntent);

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}

			});
			b.create();
			b.show();
		}
		return flag;
	}
	/**
	 * Counterpart of MySax for the ims file, feeding ImsSoftwareNum.
	 */
	private void MySaxIms(String name){
		
		try {
			
			inputStreamIms=new FileInputStream(getRootDir()+"/ZST/date/"+name);
			readSAXXMLIms(inputStreamIms);
			inputStreamIms.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
	}
/**
 * External storage root; every downloaded file lives under this path plus /ZST/date/.
 */
public String getRootDir(){  
	File dir=Environment.getExternalStorageDirectory();
	return dir.getPath();
  }
}
