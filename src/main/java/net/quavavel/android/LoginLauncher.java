/*
 * Runs an asynchronous account login and reacts to its result. start fills a fresh instance with
 * the credentials and settings, then doLogin hands them to an AccountLoginTask with the instance
 * itself as listener. The task reports back through onLoginFailed or onLoginSuccess. A failure
 * shows a toast and, for code 259, also clears the current account and opens the login screen. A
 * success is passed on to SdkManager.
 */
package net.quavavel.android;

import android.content.Context;
import android.content.Intent;

import net.owan.android.common.log.Logger;
import net.owan.android.common.util.StringUtils;
import net.owan.android.ui.toast.ToastTip;
import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.async.AccountLoginTask;
import net.quavavel.android.async.LoginListener;
import net.quavavel.android.sync.SdkManager;

public class LoginLauncher implements LoginListener {

	private Context context;
	private int expiresIn;
	private String userName;
	private String password;
	private int loginType;

	LoginLauncher() {

	}

	public static void start(Context context, String userName, String password, int loginType,
			int expiresIn) {
		LoginLauncher l = new LoginLauncher();
		l.context = context;
		l.userName = userName;
		l.password = password;
		l.expiresIn = expiresIn;
		l.loginType = loginType;
		l.doLogin();
	}

	void doLogin() {
		AccountLoginTask task = new AccountLoginTask(context, loginType, userName, password,
				expiresIn, this);
		task.execute(new Void[0]);
	}

	@Override
	public void onLoginFailed(int code, String message) {
		try {
			String errMsg = QuavavelSDKStatusCode.getMessage(code, message);
			// An empty message only skips the toast; the code 259 handling below still runs.
			if (!StringUtils.isEmpty(errMsg)) {
				ToastTip tip = new ToastTip(context);
				tip.show(errMsg, 5000);
			}
			if (code == 259) {
				AccountManager.getInstance(context).setCurrentAccount(null);// 清除记录
				// 跳转到登陆界面
				Intent intent = new Intent(context, LoginActivity.class);
				// NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP removes
				// activities above an existing login activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoginSuccess(Account account) {
		try {
			SdkManager.onLoginSuccess(context, account, true);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

}
