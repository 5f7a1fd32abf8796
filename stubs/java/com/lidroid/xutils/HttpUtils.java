// Stand-in for xUtils 2's HttpUtils (no registry serves xUtils 2), written from the app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests with HttpURLConnection on one background thread shared by all instances, so the
 * callbacks reach the main thread in the order the requests were sent.
 */
public class HttpUtils {

	/**
	 * One daemon thread serves all requests, where xUtils 2 uses a pool of several threads, so
	 * there answers can arrive out of order.
	 */
	private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Returns nothing, where xUtils 2's send returns an HttpHandler that can cancel the request.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		QUEUE.execute(() -> {
			try {
				String body = request(method, url, params);
				main.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
			} catch (Exception e) {
				HttpException error = e instanceof HttpException ? (HttpException) e
						: new HttpException(String.valueOf(e.getMessage()), e);
				main.post(() -> callBack.onFailure(error, error.getMessage()));
			}
		});
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] form = (params == null ? "" : params.toFormBody()).getBytes(StandardCharsets.UTF_8);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(form.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form);
				}
			}
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				throw new HttpException(status + " " + conn.getResponseMessage(), null);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(bytes);
			}
			return bytes.toString(StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
