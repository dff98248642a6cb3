/*
 * Parses an XML property list with SAX into nested HashMap and ArrayList containers, and copies
 * selected string values into public static lists that other screens read after parsing.
 * Containers are built on a stack: each dict or array is attached to the container on top, under
 * the current key when that container is a map, and is then pushed. Each closing tag pops into
 * root, so the outermost container is left there at the end. The static list a string lands in
 * depends on its key and on the latest section dict entered, and some values carry a running
 * category count as "count=value".
 */
package zst.parse.sax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import zst.Tools.MyTools;

public class PlistHandlerTwo extends DefaultHandler {
	// 是否刚进入plist根节点
	private boolean isRootElement = false;
	// XML节点开始标记用的变量
	private boolean keyElementBegin = false;

	// 装解析出来的数据用的容器
	private Object root;
	// 用来记每个节点key的变量
	private String key = "";
	// 存放节点用的栈
	Stack<Object> stack = new Stack<Object>();
	
	
	/**
	 * Holds the text of the open string element, joined across chunks; it is reset to empty at
	 * each string start and used to rebuild the stored value.
	 */
	private String stringValue;
	// 是否在string节点内
	private boolean valueElementBegin = false;

	/**
	 * Static lists are shared by every instance and read elsewhere after parsing; startDocument
	 * empties each of them.
	 */
	public static ArrayList<String> MySearchTitleShow= new ArrayList<String>();
	
	
	public static StringBuffer MysbLifewebUrl = new StringBuffer();
	
	public static ArrayList<String> MyLifeTitle= new ArrayList<String>();
	public static ArrayList<String> MyLifeImage= new ArrayList<String>();
	public static ArrayList<String> MyLifeUrl= new ArrayList<String>();
	public static ArrayList<String> MyLifeCategory= new ArrayList<String>();
	public static ArrayList<String>  MyCameDetail= new ArrayList<String>();
	public static ArrayList<String>  MyCamecategory= new ArrayList<String>();
	
	public static ArrayList<String>  MyCameIntroduction = new ArrayList<String>();
	//会员卡发现中图片链接的地址
	public static ArrayList<String> MyCamecategoryImage=  new ArrayList<String>();
	public static ArrayList<String> MyCamecategoryTitle=  new ArrayList<String>();
	public static ArrayList<String> MyCamecategorypicture=  new ArrayList<String>();
	public static ArrayList<String> MyCamecategoryImageitem=  new ArrayList<String>();
	
	public static ArrayList<String> Mysmia=  new ArrayList<String>();
	public static ArrayList<String> MysmiaNum=  new ArrayList<String>();

	
	public static ArrayList<String> MyCamecategoryUrl=  new ArrayList<String>();
	
	public static ArrayList<String> MyLifecategoryImage=  new ArrayList<String>(); 
	
	//生活点滴的类型共有多少个
	public static ArrayList<String> MyLifeCategoryT=  new ArrayList<String>();     
	public static ArrayList<String> MyLifeCategoryTiTle=  new ArrayList<String>();
	public static ArrayList<String> MyLifeCategoryTiTle_num=  new ArrayList<String>();
	public static ArrayList<String> MyLifeCategoryIntroduction=  new ArrayList<String>(); 
	public static ArrayList<String> MyLifeCategoryIntroduction_new=  new ArrayList<String>(); 
	public static ArrayList<String> MyLifeCategoryTime=  new ArrayList<String>();
	public static ArrayList<String> MyLifeCategoryTUrl=  new ArrayList<String>(); 
	public static ArrayList<String> MyLifeCategoryTUrl_new=  new ArrayList<String>(); 
	
	public static ArrayList<String> MyLotteryTitle=  new ArrayList<String>();
	public static ArrayList<String> MyLotteryImage=  new ArrayList<String>(); 
	public static ArrayList<String> MyLotterySn=  new ArrayList<String>();
	public static ArrayList<String> MyLotterType=  new ArrayList<String>(); 
	public static ArrayList<String> MyLotterPb=  new ArrayList<String>();
	
	public static ArrayList<String> MyZSTBanBen=  new ArrayList<String>();
	public static ArrayList<String> MyPicture=  new ArrayList<String>();
	public static ArrayList<String> MyZPGuanggao=  new ArrayList<String>();
	
	
	public static ArrayList<String> MyCamecategoryLiky=  new ArrayList<String>();
	
	public static ArrayList<String> LotterRan=  new ArrayList<String>();
	
	/**
	 * Returns root, the container popped last, which after a full parse is the outermost one. It
	 * is null before parsing, and the cast throws ClassCastException if the document's root is an
	 * array.
	 */
	public HashMap<String, Object> getMapResult() {
		return (HashMap<String, Object>) root;
	}

	/**
	 * Counterpart for documents whose outermost container is an array; a dict root makes this cast
	 * throw.
	 */
	public List<Object> getArrayResult() {
		return (List<Object>) root;
	}
	// 已进入的顶层分类key（smia、memberCard、info、ads、lottery、lifeStyle）
	private  ArrayList<String> sectionKeys = new ArrayList<String>();
	/**
	 * Holds keys of nested dicts that are "#" or that MyTools.isNum accepts, in the order entered;
	 * only the last two are ever read.
	 */
	private  ArrayList<String> numberKeys = new ArrayList<String>();

	/**
	 * Goes up once per chunk of a category string inside memberCard; card images, titles, pictures
	 * and details are prefixed with its current value.
	 */
	private   int cardCategoryCount = 0;
	/**
	 * The same kind of counter for category strings inside lifeStyle, used to prefix life titles.
	 */
	private 	 int lifeCategoryCount = 0;
	/**
	 * Holds keys of nested dicts that are neither sections nor numeric; only the latest is
	 * checked, against "imageitem".
	 */
	private  ArrayList<String> otherKeys = new ArrayList<String>();
	@Override
	public void startDocument() throws SAXException {
		System.out.println("开始解析");
		// The static lists and the three key lists are emptied so that entries from an earlier
		// document do not remain.
		MyLifeTitle.clear();
		MyLifeImage.clear();
		MyLifeUrl.clear();
		MyLifeCategory.clear();
		MyCameDetail.clear();
		
		sectionKeys.clear();
		
		MyCamecategory.clear();
		MyCameIntroduction.clear();
		MyCamecategoryImage.clear();
		MyCamecategoryTitle.clear();
		MyCamecategorypicture.clear();
		MyCamecategoryLiky.clear();
	
		numberKeys.clear();
		MyCamecategoryImageitem.clear();
		Mysmia.clear();
		MysmiaNum.clear();
		
		otherKeys.clear();
		MyCamecategoryUrl.clear();
		
		MyLifecategoryImage.clear();
		
		MyLifeCategoryT.clear();
		MyLifeCategoryTiTle.clear();
		MyLifeCategoryTiTle_num.clear();
		MyLifeCategoryIntroduction.clear();
		MyLifeCategoryIntroduction_new.clear();
		MyLifeCategoryTime.clear();
		MyLifeCategoryTUrl.clear();
		MyLifeCategoryTUrl_new.clear();
		
		MySearchTitleShow.clear();
		
		MyLotteryTitle.clear();
		MyLotterySn.clear();
		MyLotterType.clear();
		MyLotterPb.clear();
		MyLotteryImage.clear();
		LotterRan.clear();
		
		MyZPGuanggao.clear();
		
		MyZSTBanBen.clear();
		MyPicture.clear();
		
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("结束解析");
	}
	/**
	 * These buffers join a value's chunks before it is added. startElement empties them all, and
	 * endElement adds their contents at the closing string tag.
	 */
	private StringBuffer sbUrl = new StringBuffer();
	private StringBuffer sbdetail = new StringBuffer();
	private StringBuffer sbTitle = new StringBuffer();
	private StringBuffer sbPicture = new StringBuffer();
	private StringBuffer sbIntroduction = new StringBuffer();
	private StringBuffer sbLifeUrl = new StringBuffer();
	public StringBuffer sbLifeIntroduction = new StringBuffer();
	public StringBuffer sbLifeImageUrl = new StringBuffer();
	public StringBuffer sbLifeeCategory = new StringBuffer();
	public StringBuffer sbLifeTitle = new StringBuffer();
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing at every element start leaves each buffer with text from the string element now
		// open only, since a string has no child elements.
		sbUrl.delete(0, sbUrl.length());
		sbdetail.delete(0, sbdetail.length());
		sbTitle.delete(0, sbTitle.length());
		sbPicture.delete(0, sbPicture.length());
		sbIntroduction.delete(0, sbIntroduction.length());
		sbLifeUrl.delete(0, sbLifeUrl.length());
		sbLifeIntroduction.delete(0, sbLifeIntroduction.length());
		sbLifeImageUrl.delete(0, sbLifeImageUrl.length());
		sbLifeeCategory.delete(0, sbLifeeCategory.length());
		sbLifeTitle.delete(0, sbLifeTitle.length());
	
		
		if ("plist".equals(qName)) {// 判断是否为根节点
			isRootElement = true;
		}
		/**
		 * 当value为字典（Map）的时候，应该放入栈中，key应该放入父容器中
		 */
		if ("dict".equals(qName)) {
			// The first dict after <plist> becomes the root map; its key is not classified.
			if (isRootElement) {// 根节点：创建根字典并入栈
				stack.push(new HashMap<String, Object>());
				isRootElement = false;
			} else {
				// The parent is whichever container is on top: a dict inside an array is appended,
				// and one inside a dict is stored under the most recent key.
				Object object = stack.peek();// 默认取栈顶元素
				HashMap<String, Object> newNodeMap = new HashMap<String, Object>();
				if (object instanceof ArrayList<?>) {
					((ArrayList<HashMap<String, Object>>) object)
							.add(newNodeMap);
				} else if (object instanceof HashMap<?, ?>) {
					((HashMap<String, Object>) object).put(key, newNodeMap);

					// Only dicts stored under a key are classified. Nothing is removed from these
					// lists when a dict closes, so a section stays current for all later strings
					// until another section dict opens: strings after the lottery dict closes but
					// before ads opens still count as lottery.
					if (key.equals("smia")||key.equals("memberCard")||key.equals("info")||key.equals("ads")||key.equals("lottery")||key.equals("lifeStyle")){
						sectionKeys.add(key);
					}else if(key.equals("#")||MyTools.isNum(key)){
						numberKeys.add(key);
					}else{
						otherKeys.add(key);
					}
				}
				stack.push(newNodeMap);// 根节点和对应的key下面的字典放进栈中
			}
		}
		// An array is a container like a dict: it goes into its parent and onto the stack.
		if ("array".equals(qName)) {
			ArrayList<Object> newNodeList = new ArrayList<Object>();
			// An array directly under <plist> is pushed with no parent and becomes root when it
			// closes.
			if (isRootElement) {
				isRootElement = false;
			} else if (stack.peek() instanceof ArrayList<?>) {
				((ArrayList<Object>) stack.peek()).add(newNodeList);
			} else {
				((HashMap<String, Object>) stack.peek()).put(key, newNodeList);
			}
			stack.push(newNodeList);
		}
		if ("key".equals(qName)) {
			keyElementBegin = true;
			// Starting a key clears the old one. key keeps its value after </key>, so the dict,
			// array or string that follows is stored under it.
			key = "";
		}
		if ("string".equals(qName)) {
			// Only string elements are read as values; other value tags are not stored in the
			// containers.
			valueElementBegin = true;
			stringValue = "";
		}

	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
			// SAX may deliver one text node in several chunks. key and the value stored in the
			// container are joined, as are values appended to a buffer, while values added
			// straight to a list give one entry per chunk.
			if (length > 0) {// 字符个数长度大于0才有意义

				if (keyElementBegin)// 当解析到key标签的时候，记录下他里面的值.
				{
					key = key + new String(ch, start, length);
				}
				if (valueElementBegin)// 到<String>中取数据
				{
					String value = null;
					// HashMap<K, V>.class.equals()  判断指定 Class 对象是否与此 Class 对象表示相同的类或接口。

					if (HashMap.class.equals(stack.peek().getClass()))
					{
						// The stack holds only the exact HashMap and ArrayList instances made in
						// startElement. Putting the growing stringValue under the same key
						// replaces the earlier partial value.
						HashMap<String, Object> parent = 
							((HashMap<String,Object>) stack.peek());
						   value = new String(ch, start, length);
							parent.put(key, stringValue += value);
							
					} else if (ArrayList.class.equals(stack.peek().getClass())) {
						ArrayList<Object> parent = ((ArrayList<Object>) stack
								.peek());
						 value = new String(ch, start, length);
						// A later chunk replaces the partial entry from the earlier one: chunks
						// "ab" then "cd" leave one element "abcd" rather than two.
						if (stringValue.length() > 0) {
							parent.remove(parent.size() - 1);
						}
						parent.add(stringValue += value);
					}
					if(key.equals("version_a")){
						MyZSTBanBen.add(new String(ch, start, length));
						
					}
					// Title strings from any section land here, in addition to the section lists
					// below.
					if(key.equals("title")){
							
							MyLifeTitle.add(new String(ch, start, length));
						
					}
				
					if(key.equals("image")){
						
						
						MyLifeImage.add(new String(ch, start, length));
					}
				
					// Url strings from any section are buffered, and their full text goes to
					// MyLifeUrl at the closing tag.
					if(key.equals("url")  ){
						sbUrl.append(ch, start, length);
					}
					if(key.equals("category") ){
						// Category chunks from any section are listed here as well as in the
						// section-specific handling below.
						MyLifeCategory.add(new String(ch, start, length));
					}
					// Strings before any section dict (smia, memberCard, info, ads, lottery or
					// lifeStyle) belong to none of them.
					if(!sectionKeys.isEmpty() && sectionKeys.get(sectionKeys.size()-1).equals("ads")  ){
						if(key.equals("picture") ){
							MyPicture.add(new String(ch, start, length));
						}
					}
					if(!sectionKeys.isEmpty() && sectionKeys.get(sectionKeys.size()-1).equals("smia")  ){
						if(key.equals("picture") ){
							Mysmia.add(new String(ch, start, length));
						
							System.out.println("~~~~~~~~~Mysmia~~~~~~~~"+Mysmia.toString()); 
						}
						if(key.equals("priority") ){
							MysmiaNum.add(new String(ch, start, length));
							
							System.out.println("~~~~~~~~~MysmiaNum~~~~~~~~"+MysmiaNum.toString()); 
						}
					}
					if(!sectionKeys.isEmpty() && sectionKeys.get(sectionKeys.size()-1).equals("lifeStyle")){
						if(key.equals("category") ){
							// Each category chunk adds one to the count before it is buffered, and
							// later lifeStyle titles carry the new count.
							lifeCategoryCount++;
							
						sbLifeeCategory.append(ch, start, length);
							
						}
						
						// Image and url strings count as item values when the most recently opened
						// non-section, non-numeric dict is imageitem; otherwise they are category
						// values. This holds until another such dict opens.
						if(!otherKeys.isEmpty() && otherKeys.get(otherKeys.size()-1).equals("imageitem")){
						    if(key.equals("image")){
								
								MyCamecategoryImageitem.add(new String(ch, start, length));
							}
							if(key.equals("url")  ){
								
								sbLifeUrl.append(ch, start, length);
							}
						}else{
							if(key.equals("image")){
								
								MyLifecategoryImage.add(new String(ch, start, length));
							}
						    if(key.equals("title")){
						        	String zString = new String(ch, start, length);
						        	// The title is prefixed with the life category count: after
						        	// two category strings, title "Tea" is buffered as "2=Tea".
						        	// Each chunk gets its own prefix, so chunks "Te" and "a" give
						        	// "2=Te2=a".
						        	sbLifeTitle.append(lifeCategoryCount+"="+zString);
						        
								
							}
						    if(key.equals("introduction") ){
								sbLifeIntroduction.append(ch, start, length);
							
								
							}
						
						    if(key.equals("time") ){
								
								
								MyLifeCategoryTime.add(new String(ch, start, length));
							}
						    if(key.equals("url")  ){
								sbLifeImageUrl.append(ch, start, length);
							}
						}
					}
					// This key and the two below are matched in any section.
					if(key.equals("titleShow") ){
						
						MySearchTitleShow.add(new String(ch, start, length));
					}
					if(key.equals("adsControl") ){
						
						MyZPGuanggao.add(new String(ch, start, length));
					}
				
					if(key.equals("lotteryRange") ){
						LotterRan.add(  new String(ch, start, length));
					
					}
					// Each lottery field is added once per chunk, so a value split by the parser
					// appears as several entries.
					if(!sectionKeys.isEmpty() && sectionKeys.get(sectionKeys.size()-1).equals("lottery")  ){
						if(key.equals("title") ){
							MyLotteryTitle.add(  new String(ch, start, length));
						}
						if(key.equals("sn") ){
							MyLotterySn.add(  new String(ch, start, length));
						}
						
						if(key.equals("type") ){
							MyLotterType.add(  new String(ch, start, length));
						}
						if(key.equals("pb") ){
							MyLotterPb.add(  new String(ch, start, length));
						}
						
						if(key.equals("image") ){
							MyLotteryImage.add(  new String(ch, start, length));
						}
						
					}
					if(!sectionKeys.isEmpty() && sectionKeys.get(sectionKeys.size()-1).equals("memberCard")){
						// With keys "5" then "#" it adds "5=", once for each string chunk while "#" is
						// the latest; a "#" with no key before it adds nothing.
						if(numberKeys.size() > 1 && numberKeys.get(numberKeys.size()-1).equals("#")){
							
							MyCamecategoryLiky.add(numberKeys.get(numberKeys.size()-2)+"=");
						
						}
						if(key.equals("category") ){
							// Counts category chunks in memberCard, and each chunk is added as its
							// own entry.
							cardCategoryCount++;
							
							MyCamecategory.add( new String(ch, start, length));
						}
						if(key.equals("introduction") ){
							String zString = new String(ch, start, length);
							// Single-character chunks of an introduction are dropped; detail below
							// uses the same length test.
							if(zString.length()>1){
								sbIntroduction.append(ch, start, length);
							}
		
								
						}
						if(key.equals("detail") ){
					
							if(new String(ch, start, length).length()>1){
								sbdetail.append(ch, start, length);
							}
							
						}
						if(key.equals("image")  ){
								
						
							// Each image chunk is tagged with the card count: an image "a.png"
							// after the third category is stored as "3=a.png".
							MyCamecategoryImage.add(String.valueOf(cardCategoryCount)+"="+new String(ch, start, length));
						}
						if(key.equals("title")  ){
								
							sbTitle.append(ch, start, length);
						}
						if(key.equals("picture")  ){
									sbPicture.append(ch, start, length);
						
						}
					}
					
					
				}
				
				
			
				
			}

	}
	  
	/**
	 * The buffers are filled between a string tag and its closing tag, so their values are added
	 * on that closing tag only, once each.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// key still names this string's key, because </key> only clears keyElementBegin and leaves
		// key unchanged.
		if("string".equals(qName) && key.equals("url") && sbUrl.length()>0){
			MyLifeUrl.add(sbUrl.toString());
		}
			
		if("string".equals(qName) && key.equals("title") && sbLifeTitle.length() > 0){
			
			MyLifeCategoryTiTle.add( sbLifeTitle.toString());
		}
		// Category needs at least two characters, so a one-character category such as "7" is not
		// added to MyLifeCategoryT.
		if("string".equals(qName) && key.equals("category") && sbLifeeCategory.length() >1 ){
			
			MyLifeCategoryT.add( sbLifeeCategory.toString());
		}
		if("string".equals(qName) && key.equals("url") && sbLifeImageUrl.length() > 0){
		
			MyLifeCategoryTUrl.add( sbLifeImageUrl.toString());
		}
				 	 
		// This also needs more than one character, so a one-character imageitem url is not added.
		if("string".equals(qName) && key.equals("url") && sbLifeUrl.length()>1 ){
		
			MyCamecategoryUrl.add(sbLifeUrl.toString());
		}
		if("string".equals(qName) && key.equals("introduction") && sbLifeIntroduction.length()>1){
			
				MyLifeCategoryIntroduction.add( sbLifeIntroduction.toString());
		}
		
		
		if("string".equals(qName) && key.equals("detail") && sbdetail.length() >1){
			
			// Detail, title and picture take the card count at the closing tag, so a value split
			// into chunks gets one prefix, unlike the per-chunk image tags.
			MyCameDetail.add(String.valueOf(cardCategoryCount)+"="+sbdetail.toString());
		}
		
		if("string".equals(qName) && key.equals("title")  && sbTitle.length() >0 ){
	
				MyCamecategoryTitle.add(String.valueOf(cardCategoryCount)+"="+sbTitle.toString());
	
			
			
		}
		if("string".equals(qName) && key.equals("picture")  && sbPicture.length() >0  ){
	
			MyCamecategorypicture.add(String.valueOf(cardCategoryCount)+"="+sbPicture.toString());

	
	
}
		if("string".equals(qName) && key.equals("introduction") && sbIntroduction.length()>0){
			
			
				MyCameIntroduction.add( sbIntroduction.toString());
			
			
		}
		
		// Ending the key stops accumulation, so whitespace between </key> and the value tag is not
		// appended to key.
		if ("key".equals(qName)) {
		
			keyElementBegin = false;
		}
		// Closing the string likewise stops value capture, so text between elements is ignored.
		if ("string".equals(qName)) {
			valueElementBegin = false;
		}

		if ("array".equals(qName)) {
			// Popping into root on each closing tag leaves the outermost container there once its
			// own closing tag is reached.
			root = stack.pop();
		}

		// 键值结束。出栈。
		if ("dict".equals(qName)) {
			 // Dicts pop the same way; a closing tag with an empty stack throws
			 // EmptyStackException.
			 root = stack.pop();
		
		}

		

	}

	
	
	
	
}
