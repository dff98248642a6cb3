/*
 * Builds a tree from plist XML with a stack of open containers. The start of a dict or array
 * pushes a new container that is already stored in its parent, and its end pops it into root, so
 * after the document root holds the outermost container. key, string, integer, real and date
 * gather their text across characters calls. Each value goes into the container on top of the
 * stack, a dict using the key read last. Values outside any container are dropped.
 */
package zst.parse.sax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for plist XML. Every dict becomes a LinkedHashMap, so its keys stay in document
 * order, and every array an ArrayList; string, integer and real values are kept as Strings,
 * true and false as Booleans. Subclasses can watch each value through foundValue.
 */
public class PlistHandler extends DefaultHandler {
	// 存放未关闭容器的栈
	private Stack<Object> stack = new Stack<Object>();
	// 最后关闭的容器，文档结束时就是根容器
	private Object root;
	// 最近读到的key
	private String key;
	// 当前key或值节点的文字，SAX可能分几段送来
	private StringBuilder text = new StringBuilder();
	// 是否在key或值节点内
	private boolean inText = false;

	/**
	 * The root dict, or null when the document had none (or its root was an array).
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getMapResult() {
		// A LinkedHashMap passes this check, since it extends HashMap.
		if (root instanceof HashMap<?, ?>) {
			return (HashMap<String, Object>) root;
		}
		return null;
	}

	@Override
	public void startDocument() throws SAXException {
		// Resetting here lets one handler parse several documents in turn.
		stack.clear();
		root = null;
		key = null;
		text.setLength(0);
		inText = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = name(localName, qName);
		if ("dict".equals(name)) {
			openContainer(new LinkedHashMap<String, Object>());
		} else if ("array".equals(name)) {
			openContainer(new ArrayList<Object>());
		} else if ("key".equals(name) || isTextValue(name)) {
			text.setLength(0);
			inText = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (inText) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = name(localName, qName);
		if ("key".equals(name)) {
			key = text.toString();
			inText = false;
		} else if (isTextValue(name)) {
			addValue(text.toString());
			inText = false;
		} else if ("true".equals(name) || "false".equals(name)) {
			// true and false are empty elements, so only their names carry the value.
			addValue(Boolean.valueOf(name));
		} else if ("dict".equals(name) || "array".equals(name)) {
			root = stack.pop();
		}
	}

	/**
	 * Called for every value once it is stored; key is the key it was stored under, or the key
	 * read last when the value went into an array.
	 */
	protected void foundValue(String key, Object value) {
	}

	// 新容器放进父容器（列表或字典），再入栈
	private void openContainer(Object container) {
		// The root container has no parent. A nested one is stored before it is filled, so it sits
		// in its parent at the place of its start tag.
		if (!stack.isEmpty()) {
			store(container);
		}
		stack.push(container);
	}

	private void addValue(Object value) {
		if (stack.isEmpty()) {
			return;
		}
		store(value);
		// foundValue runs after the value is stored, so a subclass sees the tree already holding
		// it.
		foundValue(key, value);
	}

	@SuppressWarnings("unchecked")
	private void store(Object value) {
		Object parent = stack.peek();
		// A dict value read before any key is dropped, and a repeated key overwrites the earlier
		// value.
		if (parent instanceof ArrayList<?>) {
			((ArrayList<Object>) parent).add(value);
		} else if (parent instanceof HashMap<?, ?> && key != null) {
			((HashMap<String, Object>) parent).put(key, value);
		}
	}

	private boolean isTextValue(String name) {
		// date text is kept as a String, not parsed.
		return "string".equals(name) || "integer".equals(name)
				|| "real".equals(name) || "date".equals(name);
	}

	// Without namespace awareness the name comes in qName only.
	private String name(String localName, String qName) {
		if (localName != null && localName.length() > 0) {
			return localName;
		}
		return qName;
	}
}
