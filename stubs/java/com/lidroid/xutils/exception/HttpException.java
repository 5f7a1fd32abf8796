// Stand-in for xUtils 2's HttpException (no registry serves xUtils 2), written from the app's callers.
package com.lidroid.xutils.exception;

/** A failed request: no connection, an I/O error, or a status outside 2xx. */
public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
