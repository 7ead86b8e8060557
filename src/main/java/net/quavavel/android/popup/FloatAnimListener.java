/*
 * Finishes a FloatToast's exit animation: it hides the content view and posts FloatDismisser 50 ms
 * later to take the container out of the window manager; without a content view nothing is
 * removed.
 */
package net.quavavel.android.popup;

import android.view.View;
import android.view.animation.Animation;

class FloatAnimListener implements Animation.AnimationListener {
	final FloatToast toast;

	FloatAnimListener(FloatToast t) {
		toast = t;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 先隐藏内容视图，稍后再removeView
		if (toast.contentView != null) {
			toast.contentView.postDelayed(new FloatDismisser(this), 50);
			toast.contentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
