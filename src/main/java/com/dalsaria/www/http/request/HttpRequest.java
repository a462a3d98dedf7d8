/*
 * Runs one blocking GET for the request. It appends each Bundle entry to the URL as an encoded
 * query parameter and opens an HttpURLConnection with a timeout. On status 200 it reads the whole
 * body and passes it to the parser. Every outcome, including a thrown exception, is reported
 * through loader.setResult, and the connection is disconnected in finally.
 */
package com.dalsaria.www.http.request;

import android.os.Bundle;

import com.dalsaria.www.data.config.AppConfig;
import com.dalsaria.www.http.model.DataBean;
import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.http.parser.Parser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpRequest<T extends DataBean, D> extends BaseRequest<T, D, Bundle> {
	private final int timeoutSeconds;

	/**
	 * @param method         8193: GET, the one method these requests use; params go into the query
	 * @param timeoutSeconds 0: AppConfig's timeout
	 */
	public HttpRequest(String url, Bundle params, int method, Parser<T, D> parser, int timeoutSeconds) {
		super(url, params, parser);
		this.timeoutSeconds = timeoutSeconds;
	}

	/**
	 * Any failure (no connection, a status other than 200, an unreadable body) gives null data.
	 */
	@Override
	public void perform(DataLoader<T> loader) {
		HttpURLConnection conn = null;
		try {
			String query = url;
			for (String key : params.keySet()) {
				// The first parameter is joined with "?" unless the url already holds one; later
				// ones use "&". For example, url "a/list?p=1" with page=2 becomes
				// "a/list?p=1&page=2".
				query += (query.contains("?") ? "&" : "?") + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
			}
			conn = (HttpURLConnection) new URL(query).openConnection();
			// A non-positive timeoutSeconds falls back to AppConfig. For example, 0 gives 10 *
			// 1000 = 10000 ms for both the connect and the read timeout.
			int timeout = (timeoutSeconds > 0 ? timeoutSeconds : AppConfig.getInstance().getTimeoutSeconds()) * 1000;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				loader.setResult(status, conn.getResponseMessage(), null, null);
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				body.write(buff, 0, len);
			}
			in.close();
			// Holds the final URL with its query, the status and the body size in bytes.
			String[] parts = new String[] { query, String.valueOf(status), String.valueOf(body.size()) };
			loader.setResult(status, conn.getResponseMessage(), parts, parser.parse(body.toString("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			// Status 0 marks a thrown exception, and the message is the exception's text.
			loader.setResult(0, e.toString(), null, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
