/*
 * Listens through PlistHandler.foundValue and appends String values, by key name, to the static
 * lists. The lists stay aligned by index only when every entry has all five keys; a missing one
 * shifts all later entries in that list.
 */
package zst.parse.sax;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * PlistHandler for imsSoftware.plist. Besides the map it fills five parallel static lists, one
 * entry per software entry in document order, from each entry's category, title, url, image and
 * priority strings. The lists are cleared at the start of every document.
 */
public class PlistHandlerThre extends PlistHandler {
	public static ArrayList<String> MyImsSoftwareCategory = new ArrayList<String>();
	public static ArrayList<String> MyImsSoftwareTitle = new ArrayList<String>();
	public static ArrayList<String> MyImsSoftwareUrl = new ArrayList<String>();
	// 图片文件名
	public static ArrayList<String> MyImsSoftwareBitmap = new ArrayList<String>();
	public static ArrayList<String> MyImsSoftwarePriority = new ArrayList<String>();

	@Override
	public void startDocument() throws SAXException {
		// super.startDocument must also run, so that the parse state is reset along with the
		// lists.
		super.startDocument();
		MyImsSoftwareCategory.clear();
		MyImsSoftwareTitle.clear();
		MyImsSoftwareUrl.clear();
		MyImsSoftwareBitmap.clear();
		MyImsSoftwarePriority.clear();
	}

	@Override
	protected void foundValue(String key, Object value) {
		// Boolean values are skipped. A String under one of the five key names is added at any
		// depth of nesting, and other keys are ignored.
		if (key == null || !(value instanceof String)) {
			return;
		}
		String text = (String) value;
		if (key.equals("category")) {
			MyImsSoftwareCategory.add(text);
		} else if (key.equals("title")) {
			MyImsSoftwareTitle.add(text);
		} else if (key.equals("url")) {
			MyImsSoftwareUrl.add(text);
		} else if (key.equals("image")) {
			MyImsSoftwareBitmap.add(text);
		} else if (key.equals("priority")) {
			MyImsSoftwarePriority.add(text);
		}
	}
}
