/*
 * Wraps NetTool.readStream so that callers get bytes or null instead of an IOException.
 * AsyncImageLoader.load uses it to read cache files.
 */
package zst.Tools;

import java.io.IOException;
import java.io.InputStream;

public class AppHelper {
	/**
	 * Reads the stream to its end and closes it, through NetTool's loop. A read error is printed
	 * and gives null, which BitmapCache treats like a missing file.
	 */
	public static byte[] readInputStream(InputStream inStream) {
		try {
			return NetTool.readStream(inStream);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
