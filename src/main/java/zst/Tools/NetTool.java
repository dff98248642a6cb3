/*
 * HTTP helpers: a form POST that returns the response stream, and a loop that drains a stream into
 * a byte array. AsyncImageLoader and AppHelper read bytes through readStream.
 */
package zst.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetTool {
	/**
	 * POSTs the params as an URL-encoded form in the given encoding and returns the answer's
	 * body. An error answer (4xx, 5xx) returns its body too, so the caller can read the refusal;
	 * with no body at all an IOException is thrown.
	 */
	public static InputStream getInputStreamByPost(String url,
			Map<String, String> params, String encoding) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty field such as "key=". Null params send an empty
				// body.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), encoding));
				sb.append('=');
				sb.append(URLEncoder.encode(value, encoding));
			}
		}
		byte[] body = sb.toString().getBytes(encoding);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=" + encoding);
		// Fixed-length streaming sends Content-Length and writes the body without buffering it in
		// the connection. It must be set before getOutputStream.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
			out.flush();
		} finally {
			out.close();
		}

		// getResponseCode reads the status. The returned stream is left open and the connection is
		// never disconnected here, so the caller must close the stream.
		int code = conn.getResponseCode();
		if (code >= 400) {
			InputStream err = conn.getErrorStream();
			if (err == null) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			return err;
		}
		return conn.getInputStream();
	}

	/**
	 * Reads the stream to its end and closes it. AppHelper.readInputStream reads through here.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = 0;
		try {
			// read returns -1 only at the end of the stream, and each chunk is at most 4096 bytes.
			// The stream is closed even when read throws.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}
}
