// Stand-in for xUtils 2's ResponseInfo (no registry serves xUtils 2), written from the app's callers.
package com.lidroid.xutils.http;

/** A successful answer; the app reads only the body. */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
