/*
 * Sends one multipart/form-data POST over HttpURLConnection and reads the whole answer into a
 * string, blocking the calling thread throughout. postfile writes each Parameter as a text part,
 * then the optional file as a binary part, then the closing boundary. Only after that does it ask
 * for the response code.
 */
package com.evvatec.tsxz.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * 同步请求: runs on the calling (worker) thread.
 */
public class SyncHttp {

	/**
	 * Multipart framing requires CRLF line ends, not the platform's line separator.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * POSTs the fields and the file at filePath (part "file"; left out when filePath is null) as
	 * multipart/form-data and returns the answer's body (UTF-8). An answer other than 200 throws.
	 */
	public String postfile(String url, String filePath, List<Parameter> params) throws Exception {
		// A random UUID serves as the boundary, so it is unlikely to appear inside any field or
		// file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			for (Parameter param : params) {
				// Each part is the dashes and boundary, its headers, a blank line, the content,
				// then CRLF. For example, name a with value b writes the boundary line, the
				// Content-Disposition and Content-Type lines, an empty line, b, and CRLF.
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + param.getName() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
				out.write((param.getValue() == null ? "" : param.getValue()).getBytes("UTF-8"));
				out.write(LINE_END.getBytes("UTF-8"));
			}
			if (filePath != null) {
				File file = new File(filePath);
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					// Copies the file in 8 KB chunks rather than reading it whole.
					for (int len; (len = in.read(buffer)) != -1;) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing delimiter carries two trailing dashes; without it the server cannot tell
			// where the last part ends.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				for (int len; (len = in.read(buffer)) != -1;) {
					body.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, including the non-200 throw above.
			connection.disconnect();
		}
	}
}
