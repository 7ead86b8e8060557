/*
 * Shows a small clickable banner at the top of the screen as a system alert window, apart from any
 * Activity. showFor inflates the layout, adds it to the window manager and posts message 1 to
 * FloatToastHandler, which calls dismiss after the duration plus 500 ms. dismiss plays the exit
 * animation when one was given, after which FloatAnimListener and FloatDismisser remove the view;
 * without one the view is removed at once. A click opens the url, or calls the ToastListener when
 * the url is empty, and shortens the remaining time to 500 ms.
 */
package net.quavavel.android.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.owan.android.common.app.AppInfoUtil;
import net.owan.android.common.debug.Debug;
import net.owan.android.common.util.StringUtil;
import net.quavavel.android.QuavavelBrowser;
import net.quavavel.android.config.UrlConfig;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.util.ResUtil;

public class FloatToast implements OnClickListener {

	String title, url;// 主体窗口Url
	/**
	 * Animation resource ids set by showWithAnimations; a value of 0 or less means no animation.
	 */
	int enterAnimId;
	int exitAnimId;
	Context context;
	/**
	 * Root view added to the window manager; contentView inside it is what animates and takes
	 * clicks.
	 */
	ViewGroup container;
	ViewGroup contentView;
	TextView titleView; // 标题
	WindowManager windowManager;
	View accountButton;
	private final int displayType = 1;
	private ToastListener listener; // 点击Notification执行的操作
	private Handler handler = null;

	public FloatToast(Context context, String title, String url) {
		this.context = context;
		this.title = title;
		this.url = url;

		initHandler(context);
	}

	public static FloatToast create(Context context, String title, String url) {
		return new FloatToast(context, title, url);
	}

	private void bindClickListeners() {
		// Either view may be absent from the layout, so each is checked before binding.
		if (contentView != null) {
			contentView.setOnClickListener(this);
		}

		if (accountButton != null) {
			accountButton.setOnClickListener(this);
		}
	}

	private void initHandler(Context context) {
		if (context != null) {
			handler = new FloatToastHandler(this, context.getMainLooper());
		}
	}

	final void dismiss() {
		try {
			// With an exit animation, removal waits for the animation to end; a null windowManager
			// means showFor never ran and there is nothing to remove.
			if (windowManager != null && exitAnimId > 0) {
				Animation animation = AnimationUtils.loadAnimation(context,
						exitAnimId);
				animation.setAnimationListener(new FloatAnimListener(this));
				contentView.startAnimation(animation);
			} else if (windowManager != null)
				windowManager.removeView(container);
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

	static void openUrl(Context context, String title, String url) {
		try {
			// url goes into the parameters built by SdkManager, which are posted to the jump
			// address from UrlConfig.
			List params = SdkManager.buildParams(context, url,
					true);
			String jurl = UrlConfig.getJumpUrl(context);
			QuavavelBrowser.postUrl(context, title, jurl, params,
					5, null, null);
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

	/**
	 * 带动画的显示
	 * 
	 * @param enterAnimId
	 *            指定出现的动画
	 * @param exitAnimId
	 *            指定消逝的动画
	 * @param duration
	 */
	public void showWithAnimations(int enterAnimId, int exitAnimId,
			int duration) {
		this.enterAnimId = enterAnimId;
		this.exitAnimId = exitAnimId;
		showFor(duration);
	}

	public void showFor(long duration) {
		try {
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			// A toast still shown by an earlier showFor leaves the window first.
			if (container != null && container.getParent() != null) {
				windowManager.removeView(container);
			}
			container = (ViewGroup) ViewGroup.inflate(
					context,
					ResUtil.resourceId(context, "layout", "quavavel_wmtoast_layout"), null);
			contentView = (ViewGroup) container.findViewById(ResUtil.resourceId(context,
					"id", "quavavel_wmtoast_content"));
			titleView = (TextView) container.findViewById(ResUtil
					.resourceId(context, "id", "quavavel_wmtoast_title"));
			accountButton = container.findViewById(ResUtil.resourceId(
					context, "id", "quavavel_account_btn"));

			ImageView imageView = (ImageView) container.findViewById(ResUtil
					.resourceId(context, "id", "quavavel_game_icon"));
			int iconId = AppInfoUtil.getAppInfo(context, context.getPackageName()).getIconId();
			imageView.setImageResource(iconId);

			titleView.setText(this.title);
			bindClickListeners();

			final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// TYPE_SYSTEM_ALERT draws over other apps and needs the system alert window
			// permission.
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.format = PixelFormat.TRANSLUCENT;

			// Not focusable and not touch modal, so keys and touches outside the banner still
			// reach the app below.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.gravity = Gravity.TOP;
			params.x = 0;
			params.y = 0;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The enter animation starts only when the view is newly added and an enter id was
			// given.
			if (container.getParent() == null) {
				windowManager.addView(container, params);
				if (enterAnimId > 0)
					contentView.startAnimation(AnimationUtils.loadAnimation(
							context, enterAnimId));
			}
			// Auto dismiss after the duration plus 500 ms: showFor(3000) posts message 1 for 3500
			// ms later.
			this.handler.sendEmptyMessageDelayed(1, 500 + duration);
		} catch (Throwable t) {
			Debug.e(t);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(contentView) || view.equals(accountButton)) {
			try {
				if (!StringUtil.isEmpty(url)) // url不为空,打开url
					openUrl(context, title, url);
				else {
					if (listener != null)
						listener.onFallbackClick(this);
				}
				// Replaces the pending timeout so the banner closes 500 ms after the click rather
				// than at the end of its duration.
				if (handler != null) {
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 500); // 等待少许时间再关闭
				}
			} catch (Throwable t) {
				Debug.e(t);
			}
		}
	}
}
