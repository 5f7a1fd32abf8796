// Stand-in for afinal's AjaxCallBack (no registry serves afinal), written from the app's callers.
package net.tsz.afinal.http;

/** Progress and outcome of a FinalHttp download, on the main thread; the app calls super, so each has a body. */
public abstract class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
