/*
 * Tests the QuavaVelSDKManager entry points called from a plain game activity. They cover
 * showLoginView with and without a saved current account, auto-login success, cancel and failure,
 * change account, the account page, silent visitor login and its token, expired silent login, and
 * formatAccountName. game() fills the params and builds a bare Activity, and saveCurrent stores an
 * account and makes it current.
 */
package net.quavavel.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.config.UrlConfig;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.util.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginViewTest extends SdkTestBase {

	Activity game() {
		gameParams();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	void assertOpened(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Adds the account to the saved ones and then makes it current, returning the same object.
	 */
	Account saveCurrent(Account account) {
		AccountManager.getInstance(app).addAccount(account);
		AccountManager.getInstance(app).setCurrentAccount(account);
		return account;
	}

	@Test
	public void noCurrentAccountOpensLoginActivity() throws Exception {
		// With no current account, the login page starts at once.
		QuavaVelSDKManager.showLoginView(game(), loginListener);
		assertOpened(LoginActivity.class, nextActivity());
	}

	@Test
	public void autoLoginWelcomesTheSavedAccount() throws Exception {
		server.addUser("bob", "secret12", "");
		saveCurrent(new Account("bob", "secret12"));
		QuavaVelSDKManager.showLoginView(game(), loginListener);
		// The dialog is taken before the login finishes; its title is read only after the login
		// result.
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitForLogin();
		assertEquals(0, loginCode);
		TextView title = (TextView) dialog.findViewById(ResUtil.resourceId(app, "id",
				"quavavel_autologin_title"));
		assertEquals("bob,欢迎您回来～", title.getText().toString());
	}

	@Test
	public void autoLoginOfAVisitor() throws Exception {
		// The third argument 3 makes a visitor account; after auto-login its user name is expected
		// to carry the "p3_" prefix.
		saveCurrent(new Account("visitor1", "token1", 3));
		QuavaVelSDKManager.showLoginView(game(), loginListener);
		waitForLogin();
		assertEquals(0, loginCode);
		assertEquals("p3_visitor1", AccountManager.getInstance(app).getCurrentAccount().getUserName());
	}

	@Test
	public void autoLoginCancelOpensLoginActivity() throws Exception {
		saveCurrent(new Account("bob", "secret12"));
		QuavaVelSDKManager.showLoginView(game(), loginListener);
		// Cancel in the auto-login dialog drops to the full login page.
		ShadowDialog.getLatestDialog().findViewById(ResUtil.resourceId(app, "id",
				"quavavel_autologin_cancel")).performClick();
		assertOpened(LoginActivity.class, nextActivity());
	}

	@Test
	public void failedAutoLoginToastsAndOpensLoginActivity() throws Exception {
		server.addUser("bob", "secret12", "");
		// The saved password differs from the server's, so auto-login fails with the server's
		// toast and then opens the login page.
		saveCurrent(new Account("bob", "oldpass1"));
		QuavaVelSDKManager.showLoginView(game(), loginListener);
		waitForToast();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertOpened(LoginActivity.class, nextActivity());
	}

	@Test
	public void changeAccountClearsTheCurrentOne() throws Exception {
		saveCurrent(new Account("bob", "secret12"));
		// Changing account clears the current account before the login page opens.
		QuavaVelSDKManager.showChangeAccountView(game(), loginListener);
		assertNull(AccountManager.getInstance(app).getCurrentAccount());
		assertOpened(LoginActivity.class, nextActivity());
	}

	@Test
	public void accountPage() throws Exception {
		Activity game = game();
		// Without a login, the account page falls back to the login page.
		QuavaVelSDKManager.showAccountManageView(game);
		assertOpened(LoginActivity.class, nextActivity());

		// After a silent login, the account page opens in the browser. Its postData holds the
		// encoded account url, with openid equal to the uid reported to the listener and appkey
		// app1.
		QuavaVelSDKManager.slientLogin(game, loginListener, null);
		waitForLogin();
		QuavaVelSDKManager.showAccountManageView(game);
		Intent page = nextActivity();
		assertOpened(QuavavelBrowser.class, page);
		assertEquals(UrlConfig.getJumpUrl(app), page.getStringExtra("url"));
		String post = page.getStringExtra("postData");
		assertTrue(post, post.contains("url=https%3A%2F%2Fpay.sdkvendor.example%2Faccount%2F&openid="
				+ loginInfo.getUid()));
		assertTrue(post, post.contains("appkey=app1"));
	}

	@Test
	public void silentVisitorLogin() throws Exception {
		QuavaVelSDKManager.slientLogin(game(), loginListener, null);
		waitForLogin();
		assertEquals(0, loginCode);
		// Silent login gives login type 4, unlike the visitor button's 3.
		assertEquals(4, AccountManager.getInstance(app).getCurrentAccount().getLoginType());
		// the visitor token stays for this install; another install on this device gets another
		String token = LoginActivity.generateVisitorToken(app);
		assertEquals(token, LoginActivity.generateVisitorToken(app));
		app.getSharedPreferences("QuavavelData", 0).edit().clear().commit();
		assertNotEquals(token, LoginActivity.generateVisitorToken(app));
	}

	@Test
	public void expiredSilentLoginOpensLoginActivity() throws Exception {
		Activity game = game();
		saveCurrent(new Account("bob", "secret12"));
		// The openid that silent visitor login would use is expired on the server. Silent login
		// then toasts, clears the current account and opens the login page.
		server.expire(LoginActivity.generateVisitorOpenid(game));
		QuavaVelSDKManager.slientLogin(game, loginListener, null);
		waitForToast();
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(AccountManager.getInstance(app).getCurrentAccount());
		assertOpened(LoginActivity.class, nextActivity());
	}

	@Test
	public void welcomeNameIsShortened() {
		// For type 0, only the part before "@" is kept, and a name without "@" is unchanged. For
		// types 1 to 3, "longname123@qq" is expected to become "longname".
		assertEquals("bob", SdkManager.formatAccountName("bob@mail.example", 0));
		assertEquals("longname123", SdkManager.formatAccountName("longname123", 0));
		for (int type = 1; type <= 3; type++) {
			assertEquals("longname", SdkManager.formatAccountName("longname123@qq", type));
		}
	}
}
