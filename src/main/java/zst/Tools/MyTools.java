/*
 * Two static helpers: an id kept per install in private SharedPreferences, and a check that a
 * string holds only digits.
 */
package zst.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MyTools {
	private static final String PREFS_NAME = "MyTools";
	private static final String KEY_ID = "id";

	/**
	 * The app's own id: a random UUID made on the first call and kept in SharedPreferences, so
	 * every later call (also after a restart) returns the same string.
	 */
	public static synchronized String id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null || id.length() == 0) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously. Together with the synchronized method, this stops two
			// threads from each storing a different id. An empty stored id is also replaced.
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}

	/**
	 * True when the string is a whole number written in digits only, such as "12".
	 */
	public static boolean isNum(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		// Only ASCII '0' to '9' count, so signs, spaces and decimal points fail. There is no
		// length limit: "99999999999999999999" passes although it does not fit in an int.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}
