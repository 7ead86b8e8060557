/*
 * Finishes the auto-login dialog's exit animation: it hides the content view and dismisses the
 * dialog 50 ms later through AutoLoginDismisser, or at once when there is no content view.
 */
package net.quavavel.android.popup;

import android.view.View;
import android.view.animation.Animation;

class AutoLoginAnimListener implements Animation.AnimationListener {
	final AutoLoginDialog dialog;

	AutoLoginAnimListener(AutoLoginDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try {
			if (dialog.contentView != null) {
				dialog.contentView.setVisibility(View.GONE);
				dialog.contentView
						.postDelayed(new AutoLoginDismisser(this), 50);
			} else
				dialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
