// Stand-in for xUtils 2's HttpRequest (no registry serves xUtils 2), written from the app's callers:
// the app uses only its HttpMethod.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
