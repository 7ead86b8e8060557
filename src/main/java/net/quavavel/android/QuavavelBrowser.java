/*
 * Opens the SDK's web page as its own activity. loadUrl and postUrl pack the title, url, optional
 * form body and orientation into an Intent. onCreate builds a title over a frame holding a WebView
 * and a centred progress bar, then loads or posts the url. The WebView client posts a
 * BrowserVisibilityRunnable with INVISIBLE when a page starts and with VISIBLE when it finishes.
 * The Back key walks the page history, and at its start it shows a confirm dialog whose positive
 * button runs ExitDialogListener.
 */
package net.quavavel.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.quavavel.android.api.ApiClient;

import org.apache.http.NameValuePair;

/**
 * The SDK's page: a title over a WebView that loads a url, or posts form data to it.
 */
public class QuavavelBrowser extends Activity {
	View loadingView;
	WebView webView;

	/**
	 * @param orientation the page's requested screen orientation
	 * @param x,y the page's position; null keeps the default, full screen, the only one it has
	 */
	public static void loadUrl(Context context, String title, String url, int orientation,
			Integer x, Integer y) {
		// x and y are not passed on; a null postData is what makes onCreate use a plain GET load.
		start(context, title, url, null, orientation);
	}

	public static void postUrl(Context context, String title, String url,
			List<NameValuePair> postData, int orientation, Integer x, Integer y)
			throws Exception {
		// The pairs are form-encoded before the Intent is built, since the extra carries a single
		// string; an encoding error is thrown to the caller and no page opens.
		start(context, title, url, ApiClient.encode(postData), orientation);
	}

	private static void start(Context context, String title, String url, String postData,
			int orientation) {
		Intent intent = new Intent(context, QuavavelBrowser.class);
		// NEW_TASK lets a context that is not an activity, such as the application, start this
		// page.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Null for loadUrl; onCreate chooses GET or POST by whether this extra is null.
		intent.putExtra("postData", postData);
		intent.putExtra("orientation", orientation);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setRequestedOrientation(intent.getIntExtra("orientation", 5));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(this);
		titleView.setText(intent.getStringExtra("title"));
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);

		FrameLayout frame = new FrameLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Posted to the view's queue rather than run inline, so the change runs on the UI
				// thread after this callback returns.
				view.post(new BrowserVisibilityRunnable(QuavavelBrowser.this, View.INVISIBLE));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.post(new BrowserVisibilityRunnable(QuavavelBrowser.this, View.VISIBLE));
			}
		});
		frame.addView(webView);
		loadingView = new ProgressBar(this);
		// Added after the WebView, so the progress bar draws on top of it, centred in the frame.
		frame.addView(loadingView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(frame, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(root);

		String url = intent.getStringExtra("url");
		String postData = intent.getStringExtra("postData");
		if (postData == null) {
			webView.loadUrl(url);
		} else {
			// getBytes uses the platform charset, but ApiClient.encode has already percent-encoded
			// the string, so it is plain ASCII.
			webView.postUrl(url, postData.getBytes());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back first steps through the page history and only asks to leave at its start; returning
		// true consumes the key in both cases, so Back never finishes the activity directly.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			new AlertDialog.Builder(this).setMessage("确定要离开此页面吗？")
					.setPositiveButton("确定", new ExitDialogListener(this))
					.setNegativeButton("取消", null).show();
		}
		return true;
	}
}
