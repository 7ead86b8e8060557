/*
 * Robolectric tests for the SDK's browser page and the pages reached from login: the welcome
 * toast, the follow-up url in the login reply, and the update notice. Opened pages are checked
 * through the next started intent and its url and postData extras. The browser test fires
 * WebViewClient callbacks by hand and watches the loading view and the close confirmation.
 */
package net.quavavel.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.Callable;

import net.quavavel.android.config.SdkSettings;
import net.quavavel.android.config.UrlConfig;
import net.quavavel.android.update.UpdateHelper;
import net.quavavel.android.util.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowserTest extends SdkTestBase {

	/**
	 * Registers the user on the server and logs in through the form. It returns once
	 * AccountManager reports a current account, so the welcome toast has been added by then.
	 */
	LoginActivity logIn(String name) throws Exception {
		server.addUser(name, "secret12", "");
		gameParams();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.accountEdit.setText(name);
		activity.passwordEdit.setText("secret12");
		activity.normalLoginButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return net.quavavel.android.account.AccountManager.getInstance(app).getCurrentAccount() != null;
			}
		});
		return activity;
	}

	@Test
	public void tappingTheWelcomeToastOpensTheAccountPage() throws Exception {
		logIn("bob");
		// The welcome toast is a view added to the window manager; the most recently added view is
		// taken as that toast.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app
				.getSystemService(Context.WINDOW_SERVICE))).getViews();
		windows.get(windows.size() - 1).findViewById(ResUtil.resourceId(app, "id",
				"quavavel_wmtoast_content")).performClick();
		Intent page = nextActivity();
		assertEquals(QuavavelBrowser.class.getName(), page.getComponent().getClassName());
		assertEquals(UrlConfig.getJumpUrl(app), page.getStringExtra("url"));
		assertTrue(page.getStringExtra("postData").contains(
				"url=https%3A%2F%2Fpay.sdkvendor.example%2Faccount%2F"));
	}

	@Test
	public void browserShowsLoadingAndAsksBeforeClosing() throws Exception {
		// loadUrl only starts the browser through an intent; building the activity from
		// nextActivity() creates it with those extras.
		QuavavelBrowser.loadUrl(app, "星河服务条款", "http://127.0.0.1/page", 5, null, null);
		QuavavelBrowser browser = Robolectric.buildActivity(QuavavelBrowser.class, nextActivity())
				.setup().get();
		assertEquals("http://127.0.0.1/page", shadowOf(browser.webView).getLastLoadedUrl());
		// onPageFinished is fired directly, since nothing loads under Robolectric; it should hide
		// the loading view, and onPageStarted should show it again.
		shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, "u");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browser.loadingView.getVisibility() == View.GONE;
			}
		});
		shadowOf(browser.webView).getWebViewClient().onPageStarted(browser.webView, "u", null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browser.loadingView.getVisibility() == View.VISIBLE;
			}
		});

		// Back does not finish the page at once: it opens a confirmation, and only the positive
		// button leads to finishing.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertFalse(browser.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browser.isFinishing();
			}
		});
	}

	@Test
	public void updateNoticeShowsOverTheLoginPage() throws Exception {
		// The text is set before LoginActivity starts, so the page can schedule the notice during
		// setup; waitFor then runs the posted Runnable.
		SdkSettings.getInstance(app).setUpdateInfo("新版本1.1已发布");
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UpdateHelper.isUpdating(app);
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本1.1已发布", shadowOf(dialog).getMessage().toString());
		// Dismissing runs UpdateHelper.onDismiss, which clears the flag polled below.
		dialog.dismiss();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !UpdateHelper.isUpdating(app);
			}
		});
	}

	@Test
	public void loginReplyUrlOpensTheFollowUpPage() throws Exception {
		// The server's login reply carries this url. Each poll consumes one started intent, so
		// pages started before the follow-up page are skipped until one carries the encoded url.
		server.followUpUrl = "http://127.0.0.1/notice";
		logIn("bob");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent page = nextActivity();
				return page != null && page.getStringExtra("postData")
						.contains("url=http%3A%2F%2F127.0.0.1%2Fnotice");
			}
		});
	}
}
