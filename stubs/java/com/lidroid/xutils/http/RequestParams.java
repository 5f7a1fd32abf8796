// Stand-in for xUtils 2's RequestParams (no registry serves xUtils 2), written from the app's callers.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Form fields of a request, sent as an application/x-www-form-urlencoded UTF-8 body. */
public class RequestParams {

	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/** The encoded body, as HttpUtils sends it. */
	public String toFormBody() {
		return body.toString();
	}
}
