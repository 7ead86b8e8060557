/*
 * Shows a full-screen, non-cancelable dialog that logs an account in automatically and then slides
 * away. show() starts a login task and the enter animation, and the task answers through
 * onLoginSuccess or onLoginFailed. On success AutoLoginHandler gets message 1 no earlier than 4000
 * ms after show, switches to the welcome view and later runs hideWithAnimation. Cancel and failure
 * both dismiss the dialog and open LoginActivity, and the cancelled flag stops a late success from
 * going on.
 */
package net.quavavel.android.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.owan.android.common.app.AppInfoUtil;
import net.owan.android.common.debug.Debug;
import net.owan.android.common.util.StringUtil;
import net.quavavel.android.LoginActivity;
import net.quavavel.android.QuavaVelSDKManager;
import net.quavavel.android.QuavavelSDKStatusCode;
import net.quavavel.android.account.Account;
import net.quavavel.android.async.AccountLoginTask;
import net.quavavel.android.async.LoginListener;
import net.quavavel.android.async.LoginTask;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.util.ResUtil;

/**
 * 自动登录动画样式 属性 title tip 主要方法 showDialog show
 */
public class AutoLoginDialog extends Dialog implements View.OnClickListener,
		LoginListener {

	/**
	 * Set in show(); onLoginSuccess measures the elapsed time from here to keep the loading view
	 * up for at least 4000 ms.
	 */
	long startTime;// show的时间
	TextView tipView, titleView;
	Button cancelButton;
	View accountButton;
	/**
	 * Set only by the cancel button; once true, a later success posts no message and a later
	 * failure does not start LoginActivity a second time.
	 */
	boolean cancelled ;
	ViewGroup contentView;

	Account loginInfo = null;
	ImageView iconView;
	Handler handler;
	Context context;

	void hideWithAnimation(boolean showLoginActivity) {
		try {
			final int id = ResUtil.resourceId(context, "anim", "quavavel_wmtoast_out");
			Animation anim = AnimationUtils.loadAnimation(context, id);

			if (anim != null)
				anim.setAnimationListener(new AutoLoginAnimListener(
						AutoLoginDialog.this));

			contentView.startAnimation(anim);
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

	private void startLoginTask(Account info) {
		(new LoginTask(context, info.getUserName(), info.getPassword(), this))
				.executeTask(new Void[0]);
	}

	/**
	 * The handler is bound to the context's main looper, so messages 1 and 2 are handled on the
	 * main thread, where the views may be changed.
	 */
	private void initHandler() {
		handler = new AutoLoginHandler(this, context.getMainLooper());
	}

	/**
	 * Must run before show(): it stores the account and context, requests the window feature
	 * before setContentView as Android requires, and finds every view by resource name.
	 */
	private void init(Context context, Account info) {
		loginInfo = info;
		this.context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉这个flag可以让系统的状态栏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		cancelled = false;
		initHandler();
		setCancelable(false);
		setContentView(ResUtil.resourceId(context, "layout", "quavavel_autologin_layout"));

		contentView = (ViewGroup) findViewById(ResUtil.resourceId(context, "id",
				"quavavel_autologin_content"));
		cancelButton = (Button) findViewById(ResUtil.resourceId(context, "id",
				"quavavel_autologin_cancel"));
		titleView = (TextView) findViewById(ResUtil.resourceId(context, "id",
				"quavavel_autologin_title"));
		tipView = (TextView) findViewById(ResUtil.resourceId(context, "id",
				"quavavel_autologin_tip"));
		accountButton = (TextView) findViewById(ResUtil.resourceId(context, "id",
				"quavavel_account_btn"));
		iconView = (ImageView) findViewById(ResUtil.resourceId(context, "id",
				"quavavel_game_icon"));

		int iconId = AppInfoUtil.getAppInfo(context, context.getPackageName()).getIconId();
		iconView.setImageResource(iconId);

		// While login runs only the cancel button is clickable; the content view and account
		// button get listeners in updateViews.
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Used for accounts whose login type is non-zero; it logs in with the platform's open id, token
	 * and token expiry instead of a name and password.
	 */
	private void startSessionTask(Account info) {
		(new AccountLoginTask(context, info.getLoginType(), info.getThirdPartyUserName(),
				info.getThirdPartyPassword(), info.getExpiresIn(),
				this)).executeTask(new Void[0]);
	}

	/**
	 * Any failure, including one in the constructor, is only logged, so callers get no error back.
	 */
	public static void showDialog(Context context, Account info) {
		try {
			AutoLoginDialog dlg = new AutoLoginDialog(context, info);
			dlg.show();
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

	protected AutoLoginDialog(Context context, Account info) {
		super(context, ResUtil.resourceId(context, "style", "quavavel_dialog_theme"));
		init(context, info);
	}

	/**
	 * Turns the loading view into the welcome view after success: cancel is hidden, the content
	 * view and account button open account management, and the formatted account name is shown.
	 */
	final void updateViews() {
		try {
			contentView.setOnClickListener(this);
			cancelButton.setVisibility(View.GONE);
			accountButton.setOnClickListener(this);
			accountButton.setVisibility(View.VISIBLE);

			String name = SdkManager.formatAccountName(loginInfo.getUserName(),
					loginInfo.getLoginType());
			titleView.setText(name + ",欢迎您回来～");
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			// Assigning flags replaces all of them, including the fullscreen flag from init, so
			// the dialog stops taking focus and touches outside it reach the app behind.
			lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			window.setAttributes(lp);
			int[] location = new int[2];
			contentView.getLocationOnScreen(location);
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

	long elapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * 设置dialog的窗口格式和位置，顶部水平居中显示
	 * 
	 */
	public void applyWindowParams(int yMargin, int height) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 半透明
		lp.format = PixelFormat.TRANSLUCENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		window.setAttributes(lp);
	}

	/**
	 * 显示一个不带任何样式的Toast
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 点击取消按钮
	 */
	@Override
	public void onClick(View view) {
		// Cancel dismisses the dialog, drops a pending message 1 and sets cancelled so a later
		// success is ignored, then falls back to the manual login screen.
		if (view.equals(cancelButton)) {
			this.dismiss();
			handler.removeMessages(1);
			cancelled = true;
			Toast.makeText(context, "取消自动登录", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (view.equals(accountButton) || view.equals(contentView)) {
			QuavaVelSDKManager.showAccountManageView(context);
		}
	}

	/**
	 * 自动登录失败
	 */
	@Override
	public void onLoginFailed(int errorCode, String error) {
		try {
			this.dismiss();
			// 处理错误码等
			String msg = QuavavelSDKStatusCode.getMessage(errorCode, error);
			if (!StringUtil.isEmpty(msg))
				showToast(msg);
			// After a cancel LoginActivity is already open from onClick, so it is not started
			// again.
			if (!cancelled) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

	/**
	 * 登录成功，启动消逝动画
	 */
	@Override
	public void onLoginSuccess(Account info) {
		try {
			loginInfo = info;
			final long elapsed = elapsedTime();
			if (!cancelled) {
				// Keeps the loading view up for at least 4000 ms from show(): success after 1500
				// ms posts message 1 about 2500 ms later, while success after 5000 ms posts it at
				// once.
				if (elapsed > 4000)
					handler.sendEmptyMessage(1);
				else
					handler.sendEmptyMessageDelayed(1, 4000 - elapsedTime());
			}
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

	@Override
	public void show() {
		try {
			// Login type 0 means a name and password account; any other value uses the platform
			// session login.
			if (loginInfo.getLoginType() == 0)
				startLoginTask(loginInfo);
			else
				startSessionTask(loginInfo);
			// Taken right after the task is started; onLoginSuccess measures its 4000 ms wait from
			// this moment.
			startTime = System.currentTimeMillis();
			applyWindowParams(0, 0);
			Animation anim = AnimationUtils.loadAnimation(context,
					ResUtil.resourceId(context, "anim", "quavavel_wmtoast_in"));
			contentView.startAnimation(anim);

			super.show();
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

}
