/*
 * Reads a plist-style XML stream with a pull parser into a Vector of FriendItem, one per dict
 * element. A dict start opens a new item, key and string texts fill its phone and phoneid, and a
 * dict end adds the item to the result. getInstance hands out one shared, lazily created parser
 * object.
 */
package zst.unilt;

import android.util.Xml;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML解析类
 */
public class ParseXML {
	private static ParseXML instance = null;
	
	public static ParseXML getInstance() {
		if (instance == null) {
			instance = new ParseXML();
		}
		return instance;
	}

	/**
	 * 从本地XML文件中读取联系人信息
	 * @param is 输入流
	 * @return 联系人信息列表
	 */
	public Vector<FriendItem> getLocalMessages(InputStream is) {
	    System.out.println("=======获取本地用户数据开始=======");
	    // A null stream returns null; otherwise the result is a Vector, which is empty if nothing
	    // was parsed.
	    if (is == null)
	        return null;
	    Vector<FriendItem> users = new Vector<FriendItem>();
	    FriendItem item = null;
	    XmlPullParser pullParser = Xml.newPullParser();
	    try {
	        pullParser.setInput(is, "UTF-8");
	        int event = pullParser.getEventType();
	        while (event != XmlPullParser.END_DOCUMENT) {
	            String name = pullParser.getName();
	            switch (event) {
	            case XmlPullParser.START_TAG:
	                if(name.equalsIgnoreCase("dict")){
	                    item = new FriendItem();
	                }
	                if(name.equalsIgnoreCase("key")){
	                    // nextText leaves the parser on the end tag, and a later key or string in
	                    // the same dict overwrites the earlier value.
	                    item.phone = pullParser.nextText();
	                }
	                if(name.equalsIgnoreCase("string")){
	                    item.phoneid = pullParser.nextText();
	                }
	                break;
	            case XmlPullParser.END_TAG:
	                // The root dict closes on the last entry's item, which is already listed.
	                if(name.equalsIgnoreCase("dict") && !users.contains(item)){
	                    users.addElement(item);
	                }
	                break;
	            }
	            event = pullParser.next();
	        }
	    } catch (Exception e) {
	        // Any exception ends parsing, and the items added so far are returned.
	        e.printStackTrace();
	    } finally{
	        try {
	            // The stream is closed here in every case, so callers must not reuse it.
	            is.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    if (item != null && item.phoneid != null) {
	        System.out.println("sssssssssss"+item.phoneid.toString());
	    }
	    
	    System.out.println("=======获取本地用户数据完成=======");
	    return users;
	}

}
