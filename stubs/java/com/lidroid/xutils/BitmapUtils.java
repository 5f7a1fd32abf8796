// Stand-in for xUtils 2's BitmapUtils (no registry serves xUtils 2), written from the app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shows a default image in an ImageView at once, then the bitmap downloaded from a URL. */
public class BitmapUtils {

	private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});

	private final Handler main = new Handler(Looper.getMainLooper());
	/** The URL each view should show last (list rows are reused); touched on the main thread only. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private int loadingImage;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void display(final ImageView view, final String url) {
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		wanted.put(view, url);
		LOADER.execute(() -> {
			Bitmap bitmap = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				try (InputStream in = conn.getInputStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				// the default image stays
			}
			final Bitmap loaded = bitmap;
			if (loaded != null) {
				main.post(() -> {
					if (url.equals(wanted.get(view))) {
						view.setImageBitmap(loaded);
					}
				});
			}
		});
	}
}
