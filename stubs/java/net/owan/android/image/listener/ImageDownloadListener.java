/* Stand-in for the common Android library net.owan.android (not served anywhere): callback for image downloads. */
package net.owan.android.image.listener;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
	void onImageDownloadFailed(String url);

	void onImageDownloadSuccess(String url, Bitmap bitmap);
}
