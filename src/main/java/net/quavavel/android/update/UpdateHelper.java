/*
 * Shows the update text held by SdkSettings in a dialog, deferred until the activity's decor view
 * runs posted work. A static flag records whether that dialog is open. scheduleUpdateDialog posts
 * an instance only when the text is non-empty. run opens the dialog and sets the flag, and
 * onDismiss clears it.
 */
package net.quavavel.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.owan.android.common.util.StringUtil;
import net.quavavel.android.config.SdkSettings;

/**
 * Shows the update notice that SdkSettings holds, once the login page is up.
 */
public class UpdateHelper implements Runnable, DialogInterface.OnDismissListener {
	/**
	 * Shared by every instance and not tied to any activity; SdkTestBase resets it to false before
	 * each test.
	 */
	private static boolean updating;

	private final Activity activity;
	private final String info;

	private UpdateHelper(Activity activity, String info) {
		this.activity = activity;
		this.info = info;
	}

	public static void scheduleUpdateDialog(Activity activity) {
		String info = SdkSettings.getInstance(activity).getUpdateInfo();
		if (!StringUtil.isEmpty(info)) {
			// Posting to the decor view defers the dialog until the view's message queue runs this
			// Runnable, after the current setup step returns.
			activity.getWindow().getDecorView().post(new UpdateHelper(activity, info));
		}
	}

	/**
	 * True while the update notice is open.
	 */
	public static boolean isUpdating(Context context) {
		return updating;
	}

	@Override
	public void run() {
		// A finishing activity gets no dialog, and the flag then stays false.
		if (!activity.isFinishing()) {
			updating = true;
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("更新提示")
					.setMessage(info).setPositiveButton("确定", null).create();
			// The positive button has a null listener, so tapping it only dismisses the dialog,
			// which still reaches onDismiss and clears the flag.
			dialog.setOnDismissListener(this);
			dialog.show();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		updating = false;
	}
}
