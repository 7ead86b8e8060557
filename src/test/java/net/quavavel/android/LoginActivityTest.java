/*
 * Robolectric tests of LoginActivity against the server. They cover name-and-password login, the
 * input checks and their toasts, registration, visitor, QQ and Weibo logins, saved-account
 * filling, the password field, links that open the browser, and the back key. open() prepares game
 * params and the login listener before building the page. Results are read from the listener
 * fields, AccountManager, toasts and started intents.
 */
package net.quavavel.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.config.UrlConfig;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.util.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends SdkTestBase {

	/**
	 * gameParams() is called for its effect on the shared GameParamInfo. The listener is set
	 * before setup, so the page's result reaches loginCode.
	 */
	LoginActivity open() {
		gameParams();
		SdkManager.setLoginListener(loginListener);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	void logIn(LoginActivity activity, String name, String password) throws Exception {
		activity.accountEdit.setText(name);
		activity.passwordEdit.setText(password);
		activity.normalLoginButton.performClick();
	}

	String toastAfter(Runnable click) throws Exception {
		// Clearing earlier toasts keeps waitForToast from matching a toast shown before the click.
		ShadowToast.reset();
		click.run();
		waitForToast();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginByNameAndPassword() throws Exception {
		server.addUser("bob", "secret12", "");
		LoginActivity activity = open();
		logIn(activity, "bob", "secret12");
		waitForLogin();
		assertEquals(0, loginCode);
		assertNotNull(loginInfo.getUid());
		assertEquals("bob", AccountManager.getInstance(app).getCurrentAccount().getUserName());
		assertTrue(activity.isFinishing());
		// The welcome toast is the last view added to the window manager; its title joins the user
		// name and a greeting.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app
				.getSystemService(Context.WINDOW_SERVICE))).getViews();
		TextView title = (TextView) windows.get(windows.size() - 1).findViewById(
				ResUtil.resourceId(app, "id", "quavavel_wmtoast_title"));
		assertEquals("bob,欢迎您回来～", title.getText().toString());
	}

	@Test
	public void loginRefusals() throws Exception {
		server.addUser("bob", "secret12", "");
		final LoginActivity activity = open();
		// An empty account field is refused locally with a toast, before any request.
		assertEquals("帐号为空，登录失败", toastAfter(new Runnable() {
			public void run() {
				activity.normalLoginButton.performClick();
			}
		}));
		activity.accountEdit.setText("bob");
		activity.passwordEdit.setText("");
		assertEquals("密码为空，登录失败", toastAfter(new Runnable() {
			public void run() {
				activity.normalLoginButton.performClick();
			}
		}));
		// A wrong password is refused by the server, and the refusal also arrives as a toast.
		assertEquals("密码错误", toastAfter(new Runnable() {
			public void run() {
				activity.passwordEdit.setText("wrong99");
				activity.normalLoginButton.performClick();
			}
		}));
		// None of the three refusals sets a current account or closes the page.
		assertNull(AccountManager.getInstance(app).getCurrentAccount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void registerChecksThenLogsIn() throws Exception {
		server.addUser("taken", "secret12", "");
		final LoginActivity activity = open();
		// The register link flips the ViewFlipper to child 1, the register form; accountEdit and
		// passwordEdit serve both forms.
		activity.registerView.performClick();
		assertEquals(1, activity.viewFlipper.getDisplayedChild());
		Runnable register = new Runnable() {
			public void run() {
				activity.registerButton.performClick();
			}
		};
		activity.accountEdit.setText("");
		assertEquals("帐号为空，注册失败", toastAfter(register));
		activity.accountEdit.setText("carol");
		assertEquals("密码为空，注册失败", toastAfter(register));
		// "short1" (6 characters) is refused as too short, while "longer12" (8) passes the length
		// check.
		activity.passwordEdit.setText("short1");
		assertEquals("注册密码过短，注册失败", toastAfter(register));
		activity.passwordEdit.setText("longer12");
		// With valid fields, an unchecked agreement box still refuses registration.
		activity.agreementCheckBox.setChecked(false);
		assertEquals("注册帐号前，必须同意乐游服务条款", toastAfter(register));
		activity.agreementCheckBox.setChecked(true);
		// An existing name passes the local checks and is refused by the server.
		activity.accountEdit.setText("taken");
		assertEquals("帐号已存在", toastAfter(register));

		activity.accountEdit.setText("carol");
		// A successful registration logs the new account in: the listener gets 0, the typed
		// password is stored, and the page finishes.
		register.run();
		waitForLogin();
		assertEquals(0, loginCode);
		Account current = AccountManager.getInstance(app).getCurrentAccount();
		assertEquals("carol", current.getUserName());
		assertEquals("longer12", current.getPassword());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void visitorButtonLogsInAsVisitor() throws Exception {
		LoginActivity activity = open();
		assertEquals(View.VISIBLE, activity.quickRegisterButton.getVisibility());
		activity.quickRegisterButton.performClick();
		waitForLogin();
		assertEquals(0, loginCode);
		// The visitor button gives login type 3; QQ gives 1 and Weibo gives 2 below.
		assertEquals(3, AccountManager.getInstance(app).getCurrentAccount().getLoginType());
	}

	@Test
	public void qqAndWeiboButtonsLogIn() throws Exception {
		open().qqOauthView.performClick();
		waitForLogin();
		assertEquals(0, loginCode);
		assertEquals(1, AccountManager.getInstance(app).getCurrentAccount().getLoginType());

		// loginCode is reset to the sentinel so waitForLogin waits for the second login instead of
		// returning at once.
		loginCode = -100;
		open().sinaOauthView.performClick();
		waitForLogin();
		assertEquals(0, loginCode);
		assertEquals(2, AccountManager.getInstance(app).getCurrentAccount().getLoginType());
	}

	@Test
	public void savedAccountsFillTheFields() throws Exception {
		AccountManager am = AccountManager.getInstance(app);
		Account older = new Account("dave", "davepw1");
		// Last-login times 1 and 2 make the second account the newest, and the page is expected to
		// fill that one in.
		older.setLastLoginTime(1);
		am.addAccount(older);
		Account newer = new Account("erin", "erinpw1");
		newer.setLastLoginTime(2);
		am.addAccount(newer);
		LoginActivity activity = open();
		// the newest account is filled in, and the first open lists the accounts
		assertEquals("erin", activity.accountEdit.getText().toString());
		assertEquals("erinpw1", activity.passwordEdit.getText().toString());
		// The first open also shows the saved-account list, which is dismissed before the selector
		// is tested.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(list);
		list.dismiss();

		activity.accountSelectView.performClick();
		list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, list.getListView().getCount());
		// Pending main-thread work runs before the item click, so the list is ready to take it.
		Robolectric.flushForegroundThreadScheduler();
		// Item 1 is the older account, so the list is expected newest first.
		org.robolectric.Shadows.shadowOf(list).clickOnItem(1);
		assertEquals("dave", activity.accountEdit.getText().toString());
		assertEquals("davepw1", activity.passwordEdit.getText().toString());

		// The toggle switches between no transformation (shown) and password masking.
		activity.passwordToggleView.performClick();
		assertNull(activity.passwordEdit.getTransformationMethod());
		activity.passwordToggleView.performClick();
		assertTrue(activity.passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);

		// The input filter drops the space and the non-ASCII character, leaving "abc".
		activity.passwordEdit.setText("a b\u5bc6c");
		assertEquals("abc", activity.passwordEdit.getText().toString());

		// Typing a saved name fills its saved password; an unknown name clears the field.
		activity.accountEdit.setText("erin");
		assertEquals("erinpw1", activity.passwordEdit.getText().toString());
		activity.accountEdit.setText("nobody");
		assertEquals("", activity.passwordEdit.getText().toString());
	}

	@Test
	public void linksOpenInTheBrowser() throws Exception {
		// Init runs first, so the server's config supplies the game link and name used below.
		initSdk(gameParams());
		LoginActivity activity = open();
		activity.regetPswView.performClick();
		Intent page = nextActivity();
		assertEquals(QuavavelBrowser.class.getName(), page.getComponent().getClassName());
		assertEquals(UrlConfig.getJumpUrl(app), page.getStringExtra("url"));
		assertTrue(page.getStringExtra("postData").contains("url=https%3A%2F%2Fpay.sdkvendor.example%2Faccount%2Fforget"));

		// The logo opens the game page, titled with the game name from the config.
		activity.logoTitle.performClick();
		page = nextActivity();
		assertEquals("星河传说", page.getStringExtra("title"));
		assertEquals(UrlConfig.getJumpUrl(app), page.getStringExtra("url"));
		assertTrue(page.getStringExtra("postData").contains("url=http%3A%2F%2F127.0.0.1%2Fgame"));

		activity.registerView.performClick();
		activity.agreementTextView.performClick();
		page = nextActivity();
		// The terms link loads its url directly, without the jump url, so it has no postData.
		assertEquals(UrlConfig.getTermsUrl(app), page.getStringExtra("url"));
		assertNull(page.getStringExtra("postData"));
	}

	@Test
	public void backKey() throws Exception {
		LoginActivity activity = open();
		activity.registerView.performClick();
		// The first back press only returns from the register form to the login form.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, activity.viewFlipper.getDisplayedChild());
		assertFalse(activity.isFinishing());
		// A second back press cancels login: the listener gets code 1 with null info, and the page
		// finishes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, loginCode);
		assertNull(loginInfo);
		assertTrue(activity.isFinishing());
	}
}
