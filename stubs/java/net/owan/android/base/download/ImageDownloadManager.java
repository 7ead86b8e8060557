/* Stand-in for the common Android library net.owan.android (not served anywhere): keeps image download listeners; this stand-in downloads nothing. */
package net.owan.android.base.download;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import net.owan.android.image.listener.ImageDownloadListener;

public class ImageDownloadManager {
	private static ImageDownloadManager instance;
	private final List<ImageDownloadListener> listeners = new ArrayList<ImageDownloadListener>();

	public static synchronized ImageDownloadManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ImageDownloadManager();
		}
		return instance;
	}

	public synchronized void addListener(Object listener) {
		if (listener instanceof ImageDownloadListener && !listeners.contains(listener)) {
			listeners.add((ImageDownloadListener) listener);
		}
	}

	public synchronized void removeListener(Object listener) {
		listeners.remove(listener);
	}
}
