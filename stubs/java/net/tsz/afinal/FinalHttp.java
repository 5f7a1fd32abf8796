// Stand-in for afinal's FinalHttp (no registry serves afinal), written from the app's callers.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL to a file on a background thread, reporting to the main thread. */
public class FinalHttp {

	/**
	 * Returns nothing, where afinal's download returns an HttpHandler that can stop the download.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int status = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				try {
					status = conn.getResponseCode();
					if (status < 200 || status > 299) {
						throw new IOException(status + " " + conn.getResponseMessage());
					}
					File file = new File(target);
					long count = conn.getContentLengthLong();
					long current = 0;
					byte[] buffer = new byte[8192];
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
							current += n;
							final long total = count > 0 ? count : current;
							final long done = current;
							main.post(() -> callBack.onLoading(total, done));
						}
					}
					main.post(() -> callBack.onSuccess(file));
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				final int errorNo = status;
				main.post(() -> callBack.onFailure(e, errorNo, String.valueOf(e.getMessage())));
			}
		}, "FinalHttp").start();
	}
}
