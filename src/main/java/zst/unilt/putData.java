/*
 * Finds the first entry of WelcomeActivity.AllNum that contains a given text and splits it into a
 * title, category label, address and phone. These values go into static fields that callers read
 * after input returns. Because every member is static, each call overwrites the results of the
 * call before it.
 */
package zst.unilt;

import java.util.ArrayList;

import zst.com.WelcomeActivity;

public class putData {
	public static ArrayList<String> clickValue=new ArrayList<String>();
	public static String[] MyAllNum;
	public static String MySpeciesTitle=null;
	public static String MyZL=null;
	public static String MySpeciesDiZhi=null;
	public static String phone_number=null;
	public static void input(String stringname){
		MyAllNum=null;
		// clickValue is cleared so it holds only this call's matches.
		clickValue.clear();
		MyAllNum=new String[WelcomeActivity.AllNum.size()];
		for(int i=0; i<MyAllNum.length; i++){
			MyAllNum[i]=WelcomeActivity.AllNum.get(i);
		}
		for(int i=0;i<MyAllNum.length; i++){
			// Selection is by substring, so at least one entry must contain stringname; with none,
			// clickValue.get(0) throws IndexOutOfBoundsException.
			if(MyAllNum[i].indexOf(stringname)!=-1){
				clickValue.add(MyAllNum[i]);
			}
		}
		String str=clickValue.get(0).toString();
		System.out.println(str);
		String MyString=str;
		String[] AllnumberStr=new String[10];
		// The part before the first '{' goes to AllnumberStr[0]. On that pass MyString becomes the
		// text after that '{' minus the entry's last two characters. A remaining text with no '{'
		// ends the loop.
		for(int i=0; i<str.length(); i++){
				int index=MyString.indexOf("{");
			if(index==-1){
				AllnumberStr[i]=MyString;
				break;
			}else{
				AllnumberStr[i]=MyString.substring(0,index);
				MyString=MyString.substring(index+1, str.length()-2);
				System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"+MyString.length());
			}
		}
		// The field count picks the layout. With four fields, the first three hold title, category
		// and phone, and the address is set to 暂无. With five fields, they hold title, phone,
		// category and address. Each value is the text after the field's first '=', so 'x=123'
		// gives '123', and a field without '=' is taken whole. Any other count leaves all four
		// results as they were.
		String[]MysecondString=MyString.split(",");
		if(MysecondString.length==4){
			MySpeciesTitle=MysecondString[0].substring(MysecondString[0].indexOf("=")+1);
			MySpeciesDiZhi="暂无";
			phone_number=MysecondString[2].substring(MysecondString[2].indexOf("=")+1);
			// Categories 1 to 14 (as NumberAll files them) map to labels; any other code keeps the
			// previous MyZL, and a non-numeric code throws NumberFormatException.
			switch (Integer.valueOf(MysecondString[1].substring(MysecondString[1].indexOf("=")+1)) - 1) {
				case 0:
					MyZL="日常生活";
					break;
				case 1:
					MyZL="市政便民";
					break;
				case 2:
					MyZL="交通旅游";
					break;
				case 3:
					MyZL="医疗卫生";
					break;
				case 4:
					MyZL="休闲娱乐";
					break;
				case 5:
					MyZL="美食订餐";
					break;
				case 6:
					MyZL="酒店住宿";
					break;
				case 7:
					MyZL="商品购物";
					break;
				case 8:
					MyZL="邮政快递";
					break;
				case 9:
					MyZL="金融保险";
					break;
				case 10:
					MyZL="教育培训";
					break;
				case 11:
					MyZL="家居地产";
					break;
				case 12:
					MyZL="企业商家";
					break;
				case 13:
					MyZL="其他热线";
					break;
				}
		}else if(MysecondString.length==5){
			MySpeciesTitle=MysecondString[0].substring(MysecondString[0].indexOf("=")+1);
			MySpeciesDiZhi=MysecondString[3].substring(MysecondString[3].indexOf("=")+1);
			phone_number=MysecondString[1].substring(MysecondString[1].indexOf("=")+1);
			// Same category table as the four-field layout, read here from the third field.
			switch (Integer.valueOf(MysecondString[2].substring(MysecondString[2].indexOf("=")+1)) - 1) {
				case 0:
					MyZL="日常生活";
					break;
				case 1:
					MyZL="市政便民";
					break;
				case 2:
					MyZL="交通旅游";
					break;
				case 3:
					MyZL="医疗卫生";
					break;
				case 4:
					MyZL="休闲娱乐";
					break;
				case 5:
					MyZL="美食订餐";
					break;
				case 6:
					MyZL="酒店住宿";
					break;
				case 7:
					MyZL="商品购物";
					break;
				case 8:
					MyZL="邮政快递";
					break;
				case 9:
					MyZL="金融保险";
					break;
				case 10:
					MyZL="教育培训";
					break;
				case 11:
					MyZL="家居地产";
					break;
				case 12:
					MyZL="企业商家";
					break;
				case 13:
					MyZL="其他热线";
					break;
				}
		}
	}
}
